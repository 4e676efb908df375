/*
 * Makes a bitmap pickable: a tap inside the box moves the knob there and colors it with the pixel
 * under the tap, and drawing paints the bitmap at the box corner with the knob on top.
 */
package ru.cyvetec.colorballance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapBox extends ColorBox{
	Bitmap bitmap;
	Knob handle;
	/**
	 * Subtracts the box's top-left corner to get bitmap coordinates; points past the bitmap's
	 * right or bottom edge return 0.
	 */
	public int pixelAt(double x, double y){
		double dx = x - this.left;
		double dy = y - this.top;
		if (dx < bitmap.getWidth() && dy < bitmap.getHeight()) {
			return bitmap.getPixel((int) dx, (int) dy);
		}
		return 0;
	}
	

	public void drawImage(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, (float) left, (float) top, null);
		handle.draw(canvas);
	}


	public void select(double x, double y) {
		if (this.contains(x, y)) {
			handle.moveTo(x, y);
			int color = pixelAt(x,y);
			handle.setColor(color);
		}
	}
	
	
}

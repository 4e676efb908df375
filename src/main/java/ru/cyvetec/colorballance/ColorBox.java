/*
 * Holds an axis-aligned rectangle with a fill color and draws it as a swatch labeled with that
 * color in hex, RGB or HSV form. Callers and subclasses read and write the edge fields directly.
 * The sized constructor keeps right = left + width and bottom = top + height, and contains and
 * drawLabel rely on that.
 */
package ru.cyvetec.colorballance;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class ColorBox {
	int color = Color.GRAY;
	double height = 0;
	double width = 0;
	double left = 0;
	double right = 0;
	double bottom = 0;
	double top = 0;
	int textSize = 0;
	boolean vertical = false;

	 /**
	  * Default box spans left 10, top 500, right 110, bottom 600, but width and height stay 0, so
	  * getWidth and getHeight return 0 for it.
	  */
	 ColorBox() {
		left = 10;
		top = 500;
		right = left + 100;
		bottom = 600;

	}

	ColorBox(double x0, double y0, double width, double height) {
		this.left = x0;
		this.top = y0;
		this.right = x0 + width;
		this.bottom = y0 + height;
		this.width = width;
		this.height = height;
	}

	 double getWidth() {
		return this.width;
	}

	 double getHeight() {
		return this.height;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return this.color;
	}

	public void draw(Canvas canvas) {
		this.drawLabel(canvas, 0);
	}

	public void drawLabel(Canvas canvas, int type) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect((float) left, (float) top, (float) right,
				(float) bottom, paint);
		float hsv[] = new float[3];
		Color.colorToHSV(color, hsv);
		String text = "";
		// Type 0 formats the whole ARGB int, so opaque 0xFF3366CC gives #FF3366CC, and dropping
		// #FF leaves 3366CC.
		if (type == 0)
			text = String.format("#%03X", color).replace("#FF", "");
		else if (type==1){
				// Type 1 shifts out the red, green and blue bytes, so 0xFF3366CC reads 51,102,204.
				text=((long)((this.color) >> 16 & 0xFF)+","+(long)((this.color) >> 8 & 0xFF)+","+(long)(this.color & 0xFF));
		}
				else if (type==2){
			// Type 2 shows hue in degrees (0 to 360) and saturation and value as fractions (0 to
			// 1), each to two decimals.
			text=String.format("%.2f", hsv[0])+":"+String.format("%.2f", hsv[1])+":"+String.format("%.2f", hsv[2]);
		}
		// Colors with HSV value above 0.5 get dark gray text and the rest get white text.
		if (hsv[2]>0.5)	paint.setColor(Color.DKGRAY);
		else paint.setColor(Color.WHITE);
		paint.setTextSize(this.textSize);
		paint.setAntiAlias(true);
		Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
		paint.setTypeface(typeface);
		if(vertical){
			canvas.save();
			// Rotates 90 degrees about the box's top-left corner, and save and restore keep the
			// rotation off later drawing.
			canvas.rotate(90, (float) left, (float) top);
			canvas.drawText(text, 0, text.length(), (float) left, (float) top
					- paint.getTextSize(), paint);
			canvas.restore();
		} else {
			canvas.drawText(text, 0, text.length(),
					(float) left, (float) top + paint.getTextSize(), paint);
		}
	}


	public Boolean contains(double x, double y) {
		// Edges are inclusive, so a point exactly on right or bottom counts as inside.
		if (x >= left && y >= top && x <= right && y <= bottom)
			return true;
		return false;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}



}

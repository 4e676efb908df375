/*
 * A circular marker drawn as a red rim around a disc of its current color. moveTo recenters it and
 * setColor changes the disc fill.
 */
package ru.cyvetec.colorballance;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Knob {
	private Circle circle;
	int color = Color.GRAY;
	private Boolean selected = false;
	
	public Knob(double x, double y, double size) {
		this.circle = new Circle(x, y, size);
	}
	
	void moveTo(double x, double y) {
		circle.setCenterX(x);
		circle.setCenterY(y);
	}
	
	void setColor(int color) {
		this.color = color;
	}
	
	/**
	 * The first pass strokes in red with width 10, which reaches 5 px past the radius. The second
	 * pass fills the radius with the chosen color, so only the outer red band stays visible.
	 */
	void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(10);
		paint.setAntiAlias(true);
		paint.setStyle( Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.RED);
		canvas.drawCircle((float) circle.getCenterX(),
				(float) circle.getCenterY(), (float) circle.getRadius(),
				paint);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle((float) circle.getCenterX(),
				(float) circle.getCenterY(), (float) circle.getRadius(),
				paint);
	}
}

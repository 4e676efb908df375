/*
 * Models a slider as two boxes: a track filled with a gradient shader and a gray thumb moved along
 * one axis. select and setValue place the thumb's leading edge, and getValue maps that edge back
 * to a fraction of the track length. The horizontal flag chooses whether x or y is used.
 */
package ru.cyvetec.colorballance;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;

public class GradientSlider {
	public final int handleWidth = 30;
	public final int handleHeight = 10;
	ColorBox track;
	ColorBox thumb;
	LinearGradient gradient = null;
	Boolean horizontal = false;

	public GradientSlider(ColorBox track, ColorBox thumb,
			LinearGradient gradient, Boolean horizontal) {
		this.track = track;
		this.thumb = thumb;
		this.gradient = gradient;
		this.horizontal = horizontal;
	}

	/**
	 * Example: a vertical track with top 50 and height 200, and a thumb with top 150, gives 0.5.
	 * Nothing clamps the result, so a thumb outside the track gives a value outside 0 to 1.
	 */
	public double getValue() {
		if (horizontal) {
			return (thumb.left - track.left) / track.getWidth();
		} else {
			return (thumb.top - track.top) / track.getHeight();
		}
	}

	public Boolean contains(double x, double y) {
		return track.contains(x, y);
	}

	/**
	 * Inverse of getValue. 0.25 on the track above gives thumb left 200 and right 230. The
	 * thumb spans handleWidth along the track in both orientations.
	 */
	public void setValue(double value) {
		if (horizontal) {
			thumb.left = track.getWidth() * value + track.left;
			thumb.right = thumb.left + handleWidth;
		} else {
			thumb.top = track.getHeight() * value + track.top;
			thumb.bottom = thumb.top + handleWidth;
		}
	}

	public void draw(Canvas canvas) {
		// Dithering smooths the gradient. The shader is then cleared so the thumb fills with plain
		// gray instead of the gradient.
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setShader(this.gradient);
		canvas.drawRect((float) track.left, (float) track.top,
				(float) track.right, (float) track.bottom, paint);
		paint.setColor(Color.GRAY);
		paint.setShader(null);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect((float) thumb.left, (float) thumb.top,
				(float) thumb.right, (float) thumb.bottom, paint);
	}

	/**
	 * Puts the thumb's leading edge at the touch point and its far edge handleWidth beyond it. The
	 * position is not limited to the track.
	 */
	public void select(double x, double y) {
		if (horizontal) {
			if (x > thumb.left) {
				thumb.right = x + handleWidth;
			} else {
				thumb.right = x + handleWidth;
			}
			thumb.left = x;
		} else {
			if (y > thumb.top) {
				thumb.bottom = y + handleWidth;
			} else {
				thumb.bottom = y + handleWidth;
			}
			thumb.top = y;
		}
	}
}

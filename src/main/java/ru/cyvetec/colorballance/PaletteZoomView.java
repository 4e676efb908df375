/*
 * Renders the image box and every layer's swatches through a scaled canvas and maps touches back
 * into content coordinates. draw records the clip bounds after scaling, and onTouch combines them
 * with scale, so a draw must happen before the first touch. A press inside the image recolors all
 * layers, and a two-finger move without a scale gesture shifts the zoom focus.
 */
package ru.cyvetec.colorballance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.Vector;

/**
 * Draws the image and every layer's swatches, zoomed by scale around (focusX, focusY). A touch on
 * the image picks that pixel's color. The constructor creates both detectors; layers, image and
 * screen must be assigned before drawing or touch handling.
 */
public class PaletteZoomView extends View implements View.OnTouchListener {
	Vector<Harmony> layers;
	BitmapBox image;
	ScreenLayout screen;
	private ScaleGestureDetector scaleDetector;
	private Rect visibleBounds;
	private float scale = 1.0f;
	private GestureDetector gestureDetector;
	private double focusX;
	private double focusY;

	public PaletteZoomView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
	}

	/**
	 * image.select moves and colors the knob, and the same pixel color is pushed to every layer.
	 * invalidate schedules the redraw.
	 */
	public void select(double x, double y) {
		image.select(x, y);
		int color = image.pixelAt(x, y);
		for (int i=0 ; i < layers.size() ; i++){
			layers.elementAt(i).setColor(color);
		}
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// Scaling about the focus keeps that point fixed on screen.
		canvas.scale(scale, scale, (float) focusX, (float) focusY);
		// Under scaling, the clip bounds give the visible content rectangle. For scale 2 about
		// focus (100,100), the left edge is content x 50.
		this.visibleBounds = canvas.getClipBounds();
		image.drawImage(canvas);
		Vector<ColorBox> swatches;
		for (int i=0 ; i < layers.size() ; i++){
			swatches = layers.elementAt(i).swatches;
			for (int j=0 ; j < swatches.size() ; j++){
				// Label size follows the screen's cell width, and in landscape the labels are
				// drawn rotated.
				swatches.elementAt(j).setTextSize(screen.cellWidth());
				if(!screen.isPortrait())	swatches.elementAt(j).vertical=true;
				else swatches.elementAt(j).vertical=false;
				swatches.elementAt(j).draw(canvas);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (scaleDetector.onTouchEvent(event)) {
			invalidate();
		}
		gestureDetector.onTouchEvent(event);
		// Continuing the example, a touch at screen x 300 maps to 300 / 2 + 50 = content x 200,
		// which is the point drawn there.
		double x = event.getX() / scale + this.visibleBounds.left;
		double y = event.getY() / scale + this.visibleBounds.top;

		final boolean secondPointerDown = event.getPointerCount() == 2;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (image.contains(x, y)) {
				select(x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final boolean gestureInProgress = scaleDetector.isInProgress();
			// With two pointers down and no scale gesture running, the zoom focus moves to the
			// detector's focus point.
			if (!gestureInProgress && secondPointerDown) {
				// invoked by a pan
				this.focusX = scaleDetector.getFocusX();
				this.focusY = scaleDetector.getFocusY();
				invalidate();
			}
			break;
		}
		// Always consumes the event, so this view keeps receiving the following moves for the
		// gesture.
		return true;
	}

}

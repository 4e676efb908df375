/*
 * A RelativeLayout that inflates a given layout into itself and draws its children scaled by a
 * factor around a focus point. Touch coordinates are mapped back into the scaled content before
 * the children receive them. dispatchDraw records the clip bounds of the scaled canvas, and
 * dispatchTouchEvent divides by the scale and adds their left and top offsets.
 */
package ru.cyvetec.colorballance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

public class ZoomLayout extends RelativeLayout implements View.OnTouchListener {

    private ScaleGestureDetector scaleDetector;

    /**
     * Starts at 1.0. dispatchDraw scales by it around focusX and focusY, and touch mapping divides
     * by it.
     */
    private double scale = 1.0;
    private double focusX, focusY;

    private Rect clipBounds = new Rect();

    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    }

    public ZoomLayout(Context context, int layout) {
        super(context);
        setOnTouchListener(this);

        scaleDetector = new ScaleGestureDetector
            (context, new ZoomScaleListener());

        inflate(getContext(), layout, this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale((float)scale, (float)scale, (float)focusX, (float)focusY);
        clipBounds = canvas.getClipBounds();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * onTouch is called directly because super is not called here. The event is then remapped into
     * content coordinates and handed to every child unless two pointers are down or a scale
     * gesture is running, and true is returned for every event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onTouch(this, event);

        float x = (float)(event.getX() / scale + clipBounds.left);
        float y = (float)(event.getY() / scale + clipBounds.top);
        event.setLocation(x, y);

        Boolean mapZoom = event.getPointerCount() != 2;
        if (mapZoom && !scaleDetector.isInProgress()) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                v.dispatchTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Unlike the photo view, the focus point follows any action with exactly two pointers, not
     * only moves, as long as no scale gesture is in progress.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean retVal = scaleDetector.onTouchEvent(event);

        if (retVal) {
            invalidate();
        }

        Boolean mapZoom = event.getPointerCount() != 2;
        if (!scaleDetector.isInProgress() && !mapZoom) {
            focusX = scaleDetector.getFocusX();
            focusY = scaleDetector.getFocusY();
            invalidate();
        }

        return true;
    }
}

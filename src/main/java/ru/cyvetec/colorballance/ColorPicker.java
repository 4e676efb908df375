/*
 * A square view draws a colour wheel bitmap and one or more markers, and turns touches into wheel
 * angle and saturation. onSizeChanged derives all radii from the width and builds the bitmap. The
 * bitmap is a sweep of hues overlaid with a white radial fade, plus a ring of twelve dots. onDraw
 * paints that bitmap, then either a single marker or, when a Harmony rule is set, one line and
 * marker per rule handle. Touches and setters write into the shared hsv array; updateColor passes
 * it to the rule, redraws and notifies the listener. The hsv array survives recreation through a
 * Bundle.
 */
package ru.cyvetec.colorballance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular hue/saturation picker. hsv[0] holds a wheel angle in degrees, not a hue, and goes
 * through ColorUtils.angleToHue only when a colour is produced.
 */
public class ColorPicker extends View {

    /**
     * onTouchDown fires on every down or move event before hsv changes; onColorChanged fires from
     * updateColor, setActiveNum and setValue.
     */
    public interface ColorChangeListener {
        public void onColorChanged();
        public void onTouchDown();
    }



    /**
     * hsv[1] is also the marker's distance from the centre as a fraction of radius; hsv[2] is
     * baked into the wheel bitmap, so changing it needs a rebuild.
     */
    private float[] hsv = {0.0f, 0.6f, 0.9f};
    private int padding;
    private int borderWidth;
    private int ringWidth;
    /**
     * Radius of the circle the twelve dots sit on, midway through the ring outside the disc.
     */
    private int ringCenterRadius;
    private int bitmapRadius;
    private int outerRadius;
    /**
     * Radius of the coloured disc, and the limit between in-disc and outside touches.
     */
    private int radius;
    private Bitmap wheelBitmap;
    private Paint wheelPaint;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint markerPaint;
    private RectF markerRect;
    private Paint dotPaint;
    private final int indexStep = 1;
    private final int spacing = 5;
    private final int maxSpacing = 10;
    private final int dotSize = 2;
    /**
     * setRule must run before touch events, setActiveNum or setValue, which use rule without a
     * null check; onDraw and updateColor handle null.
     */
    Harmony rule = null;

    ColorChangeListener listener = null;

    /**
     * Works on a copy so hsv keeps its angle form, then maps the angle to a hue before the
     * standard HSV-to-ARGB conversion.
     */
    private int hsvToColor(float[] colorHSV) {
        float copy[] = { colorHSV[0], colorHSV[1], colorHSV[2] };

        copy[0] = ColorUtils.angleToHue(copy[0]);
        return Color.HSVToColor(copy);
    }

    private Bitmap createWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Loop indices 0 to 12 give angles 0, 30, …, 330 and back to 0, so the dot at index 12
        // lands on the dot at index 0, leaving twelve distinct dots.
        int colors[] = new int[13];
        // Stops use full saturation but the current brightness, so the wheel darkens as hsv[2]
        // drops.
        float[] colorHSV = {0.0f, 1.0f, this.hsv[2]};
        float[] dotHSV = {0.0f, 0.8f, 1.0f};

        // Integer halving: a 400-pixel width gives ringWidth 8 and dotRadius 4.
        float dotRadius = ringWidth / 2;
        int centerX = width / 2;
        int centerY = height / 2;


        for (int i = 0; i < colors.length; ++i) {

            colorHSV[0] = ( i * 30 ) % 360;
            colorHSV[0] = ColorUtils.angleToHue(colorHSV[0]);

            colors[i] = Color.HSVToColor(colorHSV);

            dotHSV[0] = colorHSV[0];
            dotPaint.setColor(Color.HSVToColor(dotHSV));


            // The dot is placed by wheel angle, not mapped hue, so it sits where a marker of that
            // colour would be drawn.
            float angle = ( i * 30 ) % 360;
            float valCos = (float)Math.cos((float)Math.toRadians(angle));
            float valSin = (float)Math.sin((float)Math.toRadians(angle));

            float valX = this.ringCenterRadius * valCos;
            float valY = this.ringCenterRadius * valSin;

            canvas.drawCircle(centerX + valX, centerY + valY, dotRadius, dotPaint);
        }
        // The last stop repeats the first so the sweep gradient closes seamlessly.
        colors[colors.length-1] = colors[0];

        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, colors, null);
        // An opaque white centre fades to transparent at the disc edge; composed over the sweep,
        // it makes saturation grow with distance from the centre.
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, radius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

        ComposeShader composeShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(composeShader);
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        return bitmap;
    }

    private void initPaints() {
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setARGB(128, 0, 0, 0);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAntiAlias(true);
        markerRect = new RectF();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.BLACK);


    }

    /**
     * Notifies the listener only after the rule has the new hsv and a redraw has been requested.
     */
    public void updateColor() {
        if(null != rule)
            rule.setHsv(hsv);

        invalidate();

        if(listener != null) {
            listener.onColorChanged();
        }
    }

    public int getColor() {
        return hsvToColor(hsv);
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // The bitmap is 2*bitmapRadius square, so offsetting by bitmapRadius centres it in the
        // view.
        canvas.drawBitmap(wheelBitmap, centerX - bitmapRadius, centerY - bitmapRadius, null);
        if(this.rule ==  null) {
            float angle = (float) Math.toRadians(hsv[0]);
            int x = (int) (Math.cos(angle) * hsv[1] * radius) + centerX;
            int y = (int) (Math.sin(angle) * hsv[1] * radius) + centerY;
            // The marker is 7.5% of radius across; for example, a radius of 182 gives about 13.65
            // pixels.
            float markerSize = 0.075f * radius;
            int markerX = (int) (x - markerSize / 2);
            int markerY = (int) (y - markerSize / 2);

            markerRect.set(markerX, markerY, markerX + markerSize, markerY + markerSize);
            canvas.drawOval(markerRect, markerPaint);
        } else {
            // Runs on every draw, ahead of the per-handle hue, saturation and brightness queries
            // below.
            rule.computeOffsets();
            float hue = this.hsv[0];
            float hueSub, sat, val;
            for (int i = 0; i < rule.count(); i++) {
                hueSub = rule.handleHue(i, hue);
                sat = rule.saturationAt(i,this.hsv[1]);
                val = rule.brightnessAt(i,this.hsv[2]);

                float angle = (float) Math.toRadians(hueSub);
                int x = (int) (Math.cos(angle) * sat * radius) + centerX;
                int y = (int) (Math.sin(angle) * sat * radius) + centerY;
                float markerSize = 0.075f * radius;

                // The selected handle is drawn at double size.
                if(rule.selected == i) {
                    markerSize *= 2;
                }

                int markerX = (int) (x - markerSize / 2);
                int markerY = (int) (y - markerSize / 2);

                // The line and outline colours come from the picker's own hsv, not from each
                // handle's colour.
                linePaint.setColor(ColorUtils.contrastColor(hsv));
                canvas.drawLine(x, y, centerX, centerY, linePaint);

                markerRect.set(markerX, markerY, markerX + markerSize, markerY + markerSize);
                markerPaint.setStyle(Paint.Style.FILL);
                float handleHsv[] = new float[3];
                handleHsv[0] = hueSub;
                handleHsv[1] = sat;
                handleHsv[2] = val;
                markerPaint.setColor(hsvToColor(handleHsv));
                canvas.drawOval(markerRect, markerPaint);

                markerPaint.setStyle(Paint.Style.STROKE);
                markerPaint.setStrokeWidth(2);
                markerPaint.setColor(ColorUtils.contrastColor(hsv));
                canvas.drawOval(markerRect, markerPaint);


            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller spec size regardless of mode, so a 1080x1500 spec gives a 1080x1080
        // view.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int minValue = Math.min(w, h);
        setMeasuredDimension(minValue, minValue);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Replaces hsv with the saved array; the rule keeps its previous values until the next
            // updateColor or setRule.
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys "color" and "super" must match those read in onRestoreInstanceState.
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // For a width of 400: padding 20, border 4, ring 8, bitmapRadius 198, radius 182,
        // ringCenterRadius 190, and a 396-pixel bitmap.
        padding = width * 5 / 100;
        borderWidth = width * 1 / 100;
        ringWidth = width * 2 / 100;
        bitmapRadius = width / 2 - borderWidth / 2;
        outerRadius = bitmapRadius;
        radius = outerRadius - 2 * ringWidth;
        ringCenterRadius = radius + ringWidth;

        wheelBitmap = createWheelBitmap(2*bitmapRadius, 2*bitmapRadius);
        updateColor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move are handled; every other action goes to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Coordinates are taken relative to the view centre, with y pointing down, which
                // matches the cos/sin placement in onDraw.
                int pointX = x - getWidth() / 2;
                int pointY = y - getHeight() / 2;
                double centerDist = Math.sqrt(pointX * pointX + pointY * pointY);

                if (listener != null) {
                    listener.onTouchDown();
                }

                if (centerDist <= radius) {
                    if (rule.linked) {
                        // atan2 returns −180 to 180; adding 360 and taking the remainder maps it
                        // to 0–360. For example, the point (0, −10) gives −90, which becomes 270.
                        hsv[0] = (float) Math.toDegrees(Math.atan2(pointY, pointX));
                        hsv[0] = (hsv[0] + 360) % 360;
                        // An unlinked rule keeps the angle and changes only saturation.
                        hsv[1] = Math.max(0, Math.min(1.0f, (float) (centerDist / radius)));
                    } else {
                        hsv[1] = Math.max(0, Math.min(1.0f, (float) (centerDist / radius)));
                    }

                    updateColor();
                } else {
                    if (rule.linked) {
                        hsv[0] = (float) Math.toDegrees(Math.atan2(pointY, pointX));
                        hsv[0] = (hsv[0] + 360) % 360;

                        hsv[1] = 1.0f;
                        }
                        else {
                            hsv[1] = 1.0f;
                        }
                    updateColor();
                }

                // Returning true consumes the down event so the following move events reach this
                // view.
                return true;
        }
        return super.onTouchEvent(event);
    }

    public ColorPicker(Context context) {
        super(context);
        // Paints must exist before onSizeChanged, because createWheelBitmap draws with dotPaint
        // and wheelPaint.
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Loads the chosen handle's angle, saturation and brightness into hsv and redraws; unlike
     * updateColor, it does not pass hsv back to the rule.
     */
    public void setActiveNum(int index) {
        rule.selected = index;

        hsv[0] = rule.hues[index];
        hsv[1] = rule.saturationAt(rule.selected,hsv[1]);
        hsv[2] = rule.brightnessAt(rule.selected,hsv[2]);
        // Before layout, onSizeChanged builds the wheel.
        if (bitmapRadius > 0) wheelBitmap = createWheelBitmap(2*bitmapRadius, 2*bitmapRadius);


        invalidate();

        if(listener != null) {
            listener.onColorChanged();
        }
    }

    /**
     * Converts an ARGB colour to HSV and turns the hue into a wheel angle. Because the rebuild is
     * unconditional, the view must already be laid out: before that, bitmapRadius is 0 and
     * Bitmap.createBitmap rejects a zero size.
     */
    public void setColorByUser(int origColor) {
        Color.colorToHSV(origColor, hsv);
        hsv[0] = ColorUtils.hueToAngle(hsv[0]);

        wheelBitmap = createWheelBitmap(2*bitmapRadius, 2*bitmapRadius);
        updateColor();
    }

    /**
     * Passes hsv to the new rule and redraws without notifying the listener.
     */
    public void setRule(Harmony r) {
        this.rule = r;
        this.rule.setHsv(this.hsv);
        invalidate();
    }

    /**
     * A linked rule changes the picker's own brightness and rebuilds the wheel. Otherwise, only
     * the rule gets a copy with the new value, and hsv[2] and the wheel stay unchanged.
     */
    public void setValue(float v) {
        if(rule.linked) {
            hsv[2] = v;
            wheelBitmap = createWheelBitmap(2*bitmapRadius, 2*bitmapRadius);
            rule.setHsv(hsv);
        }
        else {
            float newHsv[] = new float[3];
            newHsv[0] = hsv[0];
            newHsv[1] = hsv[1];
            newHsv[2] = v;
            rule.setHsv(newHsv);
        }
        invalidate();

        if(listener!=null) {
            listener.onColorChanged();
        }

    }

}

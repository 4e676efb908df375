/*
 * Base colour harmony: a set of handles on a colour wheel around center, with one swatch per
 * handle and parallel hue, saturation and brightness arrays. Subclasses supply count() and
 * computeOffsets(), which give each handle's hue angle relative to the selected handle. moveTo
 * places the handles by rotating the drag point through those offsets, and setRgb and setHsv fill
 * the arrays from one input colour. draw derives each handle's colour from its position, then
 * paints it into the handle, the swatch and the hex label before drawing the slider. Subclass
 * constructors call init() after super() so that the swatches, arrays and handles match count().
 */
package ru.cyvetec.colorballance;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Vector;

public class Harmony {
    /**
     * Index i of points, swatches, hues, saturations and brightnesses all refer to the same
     * handle.
     */
    Vector<Circle> points = null;
    Vector<ColorBox> swatches = null;
    float[] hues = null;
    float[] saturations = null;
    float[] brightnesses = null;

    ScreenLayout layout = null;

    /**
     * The constructor sets 0; -1 stands for no selection, and most methods then do nothing or
     * return null.
     */
    public int selected = -1;
    public Circle center = null;
    public GradientSlider slider = null;
    /**
     * When true, setHsv updates every handle together, and saturationAt and brightnessAt pass the
     * given value through. When false, they return the stored per-handle values.
     */
    boolean linked = true;

    /**
     * The last array built by computeOffsets; handleHue reads it.
     */
    double[] offsets = null;

    Harmony(ScreenLayout layout) {
        this.layout = layout;
        this.points = new Vector<Circle>();
        this.swatches = new Vector<ColorBox>();
        this.selected = 0;
        this.center = layout.centerPoint();
        this.slider = layout.buildSlider();
    }

    public float normalizeHue(float hue) {
        return ColorUtils.angleToHue(hue);
    }

    /**
     * Adds the handle's offset to the hue and wraps once, e.g. 300 + 180 = 480 → 120. It returns 0
     * until computeOffsets has set offsets.
     */
    public float handleHue(int ptNo, float hue) {
        float newH = 0.0f;
        if (offsets != null) {
            newH = hue + (float) offsets[ptNo];
            if (newH >= 360f) newH -= 360f;
        }
        return newH;
    }

    /**
     * The base class has no handles; subclasses return their handle count.
     */
    public int count() {
        return 0;
    }

    public void moveTo(double x, double y) {
        if (selected < 0) return;
        // Needs at least count() entries; a null result with count() > 0 would throw
        // NullPointerException at angles[i].
        double angles[] = computeOffsets();
        for (int i = 0; i < count(); i++) {
            // A handle with offset 0 (normally the selected one) goes exactly to the drag point.
            if (angles[i] == 0) {
                points.elementAt(i).setCenterX(x);
                points.elementAt(i).setCenterY(y);
            } else {
                // rotate the target point around the center by the handle's offset angle
                double angle = Math.toRadians(angles[i]);
                // Standard 2D rotation about the centre. With centre (0,0), drag (10,0) and offset
                // 180, this gives about (−10,0). Because screen y points down, positive angles
                // turn clockwise on screen.
                double x1 = Math.cos(angle) * (x - center.getCenterX()) - Math.sin(angle) * (y - center.getCenterY()) + center.getCenterX();
                double y1 = Math.sin(angle) * (x - center.getCenterX()) + Math.cos(angle) * (y - center.getCenterY()) + center.getCenterY();
                points.elementAt(i).setCenterX(x1);
                points.elementAt(i).setCenterY(y1);
            }
        }
    }

    public void setColor(int rgb) {
        // Splits the packed colour into its channels; alpha is dropped.
        setRgb(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    public void setRgb(int r, int g, int b) {
        // Forces a selection so that computeOffsets returns an array instead of null.
        if (selected < 0) selected = 0;
        float hsv[] = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        double angles[] = computeOffsets();
        // The hue becomes a wheel angle so that the offsets, which are wheel angles, can be added
        // to it.
        hsv[0] = ColorUtils.hueToAngle(hsv[0]);
        float hoffset = hsv[0];
        for (int i = 0; i < count(); i++) {
            float hue = hoffset + (float) angles[i];
            // A single wrap is enough while the angle and the offset each lie below 360.
            if (hue >= 360f) hue -= 360f;
            hsv[0] = hue;
            float shifted[] = {
                    ColorUtils.angleToHue(hsv[0]),
                    hsv[1],
                    hsv[2]
            };
            int rgb = Color.HSVToColor(shifted);
            swatches.elementAt(i).setColor(rgb);
            // hues holds wheel angles, not HSV hues; toColors converts back through normalizeHue.
            hues[i] = hsv[0];
            // Every handle shares the input's saturation and value; only the hue differs.
            saturations[i] = shifted[1];
            brightnesses[i] = shifted[2];
        }
    }

    /**
     * A handle's colour comes from its position: the angle around the centre gives hue, the
     * distance gives saturation and brightness gives value.
     */
    public void draw(Canvas canvas) {

        canvas.drawARGB(0, 249, 250, 252);

        for (int i = 0; i < points.size(); i++) {
            float hsv[] = new float[3];
            hsv[0] = 0f;

            // hue follows the handle's angle around the center, saturation its distance from it
            double dx = center.getCenterX() - points.elementAt(i).getCenterX();
            double dy = center.getCenterY() - points.elementAt(i).getCenterY();
            // The on-axis cases are taken separately. dx and dy run from the handle to the centre,
            // so the general branch adds 180 to point from the centre to the handle. For example,
            // a handle at +10,+10 from the centre gives atan2(−10,−10) = −135, plus 180 = 45.
            if (dx == 0 && dy == 0)
                hsv[0] = 0f;
            else if (dx == 0 && points.elementAt(i).getCenterY() < center.getCenterY())
                hsv[0] = 270f;
            else if (dx == 0 && points.elementAt(i).getCenterY() > center.getCenterY())
                hsv[0] = 90f;
            else if (dy == 0 && points.elementAt(i).getCenterX() > center.getCenterX())
                hsv[0] = 0f;
            else if (dy == 0 && points.elementAt(i).getCenterX() < center.getCenterX())
                hsv[0] = 180f;
            else {
                float angle = (float) Math.toDegrees((float) Math.atan2(dy, dx));
                hsv[0] = 180f + angle;
            }

            float r = (float) Math.hypot(dx, dy);
            // Saturation is the distance divided by the wheel radius, so a handle on the rim gives
            // 1.
            hsv[1] = r / (float) center.getRadius();
            hsv[2] = (float) points.elementAt(i).brightness;
            hsv[0] = ColorUtils.angleToHue(hsv[0]);

            int rgb = Color.HSVToColor(hsv);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(5);
            paint.setColor(Color.GRAY);
            canvas.drawLine(
                    (float) points.elementAt(i).getCenterX(),
                    (float) points.elementAt(i).getCenterY(),
                    (float) center.getCenterX(),
                    (float) center.getCenterY(),
                    paint);

            paint.setStyle(Paint.Style.FILL);

            // The selected handle gets a grey disc 5 px wider than itself and a grey swatch. The
            // coloured fill below is inset 5 px, which leaves a grey ring and frame.
            if (i == selected) {
                canvas.drawCircle((float) points.elementAt(i).getCenterX(), (float) points.elementAt(i).getCenterY(), (float) points.elementAt(i).getRadius() + 5f, paint);
                canvas.drawRect((float) swatches.elementAt(i).left, (float) swatches.elementAt(i).top, (float) swatches.elementAt(i).right, (float) swatches.elementAt(i).bottom, paint);
            }

            hsv[2] = (float) points.elementAt(i).brightness;
            rgb = Color.HSVToColor(hsv);
            paint.setColor(rgb);
            // The swatch colour is refreshed from the handle's position on every draw, so
            // hexString reports the colour of the last frame.
            swatches.elementAt(i).setColor(rgb);
            if (i == selected) {
                canvas.drawRect((float) swatches.elementAt(i).left + 5f, (float) swatches.elementAt(i).top + 5f, (float) swatches.elementAt(i).right - 5f, (float) swatches.elementAt(i).bottom - 5f, paint);
            } else {
                canvas.drawRect((float) swatches.elementAt(i).left, (float) swatches.elementAt(i).top, (float) swatches.elementAt(i).right, (float) swatches.elementAt(i).bottom, paint);
            }
            canvas.drawCircle((float) points.elementAt(i).getCenterX(), (float) points.elementAt(i).getCenterY(), (float) points.elementAt(i).getRadius(), paint);
            Typeface font = Typeface.create("sans-serif", Typeface.NORMAL);
            paint.setTypeface(font);
            // An opaque colour formats as 8 hex digits, e.g. "#FF12AB34". Removing "#FF" leaves
            // "12AB34".
            String s = String.format("#%03X", rgb).replace("#FF", "");
            // Dark text on bright colours (value above 0.5) and white text otherwise, for
            // contrast.
            if (hsv[2] > 0.5)
                paint.setColor(Color.DKGRAY);
            else
                paint.setColor(Color.WHITE);
            // Text size is the swatch width divided by the character count, e.g. a 120 px swatch
            // and 6 characters give 20 px.
            paint.setTextSize((float) (swatches.elementAt(i).right - swatches.elementAt(i).left) / s.length());
            canvas.drawText(s, 0, s.length(), (float) swatches.elementAt(i).left + 5f, (float) swatches.elementAt(i).top + 5f + paint.getTextSize(), paint);
        }
        // The slider is drawn last, so it sits on top of the handles and swatches.
        slider.draw(canvas);
    }

    public void setHsv(float[] hsv) {
        if (linked) {
            // Refreshes offsets for the current selection so that handleHue spreads the hue
            // correctly.
            computeOffsets();
            float h = hsv[0];
            for (int i = 0; i < count(); i++) {
                // Each handle gets the input hue plus its own offset. All handles share the input
                // saturation and value.
                float newH = handleHue(i, h);
                hues[i] = newH;
                saturations[i] = hsv[1];
                brightnesses[i] = hsv[2];
            }
        } else {
            // When unlinked, only the selected handle changes and its hue is kept.
            brightnesses[selected] = hsv[2];
            saturations[selected] = hsv[1];
        }
    }

    public float saturationAt(int ptNo, float value) {
        if (!linked) return saturations[ptNo];
        return value;
    }

    public Boolean pickSwatch(double x, double y) {
        // The first swatch containing the point wins; on a miss the selection stays unchanged.
        for (int i = 0; i < swatches.size(); i++) {
            if (swatches.elementAt(i).contains(x, y)) {
                selected = i;
                return true;
            }
        }
        return false;
    }

    public double[] computeOffsets() {
        // The base class has no offsets; subclasses return one angle per handle, or null when
        // nothing is selected.
        return null;
    }

    /**
     * Sets offsets to the base angles turned so that the selected entry is 0, and returns them;
     * e.g. {0, 120, 240} with entry 1 selected gives {240, 0, 120}. Null for a selection outside
     * the list.
     */
    double[] rotateOffsets(double[] base) {
        if (selected < 0 || selected >= base.length) return null;
        offsets = new double[base.length];
        for (int i = 0; i < base.length; i++) {
            // Adding 360 keeps the left side non-negative for base angles in [0,360), because
            // Java's % keeps the sign of the dividend.
            offsets[i] = (base[i] - base[selected] + 360) % 360;
        }
        return offsets;
    }

    public float brightnessAt(int ptNo, float value) {
        if (!linked) return brightnesses[ptNo];
        return value;
    }

    public Boolean pickPoint(double x, double y) {
        // The first handle hit in index order wins, so with overlapping handles the lower index is
        // picked.
        for (int i = 0; i < points.size(); i++) {
            if (points.elementAt(i).isHit(x, y)) {
                selected = i;
                return true;
            }
        }
        return false;
    }

    public int[] toColors() {
        // One packed colour per handle, built from the stored arrays; the hue is first converted
        // back from a wheel angle.
        int colors[] = new int[count()];
        for (int i = 0; i < count(); i++) {
            float hsv[] = new float[3];
            hsv[0] = normalizeHue(hues[i]);
            hsv[1] = saturations[i];
            hsv[2] = brightnesses[i];
            int rgb = Color.HSVToColor(hsv);
            colors[i] = rgb;
        }
        return colors;
    }

    public void init() {
        // Resets the selection so that the moveTo call below gets offsets.
        selected = 0;

        swatches = layout.buildSwatches(count());
        hues = new float[count()];
        saturations = new float[count()];
        brightnesses = new float[count()];
        for (int i = 0; i < count(); i++) {
            // Handles are appended, not replaced, so calling init a second time doubles the points
            // list.
            points.add(new Circle(0, 0, layout.handleRadius));
        }
        // Places the selected handle on the rim to the right of the centre (angle 0, saturation 1)
        // and rotates the others by their offsets.
        moveTo(center.getCenterX() + center.getRadius(), center.getCenterY());
    }

    public String hexString() {
        String s = "";
        // Without a selection the result is the empty string; otherwise it uses the same
        // "#FF"-stripped format as the swatch labels.
        if (selected >= 0)
            s = String.format("#%03X", swatches.elementAt(selected).color).replace("#FF", "");
        return s;
    }
}

/*
 * Harmony in which handles move and colour independently. The offsets are all zero, moveTo shifts
 * only the selected handle, and hue, saturation and brightness are read from the stored per-handle
 * arrays rather than derived. There are 3 handles, or 5 when ColorUtils.canCopy() was true at
 * construction.
 */
package ru.cyvetec.colorballance;

public class CustomHarmony extends Harmony {
    /**
     * Initialised after super(layout) returns but before init() runs, so count() inside init
     * already sees the right value.
     */
    boolean extended = ColorUtils.canCopy();

    CustomHarmony(ScreenLayout layout) {
        super(layout);
        init();
    }

    @Override
    public float handleHue(int ptNo, float hue) {
        // Handles other than the selected one keep their stored hue, so a new hue affects only the
        // selected handle.
        return (ptNo != selected) ? hues[ptNo] : hue;
    }

    @Override
    public int count() {
        return (!extended) ? 3 : 5;
    }

    @Override
    public void moveTo(double x, double y) {
        // Only the selected handle is moved; the others stay where they are.
        if (selected >= 0) {
            points.elementAt(selected).setCenterX(x);
            points.elementAt(selected).setCenterY(y);
        }
    }

    @Override
    public void setHsv(float[] hsv) {
        // When linked, the selected handle takes the hue and saturation and every handle takes the
        // brightness. When unlinked, only the selected handle's saturation and brightness change
        // and its hue stays.
        if (linked) {
            hues[selected] = hsv[0];
            saturations[selected] = hsv[1];
            for (int i = 0; i < count(); i++) {
                brightnesses[i] = hsv[2];
            }
        } else {
            brightnesses[selected] = hsv[2];
            saturations[selected] = hsv[1];
        }
    }

    @Override
    public float saturationAt(int ptNo, float value) {
        // Ignores the passed value and returns the stored saturation, whether or not linked.
        return saturations[ptNo];
    }

    @Override
    public double[] computeOffsets() {
        double[] ret = null;
        if (selected >= 0) {
            // Every handle gets offset 0, so no other handle is derived from the selected one.
            if (!extended)
                offsets = new double[]{0, 0, 0};
            else
                offsets = new double[]{ 0, 0, 0, 0, 0};
            ret = offsets;
        }
        return ret;
    }

    @Override
    public float brightnessAt(int ptNo, float value) {
        return brightnesses[ptNo];
    }

    @Override
    public void init() {
        // Unlike the base init, this builds the arrays from fixed starting palettes.
        selected = 0;
        swatches = layout.buildSwatches(count());
        if (!extended) {
            // Starting palette: hues 30 degrees apart with falling saturation and equal
            // brightness.
            hues = new float[]{0.0f, 30.0f, 60.0f};
            saturations = new float[]{1.0f, 0.8f, 0.5f};
            brightnesses = new float[]{0.8f, 0.8f, 0.8f};
        }
        else {
            // The two extra handles add hue 90 and a second hue 30, both at saturation 0.6.
            hues = new float[]{0.0f, 30.0f, 60.0f, 90.0f, 30.0f };
            saturations = new float[]{1.0f, 0.8f, 0.5f, 0.6f, 0.6f};
            brightnesses = new float[]{0.8f, 0.8f, 0.8f, 0.8f, 0.8f};
        }
    }
}

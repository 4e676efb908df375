/*
 * Three-handle harmony in which every handle shares one hue. The handles lie on a single ray from
 * the centre at distances in the ratio 1 : 2/3 : 1/3. Because draw takes saturation from distance,
 * the saturations follow the same ratio. Dragging any handle rescales the whole set so that the
 * dragged handle follows the finger. setRgb and setHsv scale the saturations by the same ratios
 * relative to the selected handle.
 */
package ru.cyvetec.colorballance;

import android.graphics.Color;

import java.util.Vector;

public class MonochromaticHarmony extends Harmony {
    /**
     * ratios drives positions and setRgb, and saturationScale drives setHsv; both hold the same
     * three values.
     */
    Vector<Double> ratios = null;
    float[] saturationScale = {1.0f, 2f/3f, 1f/3f};

    MonochromaticHarmony(ScreenLayout layout) {
        super(layout);
        ratios = new Vector<Double>();
        ratios.add(1.0);
        ratios.add(2.0/3.0);
        ratios.add(1.0/3.0);
        // The arrays are filled here before init(), because this class's init does not create
        // them.
        hues = new float[] {0, 0, 0};
        saturations = new float[] {1f, 2f/3f, 1f/3f};
        brightnesses = new float[] {0.8f, 0.8f, 0.8f};
        init();
    }

    @Override
    public float handleHue(int ptNo, float hue) {
        // Every handle other than the selected one takes the selected handle's stored hue.
        return (ptNo != selected) ? hues[selected] : hue;
    }

    @Override
    public int count() {
        return 3;
    }

    @Override
    public void moveTo(double x, double y) {
        if (selected < 0) return;
        Circle point = points.elementAt(selected);

        // Distance from the centre to the drag point; ux and uy below form the unit direction.
        double radius = Math.hypot(x - center.getCenterX(), y - center.getCenterY());
        // A drag exactly on the centre has no direction, so it is ignored.
        if (radius == 0) return;
        double ux = (x - center.getCenterX()) / radius;
        double uy = (y - center.getCenterY()) / radius;
        // newRadius is the distance of the ratio-1 handle. For example, dragging handle 2 (1/3) to
        // 60 px gives 180, so the handles land at 180, 120 and 60.
        double newRadius = radius / ratios.elementAt(selected);

        for (int i = 0; i < count(); i++) {
            double newX = center.getCenterX() + (double) ratios.elementAt(i) * ux * newRadius;
            double newY = center.getCenterY() + (double) ratios.elementAt(i) * uy * newRadius;
            // newRadius does not change in the loop, so this check fires at i = 0 before anything
            // moves. A drag that would push the outer handle past the rim therefore moves no
            // handle.
            if (newRadius > center.getRadius()) return;
            else {
                points.elementAt(i).setCenterX(newX);
                points.elementAt(i).setCenterY(newY);
            }
        }
    }

    @Override
    public void setRgb(int r, int g, int b) {
        if (selected < 0) selected = 0;
        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        // Scaling by the selected handle's ratio lets that handle keep the input saturation. For
        // example, 0.4 on handle 1 gives s = 0.6, so the saturations are 0.6, 0.4 and 0.2.
        float s = hsv[1] / (float) (double) ratios.elementAt(selected);
        for (int i = 0; i < count(); i++) {
            hsv[1] = s * (float) (double) ratios.elementAt(i);
            int tileColor = Color.HSVToColor(hsv);
            swatches.elementAt(i).setColor(tileColor);
            // Hue is stored as a wheel angle, as in the base setRgb.
            hues[i] = ColorUtils.hueToAngle(hsv[0]);
            saturations[i] = hsv[1];
            brightnesses[i] = hsv[2];
        }
    }

    @Override
    public void setHsv(float[] hsv) {
        if (linked) {
            for (int i = 0; i < count(); i++) {
                hues[i] = hsv[0];
                // Scaled relative to the selected handle and capped at 1. For example, with handle
                // 2 selected and input 0.5: handle 0 gets 1.5 → 1, handle 1 gets 1.0, handle 2
                // gets 0.5.
                saturations[i] = Math.min(1f, hsv[1] * saturationScale[i] / saturationScale[selected]);
                brightnesses[i] = hsv[2];
            }
        } else {
            saturations[selected] = hsv[1];
            brightnesses[selected] = hsv[2];
        }
    }

    @Override
    public float saturationAt(int ptNo, float value) {
        return saturations[ptNo];
    }

    @Override
    public double[] computeOffsets() {
        if (selected < 0) return null;
        // All three handles share one hue, so every offset is 0.
        double[] ret = {0, 0, 0};
        return ret;
    }

    @Override
    public float brightnessAt(int ptNo, float value) {
        return brightnesses[ptNo];
    }

    @Override
    public void init() {
        // Handles start on the horizontal radius to the right of the centre at r, 2r/3 and r/3.
        // The selection and the arrays are left as set by the constructors.
        double y = center.getCenterY();
        swatches = layout.buildSwatches(count());
        double r = center.getRadius();
        for (int i = 0; i < count(); i++) {
            double x = center.getCenterX() + (double) ratios.elementAt(i) * r;
            points.add(new Circle(x, y, layout.handleRadius));
        }
    }
}

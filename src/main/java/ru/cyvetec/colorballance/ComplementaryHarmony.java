/*
 * Two-handle harmony whose hues lie 180 degrees apart. The returned offsets are measured from the
 * selected handle, so the selected one reads 0.
 */
package ru.cyvetec.colorballance;

class ComplementaryHarmony extends Harmony {

    ComplementaryHarmony(ScreenLayout layout) {
        super(layout);
        init();
    }

    @Override
    public int count() {
        return 2;
    }

    @Override
    public double[] computeOffsets() {
        double[] ret = null;
        // Any selection other than 0 or 1 returns null and leaves offsets unchanged.
        if (selected >= 0) {
            if (selected == 0) {
                offsets = new double[] {0.0, 180.0};
                ret = offsets;
            }
            else if (selected == 1) {
                offsets = new double[] {180.0, 0.0};
                ret = offsets;
            }
        }
        return ret;
    }
}

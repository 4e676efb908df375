/*
 * Four-handle harmony with base angles 0, 60, 180 and 240. Each row gives those angles measured
 * from the selected handle, mod 360. For example, with handle 1 (base 60) selected: 0−60 → 300,
 * 180−60 = 120, 240−60 = 180.
 */
package ru.cyvetec.colorballance;

public class DoubleComplementaryHarmony extends Harmony {

    DoubleComplementaryHarmony(ScreenLayout layout) {
        super(layout);
        init();
    }

    @Override
    public int count() {
        return 4;
    }

    @Override
    public double[] computeOffsets() {
        double[] ret = null;
        // A selection outside 0..3 returns null and keeps the previous offsets.
        if (selected >= 0) {
            if (selected == 0) {
                offsets = new double[] {0, 60, 180, 240};
                ret = offsets;
            }
            else if (selected == 1) {
                offsets = new double[] {300, 0, 120, 180};
                ret = offsets;
            }
            else if (selected == 2) {
                offsets = new double[] {180, 240, 0, 60};
                ret = offsets;
            }
            else if (selected == 3) {
                offsets = new double[] {120, 180, 300, 0};
                ret = offsets;
            }

        }
        return ret;
    }
}

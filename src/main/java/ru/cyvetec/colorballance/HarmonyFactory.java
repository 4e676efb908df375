/*
 * Builds the Harmony subclass that matches a HarmonyType and hands it the screen layout. Each enum
 * constant has a case, so a non-null type gives an instance. The instance is a fresh, separate
 * object; no state is shared between calls.
 */
package ru.cyvetec.colorballance;

public class HarmonyFactory {
    public enum HarmonyType {
        TRIADE,
        TETRADIC,
        TERTIARY,
        COMPLEMENTARY,
        SPLIT_COMPLEMENTARY,
        DOUBLE_COMPLEMENTARY,
        ANALOGOUS,
        HARMONY,
        CUSTOM
    };

    /**
     * Enum names and class names differ: TERTIARY builds HexadScheme and HARMONY builds
     * MonochromaticHarmony. Switching on a null type throws NullPointerException.
     */
    public static Harmony create(HarmonyType htype, ScreenLayout layout) {
        Harmony h = null;
        // The switch uses a constant-by-constant mapping; the order of the enum constants does not
        // matter to it.
        switch (htype) {
            case TRIADE:
                h = new TriadeScheme(layout);
                break;
            case TETRADIC:
                h = new TetradicScheme(layout);
                break;
            case TERTIARY:
                h = new HexadScheme(layout);
                break;
            case COMPLEMENTARY:
                h = new ComplementaryHarmony(layout);
                break;
            case SPLIT_COMPLEMENTARY:
                h = new SplitComplementaryScheme(layout);
                break;
            case ANALOGOUS:
                h = new AnalogousScheme(layout);
                break;
            case DOUBLE_COMPLEMENTARY:
                h = new DoubleComplementaryHarmony(layout);
                break;
            case HARMONY:
                h = new MonochromaticHarmony(layout);
                break;
            case CUSTOM:
                // This is the last case, so the missing break has no effect.
                h = new CustomHarmony(layout);
        }
        return h;
    }
}

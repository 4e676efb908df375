/*
 * Robolectric checks of ColorUtils and the Harmony schemes. Each scheme test builds its own
 * harmony on a ScreenLayout from screen(), drives it through setHsv, setColor or moveTo, and then
 * reads back the public hues, saturations, brightnesses, swatches and points. No state is shared,
 * so the tests can run in any order.
 */
package ru.cyvetec.colorballance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colour rules under the screens: the wheel's hue map, labels, and how schemes move. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds the ScreenLayout from the test display of the Robolectric application. The scheme
     * constructors take this ScreenLayout, and their centre circle comes from it.
     */
    static ScreenLayout screen() {
        Context context = RuntimeEnvironment.getApplication();
        return new ScreenLayout(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
    }

    @Test
    public void wheelAnglesAndHuesMapBothWays() {
        // Angle 120 gives hue 60, and 7.5 degrees more gives 10.5 more hue. The wheel mapping is
        // therefore not linear: near here, hue moves 1.4 times as fast as angle.
        assertEquals(60f, ColorUtils.angleToHue(120), 1e-4f);
        assertEquals(70.5f, ColorUtils.angleToHue(127.5), 1e-4f);
        assertEquals(127.5f, ColorUtils.hueToAngle(70.5), 1e-4f);
        // Every half degree must survive the round trip within 1e-3, so hueToAngle undoes
        // angleToHue over the whole 0 to 360 range.
        for (double angle = 0; angle < 360; angle += 0.5) {
            assertEquals(angle, ColorUtils.hueToAngle(ColorUtils.angleToHue(angle)), 1e-3);
        }
        // An angle outside 0 to 360 comes back exactly as it went in, not wrapped.
        assertEquals(400f, ColorUtils.angleToHue(400), 0);
    }

    @Test
    public void swatchLabelsFollowTheStyleAndStayReadable() {
        Context context = RuntimeEnvironment.getApplication();
        // An opaque colour gives six hex digits and no '#'. A colour with alpha below FF gives '#'
        // and all eight digits.
        assertEquals("3366CC", ColorUtils.toHex(0xFF3366CC));
        assertEquals("#803366CC", ColorUtils.toHex(0x803366CC));
        int[] colors = {0xFF3366CC, 0xFF202020, 0xFFFFFF00, 0xFFFFE0E0};
        // One row per label style: 0 is hex, 1 is decimal R,G,B, and 2 is H:S:V to two decimals.
        // For example, 0xFF3366CC has max 204 and min 51, so S is 153/204 = 0.75, V is 204/255 =
        // 0.8, and H is 240 + 60*(51-102)/153 = 220. The format call uses the default locale on
        // both sides.
        String[][] labels = {
                {"3366CC", "202020", "FFFF00", "FFE0E0"},
                {"51,102,204", "32,32,32", "255,255,0", "255,224,224"},
                {String.format("%.2f:%.2f:%.2f", 220f, 0.75f, 0.8f), String.format("%.2f:%.2f:%.2f", 0f, 0f, 32 / 255f),
                        String.format("%.2f:%.2f:%.2f", 60f, 1f, 1f), String.format("%.2f:%.2f:%.2f", 0f, 31 / 255f, 1f)},
        };
        // Label colours are indexed by swatch, not by style, so the text colour depends only on
        // the swatch colour.
        int[] textColors = {Color.DKGRAY, Color.WHITE, Color.DKGRAY, Color.BLACK};
        for (int style = 0; style < labels.length; style++) {
            LinearLayout row = ColorUtils.addSwatchRow(context, colors, new LinearLayout(context), false, style);
            for (int i = 0; i < colors.length; i++) {
                Button swatch = (Button) row.getChildAt(i);
                assertEquals(labels[style][i], swatch.getText().toString());
                assertEquals(textColors[i], swatch.getCurrentTextColor());
            }
        }
    }

    @Test
    public void linkedSchemesMoveTogetherAndUnlinkedOnlyTheSelectedColour() {
        // In a linked scheme, hue 300 puts the partner at (300+180) mod 360 = 120, and both
        // swatches take brightness 0.7.
        Harmony scheme = new ComplementaryHarmony(screen());
        scheme.setHsv(new float[]{300f, 0.5f, 0.7f});
        assertArrayEquals(new float[]{300f, 120f}, scheme.hues, 0);
        assertArrayEquals(new float[]{0.7f, 0.7f}, scheme.brightnesses, 0);

        scheme.linked = false;
        scheme.selected = 1;
        // Once unlinked, the call changes only saturation and brightness of swatch 1. Hue 10 is
        // ignored, and swatch 0 keeps the 0.5 it got from the linked call.
        scheme.setHsv(new float[]{10f, 0.2f, 0.3f});
        assertArrayEquals(new float[]{300f, 120f}, scheme.hues, 0);
        assertArrayEquals(new float[]{0.5f, 0.2f}, scheme.saturations, 0);
        assertArrayEquals(new float[]{0.7f, 0.3f}, scheme.brightnesses, 0);

        Harmony custom = new CustomHarmony(screen());
        custom.selected = 2;
        // For the custom scheme, only the selected swatch's hue becomes 200, while 0 and 30 stay
        // put. Brightness 0.6 still reaches all three swatches.
        custom.setHsv(new float[]{200f, 0.4f, 0.6f});
        assertArrayEquals(new float[]{0f, 30f, 200f}, custom.hues, 0);
        assertArrayEquals(new float[]{0.6f, 0.6f, 0.6f}, custom.brightnesses, 0);
    }

    @Test
    public void setColorPutsEachSwatchAtItsOffsetOnTheWheel() {
        Harmony scheme = new TetradicScheme(screen());
        scheme.selected = 1;
        // Red, with handle 1 selected, puts handle 1 at angle 0 and the others 90 degrees apart.
        // Handle i sits at 90*(i-1) mod 360, giving 270, 0, 90 and 180. Each swatch is that
        // angle's hue at full saturation and value.
        scheme.setColor(0xFFFF0000);
        for (int i = 0; i < 4; i++) {
            float angle = (90f * (i - 1) + 360f) % 360f;
            assertEquals(angle, scheme.hues[i], 1e-3f);
            int expected = Color.HSVToColor(new float[]{ColorUtils.angleToHue(angle), 1f, 1f});
            assertEquals(expected, scheme.swatches.elementAt(i).getColor());
        }
        assertArrayEquals(scheme.toColors(), new int[]{scheme.swatches.elementAt(0).getColor(),
                scheme.swatches.elementAt(1).getColor(), scheme.swatches.elementAt(2).getColor(),
                scheme.swatches.elementAt(3).getColor()});
    }

    @Test
    public void movingAHandleTurnsTheOthersAboutTheCentre() {
        Harmony scheme = new TriadeScheme(screen());
        Circle center = scheme.center;
        double r = center.getRadius() / 2;
        // The touch is half the radius straight below the centre, because screen y grows downward.
        // Handle 0 lands on it at 90 degrees, and the others follow at 210 and 330 on the same
        // radius. For example, handle 1 sits at x = cx - 0.866r, y = cy - 0.5r.
        scheme.moveTo(center.getCenterX(), center.getCenterY() + r);
        for (int i = 0; i < 3; i++) {
            double angle = Math.toRadians(90 + 120 * i);
            assertEquals(center.getCenterX() + r * Math.cos(angle), scheme.points.elementAt(i).getCenterX(), 1e-6);
            assertEquals(center.getCenterY() + r * Math.sin(angle), scheme.points.elementAt(i).getCenterY(), 1e-6);
        }
    }

    @Test
    public void monochromaticHandlesShareOneRayAndScaleTheirSaturation() {
        MonochromaticHarmony scheme = new MonochromaticHarmony(screen());
        scheme.selected = 1;
        // Handle 1 takes saturation 0.4, and its neighbours sit one 0.2 step either side. The 1e-2
        // tolerance covers the loss from going through an int colour.
        scheme.setColor(Color.HSVToColor(new float[]{120f, 0.4f, 0.5f}));
        assertArrayEquals(new float[]{0.6f, 0.4f, 0.2f}, scheme.saturations, 1e-2f);

        Circle center = scheme.center;
        double[] before = {scheme.points.elementAt(0).getCenterX(), scheme.points.elementAt(2).getCenterX()};
        // Moving handle 1 to the right edge of the circle leaves the x of handles 0 and 2 exactly
        // unchanged.
        scheme.moveTo(center.getCenterX() + center.getRadius(), center.getCenterY());
        assertArrayEquals(before, new double[]{scheme.points.elementAt(0).getCenterX(),
                scheme.points.elementAt(2).getCenterX()}, 0);
        // Handle 1 is 20 px below the centre, and the others stay on its ray, scaled by their
        // saturation ratio. Handle 0 is at 0.6/0.4 × 20 = 30, and handle 2 is at 0.2/0.4 × 20 =
        // 10.
        scheme.moveTo(center.getCenterX(), center.getCenterY() + 20);
        assertEquals(center.getCenterY() + 30, scheme.points.elementAt(0).getCenterY(), 1e-6);
        assertEquals(center.getCenterY() + 10, scheme.points.elementAt(2).getCenterY(), 1e-6);
    }
}

/*
 * Robolectric tests for the colour-wheel picker screen and the offset rows of the harmony schemes.
 * Each screen test opens a picker from the start screen by the button at a HarmonyType ordinal. It
 * then drives the wheel, a swatch, the brightness bar, the lock button or the hex field. The
 * scheme's colour, hue, saturation and brightness arrays are checked against the swatch labels and
 * the hex text.
 */
package ru.cyvetec.colorballance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Kept so tests can read strings and started activities after open.
     */
    private StartActivity start;

    private PickerFragment open(int type) {
        start = StartScreenTest.launch().get();
        return (PickerFragment) StartScreenTest.open(start, StartActivity.schemeButtons[type]);
    }

    /**
     * Reads each colour back from its swatch label, six hex digits without '#', so the checks
     * cover what is on screen.
     */
    private static int[] labels(PickerFragment picker) {
        LinearLayout palette = picker.rootView.findViewById(R.id.color_palette);
        int[] colors = new int[palette.getChildCount()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor("#" + ((ToggleButton) palette.getChildAt(i)).getText());
        }
        return colors;
    }

    private static String hex(PickerFragment picker) {
        return ((EditText) picker.rootView.findViewById(R.id.et_hexcolor)).getText().toString();
    }

    @Test
    public void eachSchemeOpensWithItsPaletteAndFollowsTheWheel() {
        // Palette sizes in HarmonyType order: index 2 (tertiary) has six and index 5 (double
        // complementary) has four.
        int[] sizes = {3, 4, 6, 2, 3, 4, 3, 3, 3};
        for (int type = 0; type < sizes.length; type++) {
            PickerFragment picker = open(type);
            int[] before = labels(picker);
            assertEquals(sizes[type], before.length);
            assertArrayEquals(picker.scheme.toColors(), before);

            ColorPicker wheel = picker.picker;
            // A touch in the middle of the wheel's top fifth must change the first colour and keep
            // the labels, scheme and hex field in step.
            float x = wheel.getWidth() / 2f, y = wheel.getHeight() * 0.2f;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            int[] after = labels(picker);
            assertNotEquals(before[0], after[0]);
            assertArrayEquals(picker.scheme.toColors(), after);
            assertEquals(ColorUtils.toHex(after[0]), hex(picker));

            // Swatches use their position as view id, so id 1 is the second swatch; clicking it
            // selects it and the hex field shows its colour.
            picker.rootView.findViewById(1).performClick();
            assertEquals(1, picker.scheme.selected);
            assertEquals(ColorUtils.toHex(after[1]), hex(picker));
        }
    }

    @Test
    public void brightnessBarSetsEveryColourWhileLockedAndTheSelectedOneWhileUnlocked() {
        PickerFragment picker = open(HarmonyFactory.HarmonyType.TRIADE.ordinal());
        SeekBar bar = picker.rootView.findViewById(R.id.ratioBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The bar starts locked, and progress 40 sets every brightness to 0.4, so progress maps to
        // progress / 100.
        drag.onProgressChanged(bar, 40, true);
        assertArrayEquals(new float[]{0.4f, 0.4f, 0.4f}, picker.scheme.brightnesses, 1e-6f);

        ImageButton lock = picker.rootView.findViewById(R.id.bt_lock);
        // Unlocking shows the unlock icon. A drag to 70 then changes only the selected first
        // colour, and locking again restores the lock icon.
        lock.performClick();
        assertEquals(false, picker.scheme.linked);
        assertEquals(R.drawable.ic_action_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        drag.onProgressChanged(bar, 70, true);
        assertArrayEquals(new float[]{0.7f, 0.4f, 0.4f}, picker.scheme.brightnesses, 1e-6f);

        lock.performClick();
        assertEquals(true, picker.scheme.linked);
        assertEquals(R.drawable.ic_action_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void touchPastTheRimPinsSaturationAndAnUnlockedTouchKeepsEveryHue() {
        PickerFragment picker = open(HarmonyFactory.HarmonyType.TRIADE.ordinal());
        ColorPicker wheel = picker.picker;
        // A touch at the wheel's left edge, on its centre line, is past the rim. It gives the
        // selected colour hue 180 at full saturation, and the triad follows at 300 and 60.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, wheel.getHeight() / 2f, 0));
        assertArrayEquals(new float[]{180f, 300f, 60f}, picker.scheme.hues, 1e-3f);
        assertArrayEquals(new float[]{1f, 1f, 1f}, picker.scheme.saturations, 0);

        // Unlocked, with the third swatch selected, a touch just off the centre drops only that
        // swatch's saturation near zero. Every hue stays put, and the first colour keeps
        // saturation 1.
        picker.rootView.findViewById(R.id.bt_lock).performClick();
        picker.rootView.findViewById(2).performClick();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 1, y + 1, 0));
        assertArrayEquals(new float[]{180f, 300f, 60f}, picker.scheme.hues, 1e-3f);
        assertEquals(1f, picker.scheme.saturations[0], 0);
        assertTrue(picker.scheme.saturations[2] < 0.1f);
    }

    @Test
    public void typedCodeMovesTheSchemeAndAnEmptyOneIsRefused() {
        PickerFragment picker = open(HarmonyFactory.HarmonyType.COMPLEMENTARY.ordinal());
        EditText code = picker.rootView.findViewById(R.id.et_hexcolor);
        int[] before = picker.scheme.toColors();

        // An empty code with Done is refused with the code_incorrect toast and leaves the colours
        // unchanged.
        code.setText("");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(start.getString(R.string.code_incorrect), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, picker.scheme.toColors());

        // Typed text is upper-cased, and Next does not apply it. Done moves the first colour to 33
        // 66 CC, allowing 1 per channel for rounding.
        code.setText("3366cc");
        assertEquals("3366CC", code.getText().toString());
        code.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertArrayEquals(before, picker.scheme.toColors());
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        int moved = picker.scheme.toColors()[0];
        assertEquals(0x33, Color.red(moved), 1);
        assertEquals(0x66, Color.green(moved), 1);
        assertEquals(0xCC, Color.blue(moved), 1);
        assertEquals(ColorUtils.toHex(moved), hex(picker));
    }

    @Test
    public void monochromaticSelectedSwatchTakesThePickedColourAndTheOthersKeepTheirRatios() {
        PickerFragment picker = open(HarmonyFactory.HarmonyType.HARMONY.ordinal());
        ColorPicker wheel = picker.picker;
        // A touch at 55% of the width on the centre line sets the first colour's saturation, which
        // is kept as the reference.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() * 0.55f, wheel.getHeight() / 2f, 0);
        wheel.dispatchTouchEvent(touch);
        float picked = picker.scheme.saturations[0];
        // Saturations keep the ratios 1 : 2/3 : 1/3. Selecting swatch sel and touching the same
        // point gives that swatch the reference and scales the rest, so with sel 2 and a reference
        // of 0.1, swatch 0 becomes 0.3.
        float[] ratios = {1f, 2f / 3f, 1f / 3f};
        for (int sel = 1; sel < 3; sel++) {
            picker.rootView.findViewById(sel).performClick();
            wheel.dispatchTouchEvent(touch);
            for (int i = 0; i < 3; i++) {
                assertEquals(picked * ratios[i] / ratios[sel], picker.scheme.saturations[i], 1e-5f);
            }
        }

        // With the second swatch selected, 3366CC gives it saturation (0xCC - 0x33) / 0xCC = 0.75.
        // By the ratios the third becomes 0.375, and the first would be 1.125 but is expected to
        // stay at 1.
        picker.rootView.findViewById(1).performClick();
        EditText code = picker.rootView.findViewById(R.id.et_hexcolor);
        code.setText("3366CC");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertArrayEquals(new float[]{1f, 0.75f, 0.375f}, picker.scheme.saturations, 1e-5f);
        assertEquals("3366CC", ColorUtils.toHex(labels(picker)[1]));
        assertEquals("3366CC", hex(picker));
    }

    @Test
    public void previewOpensThePalettesWithTheSchemeColours() {
        // The preview button starts PalettesActivity for a result, with the scheme's colours in
        // the colors extra.
        PickerFragment picker = open(HarmonyFactory.HarmonyType.TETRADIC.ordinal());
        picker.rootView.findViewById(R.id.bt_preview).performClick();
        Intent preview = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(PalettesActivity.class.getName(), preview.getComponent().getClassName());
        assertArrayEquals(picker.scheme.toColors(), preview.getIntArrayExtra("colors"));
    }

    @Test
    public void newSchemesRotateTheirBaseSetToTheSelectedHandle() {
        // For selection sel, each offset row must be (base[i] - base[sel] + 360) % 360, so the
        // triad with sel 2 gives 120, 240, 0. The row must be the object stored in offsets, and a
        // selection of count() or -1 must give null.
        ScreenLayout screen = RulesTest.screen();
        Harmony[] schemes = {new TriadeScheme(screen), new TetradicScheme(screen), new AnalogousScheme(screen)};
        double[][] bases = {{0, 120, 240}, {0, 90, 180, 270}, {0, 30, 60}};
        for (int s = 0; s < schemes.length; s++) {
            Harmony scheme = schemes[s];
            assertEquals(bases[s].length, scheme.count());
            for (int sel = 0; sel < scheme.count(); sel++) {
                scheme.selected = sel;
                double[] row = scheme.computeOffsets();
                assertSame(scheme.offsets, row);
                for (int i = 0; i < row.length; i++) {
                    assertEquals((bases[s][i] - bases[s][sel] + 360) % 360, row[i], 0);
                }
            }
            scheme.selected = scheme.count();
            assertNull(scheme.computeOffsets());
            scheme.selected = -1;
            assertNull(scheme.computeOffsets());
        }
    }
}

/*
 * Robolectric tests for PalettesActivity, which takes a colour array in the colors extra and shows
 * nine rows of variants of it. The tests cover saving and deleting palettes in the
 * colorballance_ryb preferences, whether the Save, Share and Delete controls are shown, how often
 * the root draws its background, and copying a swatch label on a long press. Static helpers build
 * the intent, start the activity, read the preferences and find a visible view by its text, and
 * PhotoTest reuses them.
 */
package ru.cyvetec.colorballance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaletteTest {

    /**
     * Opaque red, green and blue, one per column.
     */
    static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    static PalettesActivity preview(Intent intent) {
        PalettesActivity activity = Robolectric.buildActivity(PalettesActivity.class, intent).setup().visible().get();
        // Idling runs the work posted during setup, so the rows exist before any check.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Intent intent(int[] colors) {
        return new Intent(RuntimeEnvironment.getApplication(), PalettesActivity.class).putExtra("colors", colors);
    }

    static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("colorballance_ryb", 0);
    }

    /** The shown view whose text is the given one, or null. */
    static View shown(View view, String text) {
        // contentEquals accepts any CharSequence text. The search is depth first and returns the
        // first visible match, so a hidden control gives null.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void previewShowsNineRowsAndSaveAppendsThePalette() {
        PalettesActivity activity = preview(intent(COLORS));
        LinearLayout rows = activity.findViewById(R.id.code_layout);
        assertEquals(9, rows.getChildCount());
        // Row 0 is each colour as given. Rows 1..4 lower the saturation to 0.8, 0.6, 0.4 and 0.2,
        // and rows 5..8 lower the value the same way. For example, row 3 of blue has saturation
        // 0.4, which gives 9999FF.
        for (int r = 0; r < 9; r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int i = 0; i < COLORS.length; i++) {
                float[] hsv = new float[3];
                Color.colorToHSV(COLORS[i], hsv);
                if (r >= 1 && r <= 4) hsv[1] = 1f - 0.2f * r;
                if (r >= 5) hsv[2] = 1f - 0.2f * (r - 4);
                // A label is the RGB part as six upper-case hex digits, with alpha masked off.
                String label = String.format("%06X", Color.HSVToColor(hsv) & 0xFFFFFF);
                assertEquals(label, ((Button) row.getChildAt(i)).getText().toString());
            }
        }
        View decor = activity.getWindow().getDecorView();
        // A plain preview without need_del offers only Save: Share and Delete stay hidden, and the
        // bottom ad view is shown.
        assertNull(shown(decor, activity.getString(R.string.share_palette)));
        assertNull(shown(decor, activity.getString(R.string.delete)));
        assertTrue(activity.findViewById(R.id.adViewCodeBottom).isShown());

        // Two clicks append two entries. colors_size counts the entries and colors_N holds entry N
        // as comma-separated signed ints, so 0xFFFF0000 is stored as -65536.
        shown(decor, activity.getString(R.string.save)).performClick();
        shown(decor, activity.getString(R.string.save)).performClick();
        assertEquals(activity.getString(R.string.toast_save_text), ShadowToast.getTextOfLatestToast());
        assertEquals(2, saved().getInt("colors_size", 0));
        assertEquals("-65536,-16711936,-16776961", saved().getString("colors_1", ""));
        assertEquals("-65536,-16711936,-16776961", saved().getString("colors_0", ""));

        // The first child of the content's top view gets a background that only counts its draws.
        // One draw of the parent must paint that background exactly once.
        final int[] draws = {0};
        ViewGroup zoom = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        zoom.getChildAt(0).setBackground(new ColorDrawable(Color.WHITE) {
            @Override public void draw(Canvas canvas) { draws[0]++; }
        });
        zoom.draw(new Canvas(Bitmap.createBitmap(zoom.getWidth(), zoom.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(1, draws[0]);
    }

    @Test
    public void deleteRemovesTheEntryRenumbersTheRestAndCloses() {
        // Four entries are seeded so that the deleted one, colors_1 holding -2, has entries on
        // both sides.
        saved().edit().putInt("colors_size", 4).putString("colors_0", "-1").putString("colors_1", "-2")
                .putString("colors_2", "-3").putString("colors_3", "-4").commit();
        // need_del switches the preview to delete mode, where Save is hidden.
        PalettesActivity activity = preview(intent(new int[]{-2}).putExtra("need_del", 1));
        View decor = activity.getWindow().getDecorView();
        assertNull(shown(decor, activity.getString(R.string.save)));

        // Deleting shifts later entries down one slot and removes the last key, so -3 moves from
        // colors_2 to colors_1 and colors_3 is gone. The activity then toasts and finishes.
        shown(decor, activity.getString(R.string.delete)).performClick();
        assertEquals(3, saved().getInt("colors_size", 0));
        assertEquals("-1", saved().getString("colors_0", ""));
        assertEquals("-3", saved().getString("colors_1", ""));
        assertEquals("-4", saved().getString("colors_2", ""));
        assertTrue(saved().getString("colors_3", null) == null);
        assertEquals(activity.getString(R.string.scheme_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOnASwatchCopiesItsLabel() {
        PalettesActivity activity = preview(intent(COLORS));
        LinearLayout rows = activity.findViewById(R.id.code_layout);
        // Row 3, column 2 is blue at saturation 0.4, so its label is 9999FF.
        Button swatch = (Button) ((LinearLayout) rows.getChildAt(3)).getChildAt(2);
        assertTrue(swatch.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("9999FF", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

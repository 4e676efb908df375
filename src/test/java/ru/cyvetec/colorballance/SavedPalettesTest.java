/*
 * Checks the saved-palette list against what it stores. save() writes a palette through the
 * preview's Save button. openList() launches the app and opens the list through the start screen.
 * rows() waits, because the list fills from a background load and posts its rows to the main
 * looper. Each row is a LinearLayout of swatch Buttons, and taps and swipes are synthesised with
 * PhotoTest.touch. Every test begins with an empty store, as emptyListShowsNoRows shows.
 */
package ru.cyvetec.colorballance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavedPalettesTest {

    /**
     * The palettes differ in length and in first colour, so a row can be identified by its first
     * label or its child count.
     */
    static final int[] FIRST = {0xFFFF0000, 0xFF00FF00};
    static final int[] SECOND = {0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF};
    static final int[] THIRD = {0xFF000000, 0xFFFFFFFF};

    /**
     * Set by openList(). The later checks on started intents and on the clipboard read it, so each
     * test must call openList() first.
     */
    private ActivityController<StartActivity> start;

    private static void save(int[] colors) {
        PalettesActivity preview = PaletteTest.preview(PaletteTest.intent(colors));
        PaletteTest.shown(preview.getWindow().getDecorView(), preview.getString(R.string.save)).performClick();
    }

    /** Opens the list from the start screen. */
    private LinearLayout openList() {
        start = StartScreenTest.launch();
        StartScreenTest.open(start.get(), R.id.btn_new);
        return start.get().findViewById(R.id.settings_layout);
    }

    /** Waits for the list's background reload to post its rows. */
    private static LinearLayout rows(LinearLayout list, int count) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s, running posted main-thread work each time. It
        // stops as soon as the count matches. On a timeout, the assert after the loop fails.
        for (int i = 0; i < 250 && list.getChildCount() != count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, list.getChildCount());
        return list;
    }

    @Test
    public void listShowsSavedPalettesNewestFirstAndReloadsAfterADeleteInThePreview() throws Exception {
        save(FIRST);
        save(SECOND);
        LinearLayout list = rows(openList(), 2);
        LinearLayout newest = (LinearLayout) list.getChildAt(0);
        assertEquals(SECOND.length, newest.getChildCount());
        assertEquals("0000FF", ((Button) newest.getChildAt(0)).getText().toString());

        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point count as a tap, not a long press, and open the
        // newest palette's preview for a result.
        PhotoTest.touch(newest, MotionEvent.ACTION_DOWN, now, now, 20, 5);
        PhotoTest.touch(newest, MotionEvent.ACTION_UP, now, now + 50, 20, 5);
        Intent opened = shadowOf(start.get()).getNextStartedActivityForResult().intent;
        assertArrayEquals(SECOND, opened.getIntArrayExtra("colors"));
        // need_del set to 1 gives the preview its Delete button.
        assertEquals(1, opened.getIntExtra("need_del", -1));

        // The start activity is paused while the preview runs and resumed afterwards; the resume
        // is what reloads the list without the deleted palette.
        start.pause();
        PalettesActivity preview = PaletteTest.preview(opened);
        PaletteTest.shown(preview.getWindow().getDecorView(), preview.getString(R.string.delete)).performClick();
        start.resume();
        rows(list, 1);
        assertEquals("FF0000", ((Button) ((LinearLayout) list.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    private static void swipeLeft(View row) {
        long now = SystemClock.uptimeMillis();
        // The finger moves 190 px left, from x 250 to 60, over 40 ms.
        PhotoTest.touch(row, MotionEvent.ACTION_DOWN, now, now, 250, 5);
        PhotoTest.touch(row, MotionEvent.ACTION_MOVE, now, now + 20, 180, 5);
        PhotoTest.touch(row, MotionEvent.ACTION_UP, now, now + 40, 60, 5);
    }

    @Test
    public void leftSwipesDeleteTheSwipedPalettesAndRenumberTheRest() throws Exception {
        save(FIRST);
        save(SECOND);
        save(THIRD);
        LinearLayout list = rows(openList(), 3);
        // Rows are THIRD, SECOND and FIRST, newest first. Swiping row 2 removes FIRST. Once two
        // rows remain, swiping row 1 removes SECOND.
        swipeLeft(list.getChildAt(2));
        swipeLeft(rows(list, 2).getChildAt(1));
        rows(list, 1);
        assertEquals("000000", ((Button) ((LinearLayout) list.getChildAt(0)).getChildAt(0)).getText().toString());
        // The store is renumbered: colors_size drops to 1, THIRD moves into colors_0, and colors_1
        // is removed. Colours are stored as signed ints joined by commas, so 0xFF000000 is
        // -16777216 and 0xFFFFFFFF is -1.
        assertEquals(1, PaletteTest.saved().getInt("colors_size", 0));
        assertEquals("-16777216,-1", PaletteTest.saved().getString("colors_0", ""));
        assertNull(PaletteTest.saved().getString("colors_1", null));
    }

    @Test
    public void longPressCopiesTheSwatchUnderTheFinger() throws Exception {
        save(SECOND);
        LinearLayout row = (LinearLayout) rows(openList(), 1).getChildAt(0);
        View third = row.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // The x is inside the third swatch, relative to the row. There is no ACTION_UP; idling the
        // looper a full second lets the long-press timeout fire.
        PhotoTest.touch(row, MotionEvent.ACTION_DOWN, now, now, third.getLeft() + 2, 5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ClipboardManager clipboard = (ClipboardManager) start.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("00FFFF", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyListShowsNoRows() throws Exception {
        LinearLayout list = openList();
        // Nothing was saved. The wait gives the background load time to finish, and it must post
        // no rows.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertTrue(list.isShown());
        assertEquals(0, list.getChildCount());
    }
}

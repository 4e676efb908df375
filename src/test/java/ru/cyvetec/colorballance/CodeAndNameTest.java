/*
 * Robolectric tests for the code and colour-name screens, each opened from a freshly launched
 * start screen. Both screens show the scheme_extended hint toast the first time they open and show
 * no toast when reopened in the same run. The name screen also filters its colour-name suggestions
 * and pads the fab while it is pressed.
 */
package ru.cyvetec.colorballance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CodeAndNameTest {

    @Test
    public void codeScreenShowsTheExtendedHintTheFirstTimeOnly() {
        // The static flag outlives any one screen, so it is set before launching; with it true,
        // the first opening must show the hint.
        BalanceByCodeFragment.toastShown = true;
        StartActivity start = StartScreenTest.launch().get();
        assertTrue(StartScreenTest.open(start, R.id.btn_scheme_code).getView().isShown());
        assertEquals(start.getString(R.string.scheme_extended), ShadowToast.getTextOfLatestToast());

        // Back pops the code screen, and the toast record is cleared so the second opening is
        // checked on its own.
        start.onBackPressed();
        ShadowToast.reset();
        assertTrue(StartScreenTest.open(start, R.id.btn_scheme_code) instanceof BalanceByCodeFragment);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void nameScreenSuggestsListedNamesAndPadsThePressedFab() throws Exception {
        // Set before launching for the same reason as the code screen's flag.
        ColorNameFragment.hintShown = true;
        StartActivity start = StartScreenTest.launch().get();
        StartScreenTest.open(start, R.id.btn_scheme_color_name);
        assertEquals(start.getString(R.string.scheme_extended), ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView names = start.findViewById(R.id.color_names);
        names.setText("Turq");
        ListAdapter suggestions = names.getAdapter();
        // Suggestions are filtered off the main thread, so the loop waits up to 250 rounds of 20
        // ms (5 s). Each round idles the main looper to deliver the filter result, and the loop
        // stops once exactly one name remains.
        for (int i = 0; i < 250 && suggestions.getCount() != 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, suggestions.getCount());
        assertEquals("Turquoise", suggestions.getItem(0));

        ImageButton fab = start.findViewById(R.id.fab);
        // A down event pads the fab 12 px on the left, and the up event with a later time removes
        // the padding again.
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(12, fab.getPaddingLeft());
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0, fab.getPaddingLeft());

        start.onBackPressed();
        ShadowToast.reset();
        // After Back and a reset, opening the name screen a second time must not show the hint.
        StartScreenTest.open(start, R.id.btn_scheme_color_name);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

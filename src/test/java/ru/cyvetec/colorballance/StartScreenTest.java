/*
 * Tests the start screen and the helpers that other test classes use to reach it. launch() goes
 * splash first, then StartActivity with the splash's intent. screen() idles the main looper so
 * pending fragment transactions commit, then reads the fragment in android.R.id.content. open()
 * clicks a button and returns the fragment that replaced the screen.
 */
package ru.cyvetec.colorballance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /** Launches the app as a user does: the splash screen, then the activity that it starts. */
    static ActivityController<StartActivity> launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash must finish itself and hand over to StartActivity by class name.
        assertTrue(splash.isFinishing());
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // Reusing the splash's intent carries over anything it put in. visible() attaches the
        // window, which isShown and dispatched touches need.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, next).setup().visible();
        ShadowLooper.idleMainLooper();
        return start;
    }

    static Fragment screen(StartActivity start) {
        ShadowLooper.idleMainLooper();
        return start.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static Fragment open(StartActivity start, int button) {
        start.findViewById(button).performClick();
        return screen(start);
    }

    @Test
    public void eachButtonOpensItsScreenAndBackReturns() {
        StartActivity start = launch().get();
        assertTrue(screen(start) instanceof StartFragment);
        for (int type = 0; type < StartActivity.schemeButtons.length; type++) {
            assertTrue(start.findViewById(StartActivity.schemeButtons[type]).isShown());
            Fragment picker = open(start, StartActivity.schemeButtons[type]);
            // A button's index in schemeButtons must equal its HarmonyType ordinal, because the
            // picker it opens records that ordinal as harmonyType.
            assertEquals(HarmonyFactory.HarmonyType.values()[type].ordinal(), ((PickerFragment) picker).harmonyType);
            // Back pops to the start fragment each time, so every button is clicked from the start
            // screen.
            start.onBackPressed();
            assertTrue(screen(start) instanceof StartFragment);
        }
        // Parallel arrays: each button here opens the fragment class at the same index.
        int[] others = {R.id.btn_scheme_code, R.id.btn_scheme_color_name, R.id.btn_new};
        Class<?>[] screens = {BalanceByCodeFragment.class, ColorNameFragment.class, SavedPalettesFragment.class};
        for (int i = 0; i < others.length; i++) {
            assertTrue(start.findViewById(others[i]).isShown());
            assertEquals(screens[i], open(start, others[i]).getClass());
            start.onBackPressed();
            assertTrue(screen(start) instanceof StartFragment);
        }
    }

    @Test
    public void buttonTakesItsPressedColourUntilReleased() {
        StartActivity start = launch().get();
        View button = start.findViewById(R.id.btn_scheme_triade);
        // The background must be a ColorDrawable, or the cast fails. It takes the first colour
        // while the finger is down and the second after release.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0xFFB3E5FC, ((ColorDrawable) button.getBackground()).getColor());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0xFF03A9F4, ((ColorDrawable) button.getBackground()).getColor());
    }

    @Test
    public void photoButtonShowsThePickedImageAndACancelChangesNothing() {
        StartActivity start = launch().get();
        start.findViewById(R.id.btn_scheme_photo).performClick();
        Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A cancelled pick with null data leaves the start screen in place.
        shadowOf(start).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(screen(start) instanceof StartFragment);

        Uri image = Uri.parse("file:///sdcard/picked.png");
        // The file need not exist, because only the URI string handed to PhotoFragment is
        // compared.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image.toString(), ((PhotoFragment) screen(start)).imageUri);
    }
}

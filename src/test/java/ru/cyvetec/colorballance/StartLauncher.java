/*
 * Asserts nothing. It drives the same splash-then-start sequence as the tests, then walks the
 * decor view tree depth-first, so labels print in layout order.
 */
package ru.cyvetec.colorballance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, the host here: launches SplashActivity, follows the activity
 * it starts and prints the label of each visible button of the start screen, in order. Run it with
 * the README's start command; surefire's default test names leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next class is resolved from the splash's started intent rather than named here. If
        // the splash starts nothing, the null intent ends the run with an exception.
        Class<?> next = Class.forName(Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Activity start = Robolectric.buildActivity(next.asSubclass(Activity.class)).setup().visible().get();
        // Runs the posted main-thread work first, so the start screen's content is in place before
        // printing.
        ShadowLooper.idleMainLooper();
        System.out.println(start.getClass().getSimpleName() + ":");
        print(start.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown holds only when the view and all its ancestors are visible, so buttons in hidden
        // containers are skipped.
        if (view instanceof Button && view.isShown()) System.out.println("  " + ((Button) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

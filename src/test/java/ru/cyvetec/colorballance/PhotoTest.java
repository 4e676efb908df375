/*
 * Robolectric tests for the photo screen and for keeping screens across rotation and recreation.
 * Each pick goes through the real start-screen flow: the photo button's picker intent is captured
 * and answered with a file or content uri, and the PhotoFragment shown afterwards is returned.
 * Images are blank PNGs written into a temporary folder. The start controller kept in a field lets
 * later steps press Back on, rotate or recreate the same activity.
 */
package ru.cyvetec.colorballance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * A fresh folder per test holds the written images and is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by every pick, so a test can reach the activity, its started intents and its lifecycle
     * afterwards.
     */
    private ActivityController<StartActivity> start;

    private File image(int width, int height) throws Exception {
        File file = folder.newFile(width + "x" + height + ".png");
        // A new BufferedImage is all black, so only its size matters; the file name records that
        // size, e.g. 400x300.png.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Picks the file on the start screen's photo button, as the system picker hands it back. */
    private PhotoFragment pick(File file) {
        return pick(Uri.fromFile(file));
    }

    private PhotoFragment pick(Uri uri) {
        start = StartScreenTest.launch();
        // The click starts the picker for a result. The shadow answers that same intent with
        // RESULT_OK and the uri, which runs onActivityResult and shows the photo screen.
        start.get().findViewById(R.id.btn_scheme_photo).performClick();
        Intent pick = shadowOf(start.get()).getNextStartedActivityForResult().intent;
        shadowOf(start.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        PhotoFragment photo = (PhotoFragment) StartScreenTest.screen(start.get());
        // Window focus is given and the main looper idled so that focus-dependent and posted work
        // has run before the caller reads the screen.
        start.windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return photo;
    }

    static void touch(View view, int action, long downTime, long time, float x, float y) {
        // Sends one event with metaState 0; callers give a down and its up the same downTime.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
    }

    @Test
    public void pickedPhotoGivesSevenHarmonyRowsAndATapRebuildsThem() throws Exception {
        // circle is private in Knob, so reflection is needed to read the marker's centre.
        Field marker = Knob.class.getDeclaredField("circle");
        marker.setAccessible(true);
        // Landscape, portrait and square images must all start with the marker at the centre of
        // the photo view and seven rows.
        for (File file : new File[]{image(400, 300), image(300, 400), image(100, 100)}) {
            PhotoBalanceView view = (PhotoBalanceView) pick(file).getView();
            ImageView photo = view.findViewById(R.id.photoView);
            assertTrue(photo.isShown());
            Circle centre = (Circle) marker.get(view.marker);
            assertEquals(photo.getLeft() + photo.getWidth() / 2, centre.getCenterX(), 0);
            assertEquals(photo.getTop() + photo.getHeight() / 2, centre.getCenterY(), 0);
            LinearLayout rows = view.findViewById(R.id.code_layout);
            // Expected swatch count per row from top to bottom, so the third row has six.
            int[] sizes = {3, 4, 6, 2, 3, 3, 3};
            assertEquals(sizes.length, rows.getChildCount());
            for (int r = 0; r < sizes.length; r++) {
                assertEquals(sizes[r], ((LinearLayout) rows.getChildAt(r)).getChildCount());
            }

            View first = rows.getChildAt(0);
            float x = photo.getLeft() + 10, y = photo.getTop() + 12;
            long now = SystemClock.uptimeMillis();
            // A tap at 10, 12 inside the photo, 50 ms from down to up, must move the marker to
            // that point. It must also rebuild the rows as new views while keeping seven.
            touch(view, MotionEvent.ACTION_DOWN, now, now, x, y);
            touch(view, MotionEvent.ACTION_UP, now, now + 50, x, y);
            assertNotSame(first, rows.getChildAt(0));
            assertEquals(sizes.length, rows.getChildCount());
            assertEquals(x, ((Circle) marker.get(view.marker)).getCenterX(), 0);
            assertEquals(y, ((Circle) marker.get(view.marker)).getCenterY(), 0);
        }
    }

    @Test
    public void rowTapOpensThePreviewAndLongPressCopiesASwatch() throws Exception {
        PhotoBalanceView view = (PhotoBalanceView) pick(image(400, 300)).getView();
        // Row 3 has two swatches, so the preview it opens carries two colours.
        LinearLayout row = (LinearLayout) ((LinearLayout) view.findViewById(R.id.code_layout)).getChildAt(3);
        long now = SystemClock.uptimeMillis();
        // A short tap on the row starts PalettesActivity for a result.
        touch(row, MotionEvent.ACTION_DOWN, now, now, 5, 5);
        touch(row, MotionEvent.ACTION_UP, now, now + 50, 5, 5);
        Intent preview = shadowOf(start.get()).getNextStartedActivityForResult().intent;
        assertEquals(PalettesActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntArrayExtra("colors").length);

        Button second = (Button) row.getChildAt(1);
        now = SystemClock.uptimeMillis();
        // Only a down is sent, and then a second of main-looper time passes. That lets the
        // long-press timeout fire on the second swatch, which copies its label.
        touch(row, MotionEvent.ACTION_DOWN, now, now, second.getLeft() + 2, 5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ClipboardManager clipboard = (ClipboardManager) start.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(second.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A provider that refuses every read, as one does for a uri that the app may not read. */
    public static class Refusing extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query throws SecurityException, so reading this uri fails.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { throw new SecurityException(); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void uriWithNoStoreRowFallsBackToTheUnscaledLoadAndAnUnreadableOneShowsTheError() {
        // A media uri whose cursor has no first row. getColumnIndex answers 0, so the failure
        // comes from getString, which throws as a real cursor does past its end.
        Uri missing = Uri.parse("content://media/external/images/media/404");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(missing, new BaseCursor() {
            @Override public boolean moveToFirst() { return false; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { throw new CursorIndexOutOfBoundsException(0, 0); }
            @Override public void close() { }
        });
        // Even without a store row, the photo must still be shown.
        assertTrue(pick(missing).getView().findViewById(R.id.photoView).isShown());

        // With reads refused, the fragment ends up without a view and the common_err toast is
        // shown.
        Robolectric.setupContentProvider(Refusing.class, "refusing");
        PhotoFragment photo = pick(Uri.parse("content://refusing/images/1"));
        assertNull(photo.getView());
        assertEquals(start.get().getString(R.string.common_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningThePhoneKeepsTheEditorThePhotoAndThePreview() throws Exception {
        // A preview activity is built next to the photo screen so that both rotate together.
        PhotoFragment photo = pick(image(400, 300));
        ActivityController<PalettesActivity> preview =
                Robolectric.buildActivity(PalettesActivity.class, PaletteTest.intent(PaletteTest.COLORS)).setup().visible();
        // Landscape must keep the same PhotoFragment instance, its photo and its seven rows.
        RuntimeEnvironment.setQualifiers("+land");
        start.configurationChange();
        preview.configurationChange();
        ShadowLooper.idleMainLooper();
        assertSame(photo, StartScreenTest.screen(start.get()));
        assertTrue(photo.getView().findViewById(R.id.photoView).isShown());
        assertEquals(7, ((LinearLayout) photo.getView().findViewById(R.id.code_layout)).getChildCount());

        // Back returns to the start screen, and the HARMONY button opens a picker whose scheme is
        // MonochromaticHarmony. Turning back to portrait must keep that scheme type and its
        // colours.
        start.get().onBackPressed();
        PickerFragment editor = (PickerFragment) StartScreenTest.open(start.get(),
                StartActivity.schemeButtons[HarmonyFactory.HarmonyType.HARMONY.ordinal()]);
        int[] colors = editor.scheme.toColors();
        RuntimeEnvironment.setQualifiers("+port");
        start.configurationChange();
        PickerFragment turned = (PickerFragment) StartScreenTest.screen(start.get());
        assertTrue(turned.scheme instanceof MonochromaticHarmony);
        assertArrayEquals(colors, turned.scheme.toColors());

        // The preview must survive the rotation unfinished and still show nine rows.
        assertFalse(preview.get().isFinishing());
        assertEquals(9, ((LinearLayout) preview.get().findViewById(R.id.code_layout)).getChildCount());
    }

    @Test
    public void recreatedScreensKeepTheirPhotoSchemeAndOnePreview() throws Exception {
        pick(image(400, 300));
        // recreate destroys and rebuilds the activity, and the restored photo screen must still
        // hold the 400 px wide image.
        start.recreate();
        PhotoFragment photo = (PhotoFragment) StartScreenTest.screen(start.get());
        ImageView shown = photo.getView().findViewById(R.id.photoView);
        assertEquals(400, shown.getDrawable().getIntrinsicWidth());

        start.get().onBackPressed();
        StartScreenTest.open(start.get(), StartActivity.schemeButtons[HarmonyFactory.HarmonyType.HARMONY.ordinal()]);
        // The picker screen must also come back with its MonochromaticHarmony scheme after
        // recreation.
        start.recreate();
        assertTrue(((PickerFragment) StartScreenTest.screen(start.get())).scheme instanceof MonochromaticHarmony);

        ActivityController<PalettesActivity> preview =
                Robolectric.buildActivity(PalettesActivity.class, PaletteTest.intent(PaletteTest.COLORS)).setup().visible();
        // After recreation the preview must hold exactly one fragment, not a second one added over
        // the restored one.
        preview.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, preview.get().getSupportFragmentManager().getFragments().size());
        assertEquals(9, ((LinearLayout) preview.get().findViewById(R.id.code_layout)).getChildCount());
    }

    @Test
    public void largeImagesAreSubsampledToTheScreenAndSmallOnesKept() throws Exception {
        PhotoFragment photo = pick(image(40, 30));
        // With a 108 by 192 target, 400x300 comes out 100x75 and 300x400 comes out 100x133. The
        // width drops to 100 and the aspect ratio is kept, rounding down, while 50x40 keeps its
        // own size.
        Bitmap landscape = photo.decodeScaledBitmap(image(400, 300).getPath(), 108, 192);
        assertArrayEquals(new int[]{100, 75}, new int[]{landscape.getWidth(), landscape.getHeight()});
        Bitmap portrait = photo.decodeScaledBitmap(image(300, 400).getPath(), 108, 192);
        assertArrayEquals(new int[]{100, 133}, new int[]{portrait.getWidth(), portrait.getHeight()});
        Bitmap small = photo.decodeScaledBitmap(image(50, 40).getPath(), 108, 192);
        assertArrayEquals(new int[]{50, 40}, new int[]{small.getWidth(), small.getHeight()});
    }
}

/*
 * Loads the image behind a content URI, decodes it downsampled to about the display size, and
 * hosts it in a PhotoBalanceView. The URI string is kept in a field, saved under "imageUri" in
 * onSaveInstanceState and restored in onCreate, so a recreated fragment reloads the same image.
 * onCreateView then loads the bitmap and builds the view, or returns null when loading fails.
 * Loading resolves a file path through the content resolver, tries a scaled file decode first and
 * falls back to the media store's full-size load, and each failure shows a generic error toast.
 */
package ru.cyvetec.colorballance;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

public class PhotoFragment extends android.support.v4.app.Fragment {

    /**
     * Holds the image URI as a string; it survives recreation through the "imageUri" bundle key.
     */
    String imageUri = "";
    /**
     * Static, so the pointer hint appears only for the first view created in the process.
     */
    static boolean hintShown = true;

    /**
     * Returns the rounded smaller of the height and width ratios, or 1 when the image already
     * fits: 4000x3000 against 1080x810 gives ratios of 4 and 4 and returns 4. BitmapFactory rounds
     * a sample size that is not a power of two down to one, so a value of 3 decodes as 2.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static PhotoFragment newInstance(Uri uri) {
        PhotoFragment f = new PhotoFragment();
        f.imageUri = uri.toString();
        return  f;
    }

    /**
     * The first pass reads only the bounds, then the box is shrunk to the source's aspect ratio. A
     * 1080x1920 display has ratio 0.5625 and a 4000x3000 image has 1.333, so the height becomes
     * 1080/1.333 = 810, the sample size against 1080x810 is 4, and the result is about 1000x750.
     */
    public Bitmap decodeScaledBitmap(String imagePath, int maxWidth, int maxHeight) {

        BitmapFactory.Options bitMapOptions = new BitmapFactory.Options();
        bitMapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bitMapOptions);

        final double targetRatio = 1. * maxWidth / maxHeight;
        final double srcRatio = 1. * bitMapOptions.outWidth / bitMapOptions.outHeight;

        if (srcRatio > targetRatio)
            maxHeight = (int) (maxWidth / srcRatio); // wrap to width
        else
            maxWidth = (int) (maxHeight * srcRatio); // wrap to height

        bitMapOptions.inSampleSize =
            calculateInSampleSize(bitMapOptions, maxWidth, maxHeight);
        // The second decode reads pixels with the sample size chosen from the bounds read above.
        bitMapOptions.inJustDecodeBounds = false;
        System.gc();

        return BitmapFactory.decodeFile(imagePath, bitMapOptions);
    }

    /**
     * Returns null when no bitmap could be loaded, and the fragment then has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        Bitmap bitmap = loadBitmap(Uri.parse(imageUri));
        PhotoBalanceView pv;
        if (bitmap != null) {
            pv = new PhotoBalanceView(
                getActivity(), R.layout.balance_by_photo, bitmap);

            pv.setFocusable(true);
        } else {
            pv = null;
        }

        return pv;
    }

    /**
     * Runs only when onCreateView returned a view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (hintShown) {
            String text = view.getContext().getString(R.string.pointer_move);
            Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG).show();
            hintShown = false;
        }
    }

    /**
     * On recreation the fragment is built without newInstance, so the URI must come from the saved
     * bundle or the field would stay empty.
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        if (b != null) imageUri = b.getString("imageUri");
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
        b.putString("imageUri", imageUri);
    }

    /**
     * Each failure path shows the generic error text loaded at the start and returns null. A
     * Throwable, including OutOfMemoryError, is handled the same way after its stack trace is
     * printed.
     */
    protected Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            String text;
            text = getActivity().getBaseContext().getString(R.string.common_err);
            if (uri == null) {
                Toast.makeText(
                    getActivity().getBaseContext(), text, Toast.LENGTH_LONG).show();
                return null;
            }

            String[] projection = {MediaStore.Images.Media.DATA};
            ContentResolver cr = getActivity().getContentResolver();
            if (cr == null) {
                Toast.makeText(
                    getActivity().getBaseContext(), text, Toast.LENGTH_LONG).show();
                return null;
            }

            Cursor cursor;
            String imagePath;

            cursor = cr.query(
                uri,
                projection, null, // Which columns to return
                null,       // Selection arguments
                null        // The sort order for the returned rows
            );

            // Without a cursor, the uri's own path is taken as the file path. A cursor with no row
            // or no such column gives no path, and the unscaled load below is tried.
            if (cursor == null) {
                imagePath = uri.getPath();
            } else {
                boolean found = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                imagePath = (found && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                cursor.close();
            }

            WindowManager wm = (WindowManager) getActivity().
                getSystemService(Context.WINDOW_SERVICE);

            // The display's pixel size is the target box for the scaled decode.
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            /* first try is scaled store */
            bitmap = decodeScaledBitmap(
                imagePath, dm.widthPixels, dm.heightPixels);

            // The fallback loads the full-size image from the original uri through the content
            // resolver, without downsampling.
            if (bitmap == null) {
                /* second try is just load */

                bitmap = MediaStore.Images.Media.getBitmap(
                    getActivity().getContentResolver(), uri);
            }

            if (bitmap == null) {
                Toast.makeText(
                    getActivity().getBaseContext(), text, Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            String err = getActivity().getBaseContext().
                getString(R.string.common_err);
            Toast.makeText(
                getActivity().getBaseContext(), err, Toast.LENGTH_LONG).show();
            return null;
        }

        return bitmap;
    }
}

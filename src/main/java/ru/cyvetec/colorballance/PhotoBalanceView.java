/*
 * Displays a photo with a color picker. Tapping the photo samples the pixel under the tap, moves a
 * marker there and rebuilds one row of swatches per color harmony derived from that pixel.
 * Children are drawn scaled by a factor around a focus point in dispatchDraw, and
 * dispatchTouchEvent maps each touch back into content coordinates using that factor and the clip
 * bounds saved during the last draw, so drawing and touch handling must agree on both. Single taps
 * reach pickColorAt through a gesture detector, and the first pick happens automatically at the
 * photo's center once the window gains focus. Each swatch row gets its own listener, which copies
 * a button's text on long press or opens a palettes screen with the row's colors on tap.
 */
package ru.cyvetec.colorballance;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.EnumSet;
import java.util.Vector;

public class PhotoBalanceView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Placed and recolored at each pick. dispatchDraw paints it only after needsCentering has been
     * cleared, so it stays hidden until the first automatic pick.
     */
    Knob marker = new Knob(0.0, 0.0, 20.0);
    /**
     * Set true in the constructor and cleared in onWindowFocusChanged after the first pick at the
     * photo's center, so that pick runs only once.
     */
    Boolean needsCentering = false;
    private final GestureDetector gestureDetector;
    Activity activity = null;

    private ScaleGestureDetector scaleDetector;

    /**
     * Pivot for the canvas scale in dispatchDraw. onTouch copies the scale detector's focus into
     * it during two-finger moves.
     */
    private double focusX, focusY;

    /**
     * Clip bounds of the scaled canvas from the last draw. Touch handlers divide by scale and add
     * its left and top to reach content coordinates; before any draw it is an empty rect that adds
     * nothing.
     */
    private Rect clipBounds = new Rect();
    private float scale = 1.0f;

    /**
     * Holds one Harmony per type, filled in the constructor and recolored on every pick. After
     * each pick the same Vector is also assigned to ColorUtils.history.
     */
    Vector<Harmony> palettes = null;

    ScreenLayout screenSize = null;

    Bitmap photo = null;

    Matrix rotationMatrix = new Matrix();

    /**
     * Order matters here. The layout must be inflated before setImage looks up photoView in it,
     * and screenSize must exist before the harmonies are created and before setImage reads it for
     * the size limits.
     */
    public PhotoBalanceView(Activity activity, int layout, Bitmap bitmap) {
        super(activity.getBaseContext());

        needsCentering = true;

        this.activity = activity;
        inflate(getContext(), layout, this);

        palettes = new Vector<>();

        // An EnumSet iterates in the enum's declaration order, not in the order written here, so
        // palettes and the swatch rows follow that declaration order.
        EnumSet<HarmonyFactory.HarmonyType> harmonies = EnumSet.of(
            HarmonyFactory.HarmonyType.TRIADE,
            HarmonyFactory.HarmonyType.TETRADIC,
            HarmonyFactory.HarmonyType.TERTIARY,
            HarmonyFactory.HarmonyType.COMPLEMENTARY,
            HarmonyFactory.HarmonyType.SPLIT_COMPLEMENTARY,
            HarmonyFactory.HarmonyType.ANALOGOUS,
            HarmonyFactory.HarmonyType.HARMONY
        );

        WindowManager wm = (WindowManager) getContext().
            getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        screenSize = new ScreenLayout(display);

        for (HarmonyFactory.HarmonyType type: harmonies) {
            Harmony harmony = HarmonyFactory.create(type, screenSize);
            palettes.add(harmony);
        }

        setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector
            (getContext(), new PhotoScaleListener());
        gestureDetector = new GestureDetector(getContext(), new PhotoTapListener());

        setImage(bitmap);
    }

    /**
     * x and y are in this view's coordinates. The photo's screen position minus this view's screen
     * position gives the photo's offset, which is subtracted to reach photo coordinates: with the
     * photo at screen y 300, this view at y 100 and a tap at y 250, dy is 200 and py is 50.
     * Returns true only when the point lies on the photo and nothing throws; any exception shows
     * the generic error toast and returns false.
     */
    public boolean pickColorAt(int x, int y) {

        try {
            ImageView photo = (ImageView) findViewById(R.id.photoView);

            int[] coords = new int[2];
            int[] coords0 = new int[2];

            photo.getLocationOnScreen(coords);
            getLocationOnScreen(coords0);

            int dx = coords[0] - coords0[0];
            int dy = coords[1] - coords0[1];

            Rect photoBounds = new Rect();
            photoBounds.top = 0;
            photoBounds.left = 0;
            photoBounds.bottom = photo.getHeight();
            photoBounds.right = photo.getWidth();

            // position inside the photo view
            int px = x;
            int py = y;
            // Only positive offsets are subtracted, so a photo placed at or beyond this view's
            // top-left origin leaves the coordinate unchanged.
            if (dx > 0)
                px -= dx;
            if (dy > 0)
                py -= dy;

            // Rect.contains excludes the right and bottom edges, which keeps px and py inside the
            // bitmap created below for getPixel.
            if (photoBounds.contains(px, py)) {
                // The ImageView is drawn into an offscreen bitmap of its own size, so the sampled
                // pixel is what the view shows after its own scaling rather than the source
                // bitmap's pixel. RGB_565 keeps only 5 or 6 bits per channel, so the picked color
                // is quantized.
                Bitmap cache = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.RGB_565);
                Canvas c = new Canvas(cache);

                photo.draw(c);

                // get the pixel at the specified coords
                int pixel = cache.getPixel(px, py);

                // The marker uses the unshifted x and y because it is drawn on this view's canvas,
                // not on the photo's.
                marker.moveTo(x, y);
                marker.setColor(pixel);

                LinearLayout codeLayout = (LinearLayout) findViewById(R.id.code_layout);
                codeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                // Old rows are removed first, so each pick replaces the swatches instead of adding
                // to them.
                codeLayout.removeAllViews();

                for (int r = 0; r < palettes.size(); r++) {

                    // The row's colors are read from the swatches only after the harmony has been
                    // given the new pixel.
                    palettes.elementAt(r).setColor(pixel);

                    Vector<ColorBox> codes = palettes.elementAt(r).swatches;
                    int colors[] = new int[codes.size()];

                    for (int i = 0; i < codes.size(); i++)
                        colors[i] = codes.elementAt(i).getColor();

                    LinearLayout row = ColorUtils.addSwatchRow(getContext(), colors, codeLayout, false);

                    row.setLongClickable(true);
                    row.setClickable(true);

                    ColorUtils.ColorRow crow = new ColorUtils.ColorRow();

                    crow.layout = row;
                    crow.colors = colors;

                    // Each row gets its own listener, which holds the row's layout and the same
                    // colors array for the long-press copy and the tap that opens the palettes
                    // screen.
                    row.setOnTouchListener(new SwatchTouchListener(getContext(), crow));
                }

                // Assigns the reference, so ColorUtils.history and palettes are the same Vector.
                ColorUtils.history = palettes;

                invalidate();
                return true;
            }
        } catch (Exception e) {
            String err = activity.getBaseContext().
                getString(R.string.common_err);
            Toast.makeText(
                activity.getBaseContext(), err, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * save and restore bracket the scale so it does not affect later drawing. The clip bounds are
     * read after scaling, so they are in content coordinates, and the marker is drawn inside the
     * scaled canvas so it moves with the content.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, (float) focusX, (float) focusY);
        clipBounds = canvas.getClipBounds();
        super.dispatchDraw(canvas);
        if (!needsCentering) {
            marker.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * onTouch is called directly because this override never calls the base dispatch that would
     * invoke the registered listener, and so it sees the raw coordinates before they are
     * rewritten. The event is then remapped (scale 2, clip left 50 and x 100 give 100/2 + 50 =
     * 100) and passed to every child unless two pointers are down or a scale gesture is in
     * progress. Returning true claims every event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        onTouch(this, event);

        float x = (float)(event.getX() / scale + clipBounds.left);
        float y = (float)(event.getY() / scale + clipBounds.top);
        event.setLocation(x, y);

        Boolean mapZoom = event.getPointerCount() != 2;
        if (mapZoom && !scaleDetector.isInProgress()) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                v.dispatchTouchEvent(event);
            }
        }
        return true;
    }

    /**
     * Both the scale detector and the tap detector get each raw event. The focus moves only on
     * ACTION_MOVE with exactly two pointers and no scale gesture in progress, and the method
     * always returns true.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        boolean retVal = scaleDetector.onTouchEvent(event);

        if (retVal) {
            invalidate();
        }

        gestureDetector.onTouchEvent(event);

        Boolean mapZoom = event.getPointerCount() != 2;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {

                if (!scaleDetector.isInProgress() && !mapZoom) {
                    focusX = scaleDetector.getFocusX();
                    focusY = scaleDetector.getFocusY();
                    invalidate();
                }
            }
        }

        return true;
    }

    private class PhotoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    }

    private final class PhotoTapListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The tap arrives with raw coordinates because onTouch runs before dispatchTouchEvent
         * remaps the event, so this method applies the same scale and clip-offset mapping once.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            float x = (float)(e.getX() / scale + clipBounds.left);
            float y = (float)(e.getY() / scale + clipBounds.top);

            pickColorAt((int) x, (int) y);
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Runs the first pick at the photo's center once the photo has been laid out with a nonzero
     * width (left 0 and width 600 give x 300). It then clears needsCentering, so later focus
     * changes skip this step and the marker starts being drawn.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        ImageView photo = (ImageView) findViewById(R.id.photoView);

        if (needsCentering && (photo.getWidth() != 0)) {
            pickColorAt(photo.getLeft() + photo.getWidth() / 2, photo.getTop() + photo.getHeight() / 2);
            needsCentering = false;
            invalidate();
        }
    }

    /**
     * A bitmap taller than it is wide is rotated 90 degrees unless the configuration reports
     * landscape, so a 3000x4000 image becomes 4000x3000. If the rotation runs out of memory, a
     * toast is shown and the unrotated bitmap is used. Outside landscape the photo is limited to a
     * third of the screen height and to the full screen width, and any other exception shows the
     * generic error toast.
     */
    public void setImage(Bitmap bitmap) {
        try {

            ImageView photo = (ImageView) findViewById(R.id.photoView);

            int orientation = getResources().getConfiguration().orientation;

            if (((bitmap.getHeight() > bitmap.getWidth()) &&
                (orientation != Configuration.ORIENTATION_LANDSCAPE))) {
                rotationMatrix.setRotate(90);
                try {
                    bitmap = Bitmap.createBitmap(
                        bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        rotationMatrix, true
                    );
                } catch (OutOfMemoryError oom) {
                    String text = activity.getBaseContext().getString(R.string.oom);
                    Toast.makeText(
                        activity.getBaseContext(), text, Toast.LENGTH_LONG).show();
                }
            }

            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                photo.setMaxHeight(screenSize.height() / 3);
                photo.setMaxWidth(screenSize.width());
            }
            photo.setImageBitmap(bitmap);
            photo.invalidate();
            invalidate();
        } catch (Exception e) {
            String err = activity.getBaseContext().
                getString(R.string.common_err);
            Toast.makeText(
                activity.getBaseContext(), err, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Changes a swatch row's background while it is pressed and resets it on ACTION_UP or
     * ACTION_CANCEL, then feeds every event to a gesture detector. Returning true for all actions
     * keeps the row receiving the rest of the gesture.
     */
    public class SwatchTouchListener implements View.OnTouchListener {

        Context context = null;
        ColorUtils.ColorRow swatch = null;

        private final GestureDetector gestureDetector;

        public SwatchTouchListener(Context context, ColorUtils.ColorRow swatch) {
            this.context = context;
            this.swatch = swatch;
            gestureDetector = new GestureDetector(context, new SwatchGestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent e) {
            boolean retVal;

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundColor(0xff888888);
                    retVal = true;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    view.setBackgroundColor(0xf9fafc);
                    retVal = true;
                    break;

                default:
                    retVal = true;
            }
            gestureDetector.onTouchEvent(e);

            return retVal;
        }

        private final class SwatchGestureListener extends GestureDetector.SimpleOnGestureListener {
            /**
             * On long press the point is divided by the row's scale factors, and the text of the
             * Button whose hit rectangle contains the point is put on the clipboard as plain text.
             */
            @Override
            public void onLongPress(MotionEvent e) {
                double x = e.getX() / swatch.layout.getScaleX();
                double y = e.getY() / swatch.layout.getScaleY();
                int num = swatch.layout.getChildCount();

                // scan cells up to the first child that is not a Button
                for (int i = 0; i < num; i++) {
                    View c = swatch.layout.getChildAt(i);
                    if (c instanceof Button) {
                        Rect hr = new Rect();
                        c.getHitRect(hr);
                        if (hr.contains((int) x, (int) y)) {
                            Button b = (Button) c;

                            String txt = b.getText().toString();
                            ClipboardManager clipboard =
                                (ClipboardManager) swatch.layout.getContext().
                                    getSystemService(Context.CLIPBOARD_SERVICE);

                            ClipData clip =
                                ClipData.newPlainText("EXAMPLE_STUDIO", txt);

                            clipboard.setPrimaryClip(clip);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

            /**
             * A tap opens the palettes screen with the row's colors as the "colors" int-array
             * extra. It is started from the hosting activity with request code 1 so the result
             * returns there, and a row without colors returns false.
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (swatch.colors == null)
                    return false;

                Intent intent = new Intent(
                    PhotoBalanceView.this.getContext(), PalettesActivity.class);

                intent.putExtra("colors", swatch.colors);

                activity.startActivityForResult(intent, 1);
                return true;
            }
        }
    }
}

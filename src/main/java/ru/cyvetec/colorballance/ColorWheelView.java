/*
 * Draws a colour wheel carrying a harmony of linked points and a brightness slider, and turns
 * touches into edits of that harmony. The nested WheelController owns the Harmony object and
 * paints the wheel. onDraw scales the canvas by zoom around the focus point, records the clip
 * bounds that result, and draws through the controller, then adds lock and preview icons. onTouch
 * maps each touch back into canvas coordinates using the clip bounds from the latest onDraw. The
 * locked flag decides the editing mode: either the whole harmony moves together with one shared
 * brightness, or the selected point's distance and brightness are edited alone.
 */
package ru.cyvetec.colorballance;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Vector;

public class ColorWheelView extends  View  implements  View.OnTouchListener
{


    /**
     * Clip bounds of the scaled canvas from the last onDraw. Touch handlers divide by zoom and
     * then add its left and top to reach canvas coordinates.
     */
    private   Rect     clipBounds = new Rect();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float focusX;
    private float focusY;
    /**
     * Canvas scale factor applied in onDraw. Touch coordinates are divided by it to undo that
     * scaling.
     */
    private float zoom = 1.f;
    ImageButton leftButton = null;
    ImageButton previewButton = null;
    /**
     * Static, so it is shared by every instance and replaced by each constructor call. drawWheel
     * still reads locked and brightness from the view that created the controller.
     */
    public static WheelController controller;
    /**
     * When true, a drag moves all points together and the slider sets one brightness for all of
     * them. When false, only the selected point is dragged along its radius, and it keeps its own
     * brightness.
     */
    Boolean locked = true;
    /**
     * Shared brightness, kept equal to the slider while locked. drawWheel shades the wheel with it
     * when unlocked.
     */
    public double brightness = 1.0;

    android.support.v4.app.FragmentActivity activity=null;

    public ColorWheelView (android.support.v4.app.FragmentActivity c, ScreenLayout settings) {
        super (c.getBaseContext());


        activity=c;

        this.settings =settings;
        // setScheme builds the harmony that every draw and touch path reads through
        // controller.wheel, so it has to run before the view is drawn or touched.
        controller =  new WheelController(settings);
        controller.setScheme(HarmonyFactory.HarmonyType.TRIADE);
        leftButton = new ImageButton(getContext());
        leftButton.setX(10);
        leftButton.setY(100);
        leftButton.invalidate();

        previewButton = new ImageButton(getContext());
        previewButton.setX(settings.width() - 100 - 5);
        previewButton.setY(100);
        previewButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_preview));
        previewButton.invalidate();




        setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // A double tap opens a hex-code dialog for the tapped swatch. A long press copies the
        // wheel's code.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(final MotionEvent e) {
                // Converts view coordinates to canvas coordinates. For example, with zoom 2 and
                // clip left 100, a touch at x 300 maps to 300 / 2 + 100 = 250.
                double x = e.getX() / zoom + clipBounds.left;
                double y = e.getY() / zoom + clipBounds.top;


                // A tap that hits no swatch returns false and opens no dialog. Otherwise the
                // prefilled code comes from the swatch at wheel.selected.
                if (!controller.wheel.pickSwatch(x, y)) {
                    return false;
                }
                String title = getContext().getString(R.string.info_code_input);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

                alertDialogBuilder.setMessage(title);

                final EditText  text = new EditText(getContext());
                text.setBackgroundColor(0xF9FAFC);

                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                        // Fewer than six digits turns the text red, matching the OK handler, which
                        // ignores codes that short.
                        if (s.length()<6)  text.setTextColor(Color.RED);
                        else               text.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                // For an opaque colour, %X prints all eight hex digits of the ARGB int. For
                // example, 0xFF3366CC gives #FF3366CC, and removing #FF leaves the six RGB digits
                // 3366CC.
                text.setText(String.format("#%03X",controller.wheel.swatches.elementAt(controller.wheel.selected).getColor()).replace("#FF",""));
                try {

                    // Sets TextView's private cursor drawable field by reflection. Any failure is
                    // ignored, and the default cursor stays.
                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                    f.setAccessible(true);
                    f.set(text, R.drawable.cursor);
                } catch (Exception ignored) {
                }



                // keeps only hexadecimal digits of the input
                InputFilter filter=new InputFilter() {
                    // Returning the built string replaces the inserted text with only its hex
                    // digits. Returning null keeps the input unchanged.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            StringBuilder sb = new StringBuilder();
                            for (int i=start;i<end;++i){
                                Character ch=source.charAt(i);
                                String hexDigits="ABCDEF0123456789";
                                if (hexDigits.contains(String.valueOf(ch))) {
                                    sb.append(ch);
                                }
                            }
                            return sb.toString();
                        }catch (Exception e) {
                            return null;
                        }
                    }
                };
                text.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                // Filters run in array order. Length is capped at six, AllCaps turns a to f into
                // capitals so the hex filter keeps them, and then any non-hex character is
                // dropped.
                text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6), new InputFilter.AllCaps(), filter });
                text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                String btnOk = getContext().getString(R.string.info_code_btn_ok);
                String btnCancel = getContext().getString(R.string.info_code_btn_cancel);
                alertDialogBuilder
                        .setPositiveButton(btnOk,new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                String code=text.getText().toString();
                                // A code shorter than six digits closes the dialog with no change.
                                if (code.length()<6) return;
                                // Six hex digits give 0x00RRGGBB, and colorToHSV ignores alpha.
                                // For example, FF0000 yields hue 0, saturation 1 and value 1.
                                long hexValue = Long.parseLong(code, 16);
                                float hsv[] = new float[3];
                                Color.colorToHSV((int) hexValue, hsv);
                                // The hue becomes a wheel angle through ColorUtils.hueToAngle, the
                                // reverse direction of drawWheel, which turns angles into hues
                                // with angleToHue.
                                hsv[0] = ColorUtils.hueToAngle(hsv[0]);
                                double angle = Math.toRadians(hsv[0]);
                                // Saturation becomes the fraction of the radius out from the
                                // centre, matching the radial overlay in drawWheel. For example,
                                // saturation 0.5, radius 200 and angle 0 put px 100 to the right
                                // of the centre.
                                double px = hsv[1] * controller.wheel.center.getRadius() * Math.cos(angle) + controller.wheel.center.getCenterX();
                                double py = hsv[1] * controller.wheel.center.getRadius() * Math.sin(angle) + controller.wheel.center.getCenterY();


                                controller.wheel.slider.setValue(hsv[2]);

                                controller.wheel.moveTo(px, py);
                                // The value is applied again after moveTo, then copied into every
                                // point and into the shared brightness.
                                controller.wheel.slider.setValue(hsv[2]);
                                for (int i = 0; i < controller.wheel.points.size(); i++) {
                                    controller.wheel.points.elementAt(i).brightness = controller.wheel.slider.getValue();
                                }
                                brightness = controller.wheel.slider.getValue();

                                invalidate();
                            }
                        })
                        .setNegativeButton(btnCancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.cancel();
                                    }
                                });

                alertDialogBuilder.setView(text);

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                return true;
            }

            @Override public void onLongPress(MotionEvent e) {
                // Copies the wheel's hex string to the clipboard under the label "CYVETEC".
                ClipboardManager clipBoard = (ClipboardManager)
                        getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                String hex = controller.wheel.hexString();
                ClipData clip = ClipData.newPlainText("CYVETEC", hex  );
                clipBoard.setPrimaryClip(clip);
                // The toast shows the copied code, followed by a space and the localised
                // confirmation.
                hex += ' ';
                hex += getContext().getString(R.string.code_copy);
                Toast.makeText(getContext(), hex, Toast.LENGTH_LONG).show();
                invalidate();
            }

        });


    }

    /**
     * Overrides none of SimpleOnScaleGestureListener's callbacks. onTouch still asks its detector
     * for the focus point and whether a scale is in progress.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {


    }




    /**
     * Returns one colour per swatch, in swatch order.
     */
    public Vector<Integer> getColors(){
        Vector<Integer> result = new Vector<Integer>();
        for(int i=0; i< controller.wheel.swatches.size(); i++)
            result.add(controller.wheel.swatches.elementAt(i).getColor() );


        return  result;
    }

    public int getPadding(){
        // Delegates to the controller, which returns 5.
        return controller.getPadding();
    }

    ScreenLayout settings;

    /**
     * Holds the current Harmony and paints the wheel beneath it. It is an inner class so that
     * drawWheel can read the view's locked and brightness fields.
     */
    public class WheelController
    {

        public Harmony wheel = null;

        ScreenLayout   settings;

        WheelController(ScreenLayout s){
            settings = s;

        }

        public int getPadding() {
            return 5;
        }

        public void drawWheel(Canvas canvas, View c) {


            Paint paint = new Paint();
            // Twelve hue stops at 30-degree steps, plus a thirteenth equal to the first, so the
            // sweep gradient closes without a seam at 360 degrees.
            int[] filler = new int[13];
            float[] hsv = new float[3];
            hsv[1] = 1;

            // When locked, brightness comes from the slider. When unlocked, it comes from the
            // shared field.
            if (locked) hsv[2] = (float) wheel.slider.getValue();
            else hsv[2] = (float) brightness;
            for (int i = 0; i < 12 ; i++ ) {
                hsv[0] = i*30;
                hsv[0] = ColorUtils.angleToHue(hsv[0]);
                filler[i] = Color.HSVToColor(hsv);
            }

            filler[12] = filler[0];

            SweepGradient colorWheel = new SweepGradient((float)wheel.center.getCenterX(), (float)wheel.center.getCenterY(),
                                                               filler,null);
            paint.setDither(true);
            paint.setShader(colorWheel);
            canvas.drawCircle((float)wheel.center.getCenterX(), (float)wheel.center.getCenterY(),
                                (float) wheel.center.getRadius(), paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // White at the centre fades to transparent at the rim, so the inside looks desaturated
            // and distance from the centre stands for saturation.
            paint.setShader(new RadialGradient((float)wheel.center.getCenterX(),(float) wheel.center.getCenterY(),
                    (float)wheel.center.getRadius(), Color.WHITE, Color.TRANSPARENT,
                    Shader.TileMode.MIRROR));
            canvas.drawCircle((float)wheel.center.getCenterX(), (float)wheel.center.getCenterY(), (float)wheel.center.getRadius(),
                               paint);
            // The harmony draws itself over the finished wheel.
            wheel.draw(canvas);
        }

        void setScheme(HarmonyFactory.HarmonyType ht) {
            // Replaces the harmony object with a new one from the factory, then asks the view to
            // redraw.
            wheel = HarmonyFactory.create(ht, settings);
            ColorWheelView.this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scaling between save and restore applies only to the wheel and its icons. The clip
        // bounds read next are in scaled canvas coordinates, which onTouch needs in order to map
        // touches back.
        canvas.save();
        canvas.scale(this.zoom, this.zoom,
                this.focusX, this.focusY);

        clipBounds = canvas.getClipBounds();

        setBackgroundColor(0xf9fafc);
        controller.drawWheel(canvas,this);

        Drawable myIcon;
        if(locked) myIcon = getResources().getDrawable( R.drawable.ic_action_lock);
        else
            myIcon = getResources().getDrawable( R.drawable.ic_action_unlock);

        // The lock icon box runs from 5 to 2*handleRadius+5 on both axes, for example 5 to 45 when
        // the radius is 20. ACTION_DOWN hit-tests the same box.
        myIcon.setBounds(5,5, ScreenLayout.handleRadius*2+5, ScreenLayout.handleRadius*2+5);
        myIcon.draw(canvas);

        myIcon = getResources().getDrawable( R.drawable.ic_action_preview);
        // The preview icon box mirrors the lock box at the top right. ACTION_DOWN hit-tests it
        // against the view width.
        myIcon.setBounds(canvas.getWidth()-ScreenLayout.handleRadius*2-5,5,
                         canvas.getWidth()-5,ScreenLayout.handleRadius*2+5);

        myIcon.draw(canvas);

        previewButton.draw(canvas);



        canvas.restore();
        previewButton.draw(canvas);



    }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        // Both detectors see each event first, so double taps, long presses and the scale focus
        // are tracked alongside the handling below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);


        int w = v.getWidth();

        int  l = event.getPointerCount();
        boolean two = false;
        // A move with exactly two pointers skips dragging and only updates the zoom focus.
        if (l == 2) two = true;

        double x = event.getX()/zoom + clipBounds.left;
        double y = event.getY()/zoom + clipBounds.top;


        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                if (x >= 5 && y >= 5 &&
                        x <= (ScreenLayout.handleRadius * 2 + 5) &&
                        y <= (ScreenLayout.handleRadius * 2 + 5)) {
                    locked = !locked;
                    // Toggling the lock also resets the slider to the shared brightness.
                    controller.wheel.slider.setValue(brightness);

                    invalidate();
                }

                if (x <= w - 5 &&  y >= 5 &&
                    x >= (w  - ScreenLayout.handleRadius * 2 -5) &&
                    y <= (ScreenLayout.handleRadius * 2 + 5)) {

                    // Sends the swatch colours to PalettesActivity as the int array extra
                    // "colors", with request code 1.
                    Vector<ColorBox> swatches = controller.wheel.swatches;
                    int[] colors = new int[swatches.size()];
                    for(int i=0; i<swatches.size(); i++)
                        colors[i] = swatches.elementAt(i).getColor();

                    Intent intent = new Intent(getContext(), PalettesActivity.class);
                    intent.putExtra("colors", colors);
                    activity.startActivityForResult(intent, 1);

                }


                // The slider takes priority over swatches, and swatches over harmony points. A
                // slider touch changes the shared brightness only while locked.
                if (controller.wheel.slider.contains(x, y)) {
                    if (locked) {
                        controller.wheel.slider.select(x, y);
                        brightness = controller.wheel.slider.getValue();
                    }

                    invalidate();
                }  else {
                    if (controller.wheel.pickSwatch(x,y)) {
                        // When unlocked, the slider shows the newly selected point's own
                        // brightness.
                        if (!locked)
                            controller.wheel.slider.setValue
                                    (controller.wheel.points.elementAt(controller.wheel.selected).brightness);
                        invalidate();

                    } else {
                        if (controller.wheel.pickPoint(x, y)) {
                            if (!locked)
                                controller.wheel.slider.setValue
                                        (controller.wheel.points.elementAt(controller.wheel.selected).brightness);


                            invalidate();
                        }
                    }
                }
            }
            break;

            case MotionEvent.ACTION_MOVE:
            {
                if (two)  break;

                // While locked, a drag inside the wheel selects and moves the harmony to the
                // touch. A touch just outside the wheel, within twice handleRadius of the rim, is
                // pulled back onto the rim.
                if (locked) {
                    double dx = x - controller.wheel.center.getCenterX();
                    double dy = y - controller.wheel.center.getCenterY();
                    double r = Math.hypot(dx, dy);
                    if (r <= controller.wheel.center.getRadius()) {
                        controller.wheel.pickPoint(x, y);
                        controller.wheel.moveTo(x, y);
                        invalidate();
                    } else {
                        if (r <= (controller.wheel.center.getRadius() +
                                ScreenLayout.handleRadius * 2)) {
                            // The unit vector is scaled to the radius. For example, with centre
                            // (200,200) and radius 100, a touch at (330,200) lands at (300,200).
                            double ux = dx / r;
                            double uy = dy / r;
                            double px = controller.wheel.center.getCenterX() + ux * controller.wheel.center.getRadius();
                            double py = controller.wheel.center.getCenterY() + uy * controller.wheel.center.getRadius();
                            controller.wheel.pickPoint(px, py);
                            controller.wheel.moveTo(px, py);
                            invalidate();
                        }
                    }
                } else {
                    // While unlocked, the selected point stays on the ray from the centre through
                    // it, so only its distance from the centre changes.
                    double dx = x - controller.wheel.center.getCenterX();
                    double dy = y - controller.wheel.center.getCenterY();
                    double r = Math.hypot(dx, dy);
                    double cpx = controller.wheel.points.elementAt(controller.wheel.selected).getCenterX();
                    double cpy = controller.wheel.points.elementAt(controller.wheel.selected).getCenterY();
                    if (r <= controller.wheel.center.getRadius() && r > 10) {

                        // project the touch onto the line from the center through the selected point
                        double nx = x; double  ny = y;
                        // Solves for the coordinate on the smaller axis, to avoid dividing by a
                        // near-zero span. For example, with centre (200,200), point (300,250) and
                        // touch (260,300), nx stays 260 and ny becomes 230.
                        if (Math.abs(cpx - controller.wheel.center.getCenterX()) >
                                Math.abs(cpy - controller.wheel.center.getCenterY())) {
                            ny = ((nx - cpx)*(controller.wheel.center.getCenterY() - cpy))/(
                                    controller.wheel.center.getCenterX() - cpx) + cpy;

                        } else {
                            nx = ((ny - cpy)*(controller.wheel.center.getCenterX() - cpx))/(
                                    controller.wheel.center.getCenterY() - cpy) + cpx;
                        }

                        // f1 and f2 both non-negative means the projection lies on the point's
                        // side of the centre, so the point cannot flip through the centre.
                        double f1 = (nx - controller.wheel.center.getCenterX())*
                                    (cpx - controller.wheel.center.getCenterX());

                        if (f1 >= 0)  {

                            double f2 = (ny - controller.wheel.center.getCenterY()) *
                                (cpy -  controller.wheel.center.getCenterY());
                            if (f2 >= 0 && (f1 != 0 || f2 != 0)){
                                r = Math.hypot(nx - controller.wheel.center.getCenterX(),
                                               ny - controller.wheel.center.getCenterY());
                                // Keeps the point at least 10 px from the centre, where its
                                // direction would be undefined, and inside the wheel.
                                if (r > 10 && r <= controller.wheel.center.getRadius()) {
                                    controller.wheel.points.elementAt(controller.wheel.selected).setCenterX(nx);
                                    controller.wheel.points.elementAt(controller.wheel.selected).setCenterY(ny);
                                    invalidate();
                                }
                            }

                        }

                    }
                }
                // While two fingers move and no scale is in progress, the zoom focus follows the
                // scale detector's focus.
                if (!scaleDetector.isInProgress() && two) {

                    focusX = scaleDetector.getFocusX();
                    focusY = scaleDetector.getFocusY();
                    invalidate();
                }
                // During a slider drag, the locked mode sets every point and the shared brightness
                // to the slider value. The unlocked mode sets only the selected point.
                if (controller.wheel.slider.contains(x, y) ) {
                    controller.wheel.slider.select(x, y);
                    if (locked) {
                        for (int i = 0; i < controller.wheel.points.size(); i++) {
                            controller.wheel.points.elementAt(i).brightness =
                                            controller.wheel.slider.getValue();
                        }

                        brightness = controller.wheel.slider.getValue();
                    }
                    else
                        controller.wheel.points.elementAt(
                                controller.wheel.selected).brightness =controller.wheel.slider.getValue();
                    invalidate();
                }


            }
            break;

            // Lifting a finger and extra pointers need no handling, because all state is updated
            // on down and move.
            case MotionEvent.ACTION_UP:{

            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN: break;

            case MotionEvent.ACTION_POINTER_UP: break;

        }
        // Always consumes the event so that later moves in the same gesture keep arriving.
        return true;
    }
}

/*
 * Static helpers and shared settings for the color screens. They map between a color-wheel angle
 * and HSV hue in both directions, format hex codes, derive a gray contrast color, and append rows
 * of equal-width swatch buttons to a LinearLayout. The swatch builders read the static textSize
 * and clipLabel at build time, so changing those fields only affects rows built afterwards. The
 * history vector is static state that PickerFragment clears and refills. Both feature checks,
 * canCopy and isAdFree, return false here.
 */
package ru.cyvetec.colorballance;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Vector;

public class ColorUtils {

    /**
     * Pairs a swatch row layout with the colors it shows; both fields start null.
     */
    public static class ColorRow {
        LinearLayout layout = null;
        int[] colors = null;
    }

    /**
     * Swatch label size in scaled pixels (sp).
     */
    public static float textSize = 12.f;
    public static int maxProgress = 100;

    public static boolean autoSave = true;
    public static boolean sortByHue = true;

    public static boolean showHex = true;
    public static String clipLabel = "Swatchworks";

    /**
     * Harmony schemes shared across screens. Because it is a Vector, each individual add or clear
     * call is synchronized.
     */
    public static Vector<Harmony> history = new Vector<>();


    /**
     * Maps val linearly from the range in0..in1 onto out0..out1. For example, lerp(7.5, 0, 15, 0,
     * 8) = 7.5 * 8/15 + 0 = 4. Values outside the input range extrapolate rather than clamp, and
     * in0 == in1 would divide by zero.
     */
    static double lerp(double val, double in0, double in1, double out0, double out1) {
        return (val - in0) * ((out1 - out0) / (in1 - in0)) + out0;
    }

    // Piecewise-linear mapping from wheel angle to hue
    static float angleToHue(double val) {
        // The wheel is cut into 15-degree segments, and each is lerped onto its own hue span. The
        // eight segments up to 120 degrees cover only hues 0 to 60, while the last segment,
        // 345..360, covers 329 to 360. Example: 52.5 falls in the 45..60 branch and gives 26 + 7.5
        // * 8/15 = 30. Negative angles land in the first branch and extrapolate below zero. Values
        // of 360 and above match no branch and are returned unchanged.
        double result = val;
        if (val < 15) {
            result = lerp(val, 0, 15, 0, 8);
        } else if (val < 30) {
            result = lerp(val, 15, 30, 8, 17);
        } else if (val < 45) {
            result = lerp(val, 30, 45, 17, 26);
        } else if (val < 60) {
            result = lerp(val, 45, 60, 26, 34);
        } else if (val < 75) {
            result = lerp(val, 60, 75, 34, 41);
        } else if (val < 90) {
            result = lerp(val, 75, 90, 41, 48);
        } else if (val < 105) {
            result = lerp(val, 90, 105, 48, 54);
        } else if (val < 120) {
            result = lerp(val, 105, 120, 54, 60);
        } else if (val < 135) {
            result = lerp(val, 120, 135, 60, 81);
        } else if (val < 150) {
            result = lerp(val, 135, 150, 81, 103);
        } else if (val < 165) {
            result = lerp(val, 150, 165, 103, 123);
        } else if (val < 180) {
            result = lerp(val, 165, 180, 123, 138);
        } else if (val < 195) {
            result = lerp(val, 180, 195, 138, 155);
        } else if (val < 210) {
            result = lerp(val, 195, 210, 155, 171);
        } else if (val < 225) {
            result = lerp(val, 210, 225, 171, 187);
        } else if (val < 240) {
            result = lerp(val, 225, 240, 187, 204);
        } else if (val < 255) {
            result = lerp(val, 240, 255, 204, 219);
        } else if (val < 270) {
            result = lerp(val, 255, 270, 219, 234);
        } else if (val < 285) {
            result = lerp(val, 270, 285, 234, 251);
        } else if (val < 300) {
            result = lerp(val, 285, 300, 251, 267);
        } else if (val < 315) {
            result = lerp(val, 300, 315, 267, 282);
        } else if (val < 330) {
            result = lerp(val, 315, 330, 282, 298);
        } else if (val < 345) {
            result = lerp(val, 330, 345, 298, 329);
        } else if (val < 360) {
            result = lerp(val, 345, 360, 329, 360);
        }

        return (float) result;
    }

    // Inverse of angleToHue
    static float hueToAngle(double val) {
        // Uses the same breakpoints with input and output swapped, so hueToAngle(angleToHue(x))
        // returns x within 0..360, up to float rounding. Example: hue 30 falls in the 26..34
        // branch and gives 45 + 4 * 15/8 = 52.5, the angle traced above. Hues of 360 or more come
        // back unchanged.
        double result = val;
        if (val < 8) {
            result = lerp(val, 0, 8, 0, 15);
        } else if (val < 17) {
            result = lerp(val, 8, 17, 15, 30);
        } else if (val < 26) {
            result = lerp(val, 17, 26, 30, 45);
        } else if (val < 34) {
            result = lerp(val, 26, 34, 45, 60);
        } else if (val < 41) {
            result = lerp(val, 34, 41, 60, 75);
        } else if (val < 48) {
            result = lerp(val, 41, 48, 75, 90);
        } else if (val < 54) {
            result = lerp(val, 48, 54, 90, 105);
        } else if (val < 60) {
            result = lerp(val, 54, 60, 105, 120);
        } else if (val < 81) {
            result = lerp(val, 60, 81, 120, 135);
        } else if (val < 103) {
            result = lerp(val, 81, 103, 135, 150);
        } else if (val < 123) {
            result = lerp(val, 103, 123, 150, 165);
        } else if (val < 138) {
            result = lerp(val, 123, 138, 165, 180);
        } else if (val < 155) {
            result = lerp(val, 138, 155, 180, 195);
        } else if (val < 171) {
            result = lerp(val, 155, 171, 195, 210);
        } else if (val < 187) {
            result = lerp(val, 171, 187, 210, 225);
        } else if (val < 204) {
            result = lerp(val, 187, 204, 225, 240);
        } else if (val < 219) {
            result = lerp(val, 204, 219, 240, 255);
        } else if (val < 234) {
            result = lerp(val, 219, 234, 255, 270);
        } else if (val < 251) {
            result = lerp(val, 234, 251, 270, 285);
        } else if (val < 267) {
            result = lerp(val, 251, 267, 285, 300);
        } else if (val < 282) {
            result = lerp(val, 267, 282, 300, 315);
        } else if (val < 298) {
            result = lerp(val, 282, 298, 315, 330);
        } else if (val < 329) {
            result = lerp(val, 298, 329, 330, 345);
        } else if (val < 360) {
            result = lerp(val, 329, 360, 345, 360);
        }

        return (float) result;
    }

    /**
     * Ignores the input's hue and saturation and returns a gray whose brightness is 1 minus the
     * input's value. For example, hsv[2] = 0.9 yields a gray at 0.1. hsv needs at least three
     * elements.
     */
    public static int contrastColor(float[] hsv) {
        float h = 0;
        float s = 0;
        float v = 1f - hsv[2];

        float newhsv[] = new float[3];
        newhsv[0] = h;
        newhsv[1] = s;
        newhsv[2] = v;

        return Color.HSVToColor(newhsv);
    }

    /**
     * Defaults to long-press copy on and style 0 (hex labels).
     */
    public static LinearLayout addSwatchRow(final Context context, final int[] inColors, LinearLayout layout){
        return addSwatchRow(context, inColors, layout, true, 0);
    }

    /**
     * Keeps style 0 (hex labels) and lets the caller choose whether a long press copies.
     */
    public static LinearLayout addSwatchRow(final Context context, final int[] inColors, LinearLayout layout, boolean copy){
        return addSwatchRow(context, inColors, layout, copy, 0);
    }

    /**
     * Adds the new horizontal row to layout first, then fills it with one button per entry of
     * inColors. Each button has weight 1, so the row splits evenly, and an empty array yields an
     * empty row. style picks the label: 0 for hex, 1 for decimal R,G,B, 2 for H:S:V; any other
     * value leaves the label empty. Returns the new row.
     */
    public static LinearLayout addSwatchRow(final Context context, final int[] inColors, LinearLayout layout, boolean copy, final int style){
        int[] colors = inColors;

        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setPadding(3, 3, 3, 3);
        layout.addView(rowLayout);

        for(int k=0; k<colors.length; k++) {
            final Button button = new Button(context);
            final int thisColor = colors[k];

            String text = "";
            if (style == 0) {
                // %X prints a negative int as its unsigned 32-bit hex, so opaque 0xFF336699
                // becomes #FF336699, and dropping #FF leaves 336699. A color whose alpha is not FF
                // keeps the # and all eight digits.
                text = String.format("#%03X", thisColor);
                text = text.replace("#FF", "");
            } else {
                if (style == 1) {
                    // Each byte is masked after the shift, so 0xFF336699 reads 51,102,153; alpha
                    // is not shown.
                    text = "" + ((((long) thisColor >> 16) & 0xFF)) + "," + (((long) thisColor >> 8) & 0xFF) + "," + ((long) thisColor & 0xFF);
                } else {
                    if (style == 2) {
                        float hsv[] = {0, 0, 0};
                        Color.colorToHSV(thisColor, hsv);
                        // For 0x336699 this gives 210.00:0.67:0.60. String.format uses the default
                        // locale, so the decimal mark may be a comma.
                        text = String.format("%.2f", hsv[0]) + ":" + String.format("%.2f", hsv[1]) + ":" + String.format("%.2f", hsv[2]);
                    }
                }
            }

            // The buttons take no clicks themselves and mirror the row's pressed state. Only a
            // copy row makes them long-clickable.
            button.setDuplicateParentStateEnabled(true);
            button.setClickable(false);
            button.setLongClickable(false);

            if(copy) {
                button.setLongClickable(true);
                // Copies the button's current label, not the raw int, under clipLabel. A
                // NullPointerException, for instance from a null clipboard service, is caught, and
                // returning true still marks the press as handled.
                button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                        Button button = (Button) v;
                        String text = button.getText().toString();

                        try {
                            ClipData myClip = ClipData.newPlainText(clipLabel, text);
                            myClipboard.setPrimaryClip(myClip);
                        } catch (NullPointerException ne) { }

                        return true;
                    }
                });
            }

            button.setBackgroundColor(thisColor);

            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            button.setSingleLine();
            button.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            // Dark colors (value below 0.5) get white text, bright saturated ones get dark gray,
            // and bright pale ones get black. For 0x336699, value 0.6 and saturation 0.67 select
            // dark gray.
            float hsv[] = {0, 0, 0};
            Color.colorToHSV(thisColor, hsv);
            // set readable text color
            if (hsv[2] < 0.5) {
                button.setTextColor(Color.WHITE);
            } else {
                if (hsv[2] >= 0.5 && hsv[1] > 0.5) {
                    button.setTextColor(Color.DKGRAY);
                } else {
                    button.setTextColor(Color.BLACK);
                }
            }

            // Read when the button is built, so changing ColorUtils.textSize later does not resize
            // existing rows.
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, ColorUtils.textSize);
            button.setGravity(2);
            button.setText(text);

            button.invalidate();
            button.requestLayout();

            button.setPadding(2, 0, 0, 0);
            rowLayout.addView(button);
        }

        return rowLayout;
    }

    /**
     * Uses the same row layout, labels, copy handling and text colors as the full addSwatchRow.
     * The difference is that each button is a ColorSwatchButton constructed with its color.
     */
    public static LinearLayout addCustomSwatchRow(final Context context, final int[] inColors, LinearLayout layout, boolean copy, final int style){
        int[] colors = inColors;

        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setPadding(3, 3, 3, 3);
        layout.addView(rowLayout);


        for(int k=0; k<colors.length; k++) {
            final int thisColor = colors[k];
            final Button button = new ColorSwatchButton(context, thisColor);

            String text = "";
            if (style == 0) {
                text = String.format("#%03X", thisColor);
                text = text.replace("#FF", "");
            } else {
                if (style == 1) {
                    text = "" + ((((long) thisColor >> 16) & 0xFF)) + "," + (((long) thisColor >> 8) & 0xFF) + "," + ((long) thisColor & 0xFF);
                } else {
                    if (style == 2) {
                        float hsv[] = {0, 0, 0};
                        Color.colorToHSV(thisColor, hsv);
                        text = String.format("%.2f", hsv[0]) + ":" + String.format("%.2f", hsv[1]) + ":" + String.format("%.2f", hsv[2]);
                    }
                }
            }

            button.setDuplicateParentStateEnabled(true);
            button.setClickable(false);
            button.setLongClickable(false);

            if(copy) {
                button.setLongClickable(true);
                button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                        Button button = (Button) v;
                        String text = button.getText().toString();

                        try {
                            ClipData myClip = ClipData.newPlainText(clipLabel, text);
                            myClipboard.setPrimaryClip(myClip);
                        } catch (NullPointerException ne) { }

                        return true;
                    }
                });
            }

            button.setBackgroundColor(thisColor);

            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            button.setSingleLine();
            button.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            float hsv[] = {0, 0, 0};
            Color.colorToHSV(thisColor, hsv);
            // set readable text color
            if (hsv[2] < 0.5) {
                button.setTextColor(Color.WHITE);
            } else {
                if (hsv[2] >= 0.5 && hsv[1] > 0.5) {
                    button.setTextColor(Color.DKGRAY);
                } else {
                    button.setTextColor(Color.BLACK);
                }
            }

            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, ColorUtils.textSize);
            button.setGravity(2);
            button.setText(text);

            button.invalidate();
            button.requestLayout();

            button.setPadding(2, 0, 0, 0);
            rowLayout.addView(button);
        }

        return rowLayout;
    }

    /**
     * Same formatting as swatch style 0: 0xFF336699 gives 336699, while a color with any other
     * alpha keeps the # and eight digits.
     */
    public static String toHex(int color) {
        String text = String.format("#%03X", color);
        text = text.replace("#FF", "");
        return text;
    }

    /**
     * Always false, so PickerFragment attaches no long-press copy listener to its palette buttons.
     */
    public static boolean canCopy() {
        return false;
    }

    /**
     * The same extended-version check as canCopy(): false in this free build, so PalettesActivity
     * shows its ad.
     */
    public static boolean isAdFree() {
        return canCopy();
    }

    /**
     * Creates DCIM/Camera under external storage if it is missing. mkdir makes only the Camera
     * level, so DCIM must already exist.
     */
    public static void createCameraFolder() {
        File baseFolder = Environment.getExternalStorageDirectory();
        if(baseFolder != null) {
            File cameraDir = new File(baseFolder, "DCIM");
            if (cameraDir != null) {
                File cameraFolder = new File(cameraDir, "Camera");
                if (!cameraFolder.exists()) {
                    cameraFolder.mkdir();
                }
            }
        }
    }

}

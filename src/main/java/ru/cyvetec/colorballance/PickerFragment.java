/*
 * Fragment for editing one color harmony through a ColorPicker view, a row of toggle buttons
 * showing the scheme's colors, a brightness seek bar, a hex code field, and lock and preview
 * buttons. onCreateView builds the scheme from the stored harmony ordinal and wires the picker's
 * change callback to refreshPalette and refreshRatioBar. The seek bar, hex field and toggles push
 * changes back into the picker. Every helper relies on rootView, scheme, picker and lockButton,
 * which onCreateView sets. buildPaletteButtons must create the buttons before refreshPalette
 * indexes them.
 */
package ru.cyvetec.colorballance;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class PickerFragment extends android.support.v4.app.Fragment  {

    View rootView = null;
    /**
     * Built in onCreateView; its toColors() feeds the palette, the ratio bar and the preview
     * intent.
     */
    Harmony scheme = null;

    ColorPicker picker = null;
    ImageButton lockButton = null;

    /**
     * Stored as a HarmonyType ordinal, with TRIADE as the default; newInstance overwrites it, and
     * a recreated fragment takes it back from its saved state.
     */
    int harmonyType = HarmonyFactory.HarmonyType.TRIADE.ordinal();

    /**
     * Sets the field directly instead of through arguments, so after recreation the value returns
     * only via onSaveInstanceState and onCreate.
     */
    public static PickerFragment newInstance(int harmonyType) {
        PickerFragment f = new PickerFragment();
        f.harmonyType = harmonyType;
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // History is reset on every view creation and ends up holding only this fragment's scheme,
        // which is added at the end of this method.
        ColorUtils.history.clear();

        rootView = getLayoutInflater().inflate(R.layout.act_picker, null);

        picker = (ColorPicker) rootView.findViewById(R.id.colorPicker);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        ScreenLayout screen = new ScreenLayout(display);

        // harmonyType must be a valid HarmonyType ordinal; otherwise scheme stays null and the
        // later uses of it fail. The new scheme starts with its first color selected.
        for(final HarmonyFactory.HarmonyType type : HarmonyFactory.HarmonyType.values()) {
            if (type.ordinal() == harmonyType) {
                Harmony h = HarmonyFactory.create(type, screen);
                scheme = h;
                scheme.selected = 0;
                picker.setRule(h);
                break;
            }
        }

        // Must run before the picker listener can fire, because refreshPalette reads these buttons
        // by index.
        buildPaletteButtons();

        picker.listener = new ColorPicker.ColorChangeListener() {
            @Override
            public void onColorChanged() {
                refreshPalette();
                refreshRatioBar();
            }
            @Override
            public void onTouchDown() {
            }
        };

        // Starting values for the brightness bar: hue 0, saturation 0.6, value 0.9. They give a
        // black-to-bright gradient and progress 90 until refreshRatioBar replaces them.
        float[] initHsv = { 0f, 0.6f, 0.9f };

        final SeekBar ratioBar = (SeekBar) rootView.findViewById(R.id.ratioBar);

        final LayerDrawable layers = (LayerDrawable) ratioBar.getProgressDrawable().getCurrent();

        layers.getDrawable(0);
        layers.getDrawable(1);
        layers.getDrawable(2);

        float[] hsv2 = { initHsv[0], initHsv[1], 1f };

        int[] colors = {
                Color.HSVToColor(new float[]{initHsv[0], initHsv[1], 0f}),
                Color.HSVToColor(hsv2)
        };
        // The gradient runs from value 0 to value 1 at a fixed hue and saturation, so the thumb
        // position on the 0..100 scale shows brightness.
        GradientDrawable rb = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        ratioBar.setProgressDrawable(rb);
        ratioBar.setProgress((int) (initHsv[2] * 100));

        ratioBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 45 maps to value 0.45. Only user drags reach the picker; setProgress
                // from refreshRatioBar reports fromUser false, so refreshing the bar does not feed
                // back into the picker.
                float value = (float) progress / 100.f;
                if(fromUser) {
                    picker.setValue(value);
                }
             }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ImageButton previewButton = (ImageButton) rootView.findViewById(R.id.bt_preview);
        previewButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sends the scheme's current colors in the "colors" extra, with request code 1.
                Intent intent = new Intent(getContext(), PalettesActivity.class);
                intent.putExtra("colors", scheme.toColors());
                startActivityForResult(intent, 1);
            }
        });

        lockButton = (ImageButton) rootView.findViewById(R.id.bt_lock);
        lockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Flips scheme.linked and swaps the icon to match. Submitting a hex code also
                // forces it on.
                if(scheme.linked) {
                    scheme.linked = false;
                    Drawable icon = getResources().getDrawable(R.drawable.ic_action_unlock);
                    lockButton.setImageDrawable(icon);
                } else {
                    scheme.linked = true;
                    Drawable icon = getResources().getDrawable(R.drawable.ic_action_lock);
                    lockButton.setImageDrawable(icon);
                }
            }
        });

        setupHexInput();
        ColorUtils.history.add(scheme);

        return rootView;
    }

    public void refreshPalette() {
        // Child k must be the ToggleButton built for color k, so the scheme's color count must
        // match the buttons buildPaletteButtons created.
        LinearLayout palette = (LinearLayout) rootView.findViewById(R.id.color_palette);
        int[] colors = scheme.toColors();
        for (int k = 0; k < colors.length; k++) {
            ToggleButton pb = (ToggleButton) palette.getChildAt(k);

            int thisColor = colors[k];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(thisColor);

            float hsv[] = {0, 0, 0};
            Color.colorToHSV(thisColor, hsv);

            // Cleared on every button first, so only the selected one keeps the underline tab set
            // below.
            pb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // The selected color gets a 2-pixel contrast outline and an underline tab 120 divided
            // by the color count wide, for example 40 with three colors. Its hex code is also
            // written into the code field.
            if(scheme.selected == k) {
                drawable.setStroke(2, ColorUtils.contrastColor(hsv));
                setHexText(ColorUtils.toHex(thisColor));

                ShapeDrawable tab = new ShapeDrawable();
                tab.setShape(new RectShape());

                int tabWidth = 120 / colors.length;
                tab.setIntrinsicWidth(tabWidth);
                tab.setIntrinsicHeight(2);
                tab.getPaint().setColor(ColorUtils.contrastColor(hsv));

                pb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tab);
            }

            pb.setBackgroundDrawable(drawable);

            // The same hex is set as the plain, on and off text, so toggling the checked state
            // never changes the label.
            pb.setText(ColorUtils.toHex(thisColor));
            pb.setTextOn(ColorUtils.toHex(thisColor));
            pb.setTextOff(ColorUtils.toHex(thisColor));
            pb.setTextColor(ColorUtils.contrastColor(hsv));

            pb.invalidate();
        }
        palette.forceLayout();
        palette.invalidate();
    }

    public void refreshRatioBar() {
        // Rebuilds the bar for the selected color: a gradient from value 0 to 1 at that color's
        // hue and saturation. Progress is set to value times 100, truncated, so a value of 0.75
        // gives 75.
        final SeekBar ratioBar = (SeekBar) rootView.findViewById(R.id.ratioBar);
        float[] tempHsv = {0, 0, 1};
        Color.colorToHSV(scheme.toColors()[scheme.selected], tempHsv);

        float[] hsv2 = { tempHsv[0], tempHsv[1], 1f };
        int[] colors = {
                Color.HSVToColor(new float[]{tempHsv[0], tempHsv[1], 0f}),
                Color.HSVToColor(hsv2)
        };

        GradientDrawable rb2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        ratioBar.setProgressDrawable(rb2);

        ratioBar.setProgress((int) (tempHsv[2] * 100));
    }

    public void setupHexInput() {
        // keeps only hex digits
        InputFilter filter = new InputFilter() {
            // Keeps only hex characters from the incoming text; with AllCaps applied first, typing
            // "a1g" arrives as "A1G" and becomes "A1". If an exception is caught, returning null
            // keeps the input as typed.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    String hexDigits = "ABCDEF0123456789";
                    StringBuilder sb = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        Character ch = source.charAt(i);
                        if(hexDigits.contains(String.valueOf(ch))) {
                            sb.append(ch);
                        }
                    }

                    return sb.toString();
                } catch (Exception e) {
                }

                return null;
            }

        };

        final EditText codeInput = (EditText) rootView.findViewById(R.id.et_hexcolor);
        // Filters run in array order: at most six characters, then uppercase, then the hex filter.
        // That order is why the hex filter only needs to accept uppercase A to F.
        InputFilter[] filters = new InputFilter[3];
        filters[0] = new InputFilter.LengthFilter(6);
        filters[1] = new InputFilter.AllCaps();
        filters[2] = filter;

        codeInput.setFilters(filters);

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the Done action or an Enter key-down. Any other action returns false,
                // so the editor handles it normally.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();

                    String inputText = v.getText().toString();
                    Integer thisColor = 0;

                    try {
                        // With at most six hex digits, the value lies between 0 and 0xFFFFFF and
                        // cannot overflow. An empty field throws, which shows the code_incorrect
                        // toast and consumes the action.
                        thisColor = Integer.parseInt(inputText, 16);
                    } catch (NumberFormatException nfe) {
                        Toast.makeText(getContext(), R.string.code_incorrect, Toast.LENGTH_LONG).show();
                        return true;
                    }

                    // A valid code turns linking on and shows the lock icon before handing the
                    // color to the picker.
                    scheme.linked = true;
                    Drawable icon = getResources().getDrawable(R.drawable.ic_action_lock);
                    lockButton.setImageDrawable(icon);
                    picker.setColorByUser(thisColor);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the palette from scratch with one weighted toggle per scheme color. Each toggle's
     * view id is its index, so the checked listener can pass that index to the picker as the
     * active color. Labels start empty and are filled in by refreshPalette.
     */
    public void buildPaletteButtons() {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.color_palette);
        layout.removeAllViews();

        int[] colors = scheme.toColors();
        for (int k = 0; k < colors.length; k++) {

            ToggleButton pb = new ToggleButton(getContext());
            pb.setId(k);
            pb.setClickable(true);
            pb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int buttonId = buttonView.getId();
                    picker.setActiveNum(buttonId);
                    picker.invalidate();
                }
            });

            // Attached only when canCopy() is true, which the shown ColorUtils never returns. The
            // listener returns false, so the long press is not consumed.
            if(ColorUtils.canCopy()) {
                pb.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        Button button = (Button) v;
                        String text = ((Button) v).getText().toString();
                        ClipData myClip = ClipData.newPlainText(ColorUtils.clipLabel, text);
                        myClipboard.setPrimaryClip(myClip);
                        Toast.makeText(getActivity(), text + " " + getContext().getString(R.string.code_copy), Toast.LENGTH_LONG).show();
                        return false;
                    }
                });
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            pb.setGravity(Gravity.LEFT);
            pb.setTextOff("");
            pb.setTextOn("");
            pb.setLayoutParams(params);
            layout.addView(pb);
        }
        layout.forceLayout();
        layout.invalidate();
    }

    /**
     * Called by refreshPalette for the selected color. Besides setting the text, it hides the
     * keyboard and clears the field's focus.
     */
    public void setHexText(String code) {
        EditText codeInput = (EditText) rootView.findViewById(R.id.et_hexcolor);
        codeInput.setText(code);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        codeInput.clearFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so a recreated fragment builds the same harmony it
        // saved.
        if (savedInstanceState != null) harmonyType = savedInstanceState.getInt("harmonyType");

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate under the same "harmonyType" key.
        savedInstanceState.putInt("harmonyType", harmonyType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

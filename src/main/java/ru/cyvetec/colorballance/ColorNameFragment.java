/*
 * Shows a screen for picking a color by name. The autocomplete field is filled with the name part
 * of each entry in a string array resource, and the floating button gets a pressed look by
 * changing its padding while it is touched. A hint toast appears only for the first view created
 * in the process, because the flag that guards it is static and shared by all instances.
 */
package ru.cyvetec.colorballance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;

public class ColorNameFragment extends android.support.v4.app.Fragment implements View.OnTouchListener {

    /**
     * Starts true and is cleared after the first toast, so later instances and recreated views
     * skip the hint.
     */
    static boolean hintShown = true;
    public static ColorNameFragment newInstance(Bundle args) {
        ColorNameFragment f = new ColorNameFragment();

        f.setArguments(args);
        f.onSaveInstanceState(args);

        return f;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.balance_by_name, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AutoCompleteTextView textView = (AutoCompleteTextView) view.findViewById(R.id.color_names);
        String[] colornames = getResources().getStringArray(R.array.colornames);

        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> codes = new ArrayList<String>();

        for (int i=0; i<colornames.length; i++) {
            // Entries are split on '#', so "Red#FF0000" gives the name "Red" and the code
            // "FF0000". An entry without '#' has no index 1 and throws
            // ArrayIndexOutOfBoundsException.
            String[] nameAndCode = colornames[i].split("#");
            names.add(nameAndCode[0]);
            codes.add(nameAndCode[1]) ;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>( view.getContext(),
            android.R.layout.simple_list_item_1, names);
        textView.setAdapter(adapter);

        // At this point getView() already returns the view inflated by onCreateView, so this is
        // the same root as view.
        ImageButton button = (ImageButton) getView().findViewById(R.id.fab);
        button.setOnTouchListener(this);

        if (hintShown) {
            String text = view.getContext().getString(R.string.scheme_extended);
            Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG).show();
            hintShown = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adds 12 px of padding on ACTION_DOWN and removes it on ACTION_UP. Other actions, including
     * ACTION_CANCEL, leave the padding as it is.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageButton button = (ImageButton) getView().findViewById(R.id.fab);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                button.setPadding(12, 12, 12, 12);
                break;
            case MotionEvent.ACTION_UP:
                button.setPadding(0, 0, 0, 0);
                break;
        }
        return false; // @return false to allow normal processing
    }
}

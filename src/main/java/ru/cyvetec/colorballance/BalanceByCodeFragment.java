/*
 * Fragment that inflates the balance_by_code layout and, the first time any instance creates its
 * view, shows a long toast with the scheme_extended string. Before inflating, it reads an int
 * "color" from its arguments, and a value from saved state takes precedence.
 */
package ru.cyvetec.colorballance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class BalanceByCodeFragment extends android.support.v4.app.Fragment {

    /**
     * Static, so all instances share it. Once one view has shown the toast, later instances skip
     * it until the class is loaded again.
     */
    static boolean toastShown = true;

    public static BalanceByCodeFragment newInstance(Bundle args) {
        BalanceByCodeFragment f = new BalanceByCodeFragment();
        f.setArguments(args);
        f.onSaveInstanceState(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        Bundle args = getArguments();
        int color = args.getInt("color");
        // A saved-state value overrides the one from the arguments.
        if(savedInstanceState != null) {
            color = savedInstanceState.getInt("color");
        }

        view = inflater.inflate(R.layout.balance_by_code, null);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        if(toastShown) {
            String text = v.getContext().getString(R.string.scheme_extended);
            Toast.makeText(v.getContext(), text, Toast.LENGTH_LONG).show();
            toastShown = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

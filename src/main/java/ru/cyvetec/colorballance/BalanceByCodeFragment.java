package ru.cyvetec.colorballance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class BalanceByCodeFragment extends android.support.v4.app.f {

    /**
     * Static, so all instances share it: the extended-scheme toast shows only for the first view
     * created while the process lives.
     */
    static boolean toastShown = true;

    public static BalanceByCodeFragment newInstance(Bundle args) {
        BalanceByCodeFragment f = new BalanceByCodeFragment();
        f.b(args);
        f.j(args);
        return f;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        Bundle args = d();
        int color = args.getInt("color");
        // A saved state overrides the color given in the arguments.
        if(savedInstanceState != null) {
            color = savedInstanceState.getInt("color");
        }

        view = inflater.inflate(R.layout.balance_by_code, null);

        return view;
    }

    @Override
    public void a(View v, Bundle savedInstanceState) {
        if(toastShown) {
            String text = v.getContext().getString(R.string.scheme_extended);
            Toast.makeText(v.getContext(), text, Toast.LENGTH_LONG).show();
            toastShown = false;
        }
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
    }

    @Override
    public void j(Bundle savedInstanceState) {
        super.j(savedInstanceState);
    }

    @Override
    public void q() {
        super.q();
    }
}

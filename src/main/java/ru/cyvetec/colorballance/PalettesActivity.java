/*
 * Hosts a palette fragment built from the launching intent's extras, above a bottom ad banner that
 * is hidden when the app is ad-free. onCreate adds the fragment under the tag "paletteFragment",
 * and onActivityResult finds it by that tag to forward results.
 */
package ru.cyvetec.colorballance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.ads.AdView;

public class PalettesActivity extends android.support.v4.app.FragmentActivity
{

    private void setupAdView()
    {
        AdView av = (AdView)findViewById(R.id.adViewCodeBottom);
        // When ad-free, the banner is hidden and nothing is loaded. Otherwise it loads the request
        // held by the application object.
        if (ColorUtils.isAdFree())
        {
            av.setVisibility(View.GONE);
        }
        else
        {
            av.setVisibility(View.VISIBLE);
            av.loadAd( ( (BalanceApplication) getApplicationContext()).adRequest );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded by hand to the fragment found by tag. Nothing is forwarded if that
        // fragment is absent.
        Fragment fragment = getSupportFragmentManager().
                findFragmentByTag("paletteFragment");
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ZoomLayout layout = new ZoomLayout(getBaseContext(),R.layout.palettes_preview);
        setContentView(layout);
        setupAdView();
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Extras from the launching intent, such as the "colors" array, are handed to the
            // fragment.
            transaction.add(R.id.replace_layout, PaletteFragment.newInstance(getIntent().getExtras()), "paletteFragment");
            transaction.commit();
        }
    }

}

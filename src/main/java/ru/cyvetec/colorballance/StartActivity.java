/*
 * Hosts the start screen as a fragment and sends each button press to a new screen in the content
 * area. Scheme buttons open a PickerFragment for their harmony type. The photo button goes through
 * the system image picker first, and the chosen image reaches PhotoFragment through
 * onActivityResult. The code, colour-name and saved-palette buttons open their own fragments with
 * empty arguments.
 */
package ru.cyvetec.colorballance;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Shows the start screen and opens the screen of each button on top of it, so Back returns here.
 */
public class StartActivity extends android.support.v4.app.FragmentActivity
{
    /**
     * 1 is taken by the preview launches.
     */
    static final int PICK_IMAGE = 2;

    /**
     * In HarmonyType order, so a button's index is its type's ordinal.
     */
    static final int[] schemeButtons = {
            R.id.btn_scheme_triade,
            R.id.btn_scheme_tetradic,
            R.id.btn_scheme_tertiary,
            R.id.btn_scheme_complementary,
            R.id.btn_scheme_split_complementary,
            R.id.btn_scheme_double_complementary,
            R.id.btn_scheme_analogous,
            R.id.btn_scheme_harmony,
            R.id.btn_scheme_custom
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the start fragment
        // and any screen above it, so adding it again would stack a second copy.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new StartFragment()).commit();
        }
    }

    /**
     * The start layout's buttons call this through android:onClick.
     */
    public void onSchemeClick(View button)
    {
        int id = button.getId();
        // The array index becomes the picker type, so the seventh button, btn_scheme_analogous,
        // opens type 6.
        for (int type = 0; type < schemeButtons.length; type++)
        {
            if (schemeButtons[type] == id) showScreen(PickerFragment.newInstance(type));
        }
        // The photo screen needs the chosen image first, so it is opened only when the result
        // comes back under PICK_IMAGE.
        if (id == R.id.btn_scheme_photo)
        {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, PICK_IMAGE);
        }
        else if (id == R.id.btn_scheme_code) showScreen(BalanceByCodeFragment.newInstance(new Bundle()));
        else if (id == R.id.btn_scheme_color_name) showScreen(ColorNameFragment.newInstance(new Bundle()));
        else if (id == R.id.btn_new) showScreen(SavedPalettesFragment.newInstance(new Bundle()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, opens nothing; data.getData() is the uri of
        // the chosen image.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK)
        {
            showScreen(PhotoFragment.newInstance(data.getData()));
        }
    }

    private void showScreen(Fragment screen)
    {
        // replace swaps out the screen currently shown, and the back-stack entry lets Back pop it
        // and bring back the previous screen.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, screen).addToBackStack(null).commit();
    }
}

/*
 * Starts StartActivity and finishes at once, so pressing back never returns to the splash screen.
 */
package ru.cyvetec.colorballance;

import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);

        finish();
    }
}

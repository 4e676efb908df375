/*
 * Initialises the Google Mobile Ads SDK when the application process starts and builds one shared
 * AdRequest for later use. It also holds three static string maps of ad parameters that are built
 * once when the class loads. The two owner-ID maps differ only in their code values, and the third
 * map carries fewer keys.
 */
package ru.cyvetec.colorballance;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

public class BalanceApplication extends Application {

    /**
     * The three maps are built in declaration order at class load and are package-visible, mutable
     * HashMaps, so every reader shares the same instances.
     */
    static final Map<String, String> primaryParams = buildPrimaryParams();
    static final Map<String, String> secondaryParams = buildSecondaryParams();
    static final Map<String, String> tertiaryParams = buildTertiaryParams();

    /**
     * Stays null until onCreate runs, so anything reading it earlier gets null.
     */
    AdRequest adRequest = null;

    /**
     * Builds a new map on each call and, unlike the other two builders, is public; six of its ten
     * keys map to an empty string.
     */
    public static Map<String, String> buildPrimaryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("adf_ownerid", "YOUR_OWNER_ID");
        params.put("adf_p1", "ccnac");
        params.put("adf_p2", "fkbd");
        params.put("adf_pt", "b");
        params.put("adf_pd", "");
        params.put("adf_pw", "");
        params.put("adf_pv", "");
        params.put("adf_prr", "");
        params.put("adf_pdw", "");
        params.put("adf_pdh", "");
        return params;
    }

    private static Map<String, String> buildSecondaryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("adf_ownerid", "YOUR_OWNER_ID");
        params.put("adf_p1", "ccnad");
        params.put("adf_p2", "fkba");
        params.put("adf_pt", "b");
        params.put("adf_pd", "");
        params.put("adf_pw", "");
        params.put("adf_pv", "");
        params.put("adf_prr", "");
        params.put("adf_pdw", "");
        params.put("adf_pdh", "");
        return params;
    }

    /**
     * Holds only four keys and leaves out the empty-valued keys that the other two maps include.
     */
    private static Map<String, String> buildTertiaryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("adf_ownerid", "YOUR_SECOND_OWNER_ID");
        params.put("adf_p1", "caaxz");
        params.put("adf_p2", "fhme");
        params.put("adf_pt", "b");
        return params;
    }

	@Override
	public void onCreate() {
		super.onCreate();

        // The SDK is initialised first, and only then is the request built.
        MobileAds.initialize(getBaseContext(), "ca-app-pub-0000000000000000~0000000000");
		adRequest = new AdRequest.Builder().build();
	}

}

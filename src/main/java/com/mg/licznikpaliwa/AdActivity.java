package com.mg.licznikpaliwa;

import android.app.Application;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application object: holds the one interstitial that the saving screens share, and puts a
 * banner into a screen's ad layout. The ids are the ad service's public test ids.
 */
public class AdActivity extends Application {

    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    public InterstitialAd interstitialAd;
    public AdRequest adRequest2;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done here too, so a screen started without Start still finds the interstitial.
        setupAds();
    }

    // Start calls this again; the interstitial is made once and only asked to load again.
    public void setupAds() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(INTERSTITIAL_ID);
            adRequest2 = new AdRequest.Builder().build();
        }
        interstitialAd.loadAd(adRequest2);
    }

    // Screens call this in onCreate and onResume, so a layout gets its banner only once.
    public void loadAd(LinearLayout layAd) {
        AdView adView = null;
        for (int i = 0; i < layAd.getChildCount(); i++) {
            if (layAd.getChildAt(i) instanceof AdView) {
                adView = (AdView) layAd.getChildAt(i);
            }
        }
        if (adView == null) {
            adView = new AdView(layAd.getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(BANNER_ID);
            layAd.addView(adView);
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showAds() {
        interstitialAd.show();
    }
}

/*
 * Builds a vertical screen with a rotating banner, an interstitial button and a native-ad button
 * above an empty title, after starting the SDK with this activity. The native zone is fetched
 * during onCreate so that a later tap can take a ready ad from it. The banner created here is
 * shared with onPause, onResume and onDestroy, which all assume onCreate has already run.
 */
package jp.ralravex.smaad.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import jp.ralravex.smaad.advertiser.SPSmaad;
import jp.ralravex.smaad.advertiser.deeplink.SPDeeplink;
import jp.ralravex.smaad.advertiser.event.SPEvent;
import jp.ralravex.smaad.medium.interstitial.SMInterstitialButton;
import jp.ralravex.smaad.medium.nativead.SMNativeAd;
import jp.ralravex.smaad.medium.nativead.model.SMNativeAdData;
import jp.ralravex.smaad.medium.rotation.SMRotationView;

/**
 * An app's part of the SDK: conversion and deeplink on start, an event, a rotation banner, an
 * interstitial button and a native ad.
 */
public class ExampleActivity extends Activity {

    static final String ROTATION_ZONE = "5004";
    static final String INTERSTITIAL_ZONE = "5001";
    static final String NATIVE_ZONE = "5003";

    /**
     * Left package-private so that ExampleRun can click the buttons and read the banner and the
     * title.
     */
    SMRotationView banner;
    SMInterstitialButton interstitialButton;
    Button nativeButton;
    TextView nativeTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both calls run before any view exists, so they do not depend on the layout below.
        new SPSmaad(this).onCreate();
        SPDeeplink.conversion(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        banner = new SMRotationView(this);
        layout.addView(banner);
        // The banner is attached before loadAd. ExampleRun later looks for a WebView among its
        // direct children.
        banner.loadAd(ROTATION_ZONE);

        // No click listener is set here. ExampleRun clicks this button and expects a dialog to be
        // showing.
        interstitialButton = new SMInterstitialButton(this, INTERSTITIAL_ZONE);
        interstitialButton.setText("Show ad");
        layout.addView(interstitialButton);

        nativeTitle = new TextView(this);
        nativeButton = new Button(this);
        nativeButton.setText("Native ad");
        nativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNativeAd();
            }
        });
        layout.addView(nativeButton);
        // The title stays empty until showNativeAd finds an ad.
        layout.addView(nativeTitle);
        setContentView(layout);

        // The first call starts fetching the zone's ads; the button shows one once they are in.
        SMNativeAd.getAdList(this, NATIVE_ZONE, SMNativeAd.FILTER_ALL);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("screen", "example");
        new SPEvent(1L, params, 100).send(this);
    }

    /**
     * A null ad leaves the title as it was. An impression is reported only for an ad whose title
     * is shown, using the same zone it was fetched from.
     */
    void showNativeAd() {
        SMNativeAdData ad = SMNativeAd.getAd(this, NATIVE_ZONE, SMNativeAd.FILTER_ALL);
        if (ad != null) {
            nativeTitle.setText(ad.getTitle());
            SMNativeAd.impressionAd(this, NATIVE_ZONE, ad);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        banner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.resume();
    }

    @Override
    protected void onDestroy() {
        // The banner is closed before super.onDestroy, while the activity is still alive.
        banner.close();
        super.onDestroy();
    }
}

/*
 * Start menu activity: each of four cards opens a PDF screen, the camera scan screen, the history
 * screen or the QR/barcode scanner. onCreate starts loading an interstitial ad and fills the
 * native and banner ad containers through the static AdUtils helpers, whose shared nativeBannerAd
 * state decides whether a banner is inflated now or only requested. A back press shows the
 * interstitial if it is ready, requests a fresh one, and opens an exit dialog with its own native
 * ad, where Yes closes the app's task stack and No keeps the user here. The interstitialAd field
 * is created in onCreate and destroyed in onDestroy, so the back-press helpers depend on onCreate
 * having run.
 */
package com.scanlibrary.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.scanlibrary.History_Activity;
import com.scanlibrary.Pdf_Activity;
import com.scanlibrary.R;
import com.scanlibrary.Util.AdUtils;

/**
 * A single onClick handles all four cards because the activity registers itself as their listener.
 */
public class firstPage extends AppCompatActivity implements View.OnClickListener {
    public CardView cPdf, cCamera, cHistory,cQRBarCode;
    private NativeAdLayout nativeAdLayout;
    private NativeAdLayout nativeBannerLayout;
    private InterstitialAd interstitialAd;
    private TemplateView template;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstpage);

        // Interstitial Ad
        interstitialAd = new InterstitialAd(this,  getString(R.string.interstitial_id_BackButtoExit));
        interstitialAd.loadAd();

        //Native Ad
        AdUtils.loadNativeBannerAdQr(this, getString(R.string.nativebanner_QR));
        nativeBannerLayout = findViewById(R.id.native_banner_ad_container);
        // AdUtils.nativeBannerAd is static and shared, so a banner loaded by an earlier screen is
        // inflated right away instead of being requested again.
        if (AdUtils.nativeBannerAd != null && AdUtils.nativeBannerAd.isAdLoaded()){
            AdUtils.inflateBannerAd(firstPage.this, nativeBannerLayout);
        }else {
            AdUtils.loadNativeBannerAd(firstPage.this,getString(R.string.nativebanner_firstPage));
        }
        nativeAdLayout = findViewById(R.id.native_ad_container);
        // The banner container is looked up again with the same id, then both containers are
        // filled from whatever ads AdUtils holds at this point.
        nativeBannerLayout = findViewById(R.id.native_banner_ad_container);
        AdUtils.inflateAd(firstPage.this, nativeAdLayout);
        AdUtils.inflateBannerAd(firstPage.this,nativeBannerLayout);



        cPdf = findViewById(R.id.container_card_view_first);
        cCamera = findViewById(R.id.container_card_view2);
        cHistory = findViewById(R.id.container_card_view3);
        cQRBarCode = findViewById(R.id.container_card_view4);

        cPdf.setOnClickListener(this);
        cCamera.setOnClickListener(this);
        cHistory.setOnClickListener(this);
        cQRBarCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each card id maps to exactly one target activity; clicks from views with any other id do
        // nothing.
        if(v.getId()==R.id.container_card_view_first){
            Intent intent = new Intent(getApplicationContext(), Pdf_Activity.class);
            startActivity(intent);
        }
        else if(v.getId()==R.id.container_card_view2){
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);

        }
        else if(v.getId()==R.id.container_card_view3){
            Intent intent = new Intent(getApplicationContext(), History_Activity.class);
            startActivity(intent);
        }
        else if(v.getId()==R.id.container_card_view4){
            Intent intent = new Intent(getApplicationContext(), QrBarcodeScanActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public void onBackPressed(){
        // Shows the ready ad, or starts a load if none is ready, then requests another through
        // loadInterstitial.
        showInterstitial();
        loadInterstitial();

        final Dialog dialog = new Dialog(firstPage.this);
        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated without a parent because the dialog takes it through setContentView
        // below.
        View mView = inflater.inflate(R.layout.dialog_exit, null);

        final Button yesbutton;
        final Button nobutton;
        yesbutton = mView.findViewById(R.id.yesbutton);
        nobutton = mView.findViewById(R.id.nobutton);

        template = mView.findViewById(R.id.my_template);

        AdUtils.loadGoogleNativeAd(firstPage.this,template);
        yesbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // finishAffinity closes this activity and every activity below it in the same
                // task.
                finishAffinity();
            }
        });
        nobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog, so the user stays on this screen.
                dialog.cancel();
            }
        });
        dialog.setContentView(mView);
        dialog.show();
        // Called after show so the dialog window spans the full screen width while its height
        // follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    public void showInterstitial(){
        // When no ad is ready, nothing is shown and a load is requested for the next back press.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd();
        }
    }

    /**
     * Always requests another interstitial. It runs right after showInterstitial, so a new ad is
     * loading once the current one has been shown.
     */
    public void loadInterstitial(){
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before the activity finishes its own teardown.
        interstitialAd.destroy();
        super.onDestroy();
    }
}

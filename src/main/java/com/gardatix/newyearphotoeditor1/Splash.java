/*
 * Shows a fullscreen splash with a spinner while it runs the consent flow from Google's User
 * Messaging Platform, then moves on to the first real screen. requestConsentInfoUpdate leads
 * either to requestConsentInfo and then handleConsentUpdate, or to onConsentError. Both endings
 * call openNextScreen, which starts SelectLanguage or Home based on the "isSelected" flag that
 * SelectLanguage saves, and finishes the splash.
 */
package com.gardatix.newyearphotoeditor1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import common.LocaleHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class Splash extends Activity {

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private ConsentInformation consentManager;
    FrameLayout adContainer;

    /**
     * The SDK calls this once the form is dismissed or was not needed. A non-null error does not
     * stop navigation, because openNextScreen runs in both cases.
     */
    private void handleConsentUpdate(@Nullable FormError consentError) {
        if (consentError != null) {
            // Consent error.
            String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage());
        }

        consentManager.canRequestAds();
        openNextScreen();
    }

    private void requestConsentInfo() {
        // The SDK shows the form only when consent is required, and calls handleConsentUpdate in
        // either case.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::handleConsentUpdate);
    }

    /**
     * A failure to refresh consent information still opens the next screen, so the app does not
     * stay on the splash.
     */
    private void onConsentError(@NonNull FormError error) {
        // Consent not obtained.
        String.format("%s: %s", error.getErrorCode(), error.getMessage());

         openNextScreen();
    }

    // Language selection is shown only until a language has been chosen once.
    private void openNextScreen() {
        // The preference defaults to false, so a fresh install, or one where no language was ever
        // tapped, goes to SelectLanguage.
        Intent intent = !getSharedPreferences("LangPrefs", MODE_PRIVATE).getBoolean("isSelected",false) ? new Intent(Splash.this, SelectLanguage.class):new Intent(Splash.this, Home.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        ProgressBar progressBar = findViewById(R.id.splash_progress);
        Drawable drawable = progressBar.getIndeterminateDrawable();

        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adContainer = findViewById(R.id.ad_container);


        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        consentManager = UserMessagingPlatform.getConsentInformation(Splash.this);
        // On success the update continues in requestConsentInfo and handleConsentUpdate; on
        // failure onConsentError opens the next screen. Either way, nothing leaves the splash until
        // one of these callbacks runs.
        consentManager.requestConsentInfoUpdate(
                this,
                params,
                this::requestConsentInfo,
                this::onConsentError);

    }
}

/*
 * Serves as the app's home screen: it lays out a grid of buttons, asks for camera plus image or
 * storage read permission depending on the Android version, and opens the frame, wallpaper,
 * greetings, saved-files, share and store screens from those buttons. The base context is wrapped
 * by LocaleHelper before anything else, so every string read from resources here follows the
 * chosen language. onCreate must run first, because it fills the view fields and creates prefs,
 * which refreshLabels and onBackPressed then use. Pressing back shows a rate dialog until the
 * "rate_us" preference holds "1", and an exit dialog after that.
 */
package com.gardatix.newyearphotoeditor1;

import common.LocaleHelper;

import storage.AppPreferences;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;

public class Home extends Activity {

    LinearLayout singleFrameButton;
    LinearLayout wallpaperButton;
    LinearLayout doubleFrameButton;
    LinearLayout shareButton;
    LinearLayout rateButton;
    LinearLayout greetingsButton;
    LinearLayout savedFilesButton;
    FrameLayout adContainer;
    TextView singleFrameLabel;
    TextView doubleFrameLabel;
    TextView moreAppsLabel;
    TextView shareLabel;
    TextView wallpaperLabel;
    TextView landscapeLabel;
    TextView greetingsLabel;
    TextView rateLabel;

    boolean permissionAsked = false;
    /**
     * Passed with every permission request in this class; onRequestPermissionsResult matches the
     * literal 101, so the two have to stay equal or a denial would no longer raise the settings
     * dialog.
     */
    int permissionRequestCode = 101;
    /**
     * Used below Android 13; the read permission must stay at index 0 because the saved-files
     * check and the result handler look only at that entry.
     */
    String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Used on Android 13 and later, where READ_MEDIA_IMAGES takes the place of the storage
     * permissions; index 0 is again the one that is checked.
     */
    String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
    };

    /**
     * Returns false at the first permission that is not granted and true otherwise, so a null
     * context, a null array or an empty list all give true. For example, with READ_MEDIA_IMAGES
     * granted and CAMERA denied, the loop returns false on its second pass.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Assigned in onCreate and read in onBackPressed and the rate dialog's listeners.
     */
    private AppPreferences prefs;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context supplies the resources for every getString call in this activity,
        // which is how the chosen language reaches the labels and dialogs.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onBackPressed() {
        // Any stored value other than "1" keeps the rate dialog coming back. The value is written
        // only when the user ticks the checkbox and then presses either of the rate dialog's
        // buttons.
        if (!prefs.get("rate_us").equals("1")) {
            showRateDialog();
        } else {
            showExitDialog();
        }
    }

    /**
     * Builds the rate dialog from a layout and fills its texts from resources. Rate opens the
     * store and leaves this screen open, while Later also finishes the activity. Back or an
     * outside touch just dismisses it, with the preference left unchanged.
     */
    private void showRateDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.rate_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window exists once create() has returned; a transparent background means only the
        // inflated layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout ad = dialogView.findViewById(R.id.dialogAdFrame);

        TextView title = dialogView.findViewById(R.id.dialogTitle);
        TextView desc = dialogView.findViewById(R.id.dialogMessage);
        CheckBox checkBox = dialogView.findViewById(R.id.dialogCheckBox);
        TextView rateBtn = dialogView.findViewById(R.id.dialogRateButton);
        TextView laterBtn = dialogView.findViewById(R.id.dialogLaterButton);

        title.setText(getResources().getString(R.string.rateDialogTitle));
        desc.setText(getResources().getString(R.string.rateDialogMessage));
        checkBox.setText(getResources().getString(R.string.dontAskAgain));
        rateBtn.setText(getResources().getString(R.string.rateUs));
        laterBtn.setText(getResources().getString(R.string.later));

        rateBtn.setOnClickListener(view -> {
            // The checkbox is read at click time, so an unticked box leaves the preference as it
            // was and the dialog will show again on the next back press.
            if (checkBox.isChecked()) prefs.put("rate_us", "1");
            dialog.dismiss();

            String appPackage = getApplicationContext().getPackageName();

            // Fall back to the web store page when no store app is installed
            try {
                // The market: scheme is handled by an installed store app; the exception path
                // opens the same page in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
            }
        });

        laterBtn.setOnClickListener(view -> {
            if (checkBox.isChecked()) prefs.put("rate_us", "1");
            dialog.dismiss();
            // This finish is what makes Later act as leaving the app from the home screen.
            finish();
        });

        dialog.show();
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so only its two buttons close
     * it: Exit finishes the activity and Cancel only dismisses the dialog.
     */
    private void showExitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView title = dialogView.findViewById(R.id.dialogTitle);
        TextView desc = dialogView.findViewById(R.id.dialogMessage);
        TextView cancelBtn = dialogView.findViewById(R.id.dialogCancelButton);
        TextView exitBtn = dialogView.findViewById(R.id.dialogExitButton);

        title.setText(getResources().getString(R.string.exitDialogTitle));
        desc.setText(getResources().getString(R.string.exitDialogMessage));
        cancelBtn.setText(getResources().getString(R.string.cancel));
        exitBtn.setText(getResources().getString(R.string.exitDialogExit));

        FrameLayout ad = dialogView.findViewById(R.id.dialogAdFrame);


        exitBtn.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });

        cancelBtn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);

        // Pads the root view by the system bar insets, so that content is not drawn under the
        // status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> applyWindowPadding(v, insets));

        // The permission set depends on the API level. The request runs on every creation while
        // any permission in the set is missing, so the user is asked again each time this screen
        // is rebuilt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermissions(this, mediaPermissions)) {
                ActivityCompat.requestPermissions(
                        this,
                        mediaPermissions,
                        permissionRequestCode
                );
            }
        } else {
            if (!hasPermissions(this, storagePermissions)) {
                ActivityCompat.requestPermissions(
                        this,
                        storagePermissions,
                        permissionRequestCode
                );
            }
        }

        adContainer = findViewById(R.id.adContainer);
        singleFrameButton = findViewById(R.id.singleFrameButton);
        wallpaperButton = findViewById(R.id.wallpaperButton);
        doubleFrameButton = findViewById(R.id.doubleFrameButton);
        greetingsButton = findViewById(R.id.greetingsButton);
        shareButton = findViewById(R.id.shareButton);
        rateButton = findViewById(R.id.rateButton);
        savedFilesButton = findViewById(R.id.savedFilesButton);

        // Finishing here means this instance, whose context carries the old locale, is not resumed
        // after the language choice.
        findViewById(R.id.languageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SelectLanguage.class));
                finish();
            }
        });

        prefs = new AppPreferences(this);

        greetingsLabel = findViewById(R.id.greetingsLabel);
        singleFrameLabel = findViewById(R.id.singleFrameLabel);
        wallpaperLabel = findViewById(R.id.wallpaperLabel);
        landscapeLabel = findViewById(R.id.landscapeLabel);
        shareLabel = findViewById(R.id.shareLabel);
        doubleFrameLabel = findViewById(R.id.doubleFrameLabel);
        rateLabel = findViewById(R.id.rateLabel);
        moreAppsLabel = findViewById(R.id.moreAppsLabel);

        singleFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SingleFrames.class));
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), WallpaperActivity.class));
            }
        });

        greetingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), GreetingsActivity.class));
            }
        });

        doubleFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), WallpaperActivity.class));
            }
        });

        // Sends plain text through a chooser. FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen app open
        // as its own recents entry rather than inside this task.
        shareButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SUBJECT, "New Year Photo Editor");
            intent.putExtra(Intent.EXTRA_TEXT, "Please Download New Year  Photo Editor App from Google Play: https://play.google.com/store/apps/details?id=com.gardatix.newyearphotoeditor1");
            startActivity(Intent.createChooser(intent, "Share link!"));
        });

        // Uses the same store-then-browser fallback as the rate dialog, but does not touch the
        // rate_us preference.
        findViewById(R.id.rateButton).setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        savedFilesButton.setOnClickListener(v -> {
            // The files screen only reads, so only the first entry (storage or media images) is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Asks for the full set again and returns, so FilesScreen opens only on a later
                // tap once the read permission has been granted.
                if (!hasPermissions(Home.this, mediaPermissions[0])) {
                    ActivityCompat.requestPermissions(
                            Home.this,
                            mediaPermissions,
                            permissionRequestCode
                    );
                    return;
                }
            } else {
                if (!hasPermissions(Home.this, storagePermissions[0])) {
                    ActivityCompat.requestPermissions(
                            Home.this,
                            storagePermissions,
                            permissionRequestCode
                    );
                    return;
                }
            }
            // Each of the four folders sits under the shared Pictures directory. A flag becomes
            // true only when its path is a directory with at least one entry; with only "New Year
            // Greetings" holding two files, just greetings is set.
            File pfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Single Frame");
            boolean single = false;
            if (pfile.isDirectory() && pfile.listFiles().length > 0)
                single = true;
            File lfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Double Frame");
            boolean doubleFrame = false;
            if (lfile.isDirectory() && lfile.listFiles().length > 0)
                doubleFrame = true;

            File ldfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Landscape Frames");
            boolean landscape = false;
            if (ldfile.isDirectory() && ldfile.listFiles().length > 0)
                landscape = true;

            File gfile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "New Year Greetings");
            boolean greetings = false;
            if (gfile.isDirectory() && gfile.listFiles().length > 0)
                greetings = true;

            if (single || doubleFrame || landscape || greetings) {
                startActivity(new Intent(getApplicationContext(), FilesScreen.class));
            } else {
                startActivity(new Intent(getApplicationContext(), FilesScreen.class));
            }
        });

    }

    /**
     * Applies each side's system bar inset as padding, for example 0, 63, 0, 126 for a status bar
     * and a navigation bar. It returns the insets unchanged so that child views still receive
     * them.
     */
    private static WindowInsetsCompat applyWindowPadding(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

@Override
public void onConfigurationChanged(@NonNull Configuration newConfig) {
    // Re-reading the labels picks up strings for whatever configuration the system has just
    // applied, without the activity being recreated.
    super.onConfigurationChanged(newConfig);

    refreshLabels();
}


    /**
     * Resets every label from the current resources. The fields must already be set by onCreate,
     * otherwise these calls would hit null views.
     */
    public void refreshLabels() {
        singleFrameLabel.setText(getResources().getString(R.string.singleFrame));
        doubleFrameLabel.setText(getResources().getString(R.string.doubleFrame));
        wallpaperLabel.setText(getResources().getString(R.string.wallpaper));
        moreAppsLabel.setText(getResources().getString(R.string.moreApps));
        shareLabel.setText(getResources().getString(R.string.share));
        landscapeLabel.setText(getResources().getString(R.string.landscape));
        greetingsLabel.setText(getResources().getString(R.string.greetings));
        rateLabel.setText(getResources().getString(R.string.rateUs));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on each resume means the labels match the current resources whenever the
        // screen comes back into view.
        refreshLabels();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // The 101 here is the value of permissionRequestCode. Only grantResults[0], the image or
        // storage read permission, decides the outcome, so a denied camera with a granted read
        // permission does not bring up the dialog.
        switch (requestCode) {
            case 101:
                // An empty grantResults array, which is what an interrupted request returns, falls
                // through to the denial dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted; nothing more to do here.
                } else {
                    // Permission denied: offer to open the app's settings page
                    new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.permissionTitle))
                            .setMessage(getResources().getString(R.string.permissionMessage))
                            .setPositiveButton(getResources().getString(R.string.openSettings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A package: URI with this app's name opens this app's own
                                    // details page, where the user can grant the permissions by
                                    // hand.
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    // FLAG_ACTIVITY_NEW_TASK makes the settings page start in its
                                    // own task, separate from this one.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(i);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                // Does nothing beyond the dialog's default dismissal; since
                                // setCancelable(false) is set, one of the two buttons has to be
                                // pressed.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false).create().show();
                }
                return;
        }
    }
}

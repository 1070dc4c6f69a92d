/*
 * Robolectric tests that drive the Home screen by tapping its buttons and pressing back, then read
 * the intents Robolectric records in place of launching other screens. home() grants the media and
 * camera permissions before starting Home, so the started-activity queue holds only what the taps
 * start. Tests that leave a permission out first drain or check the permission-request intents.
 * Dialogs are read through ShadowDialog's latest dialog, so each one must be fetched right after
 * the tap or back press that opens it.
 */
package com.gardatix.newyearphotoeditor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    /**
     * Grants both permissions before start, because they must already be in place when the
     * activity is created.
     */
    private Home home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        return start(Home.class, null);
    }

    /**
     * Taps the button and pops one intent from Robolectric's started-activity queue, so each call
     * consumes exactly one launch. If the tap starts nothing, next is null and the call throws.
     */
    private static String opened(Home home, int button) {
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // An explicit intent gives its short class name, such as ".SingleFrames". An implicit one
        // has no component and gives its action instead.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
    }

    @Test
    public void buttonsShowTheirLabelsAndOpenTheirScreens() {
        Home home = home();
        // containsAll makes the check ignore the order of the texts and any extra texts on the
        // screen.
        assertTrue(texts(home.findViewById(R.id.main)).containsAll(java.util.List.of(
                "Single Frames", "Double Frames", "Landscape Frames", "Greetings", "Share", "Rate Us")));
        assertEquals(".SingleFrames", opened(home, R.id.singleFrameButton));
        assertEquals(".WallpaperActivity", opened(home, R.id.wallpaperButton));
        // The double frame button is expected to open the same screen as the wallpaper button.
        assertEquals(".WallpaperActivity", opened(home, R.id.doubleFrameButton));
        assertEquals(".GreetingsActivity", opened(home, R.id.greetingsButton));
        assertEquals(".FilesScreen", opened(home, R.id.savedFilesButton));
        assertEquals(".SelectLanguage", opened(home, R.id.languageButton));
        // Home is expected to be finishing once all six taps have run.
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareSendsTheLinkAndRateOpensTheStore() {
        Home home = home();
        home.findViewById(R.id.shareButton).performClick();
        // Share is wrapped in a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.gardatix.newyearphotoeditor1"));

        home.findViewById(R.id.rateButton).performClick();
        // Rate first tries the market scheme with the package id.
        assertEquals("market://details?id=com.gardatix.newyearphotoeditor1",
                shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void withoutAStoreAppRateOpensTheWebPage() {
        Home home = home();
        // Holds the web address that Rate is expected to fall back to. Its Uri is compared at the
        // end.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.gardatix.newyearphotoeditor1"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. That failure is what pushes Rate onto the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.rateButton).performClick();
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void savedFilesOpenWithTheCameraDenied() {
        // Only media access is granted, so the camera stays denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Home home = start(Home.class, null);
        // Empty loop that pops queued intents until none remain, so the next read sees only what
        // the tap starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // onCreate's request for the camera
        }
        assertEquals(".FilesScreen", opened(home, R.id.savedFilesButton));
    }

    @Test
    public void backAsksForARatingUntilDontAskAgainIsTicked() {
        Home home = home();
        // The first back press shows the rating dialog rather than closing Home.
        home.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(rate.getWindow().getDecorView()).contains("Enjoying the app?"));
        // Later closes Home without rating.
        rate.findViewById(R.id.dialogLaterButton).performClick();
        assertTrue(home.isFinishing());

        // A new Home whose back press must show the rating dialog again, because Later did not
        // turn the prompt off.
        home = home();
        home.onBackPressed();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) rate.findViewById(R.id.dialogCheckBox)).setChecked(true);
        rate.findViewById(R.id.dialogRateButton).performClick();
        assertEquals("market://details?id=com.gardatix.newyearphotoeditor1",
                shadowOf(home).getNextStartedActivity().getData().toString());

        // The same Home now shows the exit dialog instead of the rating dialog.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exact order: title, message, then the two buttons.
        assertEquals(java.util.List.of("Exit", "Do you really want to leave?", "Cancel", "Exit"),
                texts(exit.getWindow().getDecorView()));
        // Cancel dismisses the dialog and leaves Home running.
        exit.findViewById(R.id.dialogCancelButton).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Each back press opens a new dialog, so the latest one is fetched again before tapping
        // Exit.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogExitButton).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void deniedMediaPermissionOffersTheSettingsPage() {
        // No permissions are granted, so the Saved Files tap must ask for media access first.
        Home home = start(Home.class, null);
        home.findViewById(R.id.savedFilesButton).performClick();
        // Robolectric records permission requests as started intents with this action. Every
        // queued intent must be one, so FilesScreen was not opened.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);

        // Simulates the user's denial by calling the result callback directly with the same
        // request code.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission needed", shadowOf(dialog).getTitle().toString());
        // AlertDialog button clicks reach their listener through a posted message. Running the
        // main looper is what delivers it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:com.gardatix.newyearphotoeditor1", settings.getData().toString());
    }
}

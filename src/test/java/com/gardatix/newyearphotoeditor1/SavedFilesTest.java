/*
 * Tests for saved images: real bitmaps are saved through ImageSaver into named folders, then
 * opened in FilesScreen or FullScreenActivity. fullScreen passes the saved path as the "image"
 * extra and a key. With key "1" the Delete button is hidden. It also clears the queue of started
 * intents, so later reads see only what taps start. Dialog actions are confirmed through the
 * latest dialog's ok_text view.
 */
package com.gardatix.newyearphotoeditor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import common.ImageSaver;

import device.WallpaperService;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SavedFilesTest extends AppTest {

    /**
     * Saves a 30x30 solid bitmap named "saved" into folder and returns its path. The share test
     * expects that path to end in /Pictures/<folder>/saved.jpg.
     */
    private static String save(String folder) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return ImageSaver.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, "saved", folder);
    }

    private static FullScreenActivity fullScreen(String path, String key) {
        FullScreenActivity screen = start(FullScreenActivity.class, new Intent().putExtra("image", path).putExtra("key", key));
        // Drops any intent queued while the screen started, so the next getNextStartedActivity
        // returns what a tap started.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    /** Taps a button of the full screen and confirms its dialog. */
    private static void confirm(FullScreenActivity screen, int button) {
        screen.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button must open a showing dialog before it is confirmed.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_text).performClick();
    }

    @Test
    public void savedImagesAreListedAndOpenFullScreenWithDelete() throws IOException {
        FilesScreen none = start(FilesScreen.class, null);
        // With nothing saved, the empty text is visible.
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_text).getVisibility());

        String path = save("New Year Double Frame");
        FilesScreen screen = start(FilesScreen.class, null);
        assertEquals(View.GONE, screen.findViewById(R.id.empty_text).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // Layout is needed before the row's view holder exists and can be tapped.
        list.layout(0, 0, 1080, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FullScreenActivity full = follow(screen, FullScreenActivity.class);
        // The tapped row opens full screen with the saved file's path.
        assertEquals(path, full.getIntent().getStringExtra("image"));
        assertEquals(List.of("Back", "Wallpaper", "Delete"), texts(full.findViewById(R.id.main)).subList(0, 3));
        // Opened from the list, the screen shows Delete.
        assertEquals(View.VISIBLE, full.findViewById(R.id.delete_button).getVisibility());
    }

    @Test
    public void fullScreenSharesThroughTheFileProvider() throws IOException {
        FullScreenActivity screen = fullScreen(save("New Year Single Frame"), "1");
        // Key "1" hides Delete.
        assertEquals(View.GONE, screen.findViewById(R.id.delete_button).getVisibility());
        View main = screen.findViewById(R.id.main);
        // Exact measure specs give the views real widths to compare.
        main.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        main.layout(0, 0, 1080, 1920);
        View back = screen.findViewById(R.id.back_button);
        // The view after Back in its row must be exactly as wide as Back.
        assertEquals(back.getWidth(), ((ViewGroup) back.getParent()).getChildAt(1).getWidth());
        // With Delete gone, the view after it in its row has zero width.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.delete_button).getParent()).getChildAt(1).getWidth());
        assertEquals("Facebook", texts(main).get(3));

        screen.findViewById(R.id.whatsapp_button).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        // The WhatsApp button targets that package directly.
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("com.gardatix.newyearphotoeditor1.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Pictures/New Year Single Frame/saved.jpg"));

        screen.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The general Share button wraps a send intent that carries the same URI inside a chooser.
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.back_button).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Back restarts Home in a new, cleared task, and these two flags are the only ones set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void deleteRemovesTheImageThroughMediaStore() throws IOException {
        String path = save("New Year Greetings");
        FullScreenActivity screen = fullScreen(path, "0");
        confirm(screen, R.id.delete_button);
        // After confirming, the file is gone from disk and the screen closes.
        assertFalse(new File(path).exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theShownImageBecomesTheWallpaper() throws IOException {
        FullScreenActivity screen = fullScreen(save("Landscape Frames"), "0");
        ImageView image = screen.findViewById(R.id.image_view);
        // Waits until the image view holds a decoded bitmap, because that bitmap is the one set as
        // wallpaper.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        confirm(screen, R.id.wallpaper_button);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // The exact bitmap instance shown on screen must be the one handed to WallpaperService.
        assertSame(((BitmapDrawable) image.getDrawable()).getBitmap(), WallpaperService.wallpaper);
    }
}

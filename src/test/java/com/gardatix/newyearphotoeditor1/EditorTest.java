/*
 * Drives WallpaperEdit on the AppTest host from opening to saving. The editor opens on a served
 * landscape frame and gets device photos through PickerActivity. The tests then exercise the
 * filter strip, swapping, server and typed-text stickers, a background change through
 * WallpaperActivity, and saving into Pictures/New Year Double Frame, including the rating prompt
 * and a failed save. Each test builds its own editor with openEditor.
 */
package com.gardatix.newyearphotoeditor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import picker.PickerActivity;

public class EditorTest extends AppTest {
    /**
     * Plain 24-bit colours, matching what image() writes and what pixel() returns once alpha is
     * masked off.
     */
    private static final int RED = 0xCC2222;
    private static final int BLUE = 0x2244CC;
    private static final int GREEN = 0x22AA22;

    /**
     * Kept so a test can pause and resume the editor after the text screen finishes.
     */
    private ActivityController<WallpaperEdit> controller;
    private WallpaperEdit editor;

    /** Opens the editor on a served landscape frame and waits for it to show. */
    private void openEditor() throws IOException {
        // Written where the intent's URL path points, so the editor's frame download finds a file.
        image(new File(content, "app_landscape_frames/frame.png"), 0x777777);
        // grantPermissions makes permission checks for these two report granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(WallpaperEdit.class, new Intent()
                .putExtra("image", "http://api.example/files/app_landscape_frames/frame.png")).setup();
        editor = controller.get();
        // Waits until background_progress is gone, which is the sign used here that the frame has
        // loaded.
        await(() -> editor.findViewById(R.id.background_progress).getVisibility() == View.GONE);
    }

    /**
     * Robolectric's legacy graphics decode a photo read twice from one descriptor (as the editor
     * does) as a blank 100x100 bitmap, scaled by the sample size the first read chose: the large
     * first photo comes out 50 wide, the small second one 100. The widths tell the two apart.
     */
    private static final int FIRST_WIDTH = 50;
    private static final int SECOND_WIDTH = 100;

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static int pixel(ImageView view) {
        // Reads pixel (1, 1) with alpha masked, so opaque white 0xFFFFFFFF becomes 0xFFFFFF; a
        // non-bitmap drawable fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) & 0xFFFFFF;
    }

    /** Taps a gallery button, picks the device photo at the given row and hands the result back. */
    private void pick(int button, int requestCode, int row) {
        editor.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // The same start is also recorded as a plain start. Taking it here keeps later
        // getNextStartedActivity and peek checks free for the editor's own next start.
        shadowOf(editor).getNextStartedActivity();
        PickerActivity picker = start(PickerActivity.class, request.intent);
        // The picker's content root is expected to be a ListView. A row tap on it sets the
        // picker's result, which is then delivered to the editor as its activity result.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(row);
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The large red photo goes to the first frame and the small blue one to the second, from
     * picker rows 0 and 1. The widths asserted later, 50 and 100, show which photo reached which
     * frame.
     */
    private void pickBoth() throws IOException {
        devicePhoto("first.png", RED, 1000);
        devicePhoto("second.png", BLUE, 20);
        pick(R.id.first_gallery_button, 532, 0);
        pick(R.id.second_gallery_button, 533, 1);
    }

    private ImageView first() {
        return editor.findViewById(R.id.first_image);
    }

    private ImageView second() {
        return editor.findViewById(R.id.second_image);
    }

    @Test
    public void pickedPhotosFillTheFramesAndSwap() throws IOException {
        openEditor();
        assertTrue(texts(editor.findViewById(R.id.toolbar)).contains("Home"));
        assertNotNull(((ImageView) editor.findViewById(R.id.background_image)).getDrawable());
        pickBoth();
        assertEquals(FIRST_WIDTH, width(first()));
        assertEquals(SECOND_WIDTH, width(second()));

        // Swapping twice checks both directions and that the second swap restores the original
        // placement.
        editor.findViewById(R.id.swap_layout).performClick();
        assertEquals(SECOND_WIDTH, width(first()));
        assertEquals(FIRST_WIDTH, width(second()));
        editor.findViewById(R.id.swap_layout).performClick();
        assertEquals(FIRST_WIDTH, width(first()));
        assertEquals(SECOND_WIDTH, width(second()));
    }

    @Test
    public void aFilterFromTheStripChangesBothPhotosAndSwapKeepsIt() throws IOException {
        openEditor();
        pickBoth();
        editor.findViewById(R.id.toggle_layout).performClick();
        Gallery strip = editor.findViewById(R.id.filter_gallery);
        assertEquals(View.VISIBLE, strip.getVisibility());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            // Each label is built fresh with a null convertView. The expected list is
            // FilterRegistry's order with the Command suffix and package removed.
            labels.addAll(texts(strip.getAdapter().getView(i, null, strip)));
        }
        assertEquals(List.of("Empty", "Grayscale", "Sepia", "InvertColor", "Tint", "ColorBoost", "ColorFilter",
                "GammaCorrection", "DecreaseColorDepth", "Mirror", "BlackFrame"), labels);
        // The blank decoded photo reads 0 before any filter.
        assertEquals(0, pixel(first()));
        // Position 3 is InvertColorCommand, so 0x000000 becomes 0xFFFFFF on both photos while the
        // first keeps its width of 50.
        strip.performItemClick(null, 3, 3);
        assertEquals(0xFFFFFF, pixel(first()));
        assertEquals(FIRST_WIDTH, width(first()));
        assertEquals(0xFFFFFF, pixel(second()));
        Bitmap secondFiltered = ((BitmapDrawable) second().getDrawable()).getBitmap();

        editor.findViewById(R.id.swap_layout).performClick();
        // assertSame shows that swap moves the already filtered bitmap object rather than
        // filtering again. The first photo's filtered copy lands in the second frame.
        assertSame(secondFiltered, ((BitmapDrawable) first().getDrawable()).getBitmap());
        assertEquals(FIRST_WIDTH, width(second()));
        assertEquals(0xFFFFFF, pixel(second()));
    }

    @Test
    public void aTappedStickerIsDrawnOnTheSavedImage() throws IOException {
        // One category folder with one image, so the dialog is expected to list "hearts" with
        // exactly one sticker.
        image(new File(content, "stickers/hearts/heart.png"), GREEN);
        openEditor();
        devicePhoto("first.png", RED, 1000);
        pick(R.id.first_gallery_button, 532, 0);

        editor.findViewById(R.id.sticker_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Close", texts(dialog.getWindow().getDecorView()).get(0));
        RecyclerView categories = dialog.findViewById(R.id.category_recycler);
        await(() -> categories.getAdapter() != null);
        // RecyclerViews create view holders only during layout. Each list is therefore measured
        // and laid out before findViewHolderForAdapterPosition can return a holder.
        categories.measure(0, 0);
        categories.layout(0, 0, 1000, 200);
        RecyclerView stickers = dialog.findViewById(R.id.sticker_recycler);
        await(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() == 1);
        assertEquals("hearts", texts(categories.findViewHolderForAdapterPosition(0).itemView).get(0));
        stickers.measure(0, 0);
        stickers.layout(0, 0, 1000, 1000);
        // Tapping the sticker is expected to close the dialog and put the sticker on sticker_view,
        // as the checks after it confirm.
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_image).performClick();
        assertFalse(dialog.isShowing());

        View stickerView = editor.findViewById(R.id.sticker_view);
        Bitmap drawn = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        // The sticker image arrives asynchronously, so the view is redrawn until its centre pixel
        // is GREEN.
        await(() -> {
            stickerView.draw(new Canvas(drawn));
            return (drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) & 0xFFFFFF) == GREEN;
        });

        editor.findViewById(R.id.save_layout).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/New Year Double Frame");
        // A newly started activity is the sign that saving has finished.
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        int center = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // JPEG is lossy, so the centre is checked loosely: green within 16 of 0xAA and red below
        // 0x50. GREEN passes this, while the red photo's 0xCC red fails it; the message shows the
        // pixel in hex.
        assertTrue(Integer.toHexString(center), Math.abs(((center >> 8) & 0xFF) - 0xAA) < 16 && ((center >> 16) & 0xFF) < 0x50);
    }

    @Test
    public void aRefusedStickerRequestEndsInTheToast() throws IOException {
        openEditor();
        // Every request now gets an empty 403. The finally block stops the fake even when an
        // assertion fails.
        HttpServer fake = answering(403, "");
        try {
            editor.findViewById(R.id.sticker_layout).performClick();
            View loading = ShadowDialog.getLatestDialog().findViewById(R.id.sticker_progress);
            // Waits for the spinner to hide and a toast to appear; the toast text is the app's
            // general error message.
            await(() -> loading.getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null);
            assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void typedTextComesBackAsAStickerAndCancelAddsNothing() throws IOException {
        openEditor();
        View stickerView = editor.findViewById(R.id.sticker_view);

        editor.findViewById(R.id.text_layout).performClick();
        LandscapeTextActivity cancelled = follow(editor, LandscapeTextActivity.class);
        cancelled.findViewById(R.id.cancel_text).performClick();
        assertTrue(cancelled.isFinishing());
        // Pausing and resuming lets the editor react to the finished text screen. A cancelled
        // screen must leave sticker_view drawing no bitmap.
        controller.pause().resume();
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(drawn));
        // With Robolectric's legacy graphics, drawing a bitmap onto a canvas adds the drawn
        // bitmap's description to the target's. No "Bitmap for" text therefore means no sticker
        // was drawn.
        assertFalse(shadowOf(drawn).getDescription().contains("Bitmap for"));

        editor.findViewById(R.id.text_layout).performClick();
        LandscapeTextActivity text = follow(editor, LandscapeTextActivity.class);
        ((EditText) text.findViewById(R.id.text_input)).setText("Happy New Year");
        text.findViewById(R.id.ok_text).performClick();
        assertTrue(text.isFinishing());
        // Done has left the PNG bytes on the application object before the editor resumes.
        assertNotNull(((Global) editor.getApplication()).getData());
        controller.pause().resume();
        stickerView.draw(new Canvas(drawn));
        // Reuses the same target, whose description now gains a drawn bitmap.
        assertTrue(shadowOf(drawn).getDescription().contains("Bitmap for"));
    }

    @Test
    public void theBackgroundCanBeChangedFromTheLandscapeList() throws IOException {
        openEditor();
        // Written after the editor opened, as a second landscape frame for the list to offer.
        image(new File(content, "app_landscape_frames/other.png"), BLUE);
        editor.findViewById(R.id.wallpaper_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(111, request.requestCode);
        shadowOf(editor).getNextStartedActivity();
        // The list is started for result with request code 111 and "key" set to "1". Its plain
        // start is consumed as in pick.
        assertEquals("1", request.intent.getStringExtra("key"));
        WallpaperActivity list = start(WallpaperActivity.class, request.intent);
        RecyclerView frames = list.findViewById(R.id.recyclerList);
        await(() -> frames.getAdapter() != null);
        frames.measure(0, 0);
        // Laid out tall enough that position 1 has a view holder. That item is expected to be
        // other.png, which the blue pixel check confirms.
        frames.layout(0, 0, 1080, 5000);
        frames.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_container).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ImageView background = editor.findViewById(R.id.background_image);
        await(() -> background.getDrawable() instanceof BitmapDrawable && pixel(background) == BLUE);
    }

    @Test
    public void saveNeedsTheFirstPhotoAndAsksForARatingOnTheThirdSave() throws IOException {
        openEditor();
        // Without a first photo, save only shows a toast. Back then shows the leave dialog, and
        // its cancel button keeps the editor open.
        editor.findViewById(R.id.save_layout).performClick();
        assertEquals("Please select an image first", ShadowToast.getTextOfLatestToast());
        editor.onBackPressed();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you really want to leave?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancelButton).performClick();

        devicePhoto("first.png", RED, 1000);
        pick(R.id.first_gallery_button, 532, 0);
        editor.findViewById(R.id.save_layout).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // A successful save opens FullScreenActivity with key "1" and the path of the file just
        // written.
        Intent full = shadowOf(editor).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("1", full.getStringExtra("key"));
        assertTrue(new File(full.getStringExtra("image")).isFile());

        // saved_frequency in Rate_Preferences is set directly. At 2, the next save shows the rate
        // dialog and starts no activity.
        editor.getSharedPreferences("Rate_Preferences", Context.MODE_PRIVATE).edit().putInt("saved_frequency", 2).commit();
        editor.findViewById(R.id.save_layout).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogRateButton) != null);
        assertEquals(null, shadowOf(editor).getNextStartedActivity());

        // At 5, a save again shows a new rate dialog, distinct from the dismissed one. The save
        // after that starts an activity and leaves rate_status at "1".
        editor.getSharedPreferences("Rate_Preferences", Context.MODE_PRIVATE).edit().putInt("saved_frequency", 5).commit();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.dismiss();
        editor.findViewById(R.id.save_layout).performClick();
        await(() -> ShadowDialog.getLatestDialog() != rate && ShadowDialog.getLatestDialog().findViewById(R.id.dialogRateButton) != null);
        editor.findViewById(R.id.save_layout).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals("1", editor.getSharedPreferences("Rate_Preferences", Context.MODE_PRIVATE).getString("rate_status", "0"));

        // Back now finishes the editor at once, unlike the first back, which showed the leave
        // dialog.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aFailedSaveIsNotReportedAsSaved() throws IOException {
        openEditor();
        devicePhoto("first.png", RED, 1000);
        pick(R.id.first_gallery_button, 532, 0);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/New Year Double Frame");
        // A plain file takes the save folder's path, so ImageSaver cannot open its output stream
        // there and throws.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // Clears earlier toasts so that the await below sees only the one from this save.
        ShadowToast.reset();
        editor.findViewById(R.id.save_layout).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        // A failed save starts nothing and leaves the save counter at 0.
        assertEquals(0, editor.getSharedPreferences("Rate_Preferences", Context.MODE_PRIVATE).getInt("saved_frequency", 0));
    }
}

/*
 * Tests for the three list screens: single frames, greetings and landscape frames. Images are
 * written into folders under content, a screen is started, and the test waits for its asynchronous
 * load. The list is then laid out so rows exist, and row 0 is tapped. The last two tests swap in a
 * server from answering(status, body) and stop it in finally, so a failed assertion does not leave
 * it running for later tests.
 */
package com.gardatix.newyearphotoeditor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTest {

    /** Waits for the list's adapter, lays the list out and returns it. */
    private static RecyclerView loaded(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        // The adapter is set only once loading finishes, so the list is polled rather than read
        // right away.
        await(() -> view.getAdapter() != null);
        view.measure(0, 0);
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition returns null. The 5000 height leaves room for several
        // rows to bind.
        view.layout(0, 0, 1080, 5000);
        return view;
    }

    /** Waits for row 0's thumbnail, then taps the row. */
    private static void tapFirst(RecyclerView list, int imageView, int container) {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Thumbnails load asynchronously, so the tap waits until row 0's image has a drawable.
        await(() -> ((ImageView) row.findViewById(imageView)).getDrawable() != null);
        row.findViewById(container).performClick();
    }

    /**
     * Writes each name as a solid-colour image in the folder named by list. For example,
     * ("app_portrait_frames", "a.png") creates content/app_portrait_frames/a.png.
     */
    private void images(String list, String... names) throws IOException {
        for (String name : names) {
            image(new File(content, list + "/" + name), 0xCC2222);
        }
    }

    @Test
    public void singleFramesShowsTheServedFramesAndOpensTheEditor() throws IOException {
        images("app_portrait_frames", "a.png", "b.png");
        SingleFrames screen = start(SingleFrames.class, null);
        RecyclerView list = loaded(screen, R.id.frames_list);
        // The first two texts are the header: the back label and the screen title.
        assertEquals(List.of("Back", "Single Frames"), texts(screen.findViewById(R.id.main)).subList(0, 2));
        assertEquals(2, list.getAdapter().getItemCount());
        // The spinner is hidden once the list has loaded.
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
        tapFirst(list, R.id.frame_image, R.id.item_container);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperEdit.class.getName(), editor.getComponent().getClassName());
        // The editor gets the full file URL, built from the folder and file name that images()
        // wrote.
        assertEquals("http://photo-api.example/files/app_portrait_frames/a.png", editor.getStringExtra("image"));
    }

    @Test
    public void greetingsStartedWithKeyOneHandTheImageBack() throws IOException {
        images("app_new_year_greetings", "g.png");
        // Started with key "1", Greetings returns the tapped image to its caller instead of
        // opening another screen.
        GreetingsActivity screen = start(GreetingsActivity.class, new Intent().putExtra("key", "1"));
        assertEquals(List.of("Back", "New Year Greetings"), texts(screen.findViewById(R.id.main)).subList(0, 2));
        tapFirst(loaded(screen, R.id.recycler_view), R.id.image_view, R.id.item_container);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries the image URL, and the screen finishes with RESULT_OK.
        assertEquals("http://photoapp.example/files/app_new_year_greetings/g.png",
                shadowOf(screen).getResultIntent().getStringExtra("image"));
    }

    @Test
    public void landscapeFramesOpenTheEditorAndAnEmptyFolderShowsTheEmptyText() throws IOException {
        // No images are written yet, so the served folder is empty. The adapter is still set, with
        // zero rows.
        WallpaperActivity empty = start(WallpaperActivity.class, null);
        assertEquals(0, loaded(empty, R.id.recyclerList).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyText).getVisibility());

        images("app_landscape_frames", "l.png");
        // A second instance is started after writing l.png, so it loads the one-image folder.
        WallpaperActivity screen = start(WallpaperActivity.class, null);
        assertEquals(List.of("Back", "Landscape Frames"), texts(screen.findViewById(R.id.rootLayout)).subList(0, 2));
        tapFirst(loaded(screen, R.id.recyclerList), R.id.frame_image, R.id.item_container);
        assertEquals(View.GONE, screen.findViewById(R.id.emptyText).getVisibility());
        assertEquals("http://api.example/files/app_landscape_frames/l.png",
                shadowOf(screen).getNextStartedActivity().getStringExtra("image"));
    }

    @Test
    public void badAnswersShowTheToastOrNothing() throws IOException {
        // A 200 answer whose body is not JSON must end in the error toast.
        HttpServer fake = answering(200, "<html>not json</html>");
        try {
            start(GreetingsActivity.class, null);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
            // Clears the toast so the next await waits for a new toast, not this one.
            ShadowToast.reset();
        } finally {
            fake.stop(0);
        }

        // Status 1 with an item that has only an id still shows a toast and leaves the adapter
        // unset.
        fake = answering(200, "{\"status\":1,\"result\":[{\"id\":1}]}");
        try {
            SingleFrames frames = start(SingleFrames.class, null);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertNull(((RecyclerView) frames.findViewById(R.id.frames_list)).getAdapter());
            ShadowToast.reset();
        } finally {
            fake.stop(0);
        }

        // Status 0 produces no list, no empty text and no toast. With no toast to wait for, the
        // test waits for the spinner to hide instead.
        fake = answering(200, "{\"status\":0}");
        try {
            WallpaperActivity screen = start(WallpaperActivity.class, null);
            await(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertNull(((RecyclerView) screen.findViewById(R.id.recyclerList)).getAdapter());
            assertEquals(View.GONE, screen.findViewById(R.id.emptyText).getVisibility());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void aRefusedRequestEndsInTheToastInsteadOfRetryingForever() throws IOException {
        // One 403 server answers all three screens in turn.
        HttpServer fake = answering(403, "");
        try {
            for (Class<? extends Activity> type : List.of(GreetingsActivity.class, SingleFrames.class, WallpaperActivity.class)) {
                Activity screen = start(type, null);
                // WallpaperActivity uses a different id for its spinner than the other two
                // screens.
                View spinner = screen.findViewById(screen instanceof WallpaperActivity ? R.id.progressBar : R.id.progress_bar);
                // Waits for both the spinner to hide and a toast to appear.
                await(() -> spinner.getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null);
                assertEquals("There is something wrong , try again later", ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        } finally {
            fake.stop(0);
        }
    }
}

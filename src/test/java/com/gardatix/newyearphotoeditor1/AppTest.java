/*
 * Sets up a Robolectric host for each test: a MediaStoreProvider under the MediaStore authority
 * and a fresh content folder served by a ContentServer that also acts as proxy. Afterwards it
 * stops the server and tears Glide down. Helpers write images, register device photos, swap in a
 * fixed-answer server, pump the main looper, start or follow activities and read view texts.
 */
package com.gardatix.newyearphotoeditor1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import device.MediaStoreProvider;
import server.ContentServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as the host would: MediaStore registered and the content server behind the proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Files written here are what the server hands out. EditorTest writes the frame at the path
     * that its editor intent's URL ends with.
     */
    protected File content;
    protected ContentServer server;

    @Before
    public void startHost() throws IOException {
        // Registered before any activity starts, so the app's MediaStore inserts and queries reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        content = temp.newFolder("content");
        server = new ContentServer(content, 0);
        server.start();
        server.useAsProxy();
    }

    @After
    public void stopHost() {
        server.stop();
        // Glide.tearDown drops Glide's singleton, so the next test's Glide is built against that
        // test's application.
        Glide.tearDown();
    }

    /** Writes a solid PNG of the given colour. */
    protected static File image(File file, int rgb) throws IOException {
        return image(file, rgb, 20);
    }

    protected static File image(File file, int rgb, int size) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A photo the device knows: a file under Pictures and its MediaStore row. */
    protected Uri devicePhoto(String name, int rgb, int size) throws IOException {
        // Only the DATA column is set; the returned value is the new row's content Uri.
        File file = image(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name), rgb, size);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Puts a server that answers every request with the given status and body behind the proxy. */
    protected static HttpServer answering(int status, String body) throws IOException {
        // Port 0 asks for any free port on the loopback address.
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, which an empty string needs. For
            // example, answering(403, "") replies 403 with nothing after the headers.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        // Only the proxy port changes here. Callers stop the returned server themselves, as
        // EditorTest does in a finally block.
        System.setProperty("http.proxyPort", String.valueOf(fake.getAddress().getPort()));
        return fake;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs callbacks posted to the main thread, for instance by
            // background work, so their effects are visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true just
            // at the deadline still passes. The 20 ms sleep lets other threads progress.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity that the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the recorded starts, so a second follow
        // needs a second start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no start of " + type.getSimpleName(), next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(type.getName()));
        return start(type, next);
    }

    /** The texts a view tree shows, in order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Only the view's own visibility is checked, so a visible child of a hidden parent still
        // counts. The walk is depth first, in child order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}

package com.welneza.neon;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import e.WallpaperItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

// The host's part for the start and the tests: images served from this machine, a device's storage,
// and the viewer opened on a list of urls as its caller opens it.
public final class Host {
    /**
     * Read by the server's thread and written by the tests' thread, hence a concurrent map.
     */
    private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private static HttpServer server;

    // Serves the bytes at a url of this machine; a name never served answers 404.
    public static synchronized String serve(String name, byte[] body) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; the server starts once and is never stopped
            // here.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] bytes = served.get(exchange.getRequestURI().getPath());
                // A length of -1 sends the 404 with no body; a 200 sends exactly the stored bytes.
                exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                if (bytes != null) {
                    exchange.getResponseBody().write(bytes);
                }
                // Closing the exchange ends the response, so the client's read completes.
                exchange.close();
            });
            server.start();
        }
        // A null body leaves the name unserved, so its url answers 404.
        if (body != null) {
            served.put("/" + name, body);
        }
        // The url ends in the name, which open later turns into the title.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Tests compare against these JPEG bytes, not the bitmap's pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // On a device the public Pictures folder lies below the external storage, where the
    // FileProvider paths look for it.
    public static ActivityController<WallpaperListViewer> open(List<String> urls) {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        List<WallpaperItem> items = new ArrayList<>();
        for (String url : urls) {
            String name = url.substring(url.lastIndexOf('/') + 1);
            // The title is the file name without its last extension: "dawn.jpg" gives "dawn".
            items.add(new WallpaperItem(name.replaceFirst("\\.[^.]*$", ""), url, ""));
        }
        // The viewer takes its list and current item from these statics, so they must be set
        // before it is built.
        WallpaperListViewer.wallpapers = items;
        // An empty list leaves no current wallpaper.
        WallpaperListViewer.currentWallpaper = items.isEmpty() ? null : items.get(0);
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(WallpaperListViewer.class).setup();
    }

    // Runs the main thread's work until done holds, for at most ten seconds.
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds; if done never holds, this returns without
        // failing and the caller's asserts fail instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling runs the work posted to the main thread, such as download callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

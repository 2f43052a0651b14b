// Part of the start (stubs/host): what plays the phone for the start and the tests alike. It
// starts stubs/server once per JVM and points the proxies at it, lets the main looper and the
// network settle, and draws a screen into target/screens/<name>.png.
package stub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.quaritix.student.cn.business.impl.BusinessReqHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    private static StubServer server;

    /** The one stubs/server of this JVM, reset to its seed data. */
    public static StubServer server() {
        if (server == null) {
            try {
                server = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        server.store.reset();
        return server;
    }

    /**
     * Idles the main looper until every request that the app queued has been answered and
     * delivered, and nothing is left to run.
     */
    public static void settle() {
        Set<?> current = currentRequests();
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy;
            synchronized (current) {
                busy = !current.isEmpty();
            }
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("requests still unanswered: " + current);
            }
            Thread.yield();
        }
    }

    /** The requests that the app's Volley queue holds until each is finished. */
    private static Set<?> currentRequests() {
        try {
            Field queueField = BusinessReqHelper.class.getDeclaredField("queue");
            queueField.setAccessible(true);
            RequestQueue queue = (RequestQueue) queueField.get(BusinessReqHelper.getInstance());
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            return (Set<?>) current.get(queue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}

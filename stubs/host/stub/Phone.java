// Part of the start (stubs/host): what plays the phone for the start and the tests alike. It
// starts stubs/server once per JVM and points the proxies at it, lets the main looper and the
// network settle, and draws a screen into target/screens/<name>.png.
package stub;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.quaritix.student.cn.business.impl.BusinessReqHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    private static StubServer server;

    /** The one stubs/server of this JVM, started on first use. */
    public static StubServer server() {
        if (server == null) {
            try {
                server = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Done only when the server is first made, so every later call finds the proxies
            // already set: HTTP goes to the server's port, HTTPS to its tunnel port, and
            // HttpsURLConnection gets the server's TLS socket factory.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
        }
        return server;
    }

    /** Grants location and puts the platform's last known fix at the given point. */
    public static void locate(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, location);
        }
    }

    /**
     * Idles the main looper until every request that the app queued has been answered and
     * delivered, then lets a second pass (delayed work such as closing a pull header) run, until
     * nothing more is asked of the network.
     */
    public static void settle() {
        Set<?> current = currentRequests();
        long deadline = System.currentTimeMillis() + 20000;
        do {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // Volley drops each request from this live set when it finishes, so an empty set
                // with an idle looper means every answer was delivered; the 20 s deadline covers
                // all passes together, not each one.
                if (isEmpty(current) && shadowOf(Looper.getMainLooper()).isIdle()) {
                    break;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("requests still unanswered: " + current);
                }
                Thread.yield();
            }
            // Runs work delayed up to a second; any request that work queues keeps the outer loop
            // going.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (!isEmpty(current));
    }

    private static boolean isEmpty(Set<?> requests) {
        synchronized (requests) {
            return requests.isEmpty();
        }
    }

    /** The texts that the visible text views of a view tree show, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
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

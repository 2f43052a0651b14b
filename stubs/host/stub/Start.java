// The start (stubs/host): plays the phone for a person. It starts stubs/server, gives the phone a
// location, launches the activity that the manifest marks MAIN/LAUNCHER, lets it settle, prints
// the texts it shows and writes target/screens/<activity>.png. Run by `mvn test -Dtest=Start`
// only (its name is not one that surefire runs by default).
package stub;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Shenzhen, the app's default city. */
    public static final double LATITUDE = 22.5431;
    public static final double LONGITUDE = 114.0579;

    /** Launches the app's launcher activity with stubs/server behind it. */
    public static Activity launch() throws ClassNotFoundException {
        // Must come before the activity starts, so its first requests already go through the
        // proxies.
        Phone.server();
        Phone.locate(LATITUDE, LONGITUDE);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // setup() runs create, start, resume and visible before settle waits for what the activity
        // queued.
        Phone.settle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : Phone.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File picture = Phone.screenshot(activity, activity.getClass().getSimpleName());
        System.out.println("== picture: " + picture.getAbsolutePath());
    }
}

/*
 * Builds the manifest's launcher activity. The standalone run lets real time and looper time pass
 * together for about three seconds and then prints the status text, the native ad title and the
 * visible app names. FirstAppActivityTest also calls launcher(), relying on it to start whatever
 * the manifest names rather than a fixed class.
 */
package norsatia.vidcapturead.portapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import example.apps.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part: Robolectric starts the manifest's launcher activity against the API replacement and prints the start screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** Creates the activity that the manifest names as launcher, as the host does. */
    static Activity launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage reads the manifest's launcher entry; without one it gives null
        // and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName with asSubclass turns the intent's class name into an Activity class;
        // setup() runs create through resume.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        // The server is kept only for its constructor's effect of pointing the http proxy at
        // itself, and it is never stopped here.
        new ApiServer();
        Activity a = launcher();
        // Thirty rounds of a 100 ms sleep plus 100 ms of looper time, about three seconds in all:
        // sleeping gives work on other threads real time, and idling runs whatever it posted back.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("status: \"" + ((TextView) a.findViewById(R.id.nativestatus)).getText() + "\"");
        System.out.println("native ad title: " + ((TextView) a.findViewById(R.id.native_ad_title)).getText());
        RecyclerView list = a.findViewById(R.id.recycle_view_exit);
        // getChildCount counts only rows laid out on screen, so a long list prints just the
        // visible names.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("app list: " + ((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText());
        }
    }
}

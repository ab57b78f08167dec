package bravetor.voiceflashlight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

// What the tests and the start share: Robolectric as the device that starts the app and runs its network.
public final class Device {

    private Device() {
    }

    // Starts the manifest's launcher activity, as the device's launcher does
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Throws NullPointerException if the package has no launcher entry, since launch is then
        // null.
        Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launch).setup();
    }

    /**
     * Offline means no active network at all (null), not a disconnected one.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // Runs the main looper, where work from other threads arrives, until the condition holds (10 s at most)
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Sleeping gives the fetch thread time to finish, and idle() then runs what it posted
            // to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    // Runs the main looper until the app's list fetches have ended and what they handed on has run
    public static void finishFetches() throws InterruptedException {
        // Idle first, so any queued work that starts a fetch thread has run before the check looks
        // for such threads.
        shadowOf(Looper.getMainLooper()).idle();
        // Matches the name AppListJSONParser gives its fetch threads.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("AppListJSONParser")));
        // A thread can end right after posting its result, so this runs that last post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

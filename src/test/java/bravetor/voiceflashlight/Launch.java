/*
 * Single Robolectric test run as a demo. It serves the data folder over HTTP on the port that
 * Utils.strURLExitHalf names and launches the app from its launcher intent. After the list fetches
 * finish, it prints the visible text of the screen as an indented tree. It then advances the main
 * looper clock by three seconds and, if a dialog is showing, prints its text too. The server is
 * stopped in finally, so a failure does not leave the port bound.
 */
package bravetor.voiceflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravetor.voiceflashlight.Splash_data.parser.Utils;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.time.Duration;

import moreapps.MoreAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The start (mvn -B -q test -Dtest=Launch): the more-apps stand-in of stubs/ serves at Utils.strURLExitHalf, the app
// starts from its manifest's launcher entry on Robolectric, and what the screen shows is printed, then the rate dialog.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        HttpServer server = MoreAppsServer.start(MoreAppsServer.DATA, new URL(Utils.strURLExitHalf).getPort());
        try {
            Activity activity = Device.launch().get();
            Device.finishFetches();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Dialog rate = ShadowDialog.getLatestDialog();
            if (rate != null && rate.isShowing()) {
                System.out.println("== after 3 s, the rate dialog");
                print(rate.getWindow().getDecorView(), "");
            }
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Views without an id add no indentation, so only containers that have an id
                // deepen the printed tree.
                print(((ViewGroup) view).getChildAt(i), view.getId() == View.NO_ID ? indent : indent + "  ");
            }
        }
    }
}

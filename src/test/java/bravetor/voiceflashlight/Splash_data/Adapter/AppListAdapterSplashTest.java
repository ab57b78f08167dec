/*
 * Exercises AppListAdapterSplash on its own. Each test gets a fresh local HTTP server on a free
 * port, three apps whose icons point at it, and a RecyclerView holding the adapter as a plain
 * activity's content. One test checks the third card's name, its selected state, the icon
 * replacing the launcher placeholder, and that tapping a card starts a VIEW intent for that card's
 * store link. The other makes unresolvable intents fail and expects a toast instead.
 */
package bravetor.voiceflashlight.Splash_data.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.voiceflashlight.Device;
import bravetor.voiceflashlight.R;
import bravetor.voiceflashlight.Splash_data.parser.AppList;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import moreapps.MoreAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Used as a splash screen would: set on a RecyclerView with the list of apps
@RunWith(RobolectricTestRunner.class)
public class AppListAdapterSplashTest {

    /**
     * App i links to this plus i, so App 3 opens the link ending in app03.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.app0";
    private HttpServer server;
    private Activity activity;
    private RecyclerView list;

    @Before
    public void showList() throws Exception {
        server = MoreAppsServer.start(MoreAppsServer.DATA, 0);
        ArrayList<AppList> apps = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // The icon paths app01.png to app03.png are files the server reads from the icons
            // folder of its data directory, on the port it was given.
            apps.add(new AppList("App " + i, "http://localhost:" + server.getAddress().getPort() + "/icons/app0" + i + ".png", STORE + i));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setAdapter(new AppListAdapterSplash(activity, apps));
        activity.setContentView(list);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void cardsShowTheAppsAndATapOpensThatCardsLink() throws Exception {
        TextView name = list.getChildAt(2).findViewById(R.id.txtName);
        assertEquals("App 3", name.getText().toString());
        assertTrue(name.isSelected());
        ImageView logo = list.getChildAt(2).findViewById(R.id.imgLogo);
        // Glide puts the placeholder (ic_launcher) in, then the icon
        Device.idleUntil(() -> logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher);

        list.getChildAt(2).findViewById(R.id.card_view).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE + 3, opened.getDataString());
        // Clicking the first card afterwards shows that each card binds its own position rather
        // than the last one bound.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        assertEquals(STORE + 1, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tapSaysPlayIsMissingWhenNothingOpensTheLink() {
        // With checkActivities on, starting an intent that no activity resolves throws, and the
        // adapter is expected to turn that into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests how the exit screen fills its three app grids from the more-apps list: online from a local
 * HTTP server on a free port, and offline from the JSON saved under exit_json. Before each test
 * the static cached list is cleared and Utils.strURLExitHalf is pointed at the new server. After
 * each test the server stops and finishFetches waits until no AppListJSONParser thread is left, so
 * a fetch begun in one test is over before the next starts. The cases cover the 6, 4 and 2 split
 * of twelve apps, shorter saved lists, failed or unparsable fetches, connectivity broadcasts and
 * taps.
 */
package bravetor.voiceflashlight.Splash_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.voiceflashlight.Device;
import bravetor.voiceflashlight.R;
import bravetor.voiceflashlight.Splash_data.parser.PreferencesUtils;
import bravetor.voiceflashlight.Splash_data.parser.Utils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moreapps.MoreAppsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsGridsTest {

    /**
     * Star drawables for ratings 4.3 to 4.8 in order, so the index is the rating's tenths digit
     * minus 3.
     */
    private static final List<Integer> STARS = Arrays.asList(R.mipmap.fstar4_3, R.mipmap.fstar4_4, R.mipmap.fstar4_5,
            R.mipmap.fstar4_6, R.mipmap.fstar4_7, R.mipmap.fstar4_8);
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesUtils pref = PreferencesUtils.getInstance(app);
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        Utils.exitAppLists = new ArrayList<>();
        server = MoreAppsServer.start(MoreAppsServer.DATA, 0);
        // The field is static, so this setting is what every activity launched in the test fetches
        // from.
        Utils.strURLExitHalf = "http://localhost:" + server.getAddress().getPort() + "/apps.json";
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        Device.finishFetches();
    }

    @Test
    public void onlineListIsSplitIntoTheThreeGrids() throws Exception {
        ExitActivity activity = (ExitActivity) Device.launch().get();
        Device.finishFetches();

        assertEquals(names(1, 6), names(activity, R.id.gvAppList));
        assertEquals(names(7, 10), names(activity, R.id.gvAppList1));
        assertEquals(names(11, 12), names(activity, R.id.gvAppList2));
        // Besides the grids, the test expects all twelve apps in Utils.exitAppLists and the raw
        // response in exit_json.
        assertEquals(12, Utils.exitAppLists.size());
        assertTrue(pref.getPrefString("exit_json").contains("App 12"));
        GridView like = activity.findViewById(R.id.gvAppList2);
        for (int i = 0; i < like.getChildCount(); i++) {
            String rating = ((TextView) like.getChildAt(i).findViewById(R.id.txtRating)).getText().toString();
            ImageView star = like.getChildAt(i).findViewById(R.id.ivStar);
            if (!rating.isEmpty()) { // 4.9 has no star: it shows nothing
                // Example: rating 4.5 has '5' at index 2, '5' minus '3' is 2, and STARS.get(2) is
                // fstar4_5.
                assertEquals((int) STARS.get(rating.charAt(2) - '3'), shadowOf(star.getDrawable()).getCreatedFromResId());
            }
        }
        // Every cell of the first and third grids must end with a TransitionDrawable, the sign
        // that Glide's crossfade replaced the placeholder.
        Device.idleUntil(() -> iconsLoaded(activity, R.id.gvAppList) && iconsLoaded(activity, R.id.gvAppList2));
    }

    @Test
    public void offlineGridsComeFromTheSavedListAsLongAsItIs() throws Exception {
        Device.setOnline(false);
        // With no network and nothing saved yet, the app section stays gone.
        assertEquals(View.GONE, Device.launch().get().findViewById(R.id.loutApps).getVisibility());

        pref.setPrefString("exit_json", savedApps(4));
        ExitActivity four = (ExitActivity) Device.launch().get();
        // Four saved apps all fit in the first grid, so the second grid stays hidden and names()
        // returns an empty list.
        assertEquals(names(1, 4), names(four, R.id.gvAppList));
        assertEquals(List.of(), names(four, R.id.gvAppList1));

        pref.setPrefString("exit_json", savedApps(8));
        ExitActivity eight = (ExitActivity) Device.launch().get();
        // Eight apps fill the first grid's six places and put the remaining two in the second,
        // leaving the third grid hidden.
        assertEquals(names(1, 6), names(eight, R.id.gvAppList));
        assertEquals(names(7, 8), names(eight, R.id.gvAppList1));
        assertEquals(List.of(), names(eight, R.id.gvAppList2));
    }

    @Test
    public void serviceDownOrGarbageLeavesTheGridsAsTheyWere() throws Exception {
        // Pointing the URL at an icon returns a 200 response that is not JSON, so parsing fails
        // and the callback gets null.
        Utils.strURLExitHalf = Utils.strURLExitHalf.replace("apps.json", "icons/app01.png");
        ExitActivity garbage = (ExitActivity) Device.launch().get();
        Device.finishFetches();
        assertEquals(View.GONE, garbage.findViewById(R.id.loutApps).getVisibility());
        assertEquals("", pref.getPrefString("exit_json"));

        Utils.strURLExitHalf = Utils.strURLExitHalf.replace("icons/app01.png", "apps.json");
        ExitActivity shown = (ExitActivity) Device.launch().get();
        Device.finishFetches();
        // Stopping the server before the broadcast makes the reload fail; the grids from the first
        // fetch must stay as they were.
        server.stop(0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.finishFetches();
        assertEquals(names(11, 12), names(shown, R.id.gvAppList2));
    }

    @Test
    public void connectivityChangeReloadsTheGridsUntilPaused() throws Exception {
        Device.setOnline(false);
        ActivityController<?> controller = Device.launch();
        // Online is set after launch but before the broadcast, so only the receiver's reload can
        // fill the grids.
        Device.setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.finishFetches();
        assertEquals(names(1, 6), names((ExitActivity) controller.get(), R.id.gvAppList));

        controller.pause();
        // Pausing must unregister the receiver, leaving none for CONNECTIVITY_ACTION.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void tapOpensTheAppsLinkOnlineAndSaysNoInternetOffline() throws Exception {
        Device.setOnline(false);
        pref.setPrefString("exit_json", savedApps(12));
        ExitActivity activity = (ExitActivity) Device.launch().get();
        GridView awesome = activity.findViewById(R.id.gvAppList1);
        // Position 1 of the second grid is the eighth app, since that grid starts at App 7, so its
        // link ends in app08.
        awesome.performItemClick(awesome.getChildAt(1), 1, 1);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Device.setOnline(true);
        awesome.performItemClick(awesome.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app08", opened.getDataString());
    }

    private static List<String> names(int first, int last) {
        List<String> names = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            names.add("App " + i);
        }
        return names;
    }

    // The names the grid shows: none while it is hidden
    private static List<String> names(ExitActivity activity, int gridId) {
        GridView grid = activity.findViewById(gridId);
        List<String> names = new ArrayList<>();
        // isShown() is false when the grid or any ancestor is not visible, so a hidden grid yields
        // an empty list even if it has children.
        for (int i = 0; grid.isShown() && i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtname)).getText().toString());
        }
        return names;
    }

    // Whether Glide has crossfaded every cell's icon in place of the placeholder
    private static boolean iconsLoaded(ExitActivity activity, int gridId) {
        GridView grid = activity.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!(((ImageView) grid.getChildAt(i).findViewById(R.id.imglogo)).getDrawable() instanceof TransitionDrawable)) {
                return false;
            }
        }
        return true;
    }

    // The stand-in's list, its first n apps, as the app saves it
    private static String savedApps(int n) throws Exception {
        // Reads the same apps.json the server serves, but without the server's rewrite of relative
        // app_image paths into full links.
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(new File(MoreAppsServer.DATA, "apps.json").toPath()), "UTF-8"))
                .getJSONArray("data");
        JSONArray first = new JSONArray();
        for (int i = 0; i < n; i++) {
            first.put(apps.get(i));
        }
        // The apps are wrapped under data again, matching the shape the app parses and saves.
        return new JSONObject().put("data", first).toString();
    }
}

/*
 * Tests the exit screen, which is what the manifest launches. Each case starts offline with the
 * rate-dialog flag reset and an empty cached list, so the app grids stay hidden. The tests cover
 * the Yes, No and Rate buttons, the back key, the rate dialog that appears three seconds after
 * launch and its three choices, and the order between the interstitial ad and the final dialog.
 * Time is moved on Robolectric's paused main looper, and the ad field is swapped by reflection to
 * choose whether an ad is loaded.
 */
package bravetor.voiceflashlight.Splash_data.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.voiceflashlight.Device;
import bravetor.voiceflashlight.R;
import bravetor.voiceflashlight.Splash_data.parser.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private static final String PACKAGE = "bravetor.voiceflashlight";
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void startOffline() throws Exception {
        // Utils fields are static and outlive each activity, so they are reset here; otherwise a
        // test that turned the rate dialog off would keep it off for later tests.
        Utils.dialog = true;
        Utils.exitAppLists = new ArrayList<>();
        Device.setOnline(false);
        controller = Device.launch();
        activity = controller.get();
    }

    @Test
    public void launcherShowsTheExitQuestionWithGridsHidden() {
        assertEquals(ExitActivity.class, activity.getClass());
        assertEquals("Yes", ((TextView) activity.findViewById(R.id.btnYes)).getText().toString());
        assertEquals("No", ((TextView) activity.findViewById(R.id.btnNo)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loutApps).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_recomm_app).getVisibility());
    }

    @Test
    public void rateButtonOpensTheStorePageOrSaysPlayIsMissing() {
        activity.findViewById(R.id.btnRate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, store.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnRate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogShowsAfterThreeSecondsUntilRemindLater() throws Exception {
        // 2.9 s shows nothing and another 0.1 s shows the dialog, which pins its delay to 3 s of
        // looper time.
        assertNull(rateDialogAfter(2900));
        rateDialogAfter(100).findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each later launch starts a new activity and so a new three-second wait. After no-thanks
        // the flag stays true and the next launch shows the dialog again; after remind-later it
        // does not.
        Device.launch();
        rateDialogAfter(3000).findViewById(R.id.nothanks).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Utils.dialog);

        Device.launch();
        rateDialogAfter(3000).findViewById(R.id.remindlater).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Device.launch();
        assertNull(rateDialogAfter(3000));
    }

    @Test
    public void yesShowsTheAdThenTheFinalDialogWhoseYesFinishesWithOk() {
        activity.findViewById(R.id.btnYes).performClick();
        // Idling the main looper runs anything the click posted before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(((AnimationDrawable) ((ImageView) last.findViewById(R.id.check)).getDrawable()).isRunning());
        // A full back press, down then up, must leave the final dialog open, so it cannot be
        // dismissed that way.
        last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(last.isShowing());

        last.findViewById(R.id.final_yes).performClick();
        // The final dialog's yes is expected to set RESULT_OK and finish, unlike No on the screen
        // itself, which leaves RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesOpensTheFinalDialogAtOnceOnlyWhenNoAdIsLoaded() throws Exception {
        final boolean[] adOpened = {false};
        InterstitialAd loaded = new InterstitialAd(activity);
        // This ad carries only the test's listener, so when show() opens and closes it, nothing of
        // the activity's runs; the absence of a dialog then shows the click took the ad branch.
        loaded.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                adOpened[0] = true;
            }
        });
        loaded.loadAd(new AdRequest.Builder().build());
        setAd(loaded);
        activity.findViewById(R.id.btnYes).performClick();
        assertTrue(adOpened[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // A fresh ad that was never loaded reports isLoaded false, so the click is expected to
        // open the final dialog directly.
        setAd(new InterstitialAd(activity));
        activity.findViewById(R.id.btnYes).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backDoesNothingAndNoFinishesWithNoResultAndNoRateDialog() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnNo).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Destroying the activity must also cancel its pending three-second rate dialog.
        controller.pause().stop().destroy();
        assertNull(rateDialogAfter(3000));
    }

    // The rate dialog if it shows within this many milliseconds more
    private static Dialog rateDialogAfter(long millis) {
        // Dialogs are counted before the clock advances, so a dialog shown earlier is not mistaken
        // for a new one.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
    }

    private void setAd(InterstitialAd ad) throws Exception {
        // The name must match ExitActivity's private field exactly; if it differs,
        // getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field field = ExitActivity.class.getDeclaredField("mInterstitialAdMob");
        field.setAccessible(true);
        field.set(activity, ad);
    }
}

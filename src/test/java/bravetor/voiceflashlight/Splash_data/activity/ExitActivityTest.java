package bravetor.voiceflashlight.Splash_data.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import bravetor.voiceflashlight.Device;
import bravetor.voiceflashlight.R;
import bravetor.voiceflashlight.Splash_data.parser.Utils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private Activity activity;

    @Before
    public void startOffline() throws Exception {
        Utils.dialog = true;
        Utils.exitAppLists = new ArrayList<>();
        Device.setOnline(false);
        activity = Device.launch().get();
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
}

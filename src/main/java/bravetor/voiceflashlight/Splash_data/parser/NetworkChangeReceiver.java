/*
 * Receiver tied to one ExitActivity: each broadcast delivered to it, whatever its intent, calls
 * that activity's setNetworkdetail, so it reacts to whichever actions it was registered for.
 */
package bravetor.voiceflashlight.Splash_data.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bravetor.voiceflashlight.Splash_data.activity.ExitActivity;

// Reloads the exit screen's grids when connectivity changes
public class NetworkChangeReceiver extends BroadcastReceiver {

    private final ExitActivity activity;

    public NetworkChangeReceiver(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setNetworkdetail();
    }
}

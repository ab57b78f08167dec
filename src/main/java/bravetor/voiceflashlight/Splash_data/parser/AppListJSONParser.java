/*
 * Fetches the more-apps list over HTTP on a worker thread named AppListJSONParser and turns its
 * data array into AppList objects. It also caches the raw JSON in shared preferences under
 * exit_json. The context passed in must implement AppListListener, because it is cast to that type
 * and receives the result. Delivery goes through a Handler on the main looper, so the callback
 * runs on the UI thread, with null when reading or parsing failed.
 */
package bravetor.voiceflashlight.Splash_data.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appList);

        void OnAppListReceivedExit(ArrayList<AppList> appList);
    }

    // Fetches the list off the main thread, keeps its JSON under "exit_json" for offline use
    // and hands the list (null on failure) to the listener on the main thread
    public void SelectAllAppsExit(final Context context, final String url) {
        // The cast throws ClassCastException at once, before the thread starts, if the context
        // does not implement AppListListener.
        final AppListListener listener = (AppListListener) context;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppList> appLists = null;
                try {
                    String response = read(url);
                    appLists = SetAppListPropertiesFromJSONArray(new JSONObject(response).getJSONArray("data"));
                    // The preference is written only after parsing succeeded, so a response that
                    // is not this JSON never replaces the saved list.
                    PreferencesUtils.getInstance(context).setPrefString("exit_json", response);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // A final copy is needed for the inner Runnable to capture the result.
                final ArrayList<AppList> result = appLists;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnAppListReceivedExit(result);
                    }
                });
            }
        }, "AppListJSONParser").start();
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<AppList> appLists = new ArrayList<AppList>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.getJSONObject(i);
            appLists.add(new AppList(app.getString("app_name"), app.getString("app_image"), app.getString("app_url")));
        }
        return appLists;
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

/*
 * Thin wrapper over the private shared preferences file named preferences. getInstance builds a
 * new wrapper on every call, but all of them read and write the same file. setPrefString uses
 * apply, which updates memory at once and writes to disk in the background.
 */
package bravetor.voiceflashlight.Splash_data.parser;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    // "" when unset
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}

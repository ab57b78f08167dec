/*
 * Immutable holder for one app entry: a name, an icon URL and a store link, each set once by the
 * constructor and only read afterwards through the getters.
 */
package bravetor.voiceflashlight.Splash_data.parser;

// One app of the more-apps service's list
public class AppList {

    private final String appName;
    private final String appImage;
    private final String appUrl;

    public AppList(String appName, String appImage, String appUrl) {
        this.appName = appName;
        this.appImage = appImage;
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    // icon URL
    public String getAppImage() {
        return appImage;
    }

    // store link
    public String getAppUrl() {
        return appUrl;
    }
}

package bravetor.voiceflashlight.Splash_data.parser;

import java.util.ArrayList;

/**
 * These static fields live as long as the process, so tests reset them before each run.
 */
public class Utils {

    // The more-apps service's address; the system property moreapps.url points it elsewhere
    public static String strURLExitHalf = System.getProperty("moreapps.url", "http://localhost:8642/apps.json");

    // The last list the service gave
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();

    // Whether the rate dialog still shows
    public static boolean dialog = true;
}

/*
 * Runs an exit screen that asks the user to confirm leaving and shows other apps in three grids.
 * onCreate preloads an interstitial ad, schedules a rate prompt three seconds later, and binds the
 * views. It then fills the grids from one of three sources: a fresh list delivered to
 * OnAppListReceivedExit, the list cached in Utils.exitAppLists, or, when offline, JSON stored in
 * preferences under "exit_json". setGridViews splits one list into the three grids by index, and
 * the item click listeners read back from the same three lists. Tapping yes shows the ad if it is
 * loaded and then a final dialog whose button sets RESULT_OK and finishes; tapping no finishes at
 * once.
 */
package bravetor.voiceflashlight.Splash_data.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.voiceflashlight.R;
import bravetor.voiceflashlight.Splash_data.Adapter.AppList_AdapterExit;
import bravetor.voiceflashlight.Splash_data.Adapter.AppList_AdapterExit1;
import bravetor.voiceflashlight.Splash_data.Adapter.AppList_AdapterExit2;
import bravetor.voiceflashlight.Splash_data.helper.ExpandableGridView;
import bravetor.voiceflashlight.Splash_data.parser.AppList;
import bravetor.voiceflashlight.Splash_data.parser.AppListJSONParser;
import bravetor.voiceflashlight.Splash_data.parser.NetworkChangeReceiver;
import bravetor.voiceflashlight.Splash_data.parser.PreferencesUtils;
import bravetor.voiceflashlight.Splash_data.parser.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the parser's listener: requestAppList passes this activity, so fetched lists come
 * back through OnAppListReceivedExit.
 */
public class ExitActivity extends Activity implements AppListJSONParser.AppListListener {
    ExpandableGridView recommendGrid, awesomeGrid, likeGrid;
    /**
     * Backing lists for the three grids. displayList fills each from one shared list, and the
     * matching click listener reads it by position, so an index means the same item in the adapter
     * and in the list.
     */
    ArrayList<AppList> recommendList, awesomeList, likeList;
    AppListJSONParser appListParser;
    private PreferencesUtils pref;
    BroadcastReceiver networkReceiver;
    private TextView btnRate;
    private TextView tv_recomm_app, tv_awsm_app, tv_like_app;
    private TextView no, yes;
    private LinearLayout loutApps;
    /**
     * Split points into the shared list: recommend takes indexes below recommendCount, awesome
     * takes indexes from recommendCount up to but not including awesomeCount, and like takes
     * indexes from awesomeCount to the end.
     */
    int recommendCount, awesomeCount, likeCount;

    /**
     * Created and loaded in onCreate; after each close, the ad listener loads the next one.
     */
    private InterstitialAd mInterstitialAdMob;
    /**
     * Holds the delayed rate prompt so onDestroy can drop it.
     */
    private Handler handler;

    /**
     * Back does nothing here, so it cannot close the screen; the no button and the final dialog's
     * button are the ones that call finish.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Order matters: the ad field is set before loadAdmobAd reads it. bindConfirmExit must assign
     * the grids, lists and layout before setNetworkdetail may fill them and before the listeners
     * below are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        mInterstitialAdMob = createAdmobFullAd();

        loadAdmobAd();


        handler = new Handler();
        // Shows the rate prompt after 3000 ms; onDestroy removes this callback so it cannot fire
        // after the activity is gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                showDialog();
            }
        }, 3000);
        appListParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);
        bindConfirmExit();
        setNetworkdetail();
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped app's URL, taken from recommendList at the same position the
                // adapter shows; offline it only shows a toast. ActivityNotFoundException means
                // nothing on the device can open the URL.
                if (isOnline()) {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(recommendList.get(position).getAppUrl()));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Works like the recommend grid but indexes awesomeList, whose position 0 is item
        // recommendCount of the full list.
        awesomeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOnline()) {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(awesomeList.get(position).getAppUrl()));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Indexes likeList, whose position 0 is item awesomeCount of the full list.
        likeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOnline()) {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(likeList.get(position).getAppUrl()));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    // bind confirm alert dialog
    private void bindConfirmExit() {

        // findviewById
        no = (TextView) findViewById(R.id.btnNo);
        // Looks up every view the rest of the class uses. The grid titles and the apps container
        // start hidden and only displayList shows them, so they stay hidden if no list ever
        // arrives.
        yes = (TextView) findViewById(R.id.btnYes);

        btnRate = (TextView) findViewById(R.id.btnRate);
        recommendGrid = (ExpandableGridView) findViewById(R.id.gvAppList);
        recommendGrid.setExpanded(true);
        awesomeGrid = (ExpandableGridView) findViewById(R.id.gvAppList1);
        awesomeGrid.setExpanded(true);
        likeGrid = (ExpandableGridView) findViewById(R.id.gvAppList2);
        likeGrid.setExpanded(true);
        tv_recomm_app = (TextView) findViewById(R.id.tv_recomm_app);
        tv_awsm_app = (TextView) findViewById(R.id.tv_awsm_app);
        tv_like_app = (TextView) findViewById(R.id.tv_like_app);
        tv_recomm_app.setVisibility(View.GONE);
        tv_awsm_app.setVisibility(View.GONE);
        tv_like_app.setVisibility(View.GONE);

        loutApps = (LinearLayout) findViewById(R.id.loutApps);
        loutApps.setVisibility(View.GONE);

        // The lists exist, empty, from here on, so setGridViews can clear them on every call.
        recommendList = new ArrayList<>();
        awesomeList = new ArrayList<>();
        likeList = new ArrayList<>();

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the web store URL with the NEW_TASK and CLEAR_TASK flags, while gotoStore
                // uses the market scheme with no flags.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });
        // yes button event
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both paths of showAdmobInterstitial end in openFinalDialog: at once when no ad
                // is loaded, or after the shown ad is closed.
                showAdmobInterstitial();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes without setting a result.
                finish();
            }
        });


    }

    /**
     * Returns true only when there is an active network that is connected or connecting and the
     * Wi-Fi or mobile network is too; any other network type, such as Ethernet, counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) return true;
            else return false;
        } else
            return false;
    }

    /**
     * Appends slices of appLists to the three backing lists and gives each grid a new adapter.
     * With 14 items, recommendCount 6 and awesomeCount 10 give recommend 0-5, awesome 6-9 and like
     * 10-13; with 8 items, recommend gets 0-5 and awesome 6-7. Callers must clear the lists first,
     * since items are only added.
     */
    private void displayList(boolean recommend, boolean awesome, boolean like, final ArrayList<AppList> appLists) {

        //Recommend for you
        if (recommend) {
            // setGridViews passes recommend as true on every call, so the container is shown even
            // for an empty list; in that case only the title is hidden below.
            loutApps.setVisibility(View.VISIBLE);
            for (int i = 0; i < recommendCount; i++) {
                recommendList.add(appLists.get(i));
                Log.d("size", "setGridViews: " + recommendList.size());
            }
            final AppList_AdapterExit recommendAdapter = new AppList_AdapterExit(ExitActivity.this, recommendList);
            // runOnUiThread runs setAdapter at once when already on the main thread and otherwise
            // posts it there.
            ExitActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recommendGrid.setAdapter(recommendAdapter);
                }
            });
            recommendGrid.setVisibility(View.VISIBLE);
            tv_recomm_app.setVisibility(View.VISIBLE);
            if (recommendList.size() == 0) {
                tv_recomm_app.setVisibility(View.GONE);
            } else {
                tv_recomm_app.setVisibility(View.VISIBLE);
            }
        } else {
            recommendGrid.setVisibility(View.GONE);
            tv_recomm_app.setVisibility(View.GONE);
        }


        //awesome apps
        if (awesome) {
            // awesome is true only when the list has at least 6 items, which is the only case
            // where setGridViews sets awesomeCount before this loop reads it.
            for (int i = recommendCount; i < awesomeCount; i++) {
                awesomeList.add(appLists.get(i));
                Log.d("size", "setGridViews: " + awesomeList.size());
            }
            final AppList_AdapterExit1 awesomeAdapter = new AppList_AdapterExit1(ExitActivity.this, awesomeList);
            ExitActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    awesomeGrid.setAdapter(awesomeAdapter);
                }
            });
            awesomeGrid.setVisibility(View.VISIBLE);
            tv_awsm_app.setVisibility(View.VISIBLE);
        } else {
            awesomeGrid.setVisibility(View.GONE);
            tv_awsm_app.setVisibility(View.GONE);
        }

        //You may like this
        if (like) {
            // Runs to the end of appLists, so every item past the first awesomeCount lands here.
            for (int i = awesomeCount; i < appLists.size(); i++) {
                likeList.add(appLists.get(i));
                Log.d("size", "setGridViews: " + likeList.size());
            }
            final AppList_AdapterExit2 likeAdapter = new AppList_AdapterExit2(ExitActivity.this, likeList);
            ExitActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    likeGrid.setAdapter(likeAdapter);
                }
            });
            likeGrid.setVisibility(View.VISIBLE);
            tv_like_app.setVisibility(View.VISIBLE);
        } else {
            likeGrid.setVisibility(View.GONE);
            tv_like_app.setVisibility(View.GONE);
        }
    }

    //OnResume()
    @Override
    protected void onResume() {
        // Registers a new NetworkChangeReceiver on every resume, and onPause unregisters it. The
        // two calls must stay paired, since unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered.
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, here the delayed rate prompt.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * When online, starts a fetch and, if an earlier fetch left a cached list, shows that list at
     * once; the fetch result then redraws the grids through OnAppListReceivedExit. When offline,
     * falls back to the JSON saved in preferences.
     */
    public void setNetworkdetail() {
        if (isOnline()) {
            requestAppList();
            if (Utils.exitAppLists.size() > 0) {
                setGridViews(Utils.exitAppLists);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    /**
     * Results arrive through this activity's OnAppListReceivedExit, because the activity is passed
     * as the listener.
     */
    private void requestAppList() {
        appListParser.SelectAllAppsExit(this, Utils.strURLExitHalf);
    }

    /**
     * Only the exit variant of the callback is used here.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> appList) {

    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> appList) {
        // A null result leaves the grids as they are. The list is cached in Utils.exitAppLists so
        // a later setNetworkdetail can show it before the next fetch returns.
        if (appList != null) {
            if (appList.size() == 0) {
                tv_recomm_app.setVisibility(View.GONE);
            } else {
                tv_recomm_app.setVisibility(View.VISIBLE);
            }
            Utils.exitAppLists = appList;
            setGridViews(appList);
        }

    }

    /**
     * Clears the three lists first because displayList only appends; without this, showing the
     * cached list and then the fetched one would duplicate items. Fewer than 6 items use only the
     * recommend grid, 6 to 10 add the awesome grid, and more than 10 add the like grid.
     */
    private void setGridViews(ArrayList<AppList> list) {
        recommendList.clear();
        awesomeList.clear();
        likeList.clear();
        if (list.size() < 6) {
            recommendCount = list.size();
            displayList(true, false, false, list);
        } else {
            recommendCount = 6;
            if (list.size() <= 10) {
                awesomeCount = list.size();
                displayList(true, true, false, list);
            } else {
                awesomeCount = 10;
                likeCount = list.size();
                displayList(true, true, true, list);
            }
        }
    }

    public void gotoStore() {
        // The market scheme opens the store app directly; if nothing handles it, a toast is shown.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the full-screen rate prompt every time but shows it only while Utils.dialog is true.
     * It cannot be cancelled by back or by an outside touch, so one of its three buttons must
     * close it.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // A scale of 1.0 makes the dialog exactly the display size in pixels.
        double scale_height = 1.0;
        double scale_width = 1.0;
        int height = (int) (mDisplayMetrics.heightPixels * scale_height);
        int width = (int) (mDisplayMetrics.widthPixels * scale_width);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(width, height);
        dialog.setContentView(R.layout.rate_dialog);
        TextView rate = (TextView) dialog.findViewById(R.id.rate);
        TextView remindLater = (TextView) dialog.findViewById(R.id.remindlater);
        TextView noThanks = (TextView) dialog.findViewById(R.id.nothanks);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_splash);
        imageView.setAnimation(startAnimation);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore();
                dialog.dismiss();
            }
        });
        remindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only remind later clears the flag, so later showDialog calls build the prompt
                // but do not show it while the flag stays false; no thanks leaves the flag set.
                Utils.dialog = false;
                dialog.cancel();
            }
        });
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        if (Utils.dialog) {
            dialog.show();
        }
    }

    private void showMoreApps() {
        // Expects a JSON object with a "data" array. An empty string, an empty array or malformed
        // JSON leaves the grids hidden; malformed JSON only prints a stack trace.
        final String response = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(response)) {
            try {
                final JSONObject jsonObject = new JSONObject(response);
                // Parser json
                final JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppList> appLists = appListParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setGridViews(appLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the admob_inter string resource.
        interstitialAd.setAdUnitId(getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Loads the next ad so it can be shown next time, then continues to the final
                // dialog, just as when no ad was ready.
                loadAdmobAd();
                openFinalDialog();
            }
        });
        return interstitialAd;
    }

    private void showAdmobInterstitial() {
        // isLoaded is false while the preload is still running or after it failed, so the user
        // goes straight to the final dialog.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        } else {
            openFinalDialog();
        }
    }

    /**
     * Shows a full-screen exit dialog. Touching outside closes it and returns to the exit screen,
     * but the key listener consumes back.
     */
    private void openFinalDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        double scale_height = 1.0;
        double scale_width = 1.0;
        int height = (int) (mDisplayMetrics.heightPixels * scale_height);
        int width = (int) (mDisplayMetrics.widthPixels * scale_width);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);
        //for back button
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // consume the back key so it does not close the dialog
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                    return false;
            }
        });
        TextView final_yes = (TextView) dialog.findViewById(R.id.final_yes);
        final ImageView imgExit = (ImageView) dialog.findViewById(R.id.check);
        // The check image in dialog_exit must hold an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable frameAnimation = (AnimationDrawable) imgExit.getDrawable();
        frameAnimation.setCallback(imgExit);
        frameAnimation.setVisible(true, true);
        frameAnimation.start();
        final_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgExit.clearAnimation();
                // RESULT_OK lets the activity that started this screen tell a confirmed exit apart
                // from the no button, which finishes with the default RESULT_CANCELED.
                setResult(RESULT_OK);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


}

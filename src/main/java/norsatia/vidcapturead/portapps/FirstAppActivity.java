/*
 * Shows a start screen with an auto-scrolling list of promoted apps fetched from a web API, an
 * optional native ad and buttons that lead to other screens. onCreate sets everything up in order:
 * it starts DownloadJSON, which refills the static AppDetail lists and then notifies the
 * DataAdapter; it runs AppDownloadCounter only on the first launch; it preloads an interstitial;
 * and it requests the native ad when ConstVal.isShow is set. The start button shows the
 * interstitial if it is ready and opens MainActivity once the ad closes, or opens MainActivity
 * directly otherwise. A Handler created in autoScroll moves the list every second until onDestroy
 * removes its callbacks.
 */
package norsatia.vidcapturead.portapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstAppActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    private DataAdapter adapterStart;
    /**
     * json_results, jsonObject and responsestr are written by DownloadJSON on its background
     * thread; jsonObject is reused, first for the whole response and then for each array element
     * in turn.
     */
    JSONArray json_results;
    JSONObject jsonObject;
    String responsestr;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    TextView nativeStatus;
    InterstitialAd mInterstitialAd;
    /**
     * Shown just before the interstitial appears and dismissed in the interstitial's onAdClosed
     * callback.
     */
    ProgressDialog dialog;
    /**
     * Created by autoScroll, which onCreate calls as its last step; onDestroy relies on it being
     * set when it removes pending callbacks.
     */
    Handler handler;

    private ImageView startButton, rateButton, moreButton;

    private LinearLayout adView;

    /**
     * Key in the preferences file named after the package; its boolean becomes true on the first
     * checkNewInstall call and stays true.
     */
    private static String INSTALL_PREF = "new_install";
    private TextView privacyPolicy;
    ListView lv_data;

    /**
     * Creates the native ad from the fb_native string resource and starts loading it; all display
     * work happens in onAdLoaded, so with onError empty a failed load leaves the container empty
     * and nativeStatus unchanged.
     */
    private void showFBNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore callbacks for an ad that is no longer the current one
                    return;
                }
                // When native ad is loaded and ready to be displayed
                if (nativeStatus != null) {
                    nativeStatus.setText("");
                }

                // Unregister last ad
                nativeAd.unregisterView();

                // Add the Ad view into the ad container.
                nativeAdContainer = findViewById(R.id.ll_native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(FirstAppActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // Add the AdChoicesView
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(FirstAppActivity.this, nativeAd, true);
                // Index 0 places the AdChoices view first in its container, ahead of anything
                // already there.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adfirst);
        // Starts the OneSignal SDK with no builder options before any views are looked up.
        OneSignal.startInit(this).init();

        nativeStatus = findViewById(R.id.nativestatus);
        nativeStatus.setText("LOADING...");
        // The download runs in the background while the rest of onCreate builds the adapter that
        // onPostExecute later notifies.
        new DownloadJSON().execute();

        recyclerView = findViewById(R.id.recycle_view_exit);

        // checkNewInstall returns false only on its first call for this install, so the download
        // counter request is sent once, on first launch.
        if (!checkNewInstall(FirstAppActivity.this)) {
            new AppDownloadCounter().execute();
        }

        privacyPolicy = findViewById(R.id.txt_start_privacy);

        startButton = findViewById(R.id.getStrtedButton);
        moreButton = findViewById(R.id.getMoreButton);
        rateButton = findViewById(R.id.getRateButton);

        adapterStart = new DataAdapter(this);
        // Horizontal with reverseLayout set to true, so position 0 sits at the end edge and later
        // items run toward the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(FirstAppActivity.this, LinearLayoutManager.HORIZONTAL, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterStart);

        dialog = new ProgressDialog(FirstAppActivity.this);
        dialog.setMessage("Please Wait Ads is Loading");

        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is loaded right away so it can be ready by the time the start button is
        // tapped.
        mInterstitialAd.setAdUnitId(AppDetail.ad_inter);

        AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")  // An example device ID
                .build();
        mInterstitialAd.loadAd(adRequest2);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Navigation to MainActivity happens here, after the ad is closed; a fresh request
                // follows because a shown interstitial cannot be shown again.
                dialog.dismiss();
                Intent i = new Intent(FirstAppActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")  // An example device ID
                        .build();
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {
            }
        });


        // The native ad is requested only when ConstVal.isShow is set. Otherwise "LOADING..."
        // stays in nativeStatus.
        if (ConstVal.isShow) {
            showFBNativeAd();
        }


        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the ad is ready, the wait dialog appears and the ad is shown one second
                // later; when it is not ready, MainActivity opens at once with no dialog.
                if (mInterstitialAd.isLoaded()) {
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mInterstitialAd.show();
                        }
                    }, 1000);
                } else {
                    Intent i = new Intent(FirstAppActivity.this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });


        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConstVal.MoreApp)));
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's own store listing, built from its package name, with
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PolicyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        autoScroll();
    }


    /**
     * Reads the flag with a default of false; on the first call it stores true with a synchronous
     * commit and returns false, and every later call returns true. For example, a fresh install
     * gets false once and true afterwards.
     */
    public static boolean checkNewInstall(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = preferences.getBoolean(INSTALL_PREF, false);
        if (!isInstalled) {
            preferences.edit().putBoolean(INSTALL_PREF, true).commit();
        }
        return isInstalled;
    }

    /**
     * Fetches the promoted-app list for this package and copies name, icon and package into the
     * three static AppDetail lists.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = "http://apps.example/api/GetAppGrid.php";
            String packageName = getApplicationContext().getPackageName();
            // This request blocks the background thread; a null response returns "error" before
            // the lists are cleared, so the previous contents stay in place.
            responsestr = APICall.startSynchronousGetRequest(FirstAppActivity.this, url, packageName);

            Log.i("response_login", "response_login:" + responsestr);

            if (responsestr == null) {
                return "error";
            } else {
                try {
                    jsonObject = new JSONObject(responsestr);

                    // The lists are cleared first, and each entry is then appended to all three
                    // lists together so that index i refers to the same app in each. A
                    // JSONException partway through returns "error" and can leave the lists empty
                    // or only partly filled.
                    AppDetail.Appname.clear();
                    AppDetail.AppPackage.clear();
                    AppDetail.Appicon.clear();

                    // getJSONArray throws instead of returning null when "data" is missing or is
                    // not an array, so that case ends in the catch block.
                    if (jsonObject.getJSONArray("data") != null) {
                        json_results = jsonObject.getJSONArray("data");

                        for (int i = 0; i < json_results.length(); i++) {
                            jsonObject = (JSONObject) json_results.get(i);

                            String name = jsonObject.getString("appName");
                            String icon = jsonObject.getString("appIcon");
                            String appPackageName = jsonObject.getString("appPackageName");

                            AppDetail.Appname.add(name);
                            AppDetail.Appicon.add(icon);
                            AppDetail.AppPackage.add(appPackageName);
                        }
                    }
                    return "done";

                } catch (JSONException e) {
                    e.printStackTrace();
                    return "error";
                }

            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The result string is not checked, so the adapter is notified after both success and
            // error.
            if (adapterStart != null) {
                adapterStart.notifyDataSetChanged();
            }
        }
    }


    /**
     * Sends this package name to the counting endpoint once per install. Its own responsestr field
     * shadows the activity's field, and the response is only logged, never parsed.
     */
    private class AppDownloadCounter extends AsyncTask<String, String, String> {
        String responsestr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = "http://apps.example/api/SaveAppCount.php";
            String packageName = getApplicationContext().getPackageName();
            responsestr = APICall.startSynchronousGetRequest(FirstAppActivity.this, url, packageName);
            Log.i("response_login", "response_login:" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i("res_que", "res_que : " + responsestr);
        }
    }

    @Override
    public void onBackPressed() {

        // The default back behaviour finishes this activity, and ExitAppActivity is started
        // afterward.
        super.onBackPressed();

        startActivity(new Intent(this,ExitAppActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Removes the pending autoScroll runnable so it stops reposting itself once the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Schedules a self-reposting runnable whose first tick runs 1000 ms after onCreate.
     */
    public void autoScroll() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                // Once count reaches the item count it restarts from 0. While the adapter is
                // still empty, nothing scrolls and the runnable waits for the list.
                if (count == adapterStart.getItemCount()) {
                    count = 0;
                }
                if (count < adapterStart.getItemCount()) {
                    // The pre-increment makes each target one more than the last; with 3 items the
                    // targets are 1, 2 and 3, then count equals the item count, resets to 0, and
                    // the cycle starts again at 1.
                    recyclerView.smoothScrollToPosition(++count);
                }
                // Reposts itself every 1000 ms until onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }
}

/*
 * Robolectric tests of FirstAppActivity, the start screen, run against a local ApiServer that
 * answers the app-list and install-count calls. Each test gets a fresh server and has AsyncTask
 * work run inline, so the list fetch is done before the main looper is idled. start() creates the
 * activity and runs 100 ms of looper time so that the ad callbacks posted to the main looper fire.
 * AppDetail and ConstVal are static and outlive a test, which is why some tests clear Appname or
 * reset isShow first. Navigation is checked by clicking views and reading the next started intent.
 */
package norsatia.vidcapturead.portapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import example.apps.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FirstAppActivityTest {
    static final String PKG = "norsatia.vidcapturead.portapps";
    ApiServer api;

    @Before
    public void setUp() throws Exception {
        // Each new server binds a fresh port and repoints the JVM's http proxy at itself; its
        // counts start empty.
        api = new ApiServer();
        // Background work of any AsyncTask runs on the calling thread, so a fetch begun during
        // creation completes before setup returns instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // isShow is static and one test turns it off, so it is restored before every test.
        ConstVal.isShow = true;
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace period for open exchanges, which frees the port.
        api.http.stop(0);
    }

    FirstAppActivity start() {
        FirstAppActivity a = Robolectric.setupActivity(FirstAppActivity.class);
        // setupActivity runs create through resume. The extra 100 ms lets posted callbacks run,
        // such as NativeAd's onAdLoaded and the interstitial's load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields the following
     * intent, or null when none is left.
     */
    Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void launcherOpensStartScreenLoading() throws Exception {
        // The assertions expect that, with isShow off, the status keeps its loading text and no
        // native ad view is added to the container.
        ConstVal.isShow = false;
        // launcher() builds whatever the manifest names as launcher, so this cast also checks that
        // FirstAppActivity is that activity.
        FirstAppActivity a = (FirstAppActivity) Launch.launcher();
        assertEquals("LOADING...", text(a.findViewById(android.R.id.content), R.id.nativestatus));
        assertEquals(0, ((android.view.ViewGroup) a.findViewById(R.id.ll_native_ad_container)).getChildCount());
    }

    @Test
    public void appListShowsApiAppsButThisOneAndOpensStorePage() {
        FirstAppActivity a = start();
        // The server lists every apps.tsv row except the asking package, so this is the file's
        // order with this app left out.
        assertEquals(Arrays.asList("Photo Editor", "Video Player", "Music Cutter"), AppDetail.Appname);
        RecyclerView list = a.findViewById(R.id.recycle_view_exit);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Photo Editor", text(item, R.id.app_name));
        item.performClick();
        // The click reads AppPackage at the same index 0 as the name, which gives the store URL
        // for com.example.photoeditor.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoeditor", next(a).getDataString());
    }

    @Test
    public void serverDownGivesEmptyListWithoutCrash() {
        // With the server stopped, the list request fails, and the list must stay empty without a
        // crash.
        api.http.stop(0);
        // Appname may still hold rows from an earlier test, so it is cleared to see only what this
        // launch loads.
        AppDetail.Appname.clear();
        FirstAppActivity a = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycle_view_exit)).getAdapter().getItemCount());
    }

    @Test
    public void listLoadedAfterFirstTickStillScrollsUntilDestroy() {
        api.http.stop(0);
        AppDetail.Appname.clear();
        ActivityController<FirstAppActivity> c = Robolectric.buildActivity(FirstAppActivity.class).setup();
        // A layout manager that only records requested positions replaces the real one, so the
        // activity's repeating scroll can be watched without real scrolling.
        final List<Integer> scrolled = new ArrayList<>();
        ((RecyclerView) c.get().findViewById(R.id.recycle_view_exit)).setLayoutManager(new LinearLayoutManager(c.get()) {
            @Override
            public void smoothScrollToPosition(RecyclerView r, RecyclerView.State s, int position) {
                scrolled.add(position);
            }
        });
        // Two seconds with an empty list: no scroll is expected yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Adding straight to the static list, with no adapter notification, stands for data
        // arriving after the first tick; a later tick must still pick it up.
        AppDetail.Appname.add("Late app");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one scroll, to position 1, in the following second.
        assertEquals(Collections.singletonList(1), scrolled);
        // After destroy, three more seconds must add no scroll, which shows the repeating work
        // stops with the activity.
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, scrolled.size());
    }

    @Test
    public void installCountedOnFirstLaunchOnly() {
        start();
        // The server counts SaveAppCount calls per package, so a count of 1 after two launches
        // means the second launch did not report again.
        assertEquals(Collections.singletonMap(PKG, 1), api.counts);
        start();
        assertEquals(Collections.singletonMap(PKG, 1), api.counts);
    }

    @Test
    public void nativeAdFillsContainer() {
        FirstAppActivity a = start();
        View ad = a.findViewById(R.id.ll_native_ad_container);
        // After onAdLoaded the status text is cleared, and the container shows NativeAd's texts.
        assertEquals("", text(a.findViewById(android.R.id.content), R.id.nativestatus));
        assertEquals("Stand-in advertiser", text(ad, R.id.native_ad_title));
        assertEquals("Install Now", text(ad, R.id.native_ad_call_to_action));
        // NativeAd's body text ends with the placement id it was built with, so this checks that
        // the activity passes the fb_native string as that id.
        assertTrue(text(ad, R.id.native_ad_body).contains(a.getString(R.string.fb_native)));
        // The activity is expected to put an AdChoicesView as the first child of
        // ad_choices_container.
        assertTrue(((android.view.ViewGroup) a.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof com.facebook.ads.AdChoicesView);
    }

    @Test
    public void startButtonShowsLoadedInterstitialThenMain() {
        FirstAppActivity a = start();
        a.findViewById(R.id.getStrtedButton).performClick();
        // Right after the click a dialog is showing and nothing has been started yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(a));
        // InterstitialAd.show() clears loaded and calls onAdClosed, so isLoaded being true
        // afterwards needs a new loadAd whose posted load ran during this idle second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent i = next(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
        assertTrue(a.mInterstitialAd.isLoaded());
    }

    @Test
    public void startButtonWithoutAdOpensMainAtOnce() {
        // Only create() runs and the looper is never idled, so the interstitial's posted load has
        // not run and isLoaded is still false when the button is clicked.
        FirstAppActivity a = Robolectric.buildActivity(FirstAppActivity.class).create().get();
        a.findViewById(R.id.getStrtedButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensPublisherPage() {
        FirstAppActivity a = start();
        a.findViewById(R.id.getMoreButton).performClick();
        assertEquals(ConstVal.MoreApp, next(a).getDataString());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        FirstAppActivity a = start();
        a.findViewById(R.id.getRateButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, next(a).getDataString());
    }

    @Test
    public void privacyOpensPolicyText() {
        FirstAppActivity a = start();
        a.findViewById(R.id.txt_start_privacy).performClick();
        // The intent from the privacy click is fed into PolicyActivity directly; its target class
        // is not checked.
        PolicyActivity p = Robolectric.buildActivity(PolicyActivity.class, next(a)).setup().get();
        assertEquals(a.getString(R.string.policy), text(p.findViewById(android.R.id.content), R.id.policy_text));
    }

    @Test
    public void backOpensExitScreenWhichLeavesOrReturns() {
        FirstAppActivity a = start();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Intent i = next(a);
        assertEquals(ExitAppActivity.class.getName(), i.getComponent().getClassName());
        // Two separate exit screens are built from the same intent so that each button starts from
        // a fresh screen.
        ExitAppActivity leave = Robolectric.buildActivity(ExitAppActivity.class, i).setup().get();
        leave.findViewById(R.id.exit_yes).performClick();
        assertTrue(leave.isFinishing());
        ExitAppActivity back = Robolectric.buildActivity(ExitAppActivity.class, i).setup().get();
        back.findViewById(R.id.exit_no).performClick();
        assertEquals(FirstAppActivity.class.getName(), next(back).getComponent().getClassName());
    }
}

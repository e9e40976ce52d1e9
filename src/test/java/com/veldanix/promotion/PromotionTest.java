/*
 * Checks the path from a Unity call or from MainActivity to the started PromotionActivity. It also
 * checks the campaign rules: apps at their display limit or already installed are skipped, and
 * each failure stage has its own reason code. Robolectric gives each test a fresh application, so
 * stored display counts start at 0 in every test but carry over between loads within one test.
 */
package com.veldanix.promotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.galtevex.fboxnativeandroid.R;
import com.galtevex.fboxnativeandroid.Veldanix;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.veldanix.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The campaign comes from the stand-in server, serving stubs/site, through the JVM's proxy. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    static HttpServer server;
    Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = promo.CampaignServer.start(0, "stubs/site");
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void unity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ShowSelfPromotionAd takes no activity, and startedActivity watches this one, so it
        // becomes UnityPlayer.currentActivity before each test.
        UnityPlayer.currentActivity = activity;
    }

    /** Idles the UI thread until an activity is started, for 10 s at most. */
    Intent startedActivity() throws Exception {
        // Each round idles, checks, then sleeps 10 ms, so 1000 rounds give the 10 s; a null result
        // makes the next assertPromotes fail.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null)
                return intent;
            Thread.sleep(10);
        }
        return null;
    }

    void assertPromotes(Intent intent, String packageName, String image) throws Exception {
        assertEquals(PromotionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(packageName, intent.getStringExtra(Promotion.EXTRA_PACKAGE_NAME));
        // Byte equality with the served file shows that the banner was downloaded whole to the
        // path in EXTRA_TMP_IMAGE_PATH.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/site/banners", image)),
                Files.readAllBytes(Path.of(intent.getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH))));
    }

    @Test
    public void veldanixShowsThePromotionFromUnity() throws Exception {
        Veldanix.ShowSelfPromotionAd("game");
        assertPromotes(startedActivity(), "com.example.one", "one.png");
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void mainActivityShowsThePromotionOverItselfAndHasItsMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // startedActivity polls this field, so it must point at MainActivity, which starts the
        // promotion over itself.
        activity = main;
        assertPromotes(startedActivity(), "com.example.one", "one.png");

        Menu menu = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertEquals(1, menu.size());
        assertEquals("Settings", menu.getItem(0).getTitle());
    }

    /** Loads the campaign with a new Promotion, as a new run would, and waits for its result. */
    Promotion load(String url, int result) throws Exception {
        // Listener calls may come from a loader thread, so the queue hands the result to the test
        // thread: 0 for loaded, otherwise the reason.
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        Promotion promotion = new Promotion(activity);
        promotion.setListener(new Promotion.Listener() {
            public void onPromotionLoaded(Promotion promotion) {
                results.add(0);
            }

            public void onPromotionFailedToLoad(Promotion promotion, int reason) {
                results.add(reason);
            }
        });
        promotion.loadCampaign(url);
        // poll returns null after 10 s with no result, and unboxing that null throws, which fails
        // the test.
        assertEquals(result, (int) results.poll(10, TimeUnit.SECONDS));
        return promotion;
    }

    @Test
    public void skipsAppsAtTheirLimitOrInstalledAndCountsEachShow() throws Exception {
        String url = "http://campaign.example/campaign.xml";
        Promotion promotion = load(url, 0);
        assertTrue(promotion.isLoaded());
        promotion.show();
        assertEquals(1, promotion.app.getDisplayCount());
        assertPromotes(startedActivity(), "com.example.one", "one.png");

        // com.example.one has reached its limit of 1, as the device keeps it
        promotion = load(url, 0);
        promotion.show();
        // A fresh Promotion reads the stored count of 1, so one is passed over and the next app in
        // the campaign, com.example.two, is promoted.
        assertPromotes(startedActivity(), "com.example.two", "two.png");

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.two";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // With two now installed and one at its limit, the load still succeeds with result 0 but
        // leaves nothing to promote.
        promotion = load(url, 0);
        assertFalse(promotion.hasPromotion());
        promotion.show();
        // startedActivity has already taken the earlier starts, so null here means this show
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedCampaignGivesReason1AndAFailedImageReason2() throws Exception {
        // none.xml is not in the served folder, so the server answers 404, openStream throws and
        // CampaignLoader reports reason 1.
        load("http://campaign.example/none.xml", 1);

        File campaign = File.createTempFile("campaign", ".xml");
        Files.writeString(campaign.toPath(),
                "<campaign><app package='com.example.three' image='http://campaign.example/none.png' limit='1'/></campaign>");
        // The file: URL is read from disk without the proxy, so the campaign parses, but its
        // banner URL gets a 404, which gives reason 2 and a promotion that is not loaded.
        assertFalse(load(campaign.toURI().toString(), 2).isLoaded());
    }
}

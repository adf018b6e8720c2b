/*
 * Checks smaller pieces one at a time: the interstitial ad and its listener, the rate prompt and
 * its stored answer, the settings screen, the wallpaper engine's drawing loop, download progress
 * reporting, and JsonRequest's GET, POST, service URL rewrite and error paths. Most tests start
 * MainActivity through AppTestSupport. The wallpaper and progress tests build their objects
 * directly, with hand-made fakes in place of a real surface and a real download.
 */
package com.braranix.wifithief;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.SurfaceHolder;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.ads.InterstitialListener;
import app.config.AdConfig;
import app.progress.ProgressResponseBody;
import app.ui.dialog.RateDialog;

import com.braranix.wifithief.activities.MainActivity;
import com.braranix.wifithief.activities.SettingsActivity;
import com.braranix.wifithief.wallpaper.WallService;
import com.facebook.ads.AdError;
import com.sun.net.httpserver.HttpServer;
import com.wifithief.app.network.JsonRequest;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PartsTest extends AppTestSupport {

    @Test
    public void interstitialLoadsToastsAndIsMarkedShownOnceDisplayed() throws Exception {
        MainActivity activity = startMain().get();
        waitUntil(() -> MainActivity.interstitialAd.isAdLoaded());
        // Loading is reported to the user with this toast once the ad has loaded.
        assertTrue(ShadowToast.showedToast("Interstitial loaded"));

        MainActivity.interstitialAd.show();
        // Showing the ad sets AdConfig.adFlag to 1; resetAppState puts it back to 0.
        assertEquals(1, AdConfig.adFlag);
        new InterstitialListener(activity).onError(MainActivity.interstitialAd, new AdError("no fill"));
        // The error toast joins its prefix and the error's message with no space between them.
        assertEquals("Interstitial errorno fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialIsNotLoadedWhenAdModeIsOne() throws Exception {
        // Set before the activity starts; with mode 1, no interstitial is created at all.
        AdConfig.adMode = 1;
        startMain();
        assertNull(MainActivity.interstitialAd);
    }

    @Test
    public void rateStoresTheAnswerOpensTheStoreAndIsNotAskedAgain() throws Exception {
        MainActivity activity = startMain().get();
        RateDialog rate = ScreensTest.shown(activity, RateDialog.class);
        rate.getView().findViewById(R.id.btn_rate).performClick();

        // The rate click stores "1" under ratePref in the default preferences, and that value
        // keeps the prompt away on the next start, as checked below.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("ratePref", ""));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // By default, Robolectric records started intents without resolving them, so the market
        // link is the intent the dialog starts.
        assertEquals("market://details?id=com.braranix.wifithief", store.getDataString());
        assertNull(ScreensTest.shown(activity, RateDialog.class));
        assertNull(ScreensTest.shown(startMain().get(), RateDialog.class));
    }

    @Test
    public void rateWithoutAStoreAppOpensTheStorePageInTheBrowser() throws Exception {
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.braranix.wifithief"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store page gets a handler, and checkActivities(true) makes starting an
        // intent with no handler fail. The dialog must therefore fall back to opening the page in
        // the browser.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(page, browser);
        shadowOf(app()).checkActivities(true);
        MainActivity activity = startMain().get();
        ScreensTest.shown(activity, RateDialog.class).getView().findViewById(R.id.btn_rate).performClick();

        assertEquals(page.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void laterClosesTheRatePromptAndStoresNothing() throws Exception {
        MainActivity activity = startMain().get();
        ScreensTest.shown(activity, RateDialog.class).getView().findViewById(R.id.btn_later).performClick();

        assertNull(ScreensTest.shown(activity, RateDialog.class));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("ratePref", ""));
        // Later stores nothing, so a new start shows the prompt again.
        assertTrue(ScreensTest.shown(startMain().get(), RateDialog.class) != null);
    }

    @Test
    public void optionsMenuOpensSettingsWhichOffersTheRatePrompt() throws Exception {
        MainActivity main = startMain().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // The recorded settings intent is used to start a real SettingsActivity, so its preference
        // fragment can be reached.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PreferenceFragmentCompat fragment = ScreensTest.shown(activity, PreferenceFragmentCompat.class);
        fragment.findPreference("rate").performClick();
        assertTrue(ScreensTest.shown(activity, RateDialog.class) != null);
    }

    @Test
    public void wallpaperFillsBlackEvery500msWhileVisible() {
        WallService service = Robolectric.setupService(WallService.class);
        List<Integer> colors = new ArrayList<>();
        // A canvas that only records the paint colour of each drawRect call, so each drawn frame
        // shows up as one list entry.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                colors.add(paint.getColor());
            }
        };
        // A proxy SurfaceHolder whose lockCanvas returns the recording canvas and whose other
        // methods return null; the engine's drawing works with this.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
        // Overrides getSurfaceHolder so that the engine's drawing reaches the proxy holder.
        WallService.WallEngine engine = service.new WallEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        assertTrue(service.onCreateEngine() instanceof WallService.WallEngine);

        // Becoming visible draws one black frame at once. Advancing the looper 500 ms draws the
        // next frame and leaves another one queued.
        engine.onVisibilityChanged(true);
        assertEquals(List.of(Color.BLACK), colors);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, colors.size());
        assertTrue(engine.frameHandler.hasCallbacks(engine.frameCallback));
        // Hiding removes the queued frame callback, so no more frames are drawn.
        engine.onVisibilityChanged(false);
        assertFalse(engine.frameHandler.hasCallbacks(engine.frameCallback));

        // A surface change draws one frame at once even while hidden. Destroying the surface
        // cancels the loop that the next visibility change restarts.
        engine.onSurfaceChanged(holder, 0, 8, 8);
        assertEquals(3, colors.size());
        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(holder);
        assertFalse(engine.frameHandler.hasCallbacks(engine.frameCallback));
    }

    @Test
    public void progressReportsGrowingCountsUpToTheWholeLengthOnTheMainThread() throws Exception {
        byte[] content = new byte[100_000];
        List<long[]> reports = new ArrayList<>();
        ProgressResponseBody body = new ProgressResponseBody(ResponseBody.create(MediaType.get("application/octet-stream"), content),
                (current, total) -> reports.add(new long[]{current, total}));

        // The body is read on a separate thread and its reports are posted to the main looper, so
        // none arrive until idle() runs that looper.
        Thread reader = new Thread(() -> {
            try {
                body.source().readByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        reader.start();
        reader.join();
        assertTrue(reports.isEmpty());
        idle();
        assertTrue(reports.size() > 1);
        for (int i = 1; i < reports.size(); i++) {
            assertTrue(reports.get(i)[0] >= reports.get(i - 1)[0]);
        }
        // The last report gives the whole 100,000 bytes as both the current count and the total.
        assertArrayEquals(new long[]{100_000, 100_000}, reports.get(reports.size() - 1));

        // With no listener, the body creates no handler and still passes all the bytes through.
        ProgressResponseBody silent = new ProgressResponseBody(ResponseBody.create(null, content), null);
        assertNull(silent.progressHandler);
        assertEquals(100_000, silent.source().readByteArray().length);
    }

    @Test
    public void jsonRequestSendsGetAndFormPostToTheServiceSettingAndReportsFailures() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            // Echoes the method and the raw body, so the test can see what JsonRequest sent.
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<String> replies = new ArrayList<>();
        List<Exception> errors = new ArrayList<>();
        try {
            System.setProperty(JsonRequest.SERVICE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            // This host is never contacted: the service URL property replaces the scheme, host and
            // port and keeps the path.
            new JsonRequest(app(), 0, "https://service.example/echo", null, replies::add, errors::add);
            new JsonRequest(app(), 1, "https://service.example/echo", Map.of("oui", "AA:BB:CC"), replies::add, errors::add);
            new JsonRequest(app(), 0, "https://service.example/missing", null, replies::add, errors::add);
            waitUntil(() -> replies.size() + errors.size() == 3);
            assertTrue(replies.contains("GET "));
            // Form bodies are URL-encoded, so each colon becomes %3A.
            assertTrue(replies.contains("POST oui=AA%3ABB%3ACC"));
            // A 404 becomes an IOException whose message starts with the status. It is the only
            // request that fails while the server is up, so it is errors.get(0).
            assertTrue(errors.get(0).getMessage().startsWith("HTTP 404"));
        } finally {
            server.stop(0);
        }
        // With the server stopped, the connection itself fails and reaches onFailure, because the
        // service property still points at the closed port.
        new JsonRequest(app(), 0, "https://service.example/echo", null, replies::add, errors::add);
        waitUntil(() -> errors.size() == 2);
        // Replies stay at the two from before, since the failure adds only an error.
        assertEquals(2, replies.size());
    }
}

/*
 * Base class for the Robolectric tests. It starts a local web server and writes an ARP table file
 * once per JVM, points the app's request and subnet settings at them through system properties,
 * fakes a connected Wi-Fi network, and resets the app's static state after each test. Tests call
 * startMain, or startStandIns and then connectWifi, before building MainActivity. Replies arrive
 * on background threads and are delivered through the main looper, so tests then use waitUntil to
 * pump that looper.
 */
package com.braranix.wifithief;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AdConfig;
import app.util.NetworkUtils;

import com.braranix.wifithief.activities.MainActivity;
import com.braranix.wifithief.db.AppDatabase;
import com.stealthcopter.networktools.SubnetDevices;
import com.sun.net.httpserver.HttpServer;
import com.wifithief.app.network.JsonRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone as the app sees it: on the Wi-Fi network HomeNet, gateway 127.0.0.2, with the web
 * services stand-in on this machine and the scanner stand-in on 127.0.0.1/29, whose ARP table
 * gives MACs to 127.0.0.1 (an Apple OUI), 127.0.0.2 (a Samsung OUI) and 127.0.0.3 (an unknown OUI).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    static final String ARP_TABLE = "IP address       HW type     Flags       HW address            Mask     Device\n"
            + "127.0.0.1        0x1         0x2         f0:18:98:11:22:33     *        wlan0\n"
            + "127.0.0.2        0x1         0x2         00:16:32:44:55:66     *        wlan0\n"
            + "127.0.0.3        0x1         0x2         aa:bb:cc:77:88:99     *        wlan0\n";

    private static HttpServer server;

    /**
     * Synchronized and guarded by the null check, so the server and the ARP file are made once for
     * the whole run. The two properties below are set again on every call because a test may point
     * them elsewhere, as the vendor reply test does.
     */
    static synchronized void startStandIns() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back from the server's
            // address below.
            server = stubs.WebServices.start(0);
            File arp = File.createTempFile("arp", ".txt");
            arp.deleteOnExit();
            Files.writeString(arp.toPath(), ARP_TABLE);
            System.setProperty(SubnetDevices.ARP_FILE_PROPERTY, arp.getPath());
        }
        System.setProperty(JsonRequest.SERVICE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty(SubnetDevices.SUBNET_PROPERTY, "127.0.0.1/29");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void connectWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HomeNet");
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0200007F;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
    }

    /** MainActivity started as the launcher starts it, on HomeNet with the stand-ins running. */
    static ActivityController<MainActivity> startMain() throws Exception {
        startStandIns();
        connectWifi();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20-second deadline turns a hung background task into a failure instead of a stuck
        // run. The short sleep lets worker threads make progress between looper passes.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at the position, after laying the list out. */
    static View row(RecyclerView recycler, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, and the exact
        // 10,000-pixel height leaves room for many rows. For a position with no holder, this line
        // throws a NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 10_000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @After
    public void resetAppState() {
        // The database singleton and these statics outlive a test in the same JVM. Closing and
        // clearing them makes the next test open a fresh database instance and load ad and
        // location state again.
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        NetworkUtils.gatewayIp = null;
        NetworkUtils.locationInfo = null;
        MainActivity.interstitialAd = null;
        AdConfig.adFlag = 0;
        AdConfig.adMode = 0;
    }
}

/*
 * End-to-end checks of MainActivity against the local services: startup on Wi-Fi, a full scan with
 * vendor lookup and storage, the screen shown without Wi-Fi, the known-device button, and the
 * vendor lookup's failure replies. A scan is started by clicking the scan button and counts as
 * finished when the "Scan finished" toast appears. Each test then reads its results from the list
 * adapter's devices and from the database.
 */
package com.braranix.wifithief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.devices.DeviceListAdapter;
import app.model.DeviceModel;
import app.model.DeviceTestModel;
import app.util.NetworkUtils;

import com.braranix.wifithief.activities.MainActivity;
import com.braranix.wifithief.db.AppDatabase;
import com.facebook.ads.AdView;
import com.stealthcopter.networktools.SubnetDevices;
import com.sun.net.httpserver.HttpServer;
import com.wifithief.app.network.JsonRequest;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void startShowsTheWifiNetworkAndLoadsAdsAndLocation() throws Exception {
        // The app's own application class is in use, and the next line shows it has already set
        // AppDatabase.instance before any activity starts.
        assertTrue(app() instanceof com.braranix.wifithief.main.MyApplication);
        assertNotNull(AppDatabase.instance);
        MainActivity activity = startMain().get();

        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_wifi_connection).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_scan_btn).getVisibility());
        assertEquals("127.0.0.2", NetworkUtils.gatewayIp);
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertNotNull(activity.getSupportActionBar());
        // Location and the interstitial load over HTTP on background threads, so the looper is
        // pumped until both callbacks have run.
        waitUntil(() -> NetworkUtils.locationInfo != null && MainActivity.interstitialAd.isAdLoaded());
        assertEquals("127.0.0.1", NetworkUtils.locationInfo.getIp());
        assertEquals("Loopback Broadband", NetworkUtils.locationInfo.getIsp());
        // On a fresh start with no stored rating answer, the rate prompt is the first fragment
        // shown.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof app.ui.dialog.RateDialog);
    }

    @Test
    public void scanListsDescribesAndStoresEveryAnsweringDevice() throws Exception {
        // Set up front, so the stored ISP checked below does not depend on whether the location
        // reply arrives before the scan is saved.
        NetworkUtils.locationInfo = new NetworkUtils.LocationInfo("127.0.0.1", "Loopback Broadband");
        MainActivity activity = scanned();

        RecyclerView recycler = activity.findViewById(R.id.who_is_recycler);
        List<DeviceModel> devices = ((DeviceListAdapter) recycler.getAdapter()).devices;
        assertEquals(6, devices.size());
        assertEquals("6", ((TextView) activity.findViewById(R.id.devices_counter)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.database_fab).getVisibility());
        DeviceModel phone = find(devices, "127.0.0.1");
        // The lower-case MAC from the ARP row comes back upper-cased.
        assertEquals("F0:18:98:11:22:33", phone.mac);
        assertEquals("Apple, Inc.", phone.company);
        assertEquals("United States", phone.country);
        // The phone and the router count as known without any user action; the third host with an
        // ARP row does not.
        assertTrue(phone.isMyPhone && phone.isKnown && !phone.isRouter);
        DeviceModel router = find(devices, "127.0.0.2");
        assertEquals("Samsung Electronics Co.,Ltd", router.company);
        assertTrue(router.isRouter && router.isKnown && !router.isMyPhone);
        DeviceModel unknownVendor = find(devices, "127.0.0.3");
        // A MAC prefix the vendor service does not recognise leaves both company and country as
        // "Not found".
        assertEquals("Not found", unknownVendor.company);
        assertEquals("Not found", unknownVendor.country);
        assertFalse(unknownVendor.isKnown);
        // Host .4 has no ARP row, so its MAC is the text "Not found".
        assertEquals("Not found", find(devices, "127.0.0.4").mac);

        // Each scan inserts one row, so a single scan leaves exactly one stored test.
        List<DeviceTestModel> stored = AppDatabase.getInstance(activity).deviceModelDao().getAllTests();
        assertEquals(1, stored.size());
        assertEquals("HomeNet", stored.get(0).ssid);
        assertEquals(6, stored.get(0).deviceCounter);
        // The link speed of 72 set in connectWifi is stored as text.
        assertEquals("72", stored.get(0).linkSpeed);
        assertEquals("Loopback Broadband", stored.get(0).isp);
        assertEquals(6, new JSONArray(stored.get(0).deviceList).length());
        // The adapter holds the stored scan, so that later flag changes can be written back to it.
        assertEquals("HomeNet", ((DeviceListAdapter) recycler.getAdapter()).deviceStore.ssid);

        // Refreshing runs a second scan, which adds a second row instead of replacing the first.
        activity.findViewById(R.id.refresh_fab).performClick();
        waitUntil(() -> AppDatabase.getInstance(activity).deviceModelDao().getAllTests().size() == 2);
    }

    @Test
    public void offWifiHidesTheScanButton() throws Exception {
        startStandIns();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_wifi_connection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_scan_btn).getVisibility());
    }

    @Test
    public void markingADeviceKnownRewritesTheStoredScanAndTheRouterOnlyToasts() throws Exception {
        MainActivity activity = scanned();
        RecyclerView recycler = activity.findViewById(R.id.who_is_recycler);
        List<DeviceModel> devices = ((DeviceListAdapter) recycler.getAdapter()).devices;
        // Positions are looked up by IP. The same position also indexes the stored JSON array
        // below, because the list and the stored array share one order.
        int stranger = devices.indexOf(find(devices, "127.0.0.3"));
        int router = devices.indexOf(find(devices, "127.0.0.2"));

        row(recycler, stranger).findViewById(R.id.btn_known).performClick();
        assertTrue(devices.get(stranger).isKnown);
        // The last inserted row is the one this scan saved; after the click, its JSON holds the
        // new flag as the string "true".
        JSONArray stored = new JSONArray(AppDatabase.getInstance(activity).deviceModelDao().getLastInserted().deviceList);
        assertEquals("true", stored.getJSONObject(stranger).getString("device_is_known"));

        row(recycler, router).findViewById(R.id.btn_known).performClick();
        assertTrue(devices.get(router).isKnown);
        // Marking the router still sets its flag, and the user also gets the router_device_info
        // toast.
        assertEquals(activity.getString(R.string.router_device_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyVendorReplyPathAddsEachDeviceOnceAndSendsTheMacPrefix() throws Exception {
        // Records each oui form value the vendor endpoint receives. reply is a one-element array
        // so that the handler lambda can read the answer the loop sets.
        List<String> ouis = new ArrayList<>();
        String[] reply = new String[1];
        HttpServer vendorService = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        vendorService.createContext("/MacJsonController/getDeviceInfo", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ouis.add(URLDecoder.decode(form.replaceAll(".*oui=([^&]*).*", "$1"), "UTF-8"));
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            // The answer "500" is sent with status 500 and every other answer with 200. An empty
            // body uses length -1, which HttpServer treats as no response body.
            exchange.sendResponseHeaders(reply[0].equals("500") ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        vendorService.start();
        try {
            // Four bad vendor answers: an empty body, JSON null, broken JSON and a server error.
            // Each must still leave all six devices listed once, with "Not found" in their vendor
            // fields.
            String[] answers = {"", "null", "{not json", "500"};
            for (int i = 0; i < answers.length; i++) {
                String answer = answers[i];
                reply[0] = answer;
                ouis.clear();
                // startStandIns points the service URL back at the shared server, so the next line
                // points it at the vendor server again.
                startStandIns();
                System.setProperty(JsonRequest.SERVICE_URL_PROPERTY, "http://127.0.0.1:" + vendorService.getAddress().getPort());
                System.setProperty(SubnetDevices.SUBNET_PROPERTY, "127.0.0.1/29");
                MainActivity activity = startScan();
                List<DeviceModel> devices = ((DeviceListAdapter) ((RecyclerView) activity.findViewById(R.id.who_is_recycler)).getAdapter()).devices;
                assertEquals(answer, 6, devices.size());
                for (DeviceModel device : devices) {
                    assertEquals(answer, "Not found", device.company);
                    assertEquals(answer, "Not found", device.companyAddress);
                }
                // The count grows by one per answer, so stored rows carry over between passes
                // within this test even though resetAppState clears the instance.
                assertEquals(i + 1, AppDatabase.getInstance(activity).deviceModelDao().getAllTests().size());
                // The prefixes sent are the first three MAC octets, upper-cased, and an empty
                // value must also be among the requests.
                assertTrue(ouis.containsAll(List.of("F0:18:98", "00:16:32", "AA:BB:CC", "")));
                // Called by hand so that each pass starts with a fresh database instance and
                // cleared statics.
                resetAppState();
            }
        } finally {
            vendorService.stop(0);
        }
    }

    /** MainActivity after a finished scan against the stand-ins. */
    static MainActivity scanned() throws Exception {
        startStandIns();
        return startScan();
    }

    private static MainActivity startScan() throws Exception {
        connectWifi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared so that a "Scan finished" toast from an earlier scan cannot end the wait early.
        ShadowToast.reset();
        activity.findViewById(R.id.start_scan_btn).performClick();
        waitUntil(() -> ShadowToast.showedToast("Scan finished"));
        return activity;
    }

    static DeviceModel find(List<DeviceModel> devices, String ip) {
        for (DeviceModel device : devices) {
            if (ip.equals(device.ip)) {
                return device;
            }
        }
        // Fails the test instead of returning null when no listed device has the address.
        throw new AssertionError("no device " + ip);
    }
}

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

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void startShowsTheWifiNetworkAndLoadsAdsAndLocation() throws Exception {
        MainActivity activity = startMain().get();

        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_wifi_connection).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_scan_btn).getVisibility());
        assertEquals("127.0.0.2", NetworkUtils.gatewayIp);
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertNotNull(activity.getSupportActionBar());
        waitUntil(() -> NetworkUtils.locationInfo != null && MainActivity.interstitialAd.isAdLoaded());
        assertEquals("127.0.0.1", NetworkUtils.locationInfo.getIp());
        assertEquals("Loopback Broadband", NetworkUtils.locationInfo.getIsp());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof app.ui.dialog.RateDialog);
    }

    @Test
    public void scanListsDescribesAndStoresEveryAnsweringDevice() throws Exception {
        NetworkUtils.locationInfo = new NetworkUtils.LocationInfo("127.0.0.1", "Loopback Broadband");
        MainActivity activity = startMain().get();
        activity.findViewById(R.id.start_scan_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.database_fab).getVisibility());
        waitUntil(() -> ShadowToast.showedToast("Scan finished"));

        RecyclerView recycler = activity.findViewById(R.id.who_is_recycler);
        List<DeviceModel> devices = ((DeviceListAdapter) recycler.getAdapter()).devices;
        assertEquals(6, devices.size());
        assertEquals("6", ((TextView) activity.findViewById(R.id.devices_counter)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.database_fab).getVisibility());
        DeviceModel phone = find(devices, "127.0.0.1");
        assertEquals("F0:18:98:11:22:33", phone.mac);
        assertEquals("Apple, Inc.", phone.company);
        assertEquals("United States", phone.country);
        assertTrue(phone.isMyPhone && phone.isKnown && !phone.isRouter);
        DeviceModel router = find(devices, "127.0.0.2");
        assertEquals("Samsung Electronics Co.,Ltd", router.company);
        assertTrue(router.isRouter && router.isKnown && !router.isMyPhone);
        DeviceModel unknownVendor = find(devices, "127.0.0.3");
        assertEquals("Not found", unknownVendor.company);
        assertEquals("Not found", unknownVendor.country);
        assertFalse(unknownVendor.isKnown);
        assertEquals("Not found", find(devices, "127.0.0.4").mac);

        List<DeviceTestModel> stored = AppDatabase.getInstance(activity).deviceModelDao().getAllTests();
        assertEquals(1, stored.size());
        assertEquals("HomeNet", stored.get(0).ssid);
        assertEquals(6, stored.get(0).deviceCounter);
        assertEquals("72", stored.get(0).linkSpeed);
        assertEquals("Loopback Broadband", stored.get(0).isp);
        assertEquals(6, new JSONArray(stored.get(0).deviceList).length());
        assertEquals("HomeNet", ((DeviceListAdapter) recycler.getAdapter()).deviceStore.ssid);
    }

    static DeviceModel find(List<DeviceModel> devices, String ip) {
        for (DeviceModel device : devices) {
            if (ip.equals(device.ip)) {
                return device;
            }
        }
        throw new AssertionError("no device " + ip);
    }
}

/*
 * Finds the devices on the current Wi-Fi subnet, adds vendor details for each one, shows them in a
 * live list and stores each finished scan in the local database. onCreate reads the Wi-Fi name,
 * the gateway address and the wlan0 MAC, sets up ads and the list, and wires the buttons to
 * startScan. startScan runs DeviceScanTask. Its found callback builds a DeviceModel and hands it
 * to lookupVendor, and every lookup answer adds that device to the list and calls saveIfScanDone.
 * The fields devicesFound, lookupsDone and scanEnded are shared by these callbacks and decide when
 * saveScanResults writes one DeviceTestModel; onUpdate later rewrites that record's device JSON.
 */
package com.braranix.wifithief.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialListener;
import app.ads.EmptyAdListener;
import app.devices.DeviceListAdapter;
import app.ui.dialog.RateDialog;
import app.config.AdConfig;
import app.db.DeviceModelDao;
import app.callback.UpdateCallback;
import app.model.DeviceModel;
import app.model.DeviceTestModel;
import com.wifithief.app.network.JsonRequest;
import app.util.NetworkUtils;

import com.braranix.wifithief.R;
import com.braranix.wifithief.db.AppDatabase;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.stealthcopter.networktools.SubnetDevices;
import com.stealthcopter.networktools.subnet.Device;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * As the UpdateCallback, this activity lets onUpdate push list changes into the most recently
 * stored scan.
 */
public class MainActivity extends AppCompatActivity implements UpdateCallback {

    private Toolbar toolbar;
    private LinearLayout bannerContainer;
    private WifiManager wifiManager;
    private DhcpInfo dhcpInfo;
    private String wifiSsid, gatewayIp;
    /**
     * True from a button press until saveScanResults or a failed scan clears it; the refresh
     * button ignores presses while it is set.
     */
    private boolean scanning = false;
    private RecyclerView whoIsRecycler;
    private PulsatorLayout progressAnimation;
    private AppCompatTextView devicesCounterText, wifiNameText;
    private AdView bannerAdView;
    /**
     * Public and static so other classes can reach it; it stays null unless AdConfig.adMode was 0
     * when this activity was created, and is null again once the activity is destroyed.
     */
    public static InterstitialAd interstitialAd;
    private ArrayList<DeviceModel> deviceList;
    private LinearLayoutManager recyclerLayoutManager;
    private DeviceListAdapter deviceAdapter;
    private WifiInfo wifiInfo;
    private String macAddress;
    /**
     * Counts answered vendor lookups, successful or failed, in the running scan; only
     * saveScanResults resets it to zero.
     */
    private int lookupsDone = 0;
    /**
     * Devices the running scan has reported, and whether the scanner has finished: the scan is
     * saved once both are in and every lookup has answered.
     */
    private int devicesFound = 0;
    private boolean scanEnded = false;
    private DeviceModelDao deviceDao;
    private String ownHostName;
    /**
     * Null until this activity saves its first scan, so onUpdate writes nothing before then.
     */
    private DeviceTestModel currentScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Getting the user location and ip information
        new JsonRequest(MainActivity.this, 0, "https://wtfismyip.com/json", null,
                NetworkUtils::parseLocation, Throwable::printStackTrace);
        //Initializing Facebook Audience network
        AudienceNetworkAds.initialize(this);
        toolbar = findViewById(R.id.toolbar);
        bannerContainer = findViewById(R.id.banner_container);
        setSupportActionBar(toolbar);
        bannerAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        bannerContainer.addView(bannerAdView);
        //initializing listener for banner ads
        AdListener bannerAdListener = new EmptyAdListener(this);
        bannerAdView.setAdListener(bannerAdListener);
        bannerAdView.loadAd();
        //Loading the interstitial ad
        if (AdConfig.adMode == 0) {
            interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
            InterstitialAdListener interstitialAdListener = new InterstitialListener(this);
            interstitialAd.setAdListener(interstitialAdListener);
            interstitialAd.loadAd();
        }
        //Getting the WifiManager
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //Getting Dhcp information
        dhcpInfo = wifiManager.getDhcpInfo();
        deviceDao = AppDatabase.getInstance(this).deviceModelDao();
        //Reading the mac address of the wlan0 interface, empty when it is not available
        macAddress = "";
        try {
            // Only the interface named wlan0 is read; if there is none, macAddress stays empty and
            // devices without a MAC get the not-found text.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    // A null hardware address leaves macAddress empty and ends the search.
                    if (macBytes == null) {
                        break;
                    }
                    // This local builder shadows the field, which is why the result is stored
                    // through this.macAddress.
                    StringBuilder macAddress = new StringBuilder();
                    for (byte macByte : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A
                        // and 0x1B give 0A:1B:, and the trailing colon is then removed to give
                        // 0A:1B.
                        macAddress.append(String.format("%02X:", macByte));
                    }
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    this.macAddress = macAddress.toString();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "";
        }
        // With no Wi-Fi connection, wifiInfo and wifiSsid stay null, the name view is set to null
        // text, and the start button is hidden.
        if (NetworkUtils.isConnectedWifi(MainActivity.this)) {
            wifiInfo = wifiManager.getConnectionInfo();
            wifiSsid = wifiInfo.getSSID();
            // Drops the quotes around the SSID: "Home" in quotes becomes Home. An SSID given
            // without quotes, such as <unknown ssid>, stays as it is.
            if (wifiSsid.startsWith("\"") && wifiSsid.endsWith("\""))
                wifiSsid = wifiSsid.substring(1, wifiSsid.length() - 1);
            findViewById(R.id.no_wifi_connection).setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_wifi_connection).setVisibility(View.VISIBLE);
            findViewById(R.id.start_scan_btn).setVisibility(View.GONE);
        }
        progressAnimation = findViewById(R.id.progress_animation);
        devicesCounterText = findViewById(R.id.devices_counter);
        wifiNameText = findViewById(R.id.wifi_name);
        //Configuring the pulse animation
        progressAnimation.setCount(4);
        progressAnimation.setDuration(1000);
        progressAnimation.start();
        wifiNameText.setText(wifiSsid);
        if (dhcpInfo != null) {
            // DhcpInfo keeps the first octet in the lowest byte, so each shift by 8 takes the next
            // octet: 0x0101A8C0 gives 192.168.1.1.
            int intValue = dhcpInfo.gateway;
            gatewayIp = (intValue & 0xff) + "." + (intValue >> 8 & 0xff) + "." + (intValue >> 16 & 0xff) + "."
                    + (intValue >> 24 & 0xff);
            // Shared through NetworkUtils so other classes can read the gateway address.
            NetworkUtils.gatewayIp = gatewayIp;
        } else
            gatewayIp = "";
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The rate dialog appears on every launch until something stores a non-empty ratePref
        // value.
        String preference = sharedPref.getString("ratePref", "");
        assert preference != null;
        if (preference.isEmpty()) {
            RateDialog rateDialog = new RateDialog();
            rateDialog.show(getSupportFragmentManager(), "");
        }
        whoIsRecycler = findViewById(R.id.who_is_recycler);
        recyclerLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        deviceList = new ArrayList<>();
        // currentScan is still null here; the adapter receives the saved scan later through
        // setDeviceStore.
        deviceAdapter = new DeviceListAdapter(deviceList, this, getSupportFragmentManager(), this, currentScan);

        whoIsRecycler.setLayoutManager(recyclerLayoutManager);
        whoIsRecycler.setAdapter(deviceAdapter);
        // The start button needs a live Wi-Fi connection, while the refresh button below only
        // checks that no scan is already running.
        findViewById(R.id.start_scan_btn).setOnClickListener(view -> {
            if (NetworkUtils.isConnectedWifi(this)) {
                scanning = true;
                startScan();
            }
        });
        findViewById(R.id.refresh_fab).setOnClickListener(view -> {
            if (!scanning) {
                scanning = true;
                startScan();
            }
        });
        findViewById(R.id.database_fab).setOnClickListener(view -> {
            Intent historyIntent = new Intent(this, WhoIsHistoryActivity.class);
            startActivity(historyIntent);
        });
        // If the location result has not been stored yet, ownHostName is empty. Devices reported
        // without an IP then get the not-found text, and no device is marked as the current one.
        if (NetworkUtils.locationInfo != null)
            ownHostName = NetworkUtils.locationInfo.getIp();
        else
            ownHostName = "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflating Options menu for settings
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the settings screen, whichever item was picked.
        Intent settings = new Intent(this, SettingsActivity.class);
        startActivity(settings);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the ads, so that the static interstitial does not keep this activity alive.
        bannerAdView.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    private void startScan() {
        // The counters are cleared before the task starts, so totals from the last scan cannot end
        // the new one early; lookupsDone is cleared in saveScanResults instead.
        devicesFound = 0;
        scanEnded = false;
        new DeviceScanTask().execute();
        progressAnimation.start();
        // The same list object is cleared and handed back to the adapter, so the adapter and this
        // activity keep sharing one list.
        deviceList.clear();
        deviceAdapter.setDeviceModelArrayList(deviceList);
        //Displaying recycler view and hiding the start discovery button
        findViewById(R.id.start_scan_btn).setVisibility(View.GONE);
        whoIsRecycler.setVisibility(View.VISIBLE);
        devicesCounterText.setText(String.valueOf(deviceList.size()));
        findViewById(R.id.upper_relative).setVisibility(View.VISIBLE);
        findViewById(R.id.database_fab).setVisibility(View.GONE);
        findViewById(R.id.progress_linear).setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdate() {
        // Replaces the devices JSON of the last inserted scan with the current list; until a scan
        // has been saved here, it only logs.
        if (currentScan != null) {
            DeviceTestModel lastInserted = deviceDao.getLastInserted();
            lastInserted.setDevicesJson(NetworkUtils.getJsonStringFromList(deviceList));
            deviceDao.updateScan(lastInserted);
        } else
            Log.e("Device test model", "is null");
    }

    /**
     * Network Scanning task class
     */
    @SuppressLint("StaticFieldLeak")
    private class DeviceScanTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                SubnetDevices.fromLocalAddress()
                        .findDevices(new SubnetDevices.OnSubnetDeviceFound() {
                            public void onDeviceFound(Device device) {
                                DeviceModel deviceModel = new DeviceModel();
                                //Setting ip and mac address to device model
                                deviceModel.setIp(device.ip == null ? ownHostName.isEmpty() ? getString(R.string.not_found) : ownHostName :
                                        device.ip.isEmpty() ? getString(R.string.not_found) :
                                                device.ip);
                                // A missing MAC is taken to be this device's own wlan0 MAC, or the
                                // not-found text when that was not read.
                                deviceModel.setMac((device.mac == null || device.mac.isEmpty()) ? macAddress.isEmpty() ? getString(R.string.not_found) : macAddress : device.mac);
                                deviceModel.setDeviceName((device.hostname == null || device.hostname.isEmpty()) ? getString(R.string.not_found) : device.hostname);
                                deviceModel.setResponseTime(String.valueOf(device.time));
                                // A device counts as the router when its IP equals the gateway
                                // address, and as the current device when its IP equals
                                // ownHostName.
                                deviceModel.setRouter(!gatewayIp.isEmpty() && gatewayIp.equals(device.ip));
                                deviceModel.setCurrentDevice(ownHostName.equals(device.ip));
                                // The router and the current device are both flagged as loaded
                                // from memory.
                                deviceModel.setLoadedFromMemory(deviceModel.isCurrentDevice() || (!gatewayIp.isEmpty() && gatewayIp.equals(device.ip)));
                                // The linear progress bar stays visible only until the first
                                // device arrives, and is hidden on the UI thread.
                                if (findViewById(R.id.progress_linear).getVisibility() == View.VISIBLE) {
                                    try {
                                        runOnUiThread(() -> {
                                            findViewById(R.id.progress_linear).setVisibility(View.GONE);
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // devicesFound goes up before the lookup is sent, so
                                // saveIfScanDone cannot find equal counts while this device's
                                // lookup is still pending.
                                devicesFound++;
                                lookupVendor(deviceModel);
                            }

                            public void onFinished() {
                                // If every lookup has already answered, this call saves the scan;
                                // otherwise the last lookup callback saves it.
                                runOnUiThread(() -> {
                                    scanEnded = true;
                                    saveIfScanDone();
                                });
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // The scan failed: the screen leaves the scanning state so that refresh can retry.
                runOnUiThread(() -> {
                    scanning = false;
                    progressAnimation.stop();
                    findViewById(R.id.progress_linear).setVisibility(View.GONE);
                    findViewById(R.id.database_fab).setVisibility(View.VISIBLE);
                });
            }
            return null;
        }
    }

    /**
     * Every outcome (a match, an empty body, a parse error or a request error) increments
     * lookupsDone, adds the device to the list exactly once, updates the counter and then calls
     * saveIfScanDone.
     */
    private void lookupVendor(final DeviceModel deviceModel) {
        Map<String, String> params = new HashMap<>();
        String oui;
        try {
            // For MAC 0A:1B:2C:3D:4E:5F the OUI sent is 0A:1B:2C. A not-found MAC, or one with
            // fewer than three parts, sends an empty OUI.
            if (deviceModel.getMac() != null && !deviceModel.getMac().equals(getString(R.string.not_found))) {
                String[] items = deviceModel.getMac().split(":");
                oui = items[0] + ":" + items[1] + ":" + items[2];
            } else
                oui = "";
        } catch (Exception e) {
            e.printStackTrace();
            oui = "";
        }
        params.put("api", "YOUR_API_KEY");
        params.put("oui", oui);
        new JsonRequest(MainActivity.this, 1, "https://lookup.example/MacJsonController/getDeviceInfo", params, response -> {
            lookupsDone++;
            String countryCode;
            try {
                // An empty body or the literal text null counts as no match, and the device is
                // added with not-found vendor fields.
                if (!response.isEmpty() && !response.equals("null")) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("companyName")) {
                        deviceModel.setCompanyName(jsonObject.getString("companyName"));
                    } else {
                        deviceModel.setCompanyName(getString(R.string.not_found));
                    }
                    if (jsonObject.has("companyAddress")) {
                        deviceModel.setCompanyAddress(jsonObject.getString("companyAddress"));
                    } else {
                        deviceModel.setCompanyAddress(getString(R.string.not_found));
                    }
                    if (jsonObject.has("countryCode")) {
                        countryCode = jsonObject.getString("countryCode");
                        // The two-letter code is shown as a country name in the default locale;
                        // for example, DE gives Germany in English.
                        deviceModel.setCountryName(new Locale("", countryCode).getDisplayCountry());
                    } else {
                        deviceModel.setCountryName(getString(R.string.not_found));
                    }
                    deviceList.add(deviceModel);
                    deviceAdapter.setDeviceModelArrayList(deviceList);
                    updateDeviceCount();
                } else {
                    addUnknownDevice(deviceModel);
                    updateDeviceCount();
                }
            } catch (Exception e) {
                NetworkUtils.showError("WhoIsActivity", e, "Error in parsing device json");
                addUnknownDevice(deviceModel);
                updateDeviceCount();
            }
            saveIfScanDone();
        }, error -> {
            lookupsDone++;
            NetworkUtils.showError("WhoIsActivity", error, "Error in getting information from server");
            addUnknownDevice(deviceModel);
            updateDeviceCount();
            saveIfScanDone();
        });
    }

    /**
     * Saves the scan once, when the scanner has finished and every found device is in the list.
     */
    private void saveIfScanDone() {
        // With 5 devices found, the scan is saved only after the fifth lookup answers and
        // onFinished has run, whichever comes last. scanEnded is cleared first so a later call
        // cannot save the scan twice.
        if (scanEnded && lookupsDone == devicesFound) {
            scanEnded = false;
            saveScanResults();
        }
    }

    /**
     * The count shown is the list size, which includes devices added with not-found vendor
     * details.
     */
    private void updateDeviceCount() {
        try {
            runOnUiThread(() -> {
                devicesCounterText.setText(String.valueOf(deviceList.size()));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every vendor field gets the not-found text, and the device is added on the UI thread.
     */
    private void addUnknownDevice(DeviceModel deviceModel) {
        try {
            deviceModel.setCompanyName(getString(R.string.not_found));
            deviceModel.setCompanyAddress(getString(R.string.not_found));
            deviceModel.setCountryName(getString(R.string.not_found));
            runOnUiThread(() -> {
                deviceList.add(deviceModel);
                deviceAdapter.setDeviceModelArrayList(deviceList);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the scan and stores its results in the database
     */
    private void saveScanResults() {
        // On the UI thread, this resets lookupsDone, ends the scanning state and builds one
        // DeviceTestModel. The record gets the SSID, the list as JSON, the date, the ISP, the link
        // speed and the device count, and is then given to the adapter and inserted.
        try {
            runOnUiThread(() -> {
                lookupsDone = 0;
                findViewById(R.id.progress_linear).setVisibility(View.GONE);
                findViewById(R.id.database_fab).setVisibility(View.VISIBLE);
                progressAnimation.stop();
                scanning = false;
                currentScan = new DeviceTestModel();
                Calendar rightNow = Calendar.getInstance();
                // The pattern gives the weekday, month name, day, year and 12-hour time, worded in
                // the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy, h:mm a");
                String fullDate = sdf.format(rightNow.getTime());
                currentScan.setSsid(wifiSsid);
                currentScan.setDevicesJson(NetworkUtils.getJsonStringFromList(deviceList));
                currentScan.setScanDate(fullDate);
                // The ISP is empty when the location info or its ISP value is missing.
                currentScan.setIsp(NetworkUtils.locationInfo != null && NetworkUtils.locationInfo.getIsp() != null ? NetworkUtils.locationInfo.getIsp() : "");
                currentScan.setLinkSpeed(String.valueOf(wifiInfo.getLinkSpeed()));
                currentScan.setDeviceCount(deviceList.size());
                deviceAdapter.setDeviceStore(currentScan);
                deviceDao.insert(currentScan);
                Toast.makeText(this, getString(R.string.scan_finished), Toast.LENGTH_LONG).show();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Tests the scan-history screens under Robolectric by storing scans through the app's DAO,
 * building WhoIsHistoryActivity, tapping rows and buttons, then checking what the lists and
 * dialogs show and what the database holds afterwards. Static helpers build a DeviceModel with
 * fixed details, save devices as one DeviceTestModel scan, open the newest stored scan and find
 * the dialog fragment on screen. Some tests set static fields the app reads
 * (MainActivity.interstitialAd, NetworkUtils.gatewayIp) before building the activity, because the
 * screens pick those values up when they open.
 */
package com.braranix.wifithief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.InterstitialListener;
import app.config.AdConfig;
import app.db.DeviceModelDao;
import app.devices.DeviceListAdapter;
import app.model.DeviceModel;
import app.model.DeviceTestModel;
import app.ui.dialog.BlockDeviceDialog;
import app.ui.dialog.DeleteDeviceDialog;
import app.ui.dialog.DeviceDetailsDialog;
import app.ui.dialog.WhoIsDevicesDialog;
import app.util.NetworkUtils;

import com.braranix.wifithief.activities.MainActivity;
import com.braranix.wifithief.activities.WhoIsHistoryActivity;
import com.braranix.wifithief.db.AppDatabase;
import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Calls app(), idle() and row() without declaring them, so they are inherited from AppTestSupport.
 */
public class ScreensTest extends AppTestSupport {

    static DeviceModel device(String ip, String mac, String company, boolean router, boolean myPhone) {
        DeviceModel device = new DeviceModel();
        device.setIp(ip);
        device.setMac(mac);
        device.setDeviceName("host-" + ip);
        device.setResponseTime("3");
        device.setCompanyName(company);
        device.setCompanyAddress("Street 1");
        device.setCountryName("Germany");
        device.setRouter(router);
        device.setCurrentDevice(myPhone);
        // loadedFromMemory is true exactly when the device is the router or the current phone, so
        // device(..., true, false) and device(..., false, true) both give true.
        device.setLoadedFromMemory(router || myPhone);
        return device;
    }

    /** Stores a scan through the app's DAO, as MainActivity does when a scan ends. */
    static void storeScan(String ssid, DeviceModel... devices) {
        DeviceTestModel scan = new DeviceTestModel();
        scan.setSsid(ssid);
        // The device list is stored as the JSON the app itself writes, so opening the scan later
        // parses it back through the app's own code, with keys such as device_time.
        scan.setDevicesJson(NetworkUtils.getJsonStringFromList(Arrays.asList(devices)));
        // The date is built from the SSID, so each scan has a distinct value that a test can
        // match, e.g. "Monday, Office".
        scan.setScanDate("Monday, " + ssid);
        scan.setIsp("Loopback Broadband");
        scan.setLinkSpeed("72");
        // The count comes from the varargs length and is what the history row prints, e.g. one
        // device gives "1 devices found".
        scan.setDeviceCount(devices.length);
        dao().insert(scan);
    }

    /**
     * Reaches the AppDatabase instance for the application context, so tests read back the same
     * data the activity writes.
     */
    static DeviceModelDao dao() {
        return AppDatabase.getInstance(app()).deviceModelDao();
    }

    static void storeHomeScan() {
        storeScan("HomeNet", device("127.0.0.1", "F0:18:98:11:22:33", "Apple, Inc.", false, true),
                device("127.0.0.2", "00:16:32:44:55:66", "Samsung Electronics", true, false),
                device("127.0.0.3", "AA:BB:CC:77:88:99", "Not found", false, false));
    }

    /**
     * Each call builds a new activity taken through setup() to resumed, so it loads whatever scans
     * are stored at that moment.
     */
    static WhoIsHistoryActivity history() {
        return Robolectric.buildActivity(WhoIsHistoryActivity.class).setup().get();
    }

    /**
     * Idles the main looper first so pending fragment transactions are committed; returns the
     * first fragment of the type, or null, which tests use to assert that a dialog has closed.
     */
    static <T> T shown(FragmentActivity activity, Class<T> type) {
        idle();
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks each direct child that is an ImageButton; the toolbar's navigation button is one of
     * these and has no id to look up.
     */
    static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** The history's first scan opened from its row, with its devices listed. */
    static WhoIsDevicesDialog openStoredScan(WhoIsHistoryActivity history) {
        // Row 0 of the history is the newest scan, as historyListsStoredScansNewestFirst checks.
        row(history.findViewById(R.id.discovery_history_recycler), 0).performClick();
        return shown(history, WhoIsDevicesDialog.class);
    }

    @Test
    public void deviceRowsShowLabelsCompanyKnownStateAndIcon() {
        storeHomeScan();
        RecyclerView list = openStoredScan(history()).getView().findViewById(R.id.devices_recycler_view);

        // The current phone's row shows "My phone" in place of its IP, and the router's row shows
        // "Router".
        View phone = row(list, 0);
        assertEquals("My phone", text(phone, R.id.device_ip_text_view));
        assertEquals("F0:18:98:11:22:33", text(phone, R.id.device_mac_text_view));
        assertEquals("Apple, Inc.", text(phone, R.id.device_company_name));
        // The phone row is marked Known on a teal card, while the stranger row is marked Stranger
        // on a red card.
        assertEquals("Known", text(phone, R.id.known_text));
        assertEquals(app().getColor(R.color.teal_400),
                ((com.google.android.material.card.MaterialCardView) phone.findViewById(R.id.btn_known)).getCardBackgroundColor().getDefaultColor());
        assertEquals(R.drawable.ic_action_apple_icon, iconOf(phone));
        assertEquals("Router", text(row(list, 1), R.id.device_ip_text_view));
        View stranger = row(list, 2);
        assertEquals("127.0.0.3", text(stranger, R.id.device_ip_text_view));
        assertEquals("Stranger", text(stranger, R.id.known_text));
        assertEquals(app().getColor(R.color.red_400),
                ((com.google.android.material.card.MaterialCardView) stranger.findViewById(R.id.btn_known)).getCardBackgroundColor().getDefaultColor());
    }

    /**
     * Reads the resource id the icon drawable was created from, via the Robolectric shadow, so
     * icons are compared by id and not by pixels.
     */
    static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.device_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void iconIsChosenFromTheCompanyNameElseRouterOrPhone() {
        WhoIsHistoryActivity activity = history();
        // Each case is company name, router flag, expected icon. "Flgx Systems" expecting the
        // phone icon shows that letters inside another word do not pick the LG icon, and an empty
        // name falls back to the router or phone icon by flag.
        Object[][] cases = {
                {"SAMSUNG ELECTRO-MECHANICS", false, R.drawable.ic_samsung},
                {"LG Electronics", false, R.drawable.ic_action_lg_icon},
                {"Flgx Systems", false, R.drawable.ic_action_phone_icon},
                {"OnePlus Technology", false, R.drawable.ic_action_one_plus_icon},
                {"HP Inc.", false, R.drawable.ic_action_hp_icon},
                {"Sony Mobile", false, R.drawable.ic_sony},
                {"Unknown Corp", true, R.drawable.ic_action_router_icon},
                {"", false, R.drawable.ic_action_phone_icon},
                {"", true, R.drawable.ic_action_router_icon}};
        for (Object[] c : cases) {
            // The adapter is built directly with its last two arguments null, and one row is bound
            // into a throwaway FrameLayout parent, without any activity list.
            DeviceListAdapter adapter = new DeviceListAdapter(new ArrayList<>(List.of(device("10.0.0.9", "x", (String) c[0], (Boolean) c[1], false))),
                    activity, activity.getSupportFragmentManager(), null, null);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, 0);
            // The company name is the failure message, so a failing case names itself.
            assertEquals((String) c[0], (int) (Integer) c[2], iconOf(holder.itemView));
        }
    }

    @Test
    public void detailsShowTheDeviceAndItsScanAndTheInterstitialOnce() {
        storeHomeScan();
        WhoIsHistoryActivity history = history();
        // The ad's loadAd reports the load through a task posted to the main looper, so the idle()
        // that follows must run before the ad counts as loaded.
        MainActivity.interstitialAd = new InterstitialAd(history, "id");
        MainActivity.interstitialAd.setAdListener(new InterstitialListener(history));
        MainActivity.interstitialAd.loadAd();
        idle();
        RecyclerView list = openStoredScan(history).getView().findViewById(R.id.devices_recycler_view);

        // Tapping the stranger row opens the details dialog, which shows the device's fields
        // together with its scan's SSID, link speed and ISP from storeScan.
        row(list, 2).performClick();
        View details = shown(history, DeviceDetailsDialog.class).getView();
        assertEquals("127.0.0.3", text(details, R.id.device_ip_text_view));
        assertEquals("AA:BB:CC:77:88:99", text(details, R.id.device_mac_text_view));
        assertEquals("Not found", text(details, R.id.device_company_text_view));
        assertEquals("3", text(details, R.id.device_ping_text_view));
        assertEquals("Germany", text(details, R.id.device_country_text_view));
        assertEquals("HomeNet", text(details, R.id.wifi_ssid_text_view));
        assertEquals("72", text(details, R.id.wifi_link_text_view));
        assertEquals("Loopback Broadband", text(details, R.id.wifi_isp_text_view));
        // After the first details dialog has opened, AdConfig.adFlag is 1.
        assertEquals(1, AdConfig.adFlag);

        shown(history, DeviceDetailsDialog.class).dismiss();
        // Any call on this listener fails the test, and show() calls onInterstitialDisplayed on
        // the listener, so a second display while opening the next details dialog would be caught
        // here.
        MainActivity.interstitialAd.setAdListener((com.facebook.ads.InterstitialAdListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{com.facebook.ads.InterstitialAdListener.class}, (proxy, method, args) -> {
                    throw new AssertionError("shown twice");
                }));
        row(list, 0).performClick();
        assertEquals("127.0.0.1", text(shown(history, DeviceDetailsDialog.class).getView(), R.id.device_ip_text_view));

        shown(history, DeviceDetailsDialog.class).dismiss();
        // A row of MainActivity's first scan, tapped before the scan is stored
        DeviceListAdapter running = new DeviceListAdapter(new ArrayList<>(List.of(device("10.0.0.9", "x", "", false, false))),
                history, history.getSupportFragmentManager(), null, null);
        // This row belongs to no stored scan, yet its details dialog still opens with the device's
        // own IP.
        RecyclerView.ViewHolder holder = running.onCreateViewHolder(new android.widget.FrameLayout(history), 0);
        running.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals("10.0.0.9", text(shown(history, DeviceDetailsDialog.class).getView(), R.id.device_ip_text_view));
    }

    @Test
    public void blockScreenCopiesTheMacAndOpensTheGateway() {
        // Set before the activity is built; the block dialog shows this gateway and the browser
        // intent opens it.
        NetworkUtils.gatewayIp = "127.0.0.2";
        storeHomeScan();
        ActivityController<WhoIsHistoryActivity> controller = Robolectric.buildActivity(WhoIsHistoryActivity.class).setup();
        WhoIsHistoryActivity history = controller.get();
        row(openStoredScan(history).getView().findViewById(R.id.devices_recycler_view), 2).performClick();
        // The block button in the details dialog opens the block dialog for the same device.
        shown(history, DeviceDetailsDialog.class).getView().findViewById(R.id.btn_block).performClick();
        View block = shown(history, BlockDeviceDialog.class).getView();

        assertEquals("AA:BB:CC:77:88:99", text(block, R.id.mac_text_view));
        assertEquals("127.0.0.2", text(block, R.id.gateway_ip));
        // Copying puts the MAC on the clipboard and shows the "MAC address copied" toast.
        block.findViewById(R.id.copy_image).performClick();
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AA:BB:CC:77:88:99", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("MAC address copied", ShadowToast.getTextOfLatestToast());
        block.findViewById(R.id.gateway_ip).performClick();
        Intent browser = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.2", browser.getDataString());
        // After recreation no DialogFragment of any kind is on screen, so the open dialogs do not
        // come back.
        controller.recreate();
        assertNull(shown(controller.get(), DialogFragment.class));
    }

    @Test
    public void historyListsStoredScansNewestFirst() {
        // An empty database shows the no-scan panel.
        assertEquals(View.VISIBLE, history().findViewById(R.id.no_scan_linear).getVisibility());
        storeHomeScan();
        storeScan("Office", device("10.0.0.1", "x", "", true, false));

        // A new activity is needed because the first one loaded its list while the database was
        // still empty.
        WhoIsHistoryActivity history = history();
        RecyclerView list = history.findViewById(R.id.discovery_history_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Office was stored last, so it is row 0 and HomeNet is row 1.
        View newest = row(list, 0);
        assertEquals("Office", text(newest, R.id.ssid_text_view));
        assertEquals("1 devices found", text(newest, R.id.device_counter_text_view));
        assertEquals("Monday, Office", text(newest, R.id.time_text_view));
        assertEquals("HomeNet", text(row(list, 1), R.id.ssid_text_view));
        assertEquals(View.GONE, history.findViewById(R.id.no_scan_linear).getVisibility());
    }

    @Test
    public void storedScanListsItsDevicesAndSavesAKnownMark() throws Exception {
        storeScan("Office", device("10.0.0.1", "x", "", true, false));
        storeHomeScan();
        storeScan("Cafe", device("10.1.0.1", "x", "", false, false));
        WhoIsHistoryActivity history = history();
        RecyclerView list = history.findViewById(R.id.discovery_history_recycler);
        row(list, 1).performClick();
        RecyclerView devices = shown(history, WhoIsDevicesDialog.class).getView().findViewById(R.id.devices_recycler_view);

        assertEquals(3, devices.getAdapter().getItemCount());
        // Tapping the known button on the stranger row writes device_is_known "true" into that
        // device's JSON entry of the opened scan.
        row(devices, 2).findViewById(R.id.btn_known).performClick();
        // HomeNet is the middle of three scans, so it is at index 1 whether getAllTests lists them
        // oldest or newest first.
        DeviceTestModel home = dao().getAllTests().get(1);
        assertEquals("HomeNet", home.ssid);
        assertEquals("true", new JSONArray(home.deviceList).getJSONObject(2).getString("device_is_known"));
        // Cafe, the last inserted scan, gains no mark, so the change is saved only into the scan
        // that was opened.
        assertFalse(dao().getLastInserted().deviceList.contains("device_is_known\":\"true"));
    }

    @Test
    public void storedScanWithAnIncompleteEntryKeepsTheEntriesBeforeIt() throws Exception {
        storeHomeScan();
        DeviceTestModel scan = dao().getLastInserted();
        JSONArray json = new JSONArray(scan.deviceList);
        // With device_time removed from entry 1 of 3, only entry 0 is listed: the entries before
        // the incomplete one are kept, and it and those after it are dropped.
        json.getJSONObject(1).remove("device_time");
        scan.deviceList = json.toString();
        dao().updateScan(scan);

        assertEquals(1, ((RecyclerView) openStoredScan(history()).getView().findViewById(R.id.devices_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void longPressStartsSelectionTapsToggleAndTheLastDeselectEndsIt() {
        storeHomeScan();
        storeScan("Office", device("10.0.0.1", "x", "", true, false));
        WhoIsHistoryActivity history = history();
        RecyclerView list = history.findViewById(R.id.discovery_history_recycler);
        View delete = history.findViewById(R.id.delete_btn);

        // A long press starts selection mode: the title shows the count, the delete button appears
        // and the row shows its selected overlay.
        row(list, 0).performLongClick();
        assertEquals("1", text(history, R.id.toolbar_title));
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.selected_relative).getVisibility());
        // While selecting, taps toggle rows instead of opening them: selecting row 1 gives "2",
        // then deselecting row 0 gives "1".
        row(list, 1).performClick();
        assertEquals("2", text(history, R.id.toolbar_title));
        row(list, 0).performClick();
        assertEquals("1", text(history, R.id.toolbar_title));
        // A long press on a row that is already selected leaves it selected.
        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.selected_relative).getVisibility());
        // Deselecting the last selected row ends selection mode, restores the title and hides
        // delete, and that tap does not open the devices dialog.
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertEquals("Discovery scans", text(history, R.id.toolbar_title));
        assertEquals(View.GONE, delete.getVisibility());
        assertNull(shown(history, WhoIsDevicesDialog.class));

        row(list, 1).performLongClick();
        // The navigation button also cancels selection mode.
        clickNavigation(history.findViewById(R.id.toolbar));
        assertEquals("Discovery scans", text(history, R.id.toolbar_title));
        assertEquals(View.GONE, delete.getVisibility());
        // Neither the stored scan nor the adapter's item at index 1 is left flagged as selected.
        assertFalse(dao().getAllTests().get(1).isSelected || ((app.devices.HistoryListAdapter) list.getAdapter()).getDevices().get(1).isSelected);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void deleteRemovesTheSelectedScansAndCancelKeepsThem() {
        storeHomeScan();
        storeScan("Office", device("10.0.0.1", "x", "", true, false));
        storeScan("Cafe", device("10.1.0.1", "x", "", true, false));
        ActivityController<WhoIsHistoryActivity> controller = Robolectric.buildActivity(WhoIsHistoryActivity.class).setup();
        WhoIsHistoryActivity history = controller.get();
        RecyclerView list = history.findViewById(R.id.discovery_history_recycler);

        // With one scan selected the prompt is singular, and cancel keeps all three scans.
        row(list, 0).performLongClick();
        history.findViewById(R.id.delete_btn).performClick();
        View dialog = shown(history, DeleteDeviceDialog.class).getView();
        assertEquals("Delete the selected scan?", text(dialog, R.id.delete_message));
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertNull(shown(history, DeleteDeviceDialog.class));
        assertEquals(3, dao().getAllTests().size());

        // Stored order is HomeNet, Office, Cafe, so rows 0 and 2 are Cafe and HomeNet; deleting
        // them leaves only Office, and the prompt becomes plural.
        row(list, 2).performClick();
        history.findViewById(R.id.delete_btn).performClick();
        dialog = shown(history, DeleteDeviceDialog.class).getView();
        assertEquals("Delete the selected scans?", text(dialog, R.id.delete_message));
        dialog.findViewById(R.id.delete_btn).performClick();
        List<DeviceTestModel> left = dao().getAllTests();
        assertEquals(1, left.size());
        assertEquals("Office", left.get(0).ssid);
        // The list drops the deleted rows in the same activity, and selection mode ends.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Discovery scans", text(history, R.id.toolbar_title));
        assertEquals(View.GONE, history.findViewById(R.id.delete_btn).getVisibility());
        assertNull(shown(history, DeleteDeviceDialog.class));

        row(list, 0).performLongClick();
        history.findViewById(R.id.delete_btn).performClick();
        idle();
        // Recreating with the delete dialog open neither restores the dialog nor deletes the scan
        // that was selected.
        controller.recreate();
        assertNull(shown(controller.get(), DeleteDeviceDialog.class));
        assertEquals(1, dao().getAllTests().size());
    }
}

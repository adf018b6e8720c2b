/*
 * Lists the devices recorded in one saved scan on a full-screen screen. onViewCreated parses the
 * scan's deviceList JSON text into DeviceModel objects and gives them to a DeviceListAdapter, with
 * this dialog as its UpdateCallback. When onUpdate is called, the dialog's devices list is turned
 * back into JSON, stored in the scan, and written to the database with updateScan. A recreated
 * dialog has no scan and dismisses itself in onCreate.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import app.callback.UpdateCallback;
import app.db.DeviceModelDao;
import app.devices.DeviceListAdapter;
import app.model.DeviceModel;
import app.model.DeviceTestModel;
import app.util.NetworkUtils;

import com.braranix.wifithief.R;
import com.braranix.wifithief.db.AppDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhoIsDevicesDialog extends DialogFragment implements UpdateCallback {

    public View rootView;

    /**
     * The scan whose deviceList is parsed here and rewritten by onUpdate; it is null when the
     * no-argument constructor ran.
     */
    public DeviceTestModel deviceTest;
    public RecyclerView devicesRecyclerView;
    public DeviceListAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Built fresh in onViewCreated and serialized by onUpdate.
     */
    public ArrayList<DeviceModel> devices;


    public WhoIsDevicesDialog(DeviceTestModel deviceTest) {
        this.deviceTest = deviceTest;
    }

    /** For the system's recreation of the dialog (after a rotation), which then closes at once. */
    public WhoIsDevicesDialog() {
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        try {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.FullScreenDialogStyle;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (deviceTest == null) dismiss();
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.who_is_devices_dialog_layout, container, false);
        return rootView;
    }

    @Override
    public void onUpdate() {
        // The whole current list replaces the scan's deviceList text, so the saved scan matches
        // the list as it stands when onUpdate runs.
        String json = NetworkUtils.getJsonStringFromList(devices);
        deviceTest.deviceList = json;
        DeviceModelDao deviceModelDao = AppDatabase.getInstance(getContext()).deviceModelDao();
        // updateScan matches the row by deviceTest.id, so only this scan's row changes, and the
        // write runs on the calling thread.
        deviceModelDao.updateScan(deviceTest);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        devicesRecyclerView = view.findViewById(R.id.devices_recycler_view);

        toolbar.setNavigationIcon(R.drawable.ic_action_back_icon);
        toolbar.setNavigationOnClickListener(v -> dismiss());

        layoutManager = new LinearLayoutManager(getContext());
        devicesRecyclerView.setLayoutManager(layoutManager);

        // A new list each time the view is built keeps entries from being added twice when the
        // view is recreated.
        devices = new ArrayList<>();
        try {
            // A null or malformed deviceList throws here; the catch reports it and leaves the list
            // empty.
            JSONArray jsonArray = new JSONArray(deviceTest.deviceList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // getString throws when a key is missing, which ends parsing at that entry:
                // devices parsed before it stay, and it and all later entries are dropped.
                String deviceCompany = jsonObject.getString("device_company");
                String deviceCompanyAddress = jsonObject.getString("device_company_address");
                String deviceIp = jsonObject.getString("device_ip");
                String deviceMac = jsonObject.getString("device_mac");
                String deviceCountry = jsonObject.getString("device_country");
                String deviceName = jsonObject.getString("device_name");
                String isDeviceKnown = jsonObject.getString("device_is_known");
                String isDeviceRouter = jsonObject.getString("device_is_router");
                String deviceTime = jsonObject.getString("device_time");
                String isMyPhone = jsonObject.getString("device_is_my_phone");

                DeviceModel deviceModel = new DeviceModel();
                // Only the exact text "true" sets a flag; org.json's getString also turns a JSON
                // boolean true into "true", while "TRUE" or "1" gives false.
                deviceModel.isKnown = isDeviceKnown.equals("true");
                deviceModel.isRouter = isDeviceRouter.equals("true");
                deviceModel.name = deviceName;
                deviceModel.company = deviceCompany;
                deviceModel.companyAddress = deviceCompanyAddress;
                deviceModel.mac = deviceMac;
                deviceModel.ip = deviceIp;
                deviceModel.country = deviceCountry;
                deviceModel.time = deviceTime;
                deviceModel.isMyPhone = isMyPhone.equals("true");

                devices.add(deviceModel);
            }
        } catch (Exception e) {
            NetworkUtils.showError("WhoIsDevicesDialog", e, "Error in parsing json list");
        }

        // The adapter gets the parsed list, the activity, its support fragment manager, this
        // dialog as the update callback, and the scan; getActivity() must be non-null here.
        adapter = new DeviceListAdapter(devices, getActivity(), getActivity().getSupportFragmentManager(), this, deviceTest);
        devicesRecyclerView.setAdapter(adapter);
    }
}

/*
 * Fills a full-screen view with one device's IP, MAC, company, time and country, and with the
 * SSID, link speed and ISP of the scan it came from. When AdConfig.adFlag is 0 and MainActivity's
 * static interstitial is loaded, the ad is shown each time the view is built. The block button
 * opens BlockDeviceDialog for the same device with the current gateway IP. The device and scan
 * come in through the constructor.
 */
package app.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.DialogFragment;

import app.config.AdConfig;
import app.model.DeviceModel;
import app.model.DeviceTestModel;
import app.util.NetworkUtils;

import com.braranix.wifithief.R;
import com.braranix.wifithief.activities.MainActivity;

/**
 * Full-screen details for one scanned device plus the Wi-Fi details of the scan it came from. The
 * scan is null while MainActivity's first scan is still running, and its rows stay empty then.
 */
public class DeviceDetailsDialog extends DialogFragment {

    /**
     * The device shown; it is null when the no-argument constructor ran, which onCreate handles by
     * dismissing.
     */
    public DeviceModel deviceModel;
    /**
     * The scan whose Wi-Fi details fill the lower rows; it may be null.
     */
    public DeviceTestModel deviceTest;
    public View rootView;

    public AppCompatTextView deviceIpText;
    public AppCompatTextView deviceMacText;
    public AppCompatTextView deviceCompanyText;
    public AppCompatTextView devicePingText;
    public AppCompatTextView deviceCountryText;

    public AppCompatTextView wifiSsidText;
    public AppCompatTextView wifiLinkText;
    public AppCompatTextView wifiIspText;

    public DeviceDetailsDialog(DeviceModel deviceModel, DeviceTestModel deviceTest) {
        this.deviceModel = deviceModel;
        this.deviceTest = deviceTest;
    }

    /** For the system's recreation of the dialog (after a rotation), which then closes at once. */
    public DeviceDetailsDialog() {
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Unlike the other full-screen dialogs, this call has no try/catch, so getDialog() and its
        // window must exist here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.FullScreenDialogStyle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A recreated dialog has no device, so it closes at once.
        if (deviceModel == null) dismiss();
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.device_details_dialog_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An adFlag of 0 allows ads. The ad then shows only if MainActivity's static interstitial
        // exists and has finished loading; otherwise the details open without one.
        if(AdConfig.adFlag==0){
            if (MainActivity.interstitialAd != null && MainActivity.interstitialAd.isAdLoaded()) {
                MainActivity.interstitialAd.show();
            }
        }

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back_icon);

        // The toolbar title is the device name, with the back icon closing the dialog.
        toolbar.setTitle(deviceModel.name);
        toolbar.setNavigationOnClickListener(v -> dismiss());

        deviceIpText = rootView.findViewById(R.id.device_ip_text_view);
        deviceMacText = rootView.findViewById(R.id.device_mac_text_view);
        deviceCompanyText = rootView.findViewById(R.id.device_company_text_view);
        devicePingText = rootView.findViewById(R.id.device_ping_text_view);
        deviceCountryText = rootView.findViewById(R.id.device_country_text_view);

        wifiSsidText = rootView.findViewById(R.id.wifi_ssid_text_view);
        wifiLinkText = rootView.findViewById(R.id.wifi_link_text_view);
        wifiIspText = rootView.findViewById(R.id.wifi_isp_text_view);


        // A null field shows as empty text, since TextView treats null text as empty.
        deviceIpText.setText(deviceModel.ip);
        deviceMacText.setText(deviceModel.mac);
        deviceCompanyText.setText(deviceModel.company);
        devicePingText.setText(deviceModel.time);
        deviceCountryText.setText(deviceModel.country);

        if (deviceTest != null) {
            wifiSsidText.setText(deviceTest.ssid);
            wifiLinkText.setText(deviceTest.linkSpeed);
            wifiIspText.setText(deviceTest.isp);
        }

        View btnBlock = view.findViewById(R.id.btn_block);
        btnBlock.setOnClickListener(v-> {
                // The second argument is the gateway IP, which BlockDeviceDialog opens in a browser.
                BlockDeviceDialog blockDeviceDialog = new BlockDeviceDialog(deviceModel, NetworkUtils.gatewayIp);
                // The block screen opens on the parent fragment manager, the one that holds this
                // dialog, with an empty tag.
                blockDeviceDialog.show(getParentFragmentManager(), "");
        });
    }
}

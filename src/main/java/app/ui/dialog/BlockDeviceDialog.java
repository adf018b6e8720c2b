package app.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.DialogFragment;

import app.model.DeviceModel;
import app.util.NetworkUtils;

import com.braranix.wifithief.R;

public class BlockDeviceDialog extends DialogFragment {

    /**
     * The gateway's IP, which the gateway row opens in a browser.
     */
    public String gatewayIp;
    /**
     * The device whose MAC is shown and copied; it is null when the no-argument constructor ran.
     */
    public DeviceModel deviceModel;

    public BlockDeviceDialog(DeviceModel model, String gatewayIp) {
        this.deviceModel = model;
        this.gatewayIp = gatewayIp;
    }

    /** For the system's recreation of the dialog (after a rotation), which then closes at once. */
    public BlockDeviceDialog() {
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        try {
            // Any failure here, such as a null dialog or window, is only printed, so the dialog
            // still opens without its window animation.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.FullScreenDialogStyle;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A recreated dialog has no device to show, so it closes here.
        if (deviceModel == null) dismiss();
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_block_dialog_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppCompatTextView macTextView = view.findViewById(R.id.mac_text_view);
        AppCompatTextView gatewayIpView = view.findViewById(R.id.gateway_ip);

        toolbar.setNavigationIcon(R.drawable.ic_action_back_icon);

        toolbar.setNavigationOnClickListener(v -> dismiss());

        // The visible text comes from the static NetworkUtils.gatewayIp, while a tap opens the
        // gatewayIp field passed to the constructor.
        gatewayIpView.setText(NetworkUtils.gatewayIp);
        macTextView.setText(deviceModel.mac);

        view.findViewById(R.id.copy_image).setOnClickListener(v -> {
            // The MAC is copied as plain text under the message string as its label; a toast
            // confirms the copy, and any exception skips the toast and goes to showError.
            String text = deviceModel.mac;
            try {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                ClipData clip = ClipData
                        .newPlainText(getResources().getString(R.string.message), text);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getContext(), getString(R.string.mac_copied), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                NetworkUtils.showError("DeviceBlockDialog.java", e, "Error in coping password");
            }
        });

        view.findViewById(R.id.gateway_ip).setOnClickListener(v -> {
            String url = "http://" + gatewayIp;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });
    }
}

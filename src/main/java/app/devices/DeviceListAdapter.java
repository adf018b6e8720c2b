/*
 * Binds a list of scanned network devices to rows that show a label, MAC address, vendor, a
 * known/stranger badge and a vendor icon. Tapping a row opens a details dialog built from the
 * device and the current device store. Tapping the badge flips the device's known flag in place,
 * tells the update callback and redraws that row. The list and the store can be swapped later
 * through the two setters, and rows read both fields at bind or click time.
 */
package app.devices;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.UpdateCallback;
import app.model.DeviceModel;
import app.model.DeviceTestModel;
import app.ui.dialog.DeviceDetailsDialog;

import androidx.fragment.app.FragmentManager;

import com.braranix.wifithief.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * Every view holder it creates is a DeviceViewHolder, which is why onBindViewHolder casts without
 * checking.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The adapter holds the caller's list itself, so badge toggles change the caller's device
	 * objects directly.
	 */
	public ArrayList<DeviceModel> devices;
	public Activity activity;
	public FragmentManager fragmentManager;
	/**
	 * Told after every known/stranger toggle so the owner can react to the changed flag.
	 */
	public UpdateCallback listener;
	/**
	 * Passed to each details dialog; replaced through setDeviceStore.
	 */
	public DeviceTestModel deviceStore;

	public DeviceListAdapter(ArrayList<DeviceModel> devices, Activity activity, FragmentManager fragmentManager, UpdateCallback listener, DeviceTestModel deviceTest) {
		this.devices = devices;
		this.activity = activity;
		this.fragmentManager = fragmentManager;
		this.listener = listener;
		this.deviceStore = deviceTest;
	}

	@Override
	public int getItemCount() {
		return devices.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
		DeviceModel device = devices.get(position);

		// The phone's own entry takes precedence over the router label, and any other device shows
		// its IP, so a device flagged as both reads as my phone.
		deviceViewHolder.ipText.setText(device.isMyPhone ? activity.getString(R.string.my_phone) : device.isRouter ? activity.getString(R.string.router) : device.ip);
		deviceViewHolder.macText.setText(device.mac);
		deviceViewHolder.companyText.setText(device.company);
		deviceViewHolder.knownText.setText((device.isKnown) ? activity.getString(R.string.known) : activity.getString(R.string.stranger));
		// Teal marks a known device and red a stranger, matching the text set just above.
		deviceViewHolder.knownButton.setCardBackgroundColor((device.isKnown) ? activity.getResources().getColor(R.color.teal_400) : activity.getResources().getColor(R.color.red_400));


		// Pick a vendor icon from the company name, falling back to a router or phone icon.
		if (!device.company.isEmpty()) {
            if (device.company.toLowerCase().contains("samsung")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_samsung));
            } else if (device.company.toLowerCase().contains("oppo")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_oppo_icon));
            } else if (device.company.toLowerCase().contains("lg ")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_lg_icon));
            } else if (device.company.toLowerCase().contains("apple")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_apple_icon));
            } else if (device.company.toLowerCase().contains("htc")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_htc_icon));
            } else if (device.company.toLowerCase().contains("huawei")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_huawei_icon));
            } else if (device.company.toLowerCase().contains("one")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_one_plus_icon));
            } else if (device.company.toLowerCase().contains("hp ")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_hp_icon));
            } else if (device.company.toLowerCase().contains("motorola")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_motorola_icon));
            } else if (device.company.toLowerCase().contains("nokia")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_nokia_icon));
            } else if (device.company.toLowerCase().contains("google")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_google_icon));
            } else if (device.company.toLowerCase().contains("sony")) {
                deviceViewHolder.deviceIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_sony));
            } else {
                deviceViewHolder.deviceIcon.setImageDrawable(device.isRouter ? activity.getResources().getDrawable(R.drawable.ic_action_router_icon) : activity.getResources().getDrawable(R.drawable.ic_action_phone_icon));
            }
		} else deviceViewHolder.deviceIcon.setImageDrawable(device.isRouter ? activity.getResources().getDrawable(R.drawable.ic_action_router_icon) : activity.getResources().getDrawable(R.drawable.ic_action_phone_icon));

		// The lambda reads deviceStore when the row is tapped, so a store set after binding is
		// still the one the dialog gets.
		deviceViewHolder.itemView.setOnClickListener(v -> {
			DeviceDetailsDialog dialog = new DeviceDetailsDialog(device, deviceStore);
			dialog.show(fragmentManager, "");
		});

		// Routers keep their state and only show an explanatory toast; every other device flips
		// between known and stranger.
		deviceViewHolder.knownButton.setOnClickListener(v -> {
			if (!device.isRouter) {
				device.isKnown = !device.isKnown;
				listener.onUpdate();
				// Rebinds only this row, using the position captured when it was bound, so the
				// badge text and color redraw from the new flag.
				notifyItemRangeChanged(position, 1, null);
			} else
				Toast.makeText(activity, activity.getString(R.string.router_device_info), Toast.LENGTH_LONG).show();
		});
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new DeviceViewHolder(activity.getLayoutInflater().inflate(R.layout.single_item_who_is_layout, parent, false));
	}


	public void setDeviceModelArrayList(ArrayList<DeviceModel> devices) {
		this.devices = devices;
		// Any list replacement redraws every row, since no per-item diff is computed.
		notifyDataSetChanged();
	}

	/**
	 * No rebind happens here; the new store is picked up by the next row tap.
	 */
	public void setDeviceStore(DeviceTestModel deviceStore) {
		this.deviceStore = deviceStore;
	}

	/**
	 * Looks up each child view once when the row is created, so binding only sets values.
	 */
	public class DeviceViewHolder extends RecyclerView.ViewHolder {

		public ImageView deviceIcon;
		public AppCompatTextView ipText;
		public AppCompatTextView macText;
		public AppCompatTextView companyText;
		public AppCompatTextView knownText;
		public MaterialCardView knownButton;

		public DeviceViewHolder(@NonNull View itemView) {
			super(itemView);
			deviceIcon = itemView.findViewById(R.id.device_icon);
			ipText = itemView.findViewById(R.id.device_ip_text_view);
			macText = itemView.findViewById(R.id.device_mac_text_view);
			companyText = itemView.findViewById(R.id.device_company_name);
			knownButton = itemView.findViewById(R.id.btn_known);
			knownText = itemView.findViewById(R.id.known_text);
		}
	}
}

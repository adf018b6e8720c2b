/*
 * Shows saved scan results as rows of network name, device count and time, with a selection mode
 * for acting on several entries. The selection list and each entry's isSelected flag are kept in
 * step: a long press starts selection, taps then toggle entries, and the selection listener gets
 * the new count after every change. When the last entry is deselected the listener is told the
 * action has ended. With no selection, a tap opens a dialog listing that scan's devices.
 */
package app.devices;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.SelectionListener;
import app.model.DeviceTestModel;
import app.ui.dialog.WhoIsDevicesDialog;

import androidx.fragment.app.FragmentManager;

import com.braranix.wifithief.R;

import java.util.ArrayList;

public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public FragmentManager fragmentManager;
    public ArrayList<DeviceTestModel> devices;
    public SelectionListener listener;
    /**
     * Selection mode is on exactly while this list is non-empty; the click handlers test it to
     * choose between toggling and opening a dialog.
     */
    public ArrayList<DeviceTestModel> selectedDevices;

    public HistoryListAdapter(Activity activity, FragmentManager fragmentManager, ArrayList<DeviceTestModel> devices, SelectionListener listener) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.devices = devices;
        this.listener = listener;
        selectedDevices = new ArrayList<>();
    }

    /**
     * Call only after flipping device.isSelected. The flag decides add or remove, so calling without
     * a flip would add the item twice or drop it.
     */
    public final void updateSelection(DeviceTestModel device) {
        if (device.isSelected)
            selectedDevices.add(device);
        else
            selectedDevices.remove(device);
    }

    /**
     * Returns the adapter's own lists, not copies, so callers see and affect live state.
     */
    public ArrayList<DeviceTestModel> getDevices() {
        return devices;
    }

    public ArrayList<DeviceTestModel> getSelectedDevices() {
        return selectedDevices;
    }

    public SelectionListener getActionModeListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        DeviceTestModel device = devices.get(position);
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;

        // A count of 5 is shown as "5 " followed by the devices-found string resource.
        viewHolder.counterText.setText(device.deviceCounter + " " + activity.getString(R.string.devices_found));
        viewHolder.ssidText.setText(device.ssid);
        // The overlay shown for selected rows follows the model flag, so recycled rows show the
        // right state.
        viewHolder.selectedLayout.setVisibility((device.isSelected) ? View.VISIBLE : View.GONE);
        viewHolder.timeText.setText(device.time);

        // While a selection is active a tap toggles the item, otherwise it opens the details dialog.
        viewHolder.itemView.setOnClickListener(v -> {
            if (!selectedDevices.isEmpty()) {
                device.isSelected = !device.isSelected;
                // The row is redrawn before the selection list changes; both use the flag flipped
                // just above.
                notifyItemRangeChanged(position, 1, null);
                updateSelection(device);
                // The listener receives the new selection size as text, for example "2" after a
                // second item is picked.
                listener.onActionSelected(String.valueOf(selectedDevices.size()));

                // Deselecting the last item ends selection mode, so the next tap opens a dialog
                // again.
                if (selectedDevices.isEmpty()) listener.onActionDestroyed();
            } else {
                WhoIsDevicesDialog dialog = new WhoIsDevicesDialog(device);
                dialog.show(fragmentManager, "");
            }
        });

        viewHolder.itemView.setOnLongClickListener(v -> {
            // With no selection yet, a long press selects this item and reports a count of "1",
            // starting selection mode.
            if (selectedDevices.isEmpty()) {
                device.isSelected = !device.isSelected;

                notifyItemRangeChanged(position, 1, null);
                updateSelection(device);
                listener.onActionSelected(String.valueOf(selectedDevices.size()));

            } else {
                // With a selection already active, a long press toggles like a tap.
                device.isSelected = !device.isSelected;

                notifyItemRangeChanged(position, 1, null);
                updateSelection(device);

                listener.onActionSelected(String.valueOf(selectedDevices.size()));
                if (selectedDevices.isEmpty()) listener.onActionDestroyed();
            }
            // Returning true consumes the long press, so no tap is delivered after it.
            return true;
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(activity.getLayoutInflater().inflate(R.layout.single_device_history_layout, parent, false));
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView ssidText;
        public AppCompatTextView counterText;
        public AppCompatTextView timeText;
        public RelativeLayout selectedLayout;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ssidText = itemView.findViewById(R.id.ssid_text_view);
            counterText = itemView.findViewById(R.id.device_counter_text_view);
            timeText = itemView.findViewById(R.id.time_text_view);
            selectedLayout = itemView.findViewById(R.id.selected_relative);
        }
    }
}

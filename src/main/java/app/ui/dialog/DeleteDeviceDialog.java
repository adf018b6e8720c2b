/*
 * Asks for confirmation, then deletes the chosen scans of a history list. On confirm, every scan
 * in the adapter's devices list whose isSelected flag is set is deleted from the database, each in
 * its own transaction. Then the adapter's selectedDevices are removed from its list, the selection
 * is cleared, the list is redrawn, the listener is told the selection action has ended, and the
 * dialog closes. Cancel only closes it.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.fragment.app.DialogFragment;

import app.db.DeviceModelDao;
import app.db.DeviceModelDaoImpl;
import app.devices.HistoryListAdapter;
import app.model.DeviceTestModel;

import com.braranix.wifithief.R;
import com.braranix.wifithief.db.AppDatabase;

public class DeleteDeviceDialog extends DialogFragment {

    /**
     * Supplies the scan list, the selection, the activity for the database and the listener; it is
     * null after the system recreates the dialog.
     */
    public HistoryListAdapter listState;

    public AppCompatTextView deleteMessage;

    public DeleteDeviceDialog(HistoryListAdapter listState) {
        this.listState = listState;
    }

    /** For the system's recreation of the dialog (after a rotation), which then closes at once. */
    public DeleteDeviceDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listState == null) dismiss();
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_test_delete_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        deleteMessage = view.findViewById(R.id.delete_message);
        // The plural message is used only when more than one scan is selected; one or zero gets
        // the single-scan wording.
        if(listState.selectedDevices.size() > 1){
            deleteMessage.setText(getString(R.string.multiple_device_delete_message));
        }else{
            deleteMessage.setText(getString(R.string.device_delete_message));
        }

        view.findViewById(R.id.delete_btn).setOnClickListener(v -> {
            DeviceModelDao deviceModelDao = AppDatabase.getInstance(listState.activity).deviceModelDao();
            // The database rows are chosen by each model's isSelected flag, while the in-memory
            // removal below uses selectedDevices, so the two must name the same scans for the list
            // and the table to agree.
            for (DeviceTestModel deviceTest : listState.devices) {
                if (deviceTest.isSelected) {
                    // The cast reaches the public database and deleteAdapter; any other DAO
                    // implementation would throw ClassCastException here.
                    DeviceModelDaoImpl daoImpl = (DeviceModelDaoImpl) deviceModelDao;
                    daoImpl.database.assertNotSuspendingTransaction();
                    // Each row gets its own transaction, so if one delete throws, that row rolls
                    // back, the loop stops, and rows deleted earlier stay deleted.
                    daoImpl.database.beginTransaction();
                    try {
                        daoImpl.deleteAdapter.handle(deviceTest);
                        daoImpl.database.setTransactionSuccessful();
                    } finally {
                        daoImpl.database.endTransaction();
                    }
                }
            }
            // Removing from the list before clearing the selection matters: once cleared,
            // selectedDevices no longer says which entries to drop.
            listState.devices.removeAll(listState.selectedDevices);
            listState.selectedDevices.clear();
            listState.notifyDataSetChanged();
            listState.listener.onActionDestroyed();
            dismiss();
        });

        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> dismiss());
    }
}

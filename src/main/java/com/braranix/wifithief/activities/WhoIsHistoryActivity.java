/*
 * Lists the scans stored in the database and supports a selection mode for deleting them. The
 * adapter receives this activity as its SelectionListener: onActionSelected shows the given title
 * and the delete button, and onActionDestroyed restores the title, hides the button and checks
 * again for the empty state. The delete button opens DeleteDeviceDialog on the adapter, and the
 * toolbar back icon clears any selection.
 */
package com.braranix.wifithief.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devices.HistoryListAdapter;
import app.ui.dialog.DeleteDeviceDialog;
import app.callback.SelectionListener;
import app.db.DeviceModelDao;
import app.model.DeviceTestModel;

import com.braranix.wifithief.R;
import com.braranix.wifithief.db.AppDatabase;

import java.util.ArrayList;

/**
 * WhoIsHistory activity for displaying the discovery test result
 */
public class WhoIsHistoryActivity extends AppCompatActivity implements SelectionListener {

    private Toolbar toolbar;
    private RecyclerView historyRecycler;
    private LinearLayoutManager historyLayoutManager;
    private HistoryListAdapter historyAdapter;
    private AppCompatTextView toolbarTitle;
    private AppCompatImageView deleteButton;
    private DeviceModelDao deviceDao;
    private ArrayList<DeviceTestModel> scanHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_is_history);
        toolbar = findViewById(R.id.toolbar);
        historyRecycler = findViewById(R.id.discovery_history_recycler);
        historyLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        toolbarTitle = findViewById(R.id.toolbar_title);
        deleteButton = findViewById(R.id.delete_btn);
        historyRecycler.setLayoutManager(historyLayoutManager);
        toolbar.setNavigationIcon(R.drawable.ic_action_back_icon);
        // The back icon only clears a selection; with nothing selected it does nothing and does
        // not leave the screen.
        toolbar.setNavigationOnClickListener(view -> {
            //Leaving the selection mode: unselecting all scans
            if (!historyAdapter.getSelectedDevices().isEmpty()) {
                // Each scan's selected flag is cleared as well as the adapter's selection list, so
                // the redraw shows no checked rows.
                for (DeviceTestModel scan : historyAdapter.getDevices()) {
                    scan.setSelected(false);
                }
                historyAdapter.getSelectedDevices().clear();
                historyAdapter.notifyDataSetChanged();
                // Calling the listener puts the toolbar back to its normal title and hides the
                // delete button.
                historyAdapter.getActionModeListener().onActionDestroyed();
            }
        });
        deviceDao = AppDatabase.getInstance(this).deviceModelDao();
        scanHistory = (ArrayList<DeviceTestModel>) deviceDao.getAllTests();
        historyAdapter = new HistoryListAdapter(this, getSupportFragmentManager(), scanHistory, this);
        historyRecycler.setAdapter(historyAdapter);
        // The delete button starts hidden and appears only after the adapter reports a selection.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(view -> {
            DeleteDeviceDialog deleteDeviceDialog = new DeleteDeviceDialog(historyAdapter);
            deleteDeviceDialog.show(getSupportFragmentManager(), "");
        });
        // The empty-state view shows only when no scan is stored.
        findViewById(R.id.no_scan_linear).setVisibility(historyAdapter.getDevices().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActionSelected(String text) {
        toolbarTitle.setText(text);
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActionDestroyed() {
        toolbarTitle.setText(getString(R.string.discovery_scans));
        deleteButton.setVisibility(View.GONE);
        // Checked again here because a deletion may have removed the last stored scan.
        findViewById(R.id.no_scan_linear).setVisibility(historyAdapter.getDevices().isEmpty() ? View.VISIBLE : View.GONE);
    }
}

package app.db;

import a.a.a.b.h.k;

import android.database.Cursor;

import b.s.b_2;
import b.s.c_2;
import b.s.h;
import b.s.j;
import b.u.a.f_2;

import app.model.DeviceTestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bindings for DeviceTestModel rows. Every bind index must match the placeholder order in its
 * paired query string, so a column added to one needs the same position in the other.
 */
public final class DeviceModelDaoImpl
implements DeviceModelDao {

    public final h database;
    public final c_2<DeviceTestModel> insertAdapter;
    public final b_2<DeviceTestModel> deleteAdapter;
    public final b_2<DeviceTestModel> updateAdapter;

    public DeviceModelDaoImpl(h database) {
        this.database = database;
        // Insert binds eight placeholders in column order: id, device_list, time, device_counter,
        // ssid, link_speed, isp, isSelected.
        this.insertAdapter = new c_2<DeviceTestModel>(database) {

            @Override
            public void bind(f_2 statement, DeviceTestModel value) {
                // The query wraps this in nullif(?, 0), so an id of 0 is written as NULL rather
                // than 0.
                statement.bindLong(1, (long)value.id);
                String deviceList = value.deviceList;
                if (deviceList == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, deviceList);
                }
                String time = value.time;
                if (time == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, time);
                }
                statement.bindLong(4, (long)value.deviceCounter);
                String ssid = value.ssid;
                if (ssid == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, ssid);
                }
                String linkSpeed = value.linkSpeed;
                if (linkSpeed == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, linkSpeed);
                }
                String isp = value.isp;
                if (isp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, isp);
                }
                // The boolean is stored as 1 or 0, and the readers below treat any nonzero value
                // as true.
                statement.bindLong(8, value.isSelected ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `DeviceTestModel` (`id`,`device_list`,`time`,`device_counter`,`ssid`,`link_speed`,`isp`,`isSelected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        // Deletes match on id alone; every other field of the model is ignored.
        this.deleteAdapter = new b_2<DeviceTestModel>(database) {

            @Override
            public void bind(f_2 statement, DeviceTestModel value) {
                statement.bindLong(1, (long)value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `DeviceTestModel` WHERE `id` = ?";
            }
        };
        // Nine placeholders. Positions 1 to 8 set every column including id, and position 9 is the
        // id in the WHERE clause. Both get the same value, so an update never changes a row's id.
        this.updateAdapter = new b_2<DeviceTestModel>(database) {

            @Override
            public void bind(f_2 statement, DeviceTestModel value) {
                statement.bindLong(1, (long)value.id);
                String deviceList = value.deviceList;
                if (deviceList == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, deviceList);
                }
                String time = value.time;
                if (time == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, time);
                }
                statement.bindLong(4, (long)value.deviceCounter);
                String ssid = value.ssid;
                if (ssid == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, ssid);
                }
                String linkSpeed = value.linkSpeed;
                if (linkSpeed == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, linkSpeed);
                }
                String isp = value.isp;
                if (isp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, isp);
                }
                statement.bindLong(8, value.isSelected ? 1L : 0L);
                // Must be the row's current id, since this value locates the row.
                statement.bindLong(9, (long)value.id);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `DeviceTestModel` SET `id` = ?,`device_list` = ?,`time` = ?,`device_counter` = ?,`ssid` = ?,`link_speed` = ?,`isp` = ?,`isSelected` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public List<DeviceTestModel> getAllTests() {
        DeviceTestModel deviceTestModel;
        boolean isSelected;
        // Newest first by id. Returns an empty list, not null, when the table has no rows.
        j query = j.acquire("SELECT * FROM DeviceTestModel ORDER BY id DESC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = b.s.o.b_2.query(this.database, query, false, null);
        try {
            int idIndex = k.getColumnIndexOrThrow(cursor, "id");
            int deviceListIndex = k.getColumnIndexOrThrow(cursor, "device_list");
            int timeIndex = k.getColumnIndexOrThrow(cursor, "time");
            int deviceCounterIndex = k.getColumnIndexOrThrow(cursor, "device_counter");
            int ssidIndex = k.getColumnIndexOrThrow(cursor, "ssid");
            int linkSpeedIndex = k.getColumnIndexOrThrow(cursor, "link_speed");
            int ispIndex = k.getColumnIndexOrThrow(cursor, "isp");
            int isSelectedIndex = k.getColumnIndexOrThrow(cursor, "isSelected");
            ArrayList<DeviceTestModel> arrayList = new ArrayList<DeviceTestModel>(cursor.getCount());
            while (cursor.moveToNext()) {
                deviceTestModel = new DeviceTestModel();
                deviceTestModel.id = cursor.getInt(idIndex);
                deviceTestModel.deviceList = cursor.getString(deviceListIndex);
                deviceTestModel.time = cursor.getString(timeIndex);
                deviceTestModel.deviceCounter = cursor.getInt(deviceCounterIndex);
                deviceTestModel.ssid = cursor.getString(ssidIndex);
                deviceTestModel.linkSpeed = cursor.getString(linkSpeedIndex);
                deviceTestModel.isp = cursor.getString(ispIndex);
                isSelected = cursor.getInt(isSelectedIndex) != 0;
                deviceTestModel.isSelected = isSelected;
                arrayList.add(deviceTestModel);
            }
            return arrayList;
        }
        finally {
            // Runs on success and on a failed column lookup alike, so the cursor is closed and the
            // query released on every path.
            cursor.close();
            query.release();
        }
    }

    @Override
    public DeviceTestModel getLastInserted() {
        // The highest id is taken as the most recent row.
        j query = j.acquire("SELECT * FROM DeviceTestModel ORDER BY id DESC LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = b.s.o.b_2.query(this.database, query, false, null);
        try {
            int idIndex = k.getColumnIndexOrThrow(cursor, "id");
            int deviceListIndex = k.getColumnIndexOrThrow(cursor, "device_list");
            int timeIndex = k.getColumnIndexOrThrow(cursor, "time");
            int deviceCounterIndex = k.getColumnIndexOrThrow(cursor, "device_counter");
            int ssidIndex = k.getColumnIndexOrThrow(cursor, "ssid");
            int linkSpeedIndex = k.getColumnIndexOrThrow(cursor, "link_speed");
            int ispIndex = k.getColumnIndexOrThrow(cursor, "isp");
            int isSelectedIndex = k.getColumnIndexOrThrow(cursor, "isSelected");
            // Stays null when the table is empty, so callers must handle a null result.
            DeviceTestModel deviceTestModel = null;
            if (cursor.moveToFirst()) {
                deviceTestModel = new DeviceTestModel();
                deviceTestModel.id = cursor.getInt(idIndex);
                deviceTestModel.deviceList = cursor.getString(deviceListIndex);
                deviceTestModel.time = cursor.getString(timeIndex);
                deviceTestModel.deviceCounter = cursor.getInt(deviceCounterIndex);
                deviceTestModel.ssid = cursor.getString(ssidIndex);
                deviceTestModel.linkSpeed = cursor.getString(linkSpeedIndex);
                deviceTestModel.isp = cursor.getString(ispIndex);
                boolean isSelected = cursor.getInt(isSelectedIndex) != 0;
                deviceTestModel.isSelected = isSelected;
            }
            return deviceTestModel;
        }
        finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void updateScan(DeviceTestModel model) {
        // The single update runs inside its own transaction. If handle throws,
        // setTransactionSuccessful is skipped and only endTransaction runs.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(model);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
}

/*
 * Stores and reads saved scans, one DeviceTestModel per row, through a Room-style DAO: insert,
 * update by id, delete by id, and two reads ordered by id from highest down. The constructor
 * builds three statement adapters once, each binding a model's fields to positional parameters in
 * the column order of its SQL. The read methods look up column indices by name, then copy each
 * cursor row into a new model. Each write runs in its own transaction on the same database, and
 * the database and delete adapter are public so other classes can run deletions with their own
 * transaction.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.DeviceTestModel;

import java.util.ArrayList;
import java.util.List;

public final class DeviceModelDaoImpl
implements DeviceModelDao {

    /**
     * Every query and transaction here goes through this database; DeleteDeviceDialog also opens
     * transactions on it directly.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DeviceTestModel> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<DeviceTestModel> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<DeviceTestModel> updateAdapter;

    public DeviceModelDaoImpl(RoomDatabase database) {
        this.database = database;
        // The bind order below must match the column list in createQuery: id, device_list, time,
        // device_counter, ssid, link_speed, isp, isSelected.
        this.insertAdapter = new EntityInsertionAdapter<DeviceTestModel>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceTestModel value) {
                // Parameter 1 passes through nullif(?, 0) in the INSERT, so a model whose id is
                // still 0 is written with NULL rather than 0, while a nonzero id is written as
                // given.
                statement.bindLong(1, value.id);
                String deviceList = value.deviceList;
                // bindString does not take null, so each nullable text column is bound with
                // bindNull instead.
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
                statement.bindLong(4, value.deviceCounter);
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
                // The boolean is stored as an integer, true as 1 and false as 0; the readers treat
                // any nonzero value as true.
                statement.bindLong(8, value.isSelected ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint failure ends this statement and throws, and the
                // enclosing transaction in insert then rolls back.
                return "INSERT OR ABORT INTO `DeviceTestModel` (`id`,`device_list`,`time`,`device_counter`,`ssid`,`link_speed`,`isp`,`isSelected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DeviceTestModel>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceTestModel value) {
                // Only the key is bound, because the WHERE clause needs nothing else; the other
                // fields of the model passed in play no part.
                statement.bindLong(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `DeviceTestModel` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DeviceTestModel>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceTestModel value) {
                // Parameters 1 to 8 fill the SET list in the same order as the insert binder, and
                // parameter 9 is the key in the WHERE clause.
                statement.bindLong(1, value.id);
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
                statement.bindLong(4, value.deviceCounter);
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
                // The same id goes to both SET id and WHERE id, so the row keeps its key; a model
                // whose id matches no row changes nothing.
                statement.bindLong(9, value.id);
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
        // RoomSQLiteQuery objects come from a pool, which is why release sits in the finally block
        // below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DeviceTestModel ORDER BY id DESC", 0);
        this.database.assertNotSuspendingTransaction();
        // The query runs synchronously on the caller's thread, with no cursor copy and no
        // cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Indices are looked up once, before the loop; a missing column throws
            // IllegalArgumentException instead of reading the wrong field.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int deviceListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_list");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int deviceCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_counter");
            int ssidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ssid");
            int linkSpeedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_speed");
            int ispIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isp");
            int isSelectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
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
                // Any nonzero stored value maps to true, for example 1 to true and 0 to false.
                isSelected = cursor.getInt(isSelectedIndex) != 0;
                deviceTestModel.isSelected = isSelected;
                arrayList.add(deviceTestModel);
            }
            return arrayList;
        }
        finally {
            // Closing the cursor and releasing the query run even when mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public DeviceTestModel getLastInserted() {
        // LIMIT 1 with id DESC returns only the row with the highest id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DeviceTestModel ORDER BY id DESC LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int deviceListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_list");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int deviceCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device_counter");
            int ssidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ssid");
            int linkSpeedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_speed");
            int ispIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isp");
            int isSelectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSelected");
            // This stays null when the table has no rows, so callers must handle a null result.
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
    public void insert(DeviceTestModel model) {
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert returns normally; if it throws,
        // endTransaction runs without that mark and the insert rolls back.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(model);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateScan(DeviceTestModel model) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle matches the row by the model's id; a missing id updates zero rows and still
            // commits.
            this.updateAdapter.handle(model);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }
}

package com.braranix.wifithief.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.DeviceModelDao;
import app.db.DeviceModelDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so that the unlocked read in deviceModelDao sees a DAO that another thread has fully
  // constructed.
  public volatile DeviceModelDao _deviceModelDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; the two strings passed after the delegate are the hashes
    // RoomOpenHelper compares with the one stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns here (id, device_counter, isSelected) must match the true notNull
        // flags in onValidateSchema, or every open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceTestModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_list` TEXT, `time` TEXT, `device_counter` INTEGER NOT NULL, `ssid` TEXT, `link_speed` TEXT, `isp` TEXT, `isSelected` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that RoomOpenHelper reads back on later opens to detect a
        // changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '37464ee0471d993691e585d047588227')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DeviceTestModel`");
        // After the table is gone each registered callback is told of the destructive migration;
        // with no callbacks the loop is skipped.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored before the invalidation tracker is set up, since the
        // tracker works on this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        final List<String> _triggers = new ArrayList<>();
        // Trigger names are collected and the cursor closed before any DROP runs, so sqlite_master
        // is not changed while it is being read.
        Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        // Drop the content sync triggers of FTS tables
        for (String _trigger : _triggers) {
          // Only triggers with this prefix are dropped; other triggers in the file are left in
          // place.
          if (_trigger.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDeviceTestModel = new HashMap<String, TableInfo.Column>(8);
        // Arguments are name, type, notNull, primary-key position, default and origin; id is
        // position 1 of the key, and 0 marks every other column as outside it.
        _columnsDeviceTestModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDeviceTestModel.put("device_list", new TableInfo.Column("device_list", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("device_counter", new TableInfo.Column("device_counter", "INTEGER", true, 0, null, 1));
        _columnsDeviceTestModel.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("link_speed", new TableInfo.Column("link_speed", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("isp", new TableInfo.Column("isp", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceTestModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceTestModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceTestModel = new TableInfo("DeviceTestModel", _columnsDeviceTestModel, _foreignKeysDeviceTestModel, _indicesDeviceTestModel);

        // Columns as they exist in the database
        final Map<String, TableInfo.Column> _existingColumns = new HashMap<>();
        // One row per column of the live table; if the table is missing the cursor has no columns
        // and the map stays empty, so validation fails.
        Cursor _columnCursor = _db.query("PRAGMA table_info(`" + "DeviceTestModel" + "`)");
        try {
          if (_columnCursor.getColumnCount() > 0) {
            int _nameIndex = _columnCursor.getColumnIndex("name");
            int _typeIndex = _columnCursor.getColumnIndex("type");
            int _notNullIndex = _columnCursor.getColumnIndex("notnull");
            int _pkIndex = _columnCursor.getColumnIndex("pk");
            int _defaultValueIndex = _columnCursor.getColumnIndex("dflt_value");
            while (_columnCursor.moveToNext()) {
              String _name = _columnCursor.getString(_nameIndex);
              String _type = _columnCursor.getString(_typeIndex);
              boolean _notNull = _columnCursor.getInt(_notNullIndex) != 0;
              int _primaryKeyPosition = _columnCursor.getInt(_pkIndex);
              String _defaultValue = _columnCursor.getString(_defaultValueIndex);
              // The origin 2 differs from the 1 used for expected columns, marking this column as
              // read from the database.
              _existingColumns.put(_name, new TableInfo.Column(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
            }
          }
        } finally {
          _columnCursor.close();
        }

        // Foreign keys as they exist in the database
        final Set<TableInfo.ForeignKey> _existingForeignKeys = new HashSet<>();
        Cursor _foreignKeyCursor = _db.query("PRAGMA foreign_key_list(`" + "DeviceTestModel" + "`)");
        try {
          int _idIndex = _foreignKeyCursor.getColumnIndex("id");
          int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
          int _tableIndex = _foreignKeyCursor.getColumnIndex("table");
          int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
          int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
          // This call reads the cursor to its end; the loop below still works because it jumps
          // with moveToPosition rather than moveToNext.
          List<ForeignKeyWithSequence> _mappings = readForeignKeyFieldMappings(_foreignKeyCursor);
          int _count = _foreignKeyCursor.getCount();
          for (int _position = 0; _position < _count; _position++) {
            _foreignKeyCursor.moveToPosition(_position);
            // Each key is built once, from its seq 0 row. Example: a two-column key with id 0 has
            // rows seq 0 and seq 1; only the seq 0 row creates a ForeignKey, and both column pairs
            // come from _mappings.
            if (_foreignKeyCursor.getInt(_seqIndex) == 0) {
              int _id = _foreignKeyCursor.getInt(_idIndex);
              List<String> _fromColumns = new ArrayList<>();
              List<String> _toColumns = new ArrayList<>();
              for (ForeignKeyWithSequence _mapping : _mappings) {
                if (_mapping.id == _id) {
                  _fromColumns.add(_mapping.from);
                  _toColumns.add(_mapping.to);
                }
              }
              _existingForeignKeys.add(new TableInfo.ForeignKey(_foreignKeyCursor.getString(_tableIndex), _foreignKeyCursor.getString(_onDeleteIndex),
                      _foreignKeyCursor.getString(_onUpdateIndex), _fromColumns, _toColumns));
            }
          }
        } finally {
          _foreignKeyCursor.close();
        }

        // Indices as they exist in the database; null if they can't be read completely
        Set<TableInfo.Index> _existingIndices = null;
        Cursor _indexCursor = _db.query("PRAGMA index_list(`" + "DeviceTestModel" + "`)");
        try {
          int _nameIndex = _indexCursor.getColumnIndex("name");
          int _originIndex = _indexCursor.getColumnIndex("origin");
          int _uniqueIndex = _indexCursor.getColumnIndex("unique");
          if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
            final HashSet<TableInfo.Index> _indices = new HashSet<>();
            boolean _complete = true;
            while (_indexCursor.moveToNext()) {
              // Only indices created with CREATE INDEX
              if (!"c".equals(_indexCursor.getString(_originIndex))) {
                continue;
              }
              TableInfo.Index _index = readIndex(_db, _indexCursor.getString(_nameIndex),
                      _indexCursor.getInt(_uniqueIndex) == 1);
              if (_index == null) {
                _complete = false;
                break;
              }
              _indices.add(_index);
            }
            if (_complete) {
              _existingIndices = _indices;
            }
          }
        } finally {
          _indexCursor.close();
        }

        TableInfo _existingDeviceTestModel = new TableInfo("DeviceTestModel", _existingColumns, _existingForeignKeys, _existingIndices);
        // On a mismatch the message gives the expected and found table side by side, and opening
        // the database fails with it.
        if (! _infoDeviceTestModel.equals(_existingDeviceTestModel)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceTestModel(app.model.DeviceTestModel).\n"
                  + " Expected:\n" + _infoDeviceTestModel + "\n"
                  + " Found:\n" + _existingDeviceTestModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "37464ee0471d993691e585d047588227", "ea826ec940b47c56e3aeabbb2dad19e5");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // getInstance already rejects a null context, but this method checks again since it reads the
    // context straight from the configuration.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The factory is the FrameworkSQLiteOpenHelperFactory put into the configuration by
    // getInstance.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Getting the writable database opens the file if needed, which runs the delegate's create,
    // migrate and open steps before the delete.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      // Removes every row but keeps the table and its schema; endTransaction rolls back if the
      // delete throws before setTransactionSuccessful.
      _db.execSQL("DELETE FROM `DeviceTestModel`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only DeviceTestModel is
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DeviceTestModel");
  }

  @Override
  public DeviceModelDao deviceModelDao() {
    // Fast path without a lock; the second null check inside synchronized stops two threads from
    // both creating a DAO.
    if (_deviceModelDao != null) {
      return _deviceModelDao;
    } else {
      synchronized(this) {
        if(_deviceModelDao == null) {
          _deviceModelDao = new DeviceModelDaoImpl(this);
        }
        return _deviceModelDao;
      }
    }
  }

  /**
   * One row of PRAGMA foreign_key_list: column "from" of key "id" refers to column "to".
   */
  private static class ForeignKeyWithSequence {
    final int id;
    final int sequence;
    final String from;
    final String to;

    ForeignKeyWithSequence(int id, int sequence, String from, String to) {
      this.id = id;
      this.sequence = sequence;
      this.from = from;
      this.to = to;
    }
  }

  /**
   * Every column mapping of the cursor's foreign keys, ordered by key id, then by position in the key.
   */
  private static List<ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
    final int idIndex = cursor.getColumnIndex("id");
    final int seqIndex = cursor.getColumnIndex("seq");
    final int fromIndex = cursor.getColumnIndex("from");
    final int toIndex = cursor.getColumnIndex("to");
    final List<ForeignKeyWithSequence> result = new ArrayList<>();
    while (cursor.moveToNext()) {
      result.add(new ForeignKeyWithSequence(cursor.getInt(idIndex), cursor.getInt(seqIndex),
              cursor.getString(fromIndex), cursor.getString(toIndex)));
    }
    // Sorts by key id, then by seq. Example: mappings (1,0), (0,1), (0,0) become (0,0), (0,1),
    // (1,0), so each key's columns stay in key order.
    result.sort((a, b) -> a.id != b.id ? a.id - b.id : a.sequence - b.sequence);
    return result;
  }

  /**
   * The index's columns in key order, or null when PRAGMA index_xinfo does not give them.
   */
  private static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
    Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
    try {
      final int seqnoIndex = cursor.getColumnIndex("seqno");
      final int cidIndex = cursor.getColumnIndex("cid");
      final int nameIndex = cursor.getColumnIndex("name");
      if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1) {
        return null;
      }
      // Keyed by seqno, so the values come out in index-key order whatever order the cursor
      // returns rows in.
      final TreeMap<Integer, String> columns = new TreeMap<>();
      while (cursor.moveToNext()) {
        // A negative cid is the rowid, which is no named column of the index.
        if (cursor.getInt(cidIndex) >= 0) {
          columns.put(cursor.getInt(seqnoIndex), cursor.getString(nameIndex));
        }
      }
      return new TableInfo.Index(name, unique, new ArrayList<>(columns.values()));
    } finally {
      cursor.close();
    }
  }
}

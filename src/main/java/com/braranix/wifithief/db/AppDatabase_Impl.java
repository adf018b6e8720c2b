package com.braranix.wifithief.db;

import android.content.Context;
import android.database.Cursor;

import b.s.f_2;
import b.s.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile lets the unlocked read in deviceModelDao see a fully constructed DAO that another
  // thread published.
  public volatile DeviceModelDao _deviceModelDao;

  @Override
  public b.u.a.c_2 createOpenHelper(b.s.a_2 configuration) {
    final i _openCallback = new i(configuration, new i.a_2(1) {
      @Override
      public void createAllTables(b.u.a.b_2 _db) {
        ((b.u.a.g.a_2)_db).b.execSQL("CREATE TABLE IF NOT EXISTS `DeviceTestModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_list` TEXT, `time` TEXT, `device_counter` INTEGER NOT NULL, `ssid` TEXT, `link_speed` TEXT, `isp` TEXT, `isSelected` INTEGER NOT NULL)");
        b.u.a.g.a_2 jdb = (b.u.a.g.a_2) _db;
        jdb.b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash here must equal the first hash string passed after this callback; change both
        // together. INSERT OR REPLACE with a fixed id keeps a single row when creation runs again.
        jdb.b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '37464ee0471d993691e585d047588227')");
      }

      @Override
      public void dropAllTables(b.u.a.b_2 _db) {
        ((b.u.a.g.a_2)_db).b.execSQL("DROP TABLE IF EXISTS `DeviceTestModel`");
        // The list may be null. Each entry is notified only after the table has been dropped.
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).onDestructiveMigration();
          }
        }
      }

      @Override
      public void onPreMigrate(b.u.a.b_2 _db) {
        final List<String> _triggers = new ArrayList<>();
        b.u.a.g.a_2 jdb = (b.u.a.g.a_2) _db;
        // Names are collected and the cursor closed before any DROP runs, so the schema is not
        // altered while it is being read.
        Cursor _cursor = jdb.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        // Drop the content sync triggers of FTS tables
        for (String _trigger : _triggers) {
          // Only triggers with this prefix are dropped; all other triggers are left in place.
          if (_trigger.startsWith("room_fts_content_sync_")) {
            jdb.b.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      @Override
      public void onPostMigrate(b.u.a.b_2 _db) {
      }

      @Override
      public i.b_2 onValidateSchema(b.u.a.b_2 _db) {
        // The capacity of 8 matches the eight columns in the CREATE TABLE statement.
        final HashMap<String, b.s.o.c_2.a_2> _columnsDeviceTestModel = new HashMap<String, b.s.o.c_2.a_2>(8);
        // Only id has a primary-key position (1); every other column uses 0. The notNull flags
        // match the DDL: id, device_counter and isSelected.
        _columnsDeviceTestModel.put("id", new b.s.o.c_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsDeviceTestModel.put("device_list", new b.s.o.c_2.a_2("device_list", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("time", new b.s.o.c_2.a_2("time", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("device_counter", new b.s.o.c_2.a_2("device_counter", "INTEGER", true, 0, null, 1));
        _columnsDeviceTestModel.put("ssid", new b.s.o.c_2.a_2("ssid", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("link_speed", new b.s.o.c_2.a_2("link_speed", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("isp", new b.s.o.c_2.a_2("isp", "TEXT", false, 0, null, 1));
        _columnsDeviceTestModel.put("isSelected", new b.s.o.c_2.a_2("isSelected", "INTEGER", true, 0, null, 1));
        final HashSet<b.s.o.c_2.b_2> _foreignKeysDeviceTestModel = new HashSet<b.s.o.c_2.b_2>(0);
        final HashSet<b.s.o.c_2.d_2> _indicesDeviceTestModel = new HashSet<b.s.o.c_2.d_2>(0);
        final b.s.o.c_2 _infoDeviceTestModel = new b.s.o.c_2("DeviceTestModel", _columnsDeviceTestModel, _foreignKeysDeviceTestModel, _indicesDeviceTestModel);
        b.u.a.g.a_2 jdb = (b.u.a.g.a_2) _db;

        // Columns as they exist in the database
        final Map<String, b.s.o.c_2.a_2> _existingColumns = new HashMap<>();
        Cursor _columnCursor = jdb.query("PRAGMA table_info(`" + "DeviceTestModel" + "`)");
        try {
          // A missing table yields no rows, which leaves _existingColumns empty, so the comparison
          // below reports a mismatch.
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
              _existingColumns.put(_name, new b.s.o.c_2.a_2(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
            }
          }
        } finally {
          _columnCursor.close();
        }

        // Foreign keys as they exist in the database
        final Set<b.s.o.c_2.b_2> _existingForeignKeys = new HashSet<>();
        Cursor _foreignKeyCursor = jdb.query("PRAGMA foreign_key_list(`" + "DeviceTestModel" + "`)");
        try {
          int _idIndex = _foreignKeyCursor.getColumnIndex("id");
          int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
          int _tableIndex = _foreignKeyCursor.getColumnIndex("table");
          int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
          int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
          // Mappings are read from the same cursor up front. The loop below then positions the
          // cursor explicitly for each row.
          List<b.s.o.c_2.c_3> _mappings = b.s.o.c_2.a(_foreignKeyCursor);
          int _count = _foreignKeyCursor.getCount();
          for (int _position = 0; _position < _count; _position++) {
            _foreignKeyCursor.moveToPosition(_position);
            // A multi-column key spans several rows that share one id. Only its seq 0 row creates
            // the entry, collecting every mapped column pair with that id.
            if (_foreignKeyCursor.getInt(_seqIndex) == 0) {
              int _id = _foreignKeyCursor.getInt(_idIndex);
              List<String> _fromColumns = new ArrayList<>();
              List<String> _toColumns = new ArrayList<>();
              for (b.s.o.c_2.c_3 _mapping : _mappings) {
                if (_mapping.b == _id) {
                  _fromColumns.add(_mapping.d);
                  _toColumns.add(_mapping.e);
                }
              }
              _existingForeignKeys.add(new b.s.o.c_2.b_2(_foreignKeyCursor.getString(_tableIndex), _foreignKeyCursor.getString(_onDeleteIndex),
                      _foreignKeyCursor.getString(_onUpdateIndex), _fromColumns, _toColumns));
            }
          }
        } finally {
          _foreignKeyCursor.close();
        }

        // Indices as they exist in the database; null if they can't be read completely
        Set<b.s.o.c_2.d_2> _existingIndices = null;
        Cursor _indexCursor = jdb.query("PRAGMA index_list(`" + "DeviceTestModel" + "`)");
        try {
          int _nameIndex = _indexCursor.getColumnIndex("name");
          int _originIndex = _indexCursor.getColumnIndex("origin");
          int _uniqueIndex = _indexCursor.getColumnIndex("unique");
          // If any of these columns is absent, _existingIndices stays null.
          if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
            final HashSet<b.s.o.c_2.d_2> _indices = new HashSet<>();
            boolean _complete = true;
            while (_indexCursor.moveToNext()) {
              // Only indices created with CREATE INDEX
              if (!"c".equals(_indexCursor.getString(_originIndex))) {
                continue;
              }
              b.s.o.c_2.d_2 _index = b.s.o.c_2.a(jdb, _indexCursor.getString(_nameIndex),
                      _indexCursor.getInt(_uniqueIndex) == 1);
              // A single unreadable index discards the whole set, not just that entry.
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

        b.s.o.c_2 _existingDeviceTestModel = new b.s.o.c_2("DeviceTestModel", _existingColumns, _existingForeignKeys, _existingIndices);
        // A mismatch is reported through the result, with expected and found schemas in the
        // message. Nothing is thrown here.
        if (! _infoDeviceTestModel.equals(_existingDeviceTestModel)) {
          return new i.b_2(false, "DeviceTestModel(com.braranix.wifithief.model.DeviceTestModel).\n"
                  + " Expected:\n" + _infoDeviceTestModel + "\n"
                  + " Found:\n" + _existingDeviceTestModel);
        }
        return new i.b_2(true, null);
      }
    }, "37464ee0471d993691e585d047588227", "ea826ec940b47c56e3aeabbb2dad19e5");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final b.u.a.c_2.b_2 _sqliteConfig = new b.u.a.c_2.b_2(_context, _name, _openCallback);
    final b.u.a.c_2 _helper = configuration.a.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public f_2 createInvalidationTracker() {
    // Both maps are empty, so no shadow tables or views are tracked; only DeviceTestModel is.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new f_2(this, _shadowTablesMap, _viewTables, "DeviceTestModel");
  }

  @Override
  public DeviceModelDao deviceModelDao() {
    // Fast path without locking. The synchronized block checks again, so at most one
    // DeviceModelDaoImpl is ever created.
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
}

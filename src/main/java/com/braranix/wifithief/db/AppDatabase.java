/*
 * Builds the single Room database by hand instead of through a builder. getInstance assembles a
 * DatabaseConfiguration, finds the concrete subclass AppDatabase_Impl by reflection, initializes
 * it with that configuration and caches it in the static instance field, so only the first call
 * does this work. resolve turns the AUTOMATIC journal mode into a concrete one based on the
 * device's memory class. DeviceModelDao access is declared here and supplied by the subclass.
 */
package com.braranix.wifithief.db;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.db.DeviceModelDao;

import java.util.concurrent.Executor;

public abstract class AppDatabase extends RoomDatabase {


    /**
     * Stays null until the first getInstance call succeeds and is then returned to every later
     * call.
     */
    public static AppDatabase instance = null;


    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            // AUTOMATIC is not stored as is: it goes through resolve when the configuration is
            // built, so the final mode depends on the device.
            JournalMode journalMode = JournalMode.AUTOMATIC;
            // Empty container: no schema migrations are registered for this database.
            MigrationContainer migrations = new MigrationContainer();
            if (context == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            // The same executor fills both executor slots of the configuration, so queries and
            // transactions share the I/O threads.
            Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
            FrameworkSQLiteOpenHelperFactory openHelperFactory = new FrameworkSQLiteOpenHelperFactory();
            DatabaseConfiguration configuration = new DatabaseConfiguration(context, "myWhoIsWifiAppDb", openHelperFactory, migrations, null, true,
                    resolve(journalMode, context), ioExecutor, ioExecutor, false, false, true, null, null, null);
            // The generated implementation is looked up by name: <package>.AppDatabase_Impl
            String packageName = AppDatabase.class.getPackage().getName();
            String canonicalName = AppDatabase.class.getCanonicalName();
            // Example: package com.braranix.wifithief.db and canonical name
            // com.braranix.wifithief.db.AppDatabase give "AppDatabase", then "AppDatabase_Impl". A
            // nested Outer.Inner would give Outer_Inner_Impl.
            String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object impl;
            try {
                // Class.newInstance needs a public no-argument constructor, which AppDatabase_Impl
                // has by default because it declares none.
                impl = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(new StringBuilder("cannot find implementation for ")
                        .append(AppDatabase.class.getCanonicalName()).append(". ").append(implName).append(" does not exist")
                        .toString());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(new StringBuilder("Cannot access the constructor")
                        .append(AppDatabase.class.getCanonicalName()).toString());
            } catch (InstantiationException e) {
                throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
                        .append(AppDatabase.class.getCanonicalName()).toString());
            }
            AppDatabase database = (AppDatabase) impl;
            // init builds the open helper through AppDatabase_Impl.createOpenHelper, using the
            // configuration from above.
            database.init(configuration);
            // Assigned only after init succeeds, so a failed lookup or init leaves instance null
            // and the next call tries again.
            instance = database;
        }
        return instance;
    }

    public abstract DeviceModelDao deviceModelDao();

    /**
     * AUTOMATIC becomes write-ahead logging, except on a low-RAM device, where it is TRUNCATE.
     */
    private static JournalMode resolve(JournalMode journalMode, Context context) {
        // Any explicit mode, such as TRUNCATE, is returned unchanged; only AUTOMATIC is decided
        // here.
        if (journalMode != JournalMode.AUTOMATIC) {
            return journalMode;
        }
        // If getSystemService gives null, the manager check fails and TRUNCATE is used.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && !manager.isLowRamDevice() ? JournalMode.WRITE_AHEAD_LOGGING : JournalMode.TRUNCATE;
    }


}

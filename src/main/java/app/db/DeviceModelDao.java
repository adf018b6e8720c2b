package app.db;

import app.model.DeviceTestModel;

import java.util.List;

/**
 * Stored scans: DeviceModelDaoImpl is the Room implementation that AppDatabase hands out.
 */
public interface DeviceModelDao {

    List<DeviceTestModel> getAllTests();

    DeviceTestModel getLastInserted();

    void updateScan(DeviceTestModel model);

    void insert(DeviceTestModel model);
}

package app.model;

/**
 * One stored scan, a row of the DeviceTestModel table: its devices as a JSON list and the Wi-Fi it
 * ran on.
 */
public class DeviceTestModel {

    public int id;
    public String deviceList;
    public String time;
    public int deviceCounter;
    public String ssid;
    public String linkSpeed;
    public String isp;
    public boolean isSelected;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setDevicesJson(String deviceList) {
        this.deviceList = deviceList;
    }

    public void setScanDate(String time) {
        this.time = time;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setDeviceCount(int deviceCounter) {
        this.deviceCounter = deviceCounter;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

/*
 * Plain data holder for one scanned device, where each setter and the public field it writes are
 * two routes to the same value. NetworkUtils.getJsonStringFromList reads the fields directly to
 * store a scan and writes the three flags as the strings "true" or "false".
 */
package app.model;

/**
 * One device found by a scan, with its vendor details and its router, my-phone and known flags.
 */
public class DeviceModel {

    public String ip;
    public String mac;
    public String name;
    public String time;
    public String company;
    public String companyAddress;
    public String country;
    public boolean isRouter;
    public boolean isMyPhone;
    public boolean isKnown;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceName(String name) {
        this.name = name;
    }

    public void setResponseTime(String time) {
        this.time = time;
    }

    public void setRouter(boolean isRouter) {
        this.isRouter = isRouter;
    }

    public boolean isCurrentDevice() {
        return isMyPhone;
    }

    public void setCurrentDevice(boolean isMyPhone) {
        this.isMyPhone = isMyPhone;
    }

    /**
     * Writes isKnown, which is stored as device_is_known; the known button on a device's row in
     * the list sets it.
     */
    public void setLoadedFromMemory(boolean isKnown) {
        this.isKnown = isKnown;
    }

    public void setCompanyName(String company) {
        this.company = company;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCountryName(String country) {
        this.country = country;
    }
}

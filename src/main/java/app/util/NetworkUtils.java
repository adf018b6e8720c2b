package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.model.DeviceModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network state shared by the screens: the gateway, this phone's public address and ISP, and the
 * JSON form in which a scan's devices are stored.
 */
public class NetworkUtils {

    public static String gatewayIp;
    public static LocationInfo locationInfo;

    /**
     * This phone's public address and provider, as the IP-info service reports them.
     */
    public static class LocationInfo {
        private final String ip;
        private final String isp;

        public LocationInfo(String ip, String isp) {
            this.ip = ip;
            this.isp = isp;
        }

        public String getIp() {
            return ip;
        }

        public String getIsp() {
            return isp;
        }
    }

    /**
     * Reads the IP-info service's reply into locationInfo; a reply that cannot be read leaves it
     * as it was.
     */
    public static void parseLocation(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            locationInfo = new LocationInfo(jsonObject.optString("YourFuckingIPAddress"), jsonObject.optString("YourFuckingISP"));
        } catch (JSONException e) {
            showError("NetworkUtils", e, "Error in parsing location json");
        }
    }

    /**
     * The devices as the JSON list that WhoIsDevicesDialog reads back, flags as "true" or "false".
     */
    public static String getJsonStringFromList(List<DeviceModel> devices) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (DeviceModel device : devices) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_company", device.company);
                jsonObject.put("device_company_address", device.companyAddress);
                jsonObject.put("device_ip", device.ip);
                jsonObject.put("device_mac", device.mac);
                jsonObject.put("device_country", device.country);
                jsonObject.put("device_name", device.name);
                jsonObject.put("device_is_known", String.valueOf(device.isKnown));
                jsonObject.put("device_is_router", String.valueOf(device.isRouter));
                jsonObject.put("device_time", device.time);
                jsonObject.put("device_is_my_phone", String.valueOf(device.isMyPhone));
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            showError("NetworkUtils", e, "Error in writing device json");
        }
        return jsonArray.toString();
    }

    public static void showError(String tag, Throwable error, String message) {
        Log.e(tag, message, error);
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isConnectedWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

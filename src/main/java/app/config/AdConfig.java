package app.config;

/**
 * Checked in DeviceDetailsDialog before showing the interstitial; any nonzero value suppresses it.
 */
public class AdConfig {
    // 0 = show ad
    // 1 = DO NOT show ad
    public static int adFlag  = 0 ;
    // 0 = load the interstitial in MainActivity
    // 1 = DO NOT load it
    public static int adMode = 0;
}

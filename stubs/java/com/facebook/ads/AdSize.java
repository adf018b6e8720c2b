// Stand-in for the ad SDK (com.facebook.ads), which is an ad service and is not rebuilt here: just
// enough for the app's ad code to run. It shows no ads and reaches no server.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    /** In dp. */
    public final int height;

    public AdSize(int height) {
        this.height = height;
    }
}

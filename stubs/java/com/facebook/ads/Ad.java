// Stand-in for the ad SDK (com.facebook.ads), which is an ad service and is not rebuilt here: just
// enough for the app's ad code to run. It shows no ads and reaches no server.
package com.facebook.ads;

public interface Ad {

    /** Releases the ad and its listener. */
    void destroy();
}

// Stand-in for the ad SDK (com.facebook.ads), which is an ad service and is not rebuilt here: just
// enough for the app's ad code to run. It shows no ads and reaches no server.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

/*
 * Lets an ad be loaded with a listener attached without reacting to its load, error, click or
 * impression events.
 */
package app.ads;

import com.braranix.wifithief.activities.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

// Ad listener that ignores every callback.
public class EmptyAdListener implements AdListener {
	/**
	 * The activity argument is accepted and dropped, so the listener keeps no reference to it.
	 */
	public EmptyAdListener(MainActivity mainActivity) {
	}

	@Override
	public void onError(Ad ad, AdError adError) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}
}

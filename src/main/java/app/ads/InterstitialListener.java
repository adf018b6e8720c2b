/*
 * Reacts to interstitial ad events: showing the ad sets a shared flag in the ad configuration, and
 * a load or a load error is reported to the user as a long toast. Dismissal, clicks and
 * impressions are ignored.
 */
package app.ads;

import android.content.Context;
import android.widget.Toast;

import app.config.AdConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public final class InterstitialListener implements InterstitialAdListener {
	public final Context context;

	public InterstitialListener(Context context) {
		this.context = context;
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
		// Set to 1 each time an interstitial is shown; nothing in this listener sets it back.
		AdConfig.adFlag = 1;
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		Toast.makeText(context, "Interstitial error" + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		Toast.makeText(context, "Interstitial loaded", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}
}

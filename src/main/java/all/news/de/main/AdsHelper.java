/*
 * Loads ads for an activity and decides when an interstitial may appear. loadBanner builds one
 * keyword-tagged AdRequest and uses it either for a smart banner added to a LinearLayout or for an
 * interstitial that reloads itself after every close. showInterstitial reads and writes the
 * counter kept in AppContext, so calls from every screen share one count toward the next
 * interstitial. When no interstitial is shown, it starts the optional follow-up intent at once.
 */
package all.news.de.main;

import all.news.de.util.AppHelper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsHelper {

	/**
	 * Only one of the two ad objects is loaded per call, picked by AppHelper's ad type; the other
	 * stays unloaded. containerViewId must name a LinearLayout in the activity's current layout.
	 */
	public static void loadBanner(final Activity activity, final AdView adView, final InterstitialAd interstitialAd, int containerViewId, final Intent onAdClosed) {
		final AdRequest.Builder builder = new AdRequest.Builder();
		AppHelper.addAdKeywords(activity, builder);

		// The same built request is reused for each reload after a close.
		final AdRequest adRequest = builder.build();

		if (AppHelper.isBannerAdType(activity)) {
			LinearLayout adViewContainer = (LinearLayout) activity
					.findViewById(containerViewId);

			adView.setAdUnitId(AppHelper.getBannerId(activity));
			adView.setAdSize(AdSize.SMART_BANNER);

			adView.loadAd(adRequest);
			adView.setVisibility(View.GONE);

			// show the banner only once an ad has arrived
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adView.setVisibility(View.VISIBLE);
				}
			});

			adViewContainer.addView(adView);
		}

		else {

			interstitialAd.setAdUnitId(AppHelper.getInterstitialId(activity));
			interstitialAd.loadAd(adRequest);

			// after the interstitial is closed, continue and load the next one
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					if (onAdClosed != null)
						activity.getApplicationContext().startActivity(onAdClosed);
					interstitialAd.loadAd(adRequest);
				}
			});
		}

	}

	public static void showInterstitial(final Activity activity, final InterstitialAd interstitialAd, final Intent onAdClosed) {
		// Worked example with a click count of 3: a stored counter of 1 becomes 2 and nothing
		// shows; the next call reaches 3 and, if the ad is loaded, shows it and stores 0. While
		// the ad is not loaded the counter keeps growing, so it shows on the first call after
		// loading.
		int adCounter = ((AppContext) activity.getApplicationContext()).getAdCounter() + 1;

		if ((interstitialAd != null) && interstitialAd.isLoaded()
				&& (adCounter >= AppHelper.getInterstitialClickCount(activity))) {
			interstitialAd.show();
			adCounter = 0;
		}

		else if (onAdClosed != null) {
			activity.getApplicationContext().startActivity(onAdClosed);
		}

		((AppContext) activity.getApplicationContext()).setAdCounter(adCounter);
	}
}

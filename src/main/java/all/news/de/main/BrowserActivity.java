/*
 * Shows the article at the intent's URL in a WebView with zoom, wide viewport, JavaScript and DOM
 * storage enabled, preferring cached content. Each link the page navigates to counts toward an
 * interstitial through AdsHelper, while the banner is paused, resumed and destroyed with the
 * activity. The WebView cache is cleared both on back navigation and whenever the activity stops.
 */
package all.news.de.main;

import all.news.de.R;
import all.news.de.util.AppHelper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BrowserActivity extends AppCompatActivity {

	private WebView webView;

	private AdView adView;

	private InterstitialAd interstitialAd;

	private AppCompatActivity activity;

	@Override
	public void onBackPressed() {

		if (webView != null) {
			webView.clearCache(true);
			webView.invalidate();
		}

		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(((AppContext) getApplicationContext()).getThemeRes());
		setContentView(R.layout.activity_browser);

		// The intent must carry a URL extra; its host becomes the action bar subtitle.
		String newsUrl = this.getIntent().getExtras().getString("URL");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setSubtitle(AppHelper.getHost(newsUrl));

		activity = this;

		webView = (WebView) findViewById(R.id.webview);

		// A second client set after loadUrl replaces this one, adding the interstitial count on
		// navigation.
		webView.setWebViewClient(new WebViewClient());

		// Together with the wide viewport and overview mode, this opens the page zoomed out to its
		// full width.
		webView.setInitialScale(1);

		WebSettings webSettings = webView.getSettings();

		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Cached copies are used even when stale; the network is used only when no cached copy
		// exists.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webView.loadUrl(newsUrl);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Each link navigation inside the page counts one call; returning super's result
				// leaves the WebView to load the URL itself.
				AdsHelper.showInterstitial(activity, interstitialAd, null);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.browser_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			webView.reload();
		}

		else if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return true;
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onStop() {
		if (webView != null) {
			webView.clearCache(true);
			webView.invalidate();
		}

		super.onStop();
	}

	private void loadAds() {
		// The ad objects are created after the WebView is set up, so a navigation before this
		// point passes a null interstitial, which showInterstitial accepts.
		adView = new AdView(activity);
		interstitialAd = new InterstitialAd(activity);

		AdsHelper.loadBanner(activity, adView, interstitialAd,
				R.id.adViewBrowser, null);
	}

}

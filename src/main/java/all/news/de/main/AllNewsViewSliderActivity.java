/*
 * Shows the news items passed in the intent as swipeable pages, one NewsDetailFragment each, under
 * an action bar titled with the site and subtitled with the category and position. Each page
 * change counts toward an interstitial through AdsHelper, updates the subtitle and has AppContext
 * cancel all but the two newest tracked tasks. Back navigation stops every tracked task and the
 * image loader before leaving. The banner is paused, resumed and destroyed along with the
 * activity.
 */
package all.news.de.main;

import all.news.de.R;
import all.news.de.model.NewsItem;
import all.news.de.model.SiteWithCategory;
import all.news.de.util.AppHelper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AllNewsViewSliderActivity extends AppCompatActivity {

	private ArrayList<NewsItem> newsItems;

	private SiteWithCategory siteSelection;

	private ActionBar actionBar;

	private ViewPager viewPager;

	private PagerAdapter pagerAdapter;

	private AdView adView;

	private InterstitialAd interstitialAd;

	private AppCompatActivity activity;

	@Override
	public void onBackPressed() {
		((AppContext) getApplicationContext()).stopAllTasks();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((AppContext) getApplicationContext()).stopAllTasks();

		setTheme(((AppContext) getApplicationContext()).getThemeRes());

		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		setContentView(R.layout.activity_preview_all_news_slider);

		final String transformerString = AppHelper
				.getPagerTransformer(getApplicationContext());

		// Holds the same object as this, so the anonymous page listener can pass the activity to
		// AdsHelper.
		activity = this;

		// The intent needs extras with CATEGORY_AND_SITE, allnews and id; without an extras bundle
		// onCreate fails here.
		siteSelection = (SiteWithCategory) getIntent().getExtras()
				.getSerializable("CATEGORY_AND_SITE");

		newsItems = (ArrayList<NewsItem>) getIntent().getExtras()
				.getSerializable("allnews");

		// Used as an index into newsItems, both for the starting page and the subtitle.
		int currentItem = getIntent().getExtras().getInt("id");

		actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setSubtitle(subtitleFor(currentItem));

		actionBar.setTitle(siteSelection.getSite().getName());

		pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pager);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentItem);

		// valueOf throws if the stored preference string names no TransitionType constant.
		viewPager.setPageTransformer(
				false,
				new AnimationPageTransformer(
						AnimationPageTransformer.TransitionType
								.valueOf(transformerString)));

		// Added after setCurrentItem, so opening the first page counts toward no interstitial;
		// only swipes do.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// interstitialAd may still be unloaded here; showInterstitial then only advances
				// the shared counter.
				AdsHelper.showInterstitial(activity, interstitialAd, null);

				actionBar.setSubtitle(subtitleFor(position));

				((AppContext) getApplicationContext()).trimTasks();
			}
		});

		// Runs last, so the ad fields are null until this point; the page listener only fires on
		// later swipes.
		loadAds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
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
		// Shares the link of whichever page is on screen at the moment of the tap.
		if (item.getItemId() == R.id.action_share) {
			AppHelper.shareText(
					newsItems.get(viewPager.getCurrentItem()).getLink(), this);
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

	/**
	 * The state pager adapter drops fragments of off-screen pages and keeps only their saved
	 * state, so long item lists do not keep every fragment alive.
	 */
	private class NewsPagerAdapter extends FragmentStatePagerAdapter {

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return newsItems.size();
		}

		@Override
		public Fragment getItem(int position) {
			return NewsDetailFragment.newInstance(newsItems.get(position),
					siteSelection);
		}
	}

	/**
	 * Positions are zero-based; position 0 of 10 items in category "Sport" gives "Sport 1/10".
	 */
	private String subtitleFor(final int position) {
		return (siteSelection.getCategory().getName() + " " + (position + 1)
				+ "/" + newsItems.size());
	}

	/**
	 * No intent is passed for after the interstitial closes, because the user stays on the pager.
	 */
	private void loadAds() {
		adView = new AdView(activity);
		interstitialAd = new InterstitialAd(activity);

		AdsHelper.loadBanner(activity, adView, interstitialAd,
				R.id.adViewNews, null);
	}

}

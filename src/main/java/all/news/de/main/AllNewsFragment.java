/*
 * Loads the news feed for the site selection passed in the fragment arguments under
 * "CATEGORY_AND_SITE" and shows it as a list. Tapping an item opens it either in BrowserActivity
 * or in AllNewsViewSliderActivity, routed through an interstitial ad. onCreateView sets up the
 * activity, context and action bar. onViewCreated then either restores a saved list and calls
 * displayNews, or calls loadNews, which starts FeedLoadTask with this fragment; the loaded list
 * comes back through onNewsLoaded, which stores it and calls displayNews. Pull-to-refresh runs
 * loadNews again. The methods share newsItems, siteSelection and newsIntent, and initAds must
 * build newsIntent before any item can be tapped.
 */
package all.news.de.main;

import all.news.de.R;
import all.news.de.model.NewsItem;
import all.news.de.model.SiteWithCategory;
import all.news.de.task.FeedLoadTask;
import all.news.de.util.AppHelper;
import all.news.de.util.NetworkUtils;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class AllNewsFragment extends Fragment implements NewsListener, SwipeRefreshLayout.OnRefreshListener {

    private AppCompatActivity activity;
    private ActionBar actionBar;
    private Context context;
    private ArrayList<NewsItem> newsItems;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loadingBar;
    private SiteWithCategory siteSelection;
    /**
     * Set in onViewCreated from the "Always" open-in-site setting. It picks the target activity in
     * initAds and the extras in the click handler.
     */
    private boolean useBrowser = false;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Built once by initAds and reused for every tap. Extras accumulate on this one intent, so
     * values put by an earlier tap stay unless a later tap overwrites them.
     */
    private Intent newsIntent;

    /**
     * The target activity depends on useBrowser, so this must run after onViewCreated has read
     * that setting, as it does at the end of onViewCreated.
     */
    private void initAds() {
        if (useBrowser) {
            newsIntent = new Intent(context, BrowserActivity.class);
        } else {
            newsIntent = new Intent(context, AllNewsViewSliderActivity.class);
        }
        bannerAd = new AdView(activity);
        interstitialAd = new InterstitialAd(activity);
        AdsHelper.loadBanner(activity, bannerAd, interstitialAd, R.id.ads, newsIntent);
    }

    private void loadNews() {
        // When offline, no task is started: a toast is shown and both spinners are stopped, and
        // any list already shown stays as it is.
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(context, R.string.downloading_news_no_int, Toast.LENGTH_SHORT).show();
            hideProgress();
            return;
        }
        Toast.makeText(context, R.string.loading_all_news_info, Toast.LENGTH_SHORT).show();
        // Read here, before the task starts, because both the task and displayNews use this
        // site selection.
        siteSelection = (SiteWithCategory) this.getArguments().getSerializable("CATEGORY_AND_SITE");
        // The task is handed this fragment; its result reaches onNewsLoaded, which shows it.
        AsyncTask<String, Void, ArrayList<NewsItem>> task = new FeedLoadTask(this, siteSelection).execute(siteSelection.getSite().getUrl());
        ((AppContext) context).resetWithTask(task);
    }

    /**
     * Needs siteSelection to be set, for the subtitle. An empty result only shows a toast and
     * leaves the previous adapter in place. For example, 12 items give the subtitle
     * "<category name>  (12)".
     */
    private void displayNews() {
        hideProgress();
        if (newsItems.size() > 0) {
            actionBar.setSubtitle(siteSelection.getCategory().getName() + "  (" + newsItems.size() + ")");
            // A new adapter on each successful load, so display settings read in the adapter's
            // constructor are picked up again.
            listView.setAdapter(new NewsListAdapter(newsItems, context));
            // Click and scroll handlers are wired only after a non-empty result, since they read
            // newsItems.
            initItemClicks();
            initScrollListener();
        } else {
            Toast.makeText(context, R.string.error_downloading_all_news, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In browser mode only the tapped item's link is passed. Otherwise the whole list, the index
     * and the site selection are passed to the slider.
     */
    private void initItemClicks() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                hideProgress();
                if (useBrowser) {
                    newsIntent.putExtra("URL", newsItems.get(position).getLink());
                } else {
                    // The slider gets the full list plus the tapped index, so it can page to
                    // neighbouring items.
                    newsIntent.putExtra("allnews", newsItems);
                    newsIntent.putExtra("id", position);
                    newsIntent.putExtra("CATEGORY_AND_SITE", siteSelection);
                }
                newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is handed to AdsHelper together with the interstitial; this handler
                // does not start the activity itself.
                AdsHelper.showInterstitial(activity, interstitialAd, newsIntent);
            }
        });
    }

    private void initScrollListener() {
        // The two flags mean images keep loading during a normal scroll and pause only during a
        // fling. Scroll events are still forwarded to the inner listener below.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            // Kept per listener instance. onResume installs a new listener, so tracking restarts
            // from 0.
            int lastFirstVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            // hides the action bar when scrolling down, shows it when scrolling up
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int listVisibleItems, int listTotalItems) {
                if (absListView.getId() == listView.getId()) {
                    int currentFirstItem = listView.getFirstVisiblePosition();
                    // For example, a first visible row going from 3 to 5 hides the bar, and going
                    // from 5 to 4 shows it; an unchanged row does nothing.
                    if (currentFirstItem > lastFirstVisible) {
                        actionBar.hide();
                    } else if (currentFirstItem < lastFirstVisible) {
                        actionBar.show();
                    }
                    lastFirstVisible = currentFirstItem;
                }
            }
        }));
    }

    private void hideProgress() {
        // Stops both the swipe-refresh indicator and the initial loading bar, whichever is
        // showing.
        refreshLayout.setRefreshing(false);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onNewsSelected(NewsItem newsItem) {
    }

    @Override
    public synchronized void onNewsLoaded(ArrayList<NewsItem> newsItems) {
        this.newsItems = newsItems;
        displayNews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_news, container, false);
        activity = (AppCompatActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        context = activity.getApplicationContext();
        // The action bar height, used as the end offset of the refresh spinner so it appears below
        // the bar.
        int top = ((AppContext) context).getActionBarSize();
        refreshLayout = (SwipeRefreshLayout) fragView.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.YELLOW, Color.BLACK);
        refreshLayout.setProgressViewOffset(true, 0, top);
        if (AppHelper.isNightMode(context)) {
            RelativeLayout newsContainer = (RelativeLayout) fragView.findViewById(R.id.newsListContainer);
            newsContainer.setBackgroundResource(R.color.black_light);
        }
        return fragView;
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        loadNews();
    }

    @Override
    public void onResume() {
        initScrollListener();
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the keys that onViewCreated reads back, so a recreated fragment can
        // redisplay without a new network load.
        outState.putSerializable("allnews", newsItems);
        outState.putSerializable("catAndSite", siteSelection);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the context assigned in onCreateView, which runs first.
        useBrowser = AppHelper.shouldOpenInSite(context, "Always");
        // Looked up in this fragment's own view: when a new site replaces the fragment, the old
        // fragment's list is still in the activity at this point.
        loadingBar = (ProgressBar) view.findViewById(R.id.allNewsLoading);
        listView = (ListView) view.findViewById(R.id.newsList);
        // A list saved as null fails this check, so that case falls through to a fresh load.
        if (savedInstanceState != null && savedInstanceState.getSerializable("allnews") != null) {
            newsItems = (ArrayList<NewsItem>) savedInstanceState.getSerializable("allnews");
            siteSelection = (SiteWithCategory) savedInstanceState.getSerializable("catAndSite");
            displayNews();
        } else {
            loadNews();
        }
        // Runs after useBrowser is set. In the restore path it runs after displayNews, but still
        // before any tap can use newsIntent.
        initAds();
    }
}

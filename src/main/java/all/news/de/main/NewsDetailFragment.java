/*
 * Shows one news item's image, title and HTML content. The item and site selection arrive as
 * arguments through newInstance. onCreateView reads them, wires the views, and calls loadDetails.
 * loadDetails either starts ArticleLoadTask with this fragment or goes straight to updateContent
 * when content is already present. The loaded item comes back through onNewsSelected, which also
 * calls updateContent. updateContent chooses showContent or showError, records whether loading
 * failed, applies the theme and stops both spinners. Scrolling hides or shows the action bar. When
 * the "Onerror" setting is on and loading failed, the page opens the link in BrowserActivity once
 * it becomes visible.
 */
package all.news.de.main;

import all.news.de.R;
import all.news.de.cust.ScrollListener;
import all.news.de.cust.ScrollView;
import all.news.de.model.NewsItem;
import all.news.de.model.SiteWithCategory;
import all.news.de.task.ArticleLoadTask;
import all.news.de.util.AppHelper;
import all.news.de.util.NetworkUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class NewsDetailFragment extends Fragment implements ScrollListener, NewsListener, SwipeRefreshLayout.OnRefreshListener {

    // Fragment arguments
    private NewsItem newsItem;
    private SiteWithCategory siteSelection;
    private ProgressBar loadingBar;
    private ImageView bigImageView;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout dividerLayout;
    private LinearLayout contentContainer;
    private LinearLayout actionBarPadding;
    private TextView sourceUrlView;
    private ActionBar actionBar;
    private int top;
    private ScrollView scrollView;
    private int scrollY;
    private SwipeRefreshLayout refreshLayout;
    private boolean showErrorOnLoad;
    private boolean detailsFailed;
    private DisplayImageOptions imageOptions;

    /**
     * The keys written here are the ones onCreateView reads. Passing data as arguments lets it
     * survive when the framework recreates the fragment.
     */
    public static Fragment newInstance(NewsItem newsItem, SiteWithCategory siteSelection) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("news", newsItem);
        args.putSerializable("CATEGORY_AND_SITE", siteSelection);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One size is applied to both title and content. This also reads the "Onerror" setting into
     * showErrorOnLoad, which setUserVisibleHint checks.
     */
    private void applyTextSizes() {
        Context context = getActivity().getApplicationContext();
        int descTextSize = AppHelper.getDescTextSize(context);
        showErrorOnLoad = AppHelper.shouldOpenInSite(context, "Onerror");
        titleView.setTextSize(descTextSize);
        contentView.setTextSize(descTextSize);
        if (AppHelper.isNightMode(context)) {
            scrollView.setBackgroundResource(R.color.black_light);
        }
    }

    /**
     * actionBar is assigned here and used by onScrolled, so it must run before scroll events
     * arrive.
     */
    private void setupScrollView(ViewGroup v) {
        actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        actionBar.show();
        scrollView = (ScrollView) v.findViewById(R.id.parent);
        scrollView.setScrollListener(this);
    }

    private void loadDetails(boolean forceReload) {
        // A load runs when it is forced by swipe-refresh or when the item has no content.
        // Otherwise the content already held is shown at once.
        if (forceReload || newsItem.getContent() == null || newsItem.getContent().isEmpty()) {
            AsyncTask<NewsItem, Void, NewsItem> task = new ArticleLoadTask(this, siteSelection).execute(newsItem);
            ((AppContext) this.getActivity().getApplicationContext()).trackTask(task);
        } else {
            updateContent();
        }
    }

    private void updateContent() {
        // Cleared first, so a successful refresh after a failure stops the page from redirecting
        // to the browser.
        detailsFailed = false;
        if (newsItem.getContent() != null && !newsItem.getContent().isEmpty()) {
            showContent();
        } else {
            detailsFailed = true;
            showError();
        }
        // Runs after either outcome; the spinners are stopped only after the views are filled.
        applyTheme();
        loadingBar.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    private void applyTheme() {
        // Results can arrive after the fragment has left its activity; this check skips view work
        // then.
        if (this.getActivity() == null || this.isDetached()) {
            return;
        }
        dividerLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        contentContainer.setBackgroundColor(Color.WHITE);
        sourceUrlView.setText(R.string.news_src_small);
        // Tapping the source label opens the item's link in BrowserActivity.
        sourceUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailFragment.this.openInBrowser();
            }
        });
        Context context = this.getActivity().getApplicationContext();
        if (AppHelper.isNightMode(context)) {
            contentContainer.setBackgroundResource(R.color.night_mode_background_color);
            contentView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.night_mode_text_color));
            titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.night_mode_text_color));
        }
    }

    private void openInBrowser() {
        Intent browserIntent = new Intent(this.getActivity().getApplicationContext(), BrowserActivity.class);
        browserIntent.putExtra("URL", newsItem.getLink());
        // Needed because the activity is started from the application context rather than from an
        // activity.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getActivity().getApplicationContext().startActivity(browserIntent);
    }

    private void showContent() {
        if (this.getActivity() == null || this.isDetached()) {
            return;
        }
        loadImage();
        titleView.setText(newsItem.getTitle());
        // The content is parsed as HTML. Plain web URLs in the text are then linked, and the
        // movement method makes those links tappable.
        contentView.setText(Html.fromHtml(newsItem.getContent()));
        Linkify.addLinks(contentView, Linkify.WEB_URLS);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showError() {
        if (this.getActivity() == null || this.isDetached()) {
            return;
        }
        loadImage();
        titleView.setText(newsItem.getTitle());
        // The item's description is shown with a bold error line below it, in place of the article
        // body.
        String errMsg = newsItem.getDescription() + "<br /> <b>" + getResources().getString(R.string.loading_news_details_err) + "</b>";
        contentView.setText(Html.fromHtml(errMsg));
    }

    // Loads the header image of the news
    private void loadImage() {
        if (this.getActivity() == null || this.isDetached()) {
            return;
        }
        // When offline, the image view is left unchanged.
        if (NetworkUtils.isConnected(this.getActivity().getApplicationContext())) {
            // we prefer bigger images (if they exist)
            String url;
            if (newsItem.getBigImageUrl() != null) {
                url = newsItem.getBigImageUrl();
            } else if (newsItem.getImageUrl() != null) {
                // otherwise fall back to the list image
                url = newsItem.getImageUrl();
            } else {
                // With neither a big nor a list image URL, the error background is shown directly.
                bigImageView.setImageResource(R.drawable.errbackground);
                return;
            }
            ImageLoader.getInstance().displayImage(url, bigImageView, imageOptions);
        }
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        // scrollY holds the position of the last toggle, and one action bar height acts as a
        // threshold. Example with top 56 and scrollY 0: t = 60 hides the bar and sets scrollY to
        // 60; t = 30 does nothing; t = 0 gives -60, which shows the bar.
        int yDiff = t - scrollY;
        if (yDiff > top) {
            scrollY = t;
            actionBar.hide();
        } else if (yDiff < -top) {
            scrollY = t;
            actionBar.show();
        }
    }

    @Override
    public void onNewsSelected(NewsItem newsItem) {
        // Replaces the shown item and redraws it. The task started by loadDetails is handed this
        // fragment for this purpose.
        this.newsItem = newsItem;
        updateContent();
    }

    @Override
    public void onNewsLoaded(ArrayList<NewsItem> news) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.preview_news, container, false);
        Context context = getActivity().getApplicationContext();
        // The action bar height, used for the top padding, the refresh spinner offset and the
        // scroll threshold.
        top = ((AppContext) context).getActionBarSize();
        newsItem = (NewsItem) this.getArguments().getSerializable("news");
        siteSelection = (SiteWithCategory) this.getArguments().getSerializable("CATEGORY_AND_SITE");
        // The error drawable is used for an empty or failed URI. The view is cleared before each
        // load, and images are cached on disk only. Each image is scaled to exactly the view size,
        // decoded as RGB_565 and faded in over 300 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.errbackground)
                .showImageOnFail(R.drawable.errbackground)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        bigImageView = (ImageView) v.findViewById(R.id.newsBigImage);
        titleView = (TextView) v.findViewById(R.id.newsTitle);
        contentView = (TextView) v.findViewById(R.id.newsContent);
        loadingBar = (ProgressBar) v.findViewById(R.id.newsLoading);
        dividerLayout = (LinearLayout) v.findViewById(R.id.divider);
        contentContainer = (LinearLayout) v.findViewById(R.id.contentContainer);
        actionBarPadding = (LinearLayout) v.findViewById(R.id.actionBarPadding);
        sourceUrlView = (TextView) v.findViewById(R.id.newsUrl);
        // Padding pushes the content below the action bar that overlays it.
        actionBarPadding.setPadding(0, top, 0, 0);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.BLACK, Color.RED, Color.YELLOW, Color.BLACK);
        refreshLayout.setProgressViewOffset(true, 0, top);
        // Called before setupScrollView and applyTextSizes, so with content already present,
        // updateContent runs before showErrorOnLoad has been read.
        loadDetails(false);
        setupScrollView(v);
        applyTextSizes();
        return v;
    }

    @Override
    public void onRefresh() {
        // Swipe-refresh reloads even when content is already present.
        loadDetails(true);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Both flags stay false until onCreateView has run applyTextSizes and updateContent has
        // recorded a failure.
        if (showErrorOnLoad && detailsFailed && visible) {
            openInBrowser();
        }
    }
}

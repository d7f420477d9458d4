/*
 * Adapts a list of news items to list rows. The constructor reads the display settings once:
 * images, descriptions, site info and text size, plus the action bar height. getView inflates a
 * row or reuses a recycled one through a ViewHolder in its tag. It then binds the title, the image
 * loaded with a per-row progress bar, the optional description and the site info. The first row
 * gets a top margin equal to the action bar height, the last row gets a bottom padding view, and
 * night mode colours are applied.
 */
package all.news.de.main;

import all.news.de.R;
import all.news.de.model.NewsItem;
import all.news.de.util.AppHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NewsItem> items;
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branches and a new adapter is
     * needed to reflect changed settings.
     */
    private boolean showImages, showDescriptions, showSiteInfo;
    private int textSize;
    private int topPadding;
    private DisplayImageOptions imageOptions;

    public NewsListAdapter(ArrayList<NewsItem> items, Context context) {
        this.context = context;
        this.items = items;
        showImages = AppHelper.shouldLoadHomeImages(context);
        showDescriptions = AppHelper.isHomeDescVisible(context);
        showSiteInfo = AppHelper.isHomeAddInfoVisible(context);
        textSize = AppHelper.getHomeTextSize(context);
        // The context is cast to AppContext, so it has to be the application context.
        topPadding = ((AppContext) context).getActionBarSize();
        // Unlike the detail view, list images are cached in memory as well as on disk, and a
        // placeholder is shown while they load.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.background)
                .showImageForEmptyUri(R.drawable.errbackground)
                .showImageOnFail(R.drawable.errbackground)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NewsItem newsItem = items.get(position);
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once into a holder. Recycled
        // rows reuse that holder from the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.news_view_row, parent, false);

            holder = new ViewHolder();
            holder.loadingBar = (ProgressBar) view.findViewById(R.id.newsImgLoading);
            holder.container = (LinearLayout) view.findViewById(R.id.newsContainer);
            holder.firstPadding = (LinearLayout) view.findViewById(R.id.firstRowPadding);
            holder.lastPadding = (LinearLayout) view.findViewById(R.id.lastRowPadding);
            holder.infoLayout = (LinearLayout) view.findViewById(R.id.linLayInfo);
            holder.titleView = (TextView) view.findViewById(R.id.newsTitle);
            holder.imageView = (ImageView) view.findViewById(R.id.newsImage);
            holder.siteNameView = (TextView) view.findViewById(R.id.newsSiteName);
            holder.pubDateView = (TextView) view.findViewById(R.id.newsPubDate);
            View itemView = view.findViewById(R.id.newsDescription);
            // descriptionView stays null when the row layout has no description view.
            if (itemView != null) {
                holder.descriptionView = (TextView) itemView;
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleView.setText(newsItem.getTitle());
        holder.titleView.setTextSize(textSize);
        if (showImages) {
            final ViewHolder finalHolder = holder;
            // The holder is copied into a final local for the anonymous listener. The listener
            // shows the row's progress bar when loading starts and hides it on completion, failure
            // or cancellation.
            ImageLoader.getInstance().displayImage(newsItem.getImageUrl(), holder.imageView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    finalHolder.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    finalHolder.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    finalHolder.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    finalHolder.loadingBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With images off, the title is shown as plain black text on white, aligned to the
            // start.
            holder.imageView.setVisibility(View.GONE);
            holder.titleView.setBackgroundColor(Color.WHITE);
            holder.titleView.setTextColor(Color.BLACK);
            holder.titleView.setGravity(Gravity.START);
        }
        // The description is hidden when the setting is off or the item has no description text.
        if (!showDescriptions || newsItem.getDescription() == null || newsItem.getDescription().isEmpty()) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(newsItem.getDescription());
            holder.descriptionView.setTextSize(textSize);
        }
        // Because showSiteInfo never changes per adapter, recycled rows never need the opposite
        // visibility restored.
        if (showSiteInfo) {
            holder.siteNameView.setText(newsItem.getSiteName());
            holder.pubDateView.setText(newsItem.getPubDate());
        } else {
            holder.siteNameView.setVisibility(View.GONE);
            holder.pubDateView.setVisibility(View.GONE);
        }
        if (!showSiteInfo && !showDescriptions) {
            holder.infoLayout.setVisibility(View.GONE);
        }
        // Both padding views are reset first, because a recycled view may have been the first or
        // last row earlier. With 10 items, only position 0 shows the top padding and only position
        // 9 shows the bottom one.
        holder.firstPadding.setVisibility(View.GONE);
        if (position == 0) {
            holder.firstPadding.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.firstPadding.getLayoutParams();
            // The top margin equals the action bar height, so the first row starts below the
            // overlaying bar.
            params.setMargins(0, topPadding, 0, 0);
            holder.firstPadding.setLayoutParams(params);
        }
        holder.lastPadding.setVisibility(View.GONE);
        if (position == this.getCount() - 1) {
            holder.lastPadding.setVisibility(View.VISIBLE);
        }
        // Night mode is checked on every bind.
        if (AppHelper.isNightMode(this.context)) {
            holder.firstPadding.setBackgroundResource(R.color.black_light);
            holder.lastPadding.setBackgroundResource(R.color.black_light);
            holder.container.setBackgroundResource(R.drawable.listview_item_black);
            holder.descriptionView.setTextColor(Color.WHITE);
            if (!showImages) {
                holder.titleView.setBackgroundResource(R.color.black);
                holder.titleView.setTextColor(Color.WHITE);
            }
        }
        return view;
    }

    /**
     * Caches each row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        ProgressBar loadingBar;
        LinearLayout container;
        LinearLayout firstPadding;
        LinearLayout lastPadding;
        LinearLayout infoLayout;
        TextView titleView;
        ImageView imageView;
        TextView descriptionView;
        TextView siteNameView;
        TextView pubDateView;
    }

}

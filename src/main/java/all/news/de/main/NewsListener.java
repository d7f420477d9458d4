package all.news.de.main;

import all.news.de.model.NewsItem;

import java.util.ArrayList;

/* Callbacks for a single loaded news item and for a loaded list of news */
public interface NewsListener {

    void onNewsSelected(NewsItem newsItem);
    /**
     * Delivers a loaded list. AllNewsFragment replaces its own list with it.
     */
    void onNewsLoaded(ArrayList<NewsItem> news);

}

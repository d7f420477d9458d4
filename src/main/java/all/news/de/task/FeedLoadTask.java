/*
 * Downloads an RSS feed in the background, turns each item element into a NewsItem and delivers
 * the list to the NewsListener on the UI thread. Titles and descriptions are reduced to simple
 * text, dates pass through AppHelper.formatDate, and each item carries the site name from the
 * SiteWithCategory given. The thumbnail comes from the item's enclosure, or else from the first
 * img in its description. A failed download or parse yields the items built before the error,
 * possibly none.
 */
package all.news.de.task;

import all.news.de.model.NewsItem;
import all.news.de.model.SiteWithCategory;
import all.news.de.main.NewsListener;
import all.news.de.util.AppHelper;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class FeedLoadTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {

  private NewsListener listener;

  private SiteWithCategory site;

  public FeedLoadTask(NewsListener listener, SiteWithCategory site) {
    this.listener = listener;
    this.site = site;
  }

  @Override
  protected ArrayList<NewsItem> doInBackground(String... params) {
    ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
    if (!isCancelled()) {
      // Only the first argument, the feed URL, is read.
      newsList = parseFeed(params[0]);
    }
    return newsList;
  }

  @Override
  protected void onPostExecute(ArrayList<NewsItem> result) {
    listener.onNewsLoaded(result);
  }

  private ArrayList<NewsItem> parseFeed(String feed) {
    ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
    try {
      // ignoreContentType keeps Jsoup from rejecting feeds served with non-HTML content types, and
      // the XML parser keeps the feed's own element structure.
      Document doc = Jsoup.connect(feed)
          .userAgent("Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19")
          .ignoreContentType(true)
          .parser(Parser.xmlParser())
          .timeout(60 * 1000)
          .get();
      Elements items = doc.getElementsByTag("item");
      for (int i = 0; i < items.size(); i++) {
        NewsItem newsItem = new NewsItem();
        Element item = items.get(i);
        Elements elementsTitle = item.getElementsByTag("title");
        if (elementsTitle != null && elementsTitle.size() > 0) {
          // Only the first matching title is used, and cleaning with simpleText keeps only basic
          // inline formatting tags.
          newsItem.setTitle(Jsoup.clean(elementsTitle.get(0).text(), Whitelist.simpleText()));
        }
        Elements elementsLink = item.getElementsByTag("link");
        if (elementsLink != null && elementsLink.size() > 0) {
          newsItem.setLink(elementsLink.get(0).text());
        }
        Elements elementsPubDate = item.getElementsByTag("pubDate");
        if (elementsPubDate != null && elementsPubDate.size() > 0) {
          newsItem.setPubDate(AppHelper.formatDate(elementsPubDate.get(0).text()));
        }
        Elements elementsDesc = item.getElementsByTag("description");
        if (elementsDesc != null && elementsDesc.size() > 0) {
          newsItem.setDescription(Jsoup.clean(elementsDesc.get(0).text(), Whitelist.simpleText()));
        }
        String imgUrl = extractImage(item);
        newsItem.setImageUrl(imgUrl);
        // site must hold a non-null NewsSite, or the exception stops all remaining items.
        newsItem.setSiteName(site.getSite().getName());
        newsList.add(newsItem);
      }
    } catch (Exception e) {
      Log.e("ERROR", e.getLocalizedMessage(), e);
    }
    return newsList;
  }

  private String extractImage(Element element) {
    Elements elementsEnclosure = element.getElementsByTag("enclosure");
    if (elementsEnclosure != null && elementsEnclosure.size() > 0) {
      // An enclosure wins even without a url attribute, which then gives an empty string instead
      // of trying the description.
      return elementsEnclosure.get(0).attr("url");
    } else {
      Elements elementsDesc = element.getElementsByTag("description");
      if (elementsDesc != null && elementsDesc.size() > 0) {
        // The description's text is parsed as HTML to reach embedded img tags; for example, text
        // containing an img tag with src a.jpg yields a.jpg.
        Document descDoc = Jsoup.parse(elementsDesc.get(0).text());
        Elements images = descDoc.getElementsByTag("img");
        if (images != null && images.size() > 0) {
          return images.get(0).attr("src");
        }
      }
    }
    // Without an enclosure or a description img, the item gets no thumbnail.
    return null;
  }

}

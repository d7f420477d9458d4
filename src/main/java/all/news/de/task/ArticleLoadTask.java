/*
 * Downloads the page behind a NewsItem's link off the UI thread, extracts its article text and
 * lead image, and hands the enriched item to the NewsListener on the UI thread. TextFormatter
 * reduces the text to paragraphs, which are wrapped as HTML, and a relative image URL is resolved
 * against the link. Any failure is logged and the item goes on with whatever had been filled in.
 */
package all.news.de.task;

import article.extraction.text.ArticleExtractor;
import article.extraction.text.ExtractedArticle;
import article.extraction.text.TextFormatter;

import all.news.de.model.NewsItem;
import all.news.de.model.SiteWithCategory;
import all.news.de.main.NewsListener;
import all.news.de.util.AppHelper;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ArticleLoadTask extends AsyncTask<NewsItem, Void, NewsItem> {

  private NewsListener listener;

  private SiteWithCategory site;

  public ArticleLoadTask(NewsListener listener, SiteWithCategory site) {
    this.listener = listener;
    this.site = site;
  }

  @Override
  protected NewsItem doInBackground(NewsItem... params) {
    // Only the first argument is used; a cancelled task returns it untouched.
    NewsItem newsItem = params[0];
    if (!isCancelled()) {
      newsItem = loadArticle(newsItem);
    }
    return newsItem;
  }

  @Override
  protected void onPostExecute(NewsItem result) {
    listener.onNewsSelected(result);
  }

  private NewsItem loadArticle(NewsItem newsItem) {
    // Network, parse and extraction errors are all caught here, so the listener still receives the
    // item, just without new content.
    try {
      fetchArticleContent(newsItem);
    } catch (Exception e) {
      Log.e("ERROR", e.getLocalizedMessage(), e);
    }
    return newsItem;
  }

  private void fetchArticleContent(NewsItem newsItem) throws IOException {
    String html = Jsoup.connect(newsItem.getLink())
        .userAgent("Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19")
        .timeout(60 * 1000).get().outerHtml();
    ExtractedArticle content = new ArticleExtractor().extractContent(html);
    // Reparsing the extracted text gives TextFormatter a body element to walk.
    Document document = Jsoup.parse(content.getText());
    Element contentElement = document.body();
    TextFormatter formatter = new TextFormatter();
    content.setText(formatter.getFormattedText(contentElement));
    content.setTextList(formatter.getTextList(contentElement));
    StringBuilder articleContent = new StringBuilder();
    for (String s : content.getTextList()) {
      articleContent.append("<p>");
      articleContent.append(s);
      articleContent.append("</p>");
    }
    // fall back to the whole text when the paragraphs are shorter
    if (articleContent.length() < content.getText().length()) {
      // Example: two paragraphs totalling 30 characters become 44 with their tags; if the
      // formatted text has 50 characters, the tagged version is replaced by it.
      articleContent.delete(0, articleContent.length());
      articleContent.append(content.getText());
    }
    newsItem.setContent(articleContent.toString());
    newsItem.setBigImageUrl(content.getImageUrl());
    // A missing or empty extracted image falls back to the feed thumbnail, and a relative one such
    // as /img/a.jpg is resolved against the article link.
    if (newsItem.getBigImageUrl() == null || newsItem.getBigImageUrl().isEmpty()) {
      newsItem.setBigImageUrl(newsItem.getImageUrl());
    } else if (!newsItem.getBigImageUrl().startsWith("http")) {
      newsItem.setBigImageUrl(AppHelper.resolveUrl(newsItem.getLink(), newsItem.getBigImageUrl()));
    }
  }

}

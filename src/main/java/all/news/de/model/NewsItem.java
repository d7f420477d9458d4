/*
 * Serializable record of one feed entry. FeedLoadTask fills title, link, date, description,
 * thumbnail and site name from the RSS item, and ArticleLoadTask later adds the extracted article
 * content and a larger image URL.
 */
package all.news.de.model;

import java.io.Serializable;

/**
 * News item
 */
public class NewsItem implements Serializable {

  private String title;

  private String description;

  private String imageUrl;

  private String link;

  /**
   * Comes from the article page's extracted image, or from imageUrl when none is found.
   */
  private String bigImageUrl;

  /**
   * HTML built by ArticleLoadTask: either the text paragraphs wrapped in p tags or the whole
   * formatted text.
   */
  private String content;

  private String siteName;

  /**
   * Holds the value returned by AppHelper.formatDate, not the raw feed string.
   */
  private String pubDate;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getSiteName() {
    return siteName;
  }

  public void setSiteName(String siteName) {
    this.siteName = siteName;
  }

  public String getPubDate() {
    return pubDate;
  }

  public void setPubDate(String pubDate) {
    this.pubDate = pubDate;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getBigImageUrl() {
    return bigImageUrl;
  }

  public void setBigImageUrl(String bigImageUrl) {
    this.bigImageUrl = bigImageUrl;
  }

  @Override
  public String toString() {
    return "News [header=" + title + ", description=" + description + ", imageUrl=" + imageUrl + ", imageBigUrl=" + bigImageUrl + ", contentUrl=" + link + ", fromSite=" + siteName + ", pubDate=" + pubDate + ", content=" + content + "]";
  }

}

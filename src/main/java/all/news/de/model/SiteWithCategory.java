/*
 * Serializable pairing of a NewsSite with its Category; FeedLoadTask reads the site's name from it
 * for every item.
 */
package all.news.de.model;

import java.io.Serializable;

/**
 * Site wrapper per category
 */
public class SiteWithCategory implements Serializable {

  private NewsSite site;

  private Category category;

  public NewsSite getSite() {
    return site;
  }

  public void setCategory(Category category) {
    this.category = category;
  }

  public void setSite(NewsSite site) {
    this.site = site;
  }

  public Category getCategory() {
    return category;
  }
}

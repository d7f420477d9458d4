/*
 * Pairs one Category with the list of NewsSite entries belonging to it; both are set from outside
 * and returned as stored.
 */
package all.news.de.model;

import java.util.List;

/**
 * Sites for a specific category
 */
public class CategoryWithSites {

  private Category category;

  private List<NewsSite> sites;

  public Category getCategory() {
    return category;
  }


  public void setCategory(Category category) {
    this.category = category;
  }


  public void setSites(List<NewsSite> sites) {
    this.sites = sites;
  }


  public List<NewsSite> getSites() {
    return sites;
  }

}

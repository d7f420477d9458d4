/*
 * Serializable row of the NEWS_SITES table: id, name, URL, icon and owning category id, filled by
 * NewsSiteDao.
 */
package all.news.de.model;

import java.io.Serializable;

/**
 * News site wrapper
 */
public class NewsSite implements Serializable {

  private int id;

  private String name;

  private String url;

  private String icon;

  /**
   * Taken from the category id the sites were queried with, not from a column.
   */
  private int categoryId;

  public int getId() {
    return id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

}

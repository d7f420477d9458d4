/*
 * Serializable holder for a category's numeric id and name, filled by CategoryDao from the
 * CATEGORIES table.
 */
package all.news.de.model;

import java.io.Serializable;

/**
 * Wrapper for a news category
 */
public class Category implements Serializable {

  private int id;

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

}

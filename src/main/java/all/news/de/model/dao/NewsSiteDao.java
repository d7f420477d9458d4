/*
 * Loads one category's news sites from NEWS_SITES, sorted by name, opening and closing a readable
 * database per call through DatabaseUtils.
 */
package all.news.de.model.dao;

import all.news.de.db.NewsDatabaseHelper;
import all.news.de.model.NewsSite;
import all.news.de.util.DatabaseUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class NewsSiteDao {

  NewsDatabaseHelper helper;

  SQLiteDatabase database;

  public NewsSiteDao(Context ctx) {
    helper = new NewsDatabaseHelper(ctx);
  }

  public ArrayList<NewsSite> loadSites(int categoryId) {
    ArrayList<NewsSite> result = new ArrayList<NewsSite>();
    database = DatabaseUtils.getReadableDatabase(helper);
    // A category id with no sites yields no rows and so an empty list.
    String query = "SELECT * FROM NEWS_SITES WHERE CATEGORY_ID=" + categoryId + " ORDER BY NAME";
    Cursor cursor = database.rawQuery(query, null);
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        NewsSite site = new NewsSite();
        // Columns are read by position: id, name, url and icon must be the first four, in that
        // order.
        site.setId(cursor.getInt(0));
        site.setName(cursor.getString(1));
        site.setUrl(cursor.getString(2));
        site.setIcon(cursor.getString(3));
        site.setCategoryId(categoryId);
        result.add(site);
      } while (cursor.moveToNext());
    }
    DatabaseUtils.closeDatabase(database, cursor);
    return result;
  }

}

/*
 * Reads all categories in MENU_ORDER sequence, opening a readable database per call through
 * DatabaseUtils and closing it together with the cursor.
 */
package all.news.de.model.dao;

import all.news.de.db.NewsDatabaseHelper;
import all.news.de.model.Category;
import all.news.de.util.DatabaseUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class CategoryDao {

  NewsDatabaseHelper helper;

  SQLiteDatabase database;

  public CategoryDao(Context ctx) {
    helper = new NewsDatabaseHelper(ctx);
  }

  public List<Category> loadCategories() {
    List<Category> result = new LinkedList<Category>();
    database = DatabaseUtils.getReadableDatabase(helper);
    String query = "SELECT * FROM CATEGORIES ORDER BY MENU_ORDER ASC";
    Cursor cursor = database.rawQuery(query, null);
    // An empty table skips the loop and yields an empty list; the do-while needs the cursor on a
    // row first.
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        Category category = new Category();
        // Columns are read by position, so id must be first and name second.
        category.setId(cursor.getInt(0));
        category.setName(cursor.getString(1));
        result.add(category);
      } while (cursor.moveToNext());
    }
    DatabaseUtils.closeDatabase(database, cursor);
    return result;
  }

}

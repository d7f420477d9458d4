/*
 * Opens the app's SQLite database and builds its schema by running a bundled SQL script resource
 * one statement at a time; an upgrade reruns the same script.
 */
package all.news.de.db;

import all.news.de.util.DatabaseUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.InputStream;

public class NewsDatabaseHelper extends SQLiteOpenHelper {

  private static final String DB_NAME = "newsDb";

  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
   */
  private static final int DB_VERSION = 2;

  public NewsDatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.i(getClass().getName(), "Creating database...");
    InputStream is = getClass().getResourceAsStream("/all/news/de/db/sql.sql");
    String s = DatabaseUtils.readStream(is);
    // Every semicolon splits a statement, so the script can't hold a semicolon inside a string
    // literal.
    String[] statements = s.split(";");
    for (String statement : statements) {
      db.execSQL(statement.trim());
    }
    Log.i(getClass().getName(), "Database created!");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    onCreate(db);
  }

}

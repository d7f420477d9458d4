/*
 * Small database and loading helpers. They open a readable database from the helper, join a
 * stream's lines, build each category with its sites through the two DAOs, and release a cursor
 * and database together. loadCategories creates its own DAOs from the context, so callers pass
 * only the Context.
 */
package all.news.de.util;

import all.news.de.db.NewsDatabaseHelper;
import all.news.de.model.Category;
import all.news.de.model.CategoryWithSites;
import all.news.de.model.dao.CategoryDao;
import all.news.de.model.dao.NewsSiteDao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class DatabaseUtils {

    public static SQLiteDatabase getReadableDatabase(final NewsDatabaseHelper databaseHelper) {
        return databaseHelper.getReadableDatabase();
    }

    /**
     * Unlike AppHelper.readStream, line breaks are dropped, so "a\nb" becomes "ab".
     * Try-with-resources closes the reader and the stream. On an IOException the text read so far
     * is returned.
     */
    public static String readStream(final InputStream in) {
        final StringBuilder builder = new StringBuilder();
        try (final BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (final IOException e) {
            Log.e("ERROR", "Error while reading is", e);
        }
        return builder.toString();
    }

    /**
     * Runs one site query per category, keeping the order categoryDao returns. With no categories
     * the list is empty.
     */
    public static List<CategoryWithSites> loadCategories(final Context context) {
        final List<CategoryWithSites> result = new LinkedList<CategoryWithSites>();
        final CategoryDao categoryDao = new CategoryDao(context);
        final NewsSiteDao siteDao = new NewsSiteDao(context);
        for (final Category category : categoryDao.loadCategories()) {
            final CategoryWithSites categoryWithSites = new CategoryWithSites();
            categoryWithSites.setCategory(category);
            categoryWithSites.setSites(siteDao.loadSites(category.getId()));
            result.add(categoryWithSites);
        }
        return result;
    }

    /**
     * The cursor is closed first. An open transaction is ended before the database closes, and
     * ending it without setTransactionSuccessful rolls it back. Either argument may be null.
     */
    public static void closeDatabase(final SQLiteDatabase db, final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }
}

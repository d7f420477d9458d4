/*
 * Ties the database to the in-memory category list with two static steps. prepare opens and closes
 * the database once through its helper. start replaces the contents of the application's category
 * list with what the database now holds.
 */
package all.news.de.util;

import all.news.de.db.NewsDatabaseHelper;
import all.news.de.main.AppContext;
import all.news.de.model.CategoryWithSites;

import android.content.Context;

import java.util.List;

/**
 * Keeps the local news catalogue and the categories that the app shows in step at a fresh start.
 */
public class NewsSync {

    /**
     * Opens the database once, so that sql.sql has created or upgraded it.
     */
    public static void prepare(final Context context) {
        DatabaseUtils.closeDatabase(DatabaseUtils.getReadableDatabase(new NewsDatabaseHelper(context)), null);
    }

    /**
     * Reloads the categories that AppContext holds, and the drawer shows, from the database.
     */
    public static void start(final Context context) {
        final List<CategoryWithSites> categories = ((AppContext) context.getApplicationContext()).getCategories();
        // Loading runs before the clear, so a load that throws leaves the old list untouched.
        // Clearing and refilling in place keeps the same list object, so anything holding a
        // reference to it sees the new contents.
        final List<CategoryWithSites> loaded = DatabaseUtils.loadCategories(context);
        categories.clear();
        categories.addAll(loaded);
    }
}

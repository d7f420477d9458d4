/*
 * Checks the ordering the DAOs apply. A category with MENU_ORDER -1 must come before Nachrichten,
 * and within category 2 the new site "Aktuell" must come before "Kicker", so sites are listed by
 * name. A category with no sites gives an empty list.
 */
package all.news.de.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import all.news.de.db.NewsDatabaseHelper;
import all.news.de.model.Category;
import all.news.de.model.NewsSite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void categoriesFollowMenuOrderAndSitesTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new NewsDatabaseHelper(context).getWritableDatabase();
        // Menu order -1 puts this category ahead of Nachrichten.
        db.execSQL("INSERT INTO CATEGORIES (ID, NAME, MENU_ORDER) VALUES (?, ?, ?)", new Object[] {10, "Zuerst", -1});
        db.execSQL("INSERT INTO NEWS_SITES (ID, NAME, URL, ICON, CATEGORY_ID) VALUES (?, ?, ?, ?, ?)",
                new Object[] {20, "Aktuell", "http://example.org/rss", "", 2});
        // The database is closed before the DAOs read it.
        db.close();

        List<Category> categories = new CategoryDao(context).loadCategories();
        assertEquals("Zuerst", categories.get(0).getName());
        assertEquals("Nachrichten", categories.get(1).getName());
        NewsSiteDao sites = new NewsSiteDao(context);
        List<NewsSite> sport = sites.loadSites(2);
        assertEquals("Aktuell", sport.get(0).getName());
        assertEquals("Kicker", sport.get(1).getName());
        assertTrue(sites.loadSites(10).isEmpty());
    }
}

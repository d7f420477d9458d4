package all.news.de.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import all.news.de.db.NewsDatabaseHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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
        db.execSQL("INSERT INTO CATEGORIES (ID, NAME, MENU_ORDER) VALUES (?, ?, ?)", new Object[] {10, "Zuerst", -1});
        db.execSQL("INSERT INTO NEWS_SITES (ID, NAME, URL, ICON, CATEGORY_ID) VALUES (?, ?, ?, ?, ?)",
                new Object[] {20, "Aktuell", "http://example.org/rss", "", 2});
        db.close();

        assertEquals("Zuerst", new CategoryDao(context).loadCategories().get(0).getName());
        assertEquals("Nachrichten", new CategoryDao(context).loadCategories().get(1).getName());
        NewsSiteDao sites = new NewsSiteDao(context);
        assertEquals("Aktuell", sites.loadSites(2).get(0).getName());
        assertEquals("Kicker", sites.loadSites(2).get(1).getName());
        assertTrue(sites.loadSites(10).isEmpty());
    }
}

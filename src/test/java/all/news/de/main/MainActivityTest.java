/*
 * Drives MainActivity end to end against the loopback server. The tests check the drawer
 * catalogue, picking the start site from the stored "categoryId,siteId" pair, choosing a site in
 * the drawer, and error and no-network toasts. They also cover pull to refresh, syncing sites
 * added to the database, night mode, the settings screen and browser, the ad counter on row taps
 * and the banner. The selected site is read back from the content fragment's arguments.
 */
package all.news.de.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.news.de.AppTest;
import all.news.de.R;
import all.news.de.db.NewsDatabaseHelper;
import all.news.de.model.NewsSite;
import all.news.de.model.SiteWithCategory;
import all.news.de.util.AppHelper;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.ListPreference;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsCatalogueAndDefaultSiteFeed() {
        serveDefaultFeed();
        MainActivity main = startMain();

        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        ExpandableListAdapter catalogue = drawer.getExpandableListAdapter();
        // The database as created holds four categories, with Nachrichten first and Technik last.
        assertEquals(4, catalogue.getGroupCount());
        assertEquals("Nachrichten", catalogue.getGroup(0));
        assertEquals("Technik", catalogue.getGroup(3));
        assertEquals("Spiegel", catalogue.getChild(0, 0));
        // Sites within a group are listed by name, so Spiegel comes before Tagesschau.
        assertEquals("Tagesschau", catalogue.getChild(0, 1));
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));

        ListView list = main.findViewById(R.id.newsList);
        assertEquals(2, list.getAdapter().getCount());
        // The subtitle is the category name, two spaces and the item count in brackets.
        assertEquals("Nachrichten  (2)", main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void startSelectsTheStoredSiteByIdsAndFallsBackToTheFirst() {
        // "2,7" names an existing category and site, so site 7 is selected.
        AppHelper.putStringPref("DEFAULT_CATEGORY", "2,7", app);
        assertEquals(7, selectedSite(startMain()).getId());

        // Category 2 exists but site 99 does not, so the first site of that category, id 6, is
        // chosen.
        AppHelper.putStringPref("DEFAULT_CATEGORY", "2,99", app);
        assertEquals(6, selectedSite(startMain()).getId());

        // Category 42 does not exist, so the fallback picks site 2.
        AppHelper.putStringPref("DEFAULT_CATEGORY", "42,7", app);
        assertEquals(2, selectedSite(startMain()).getId());
    }

    @Test
    public void pickingASiteInTheDrawerListsItsFeed() {
        pointSite(8, serve("/heise", rss(item("Neu", url("/n"), "Text"))));
        MainActivity main = startMain();
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // The group must be expanded first, because only visible children have a flat list
        // position.
        drawer.expandGroup(3);
        // Child 1 of group 3 is site 8, the site pointed at the /heise feed.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 1)), 0);
        idle();

        assertEquals(8, selectedSite(main).getId());
        assertEquals("Technik  (1)", main.getSupportActionBar().getSubtitle());
        assertEquals(1, ((ListView) main.findViewById(R.id.newsList)).getAdapter().getCount());
    }

    @Test
    public void emptyFeedShowsTheErrorToast() {
        // A channel with no items counts as a failed download.
        pointSite(1, serve("/empty", rss()));
        startMain();
        assertEquals(app.getString(R.string.error_downloading_all_news), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshReloadsAndKeepsTheListWithoutNetwork() {
        serveDefaultFeed();
        MainActivity main = startMain();
        // The same path now returns three items, so a refresh must replace the two earlier rows.
        pages.put("/feed", rss(item("A", url("/a1"), "a"), item("B", url("/a2"), "b"), item("C", url("/a3"), "c")));
        // The content fragment itself is the refresh listener, so calling it directly stands in
        // for a pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) content(main);
        pull.onRefresh();
        idle();
        ListView list = main.findViewById(R.id.newsList);
        assertEquals(3, list.getAdapter().getCount());

        // Clearing the active network makes the next refresh stop with the no-internet toast and
        // leave the three rows in place.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull.onRefresh();
        idle();
        assertEquals(app.getString(R.string.downloading_news_no_int), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void freshStartSyncsSitesAddedToTheDatabase() {
        SQLiteDatabase db = new NewsDatabaseHelper(app).getWritableDatabase();
        // The row goes into SQLite before the activity starts, so only the sync at startup can
        // bring it into the app's list.
        db.execSQL("INSERT INTO NEWS_SITES (ID, NAME, URL, ICON, CATEGORY_ID) VALUES (?, ?, ?, ?, ?)",
                new Object[] {50, "Neue Seite", url("/neu"), "", 3});
        db.close();
        startMain();

        List<String> names = new ArrayList<>();
        // List index 3 is the category checked for the new site.
        for (NewsSite site : app.getCategories().get(3).getSites()) {
            names.add(site.getName());
        }
        assertTrue(names.contains("Neue Seite"));
    }

    @Test
    public void nightModeItemFlipsTheSettingAndRestartsDark() {
        serveDefaultFeed();
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_night_mode);

        assertTrue(AppHelper.isNightMode(app));
        assertTrue(main.isFinishing());
        // The restart intent is built by the old activity, and the test starts it itself.
        MainActivity night = startMain(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getColor(R.color.black_light),
                ((ColorDrawable) night.findViewById(R.id.newsListContainer).getBackground()).getColor());
        ListView list = night.findViewById(R.id.newsList);
        View row = list.getAdapter().getView(0, null, list);
        // 0xFFFFFFFF is opaque white, the description colour in night mode.
        assertEquals(0xFFFFFFFF, ((TextView) row.findViewById(R.id.newsDescription)).getCurrentTextColor());
    }

    @Test
    public void settingsScreenSwitchesItemsToTheBrowser() {
        serveDefaultFeed();
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        ListPreference startSite = (ListPreference) settings.findPreference("DEFAULT_CATEGORY");
        // Nine values means one per site across all categories. The default value is "0,1".
        assertEquals(9, startSite.getEntryValues().length);
        assertEquals("0,1", startSite.getValue());
        ((ListPreference) settings.findPreference("OPEN_IN_SITE")).setValue("Always");

        Intent browserIntent = tapRow(startMain(), 1);
        assertEquals(BrowserActivity.class.getName(), browserIntent.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browserIntent).setup().get();
        WebView webView = browser.findViewById(R.id.webview);
        assertEquals(url("/a2"), shadowOf(webView).getLastLoadedUrl());
        // The browser subtitle is the host of the loaded page.
        assertEquals(java.net.URI.create(url("/")).getHost(), browser.getSupportActionBar().getSubtitle());
        shadowOf(browser).clickMenuItem(R.id.action_refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void tappingARowCountsTowardTheInterstitialAndOpensThePager() {
        serveDefaultFeed();
        MainActivity main = startMain();
        // At start the counter reads 12, and one row tap raises it to 13.
        assertEquals(12, app.getAdCounter());

        Intent pager = tapRow(main, 0);
        assertEquals(AllNewsViewSliderActivity.class.getName(), pager.getComponent().getClassName());
        // The "id" extra carries the tapped row's position.
        assertEquals(0, pager.getIntExtra("id", -1));
        assertEquals(13, app.getAdCounter());
    }

    @Test
    public void bannerTypeAddsAHiddenBannerToItsContainer() {
        AppHelper.putStringPref("AD_TYPE", "banner", app);
        MainActivity main = startMain();
        android.widget.LinearLayout ads = main.findViewById(R.id.ads);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The banner is added but stays GONE.
        assertEquals(View.GONE, ads.getChildAt(0).getVisibility());
    }

    /**
     * The content fragment lives in the framework fragment manager, not the support one.
     */
    private static Fragment content(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static NewsSite selectedSite(MainActivity main) {
        return ((SiteWithCategory) content(main).getArguments().getSerializable("CATEGORY_AND_SITE")).getSite();
    }
}

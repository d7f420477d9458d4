/*
 * Base class for the Robolectric tests. Before each test it makes AsyncTasks execute inline, takes
 * the application object, and starts an HTTP server on a free loopback port that answers each path
 * from the pages map. Tests register pages with serve and point a catalogue site at them with
 * pointSite. They then start MainActivity and call idle to deliver queued results. requested
 * records every path asked for, so tests can check fetches made outside the looper.
 */
package all.news.de;

import static org.robolectric.Shadows.shadowOf;

import all.news.de.db.NewsDatabaseHelper;
import all.news.de.main.AppContext;
import all.news.de.main.MainActivity;
import all.news.de.util.NewsSync;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: the app as the manifest starts it, with a loopback server for feeds and article
 * pages. AsyncTasks run inline, their results arrive when the main looper idles.
 */
public abstract class AppTest {

    protected AppContext app;
    /**
     * Both collections are concurrent because the server's handler thread reads and appends to
     * them while the test thread writes.
     */
    protected final Map<String, String> pages = new ConcurrentHashMap<>();
    protected final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // With an inline executor, doInBackground finishes inside execute. Only the posting back
        // to the main looper is left for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (AppContext) RuntimeEnvironment.getApplication();
        // Port 0 lets the operating system pick a free port, and url reads the real port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            String page = pages.get(exchange.getRequestURI().getPath());
            // A path with no page gets a 404 and an empty body. An empty channel or a missing
            // article therefore looks like a failed download.
            byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange. Without it the client would keep waiting for the response
            // to finish.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    protected String serve(String path, String page) {
        pages.put(path, page);
        return url(path);
    }

    /** Points a site of the catalogue at a URL, as the database and the app's sync hold it. */
    protected void pointSite(int siteId, String url) {
        // The new URL goes straight into SQLite. NewsSync.start then reloads the app's categories;
        // without it the app would keep the old URL.
        SQLiteDatabase db = new NewsDatabaseHelper(app).getWritableDatabase();
        db.execSQL("UPDATE NEWS_SITES SET URL = ? WHERE ID = ?", new Object[] {url, siteId});
        db.close();
        NewsSync.start(app);
    }

    /** Serves a feed of two items for the default site, Tagesschau (1), with article pages a1, a2. */
    protected void serveDefaultFeed() {
        // Both item links point back at this server, so tapping a row fetches /a1 or /a2 from
        // pages.
        pointSite(1, serve("/feed", rss(item("Erste", url("/a1"), "Beschreibung eins"), item("Zweite", url("/a2"), "Beschreibung zwei"))));
    }

    protected static String rss(String... items) {
        // Items are joined with no separator. rss() with no arguments gives a channel with no
        // items.
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>" + String.join("", items) + "</channel></rss>";
    }

    protected static String item(String title, String link, String description) {
        // Values are inserted without escaping, so callers pass text that is already escaped, such
        // as &lt;img&gt;.
        return "<item><title>" + title + "</title><link>" + link + "</link><description>" + description + "</description></item>";
    }

    protected static MainActivity startMain() {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected static MainActivity startMain(Intent intent) {
        // setup runs create, start and resume. idle then delivers the results of tasks started
        // during creation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a news row and returns the intent that the tap started. */
    protected Intent tapRow(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.newsList);
        // The row view is built from the adapter, and the position is passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(app).getNextStartedActivity();
    }
}

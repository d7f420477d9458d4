/*
 * Prints the title, the subtitle, each drawer group with its children, each news row and the
 * latest toast to standard output. It makes no assertions, so its outcome is the printed text.
 * Without AppTest's server, sites keep the URLs the database holds.
 */
package all.news.de;

import all.news.de.main.MainActivity;
import all.news.de.model.NewsItem;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would (AppContext from the manifest, MainActivity launched), runs the
 * main looper until the feed load has ended, and prints the first screen. Not part of the test
 * run: README.md gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        // Built with no intent, as a launcher start would be.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = main.findViewById(R.id.allNewsLoading);
        // Each round drains the main looper and then sleeps 100 ms, so up to 600 rounds wait about
        // 60 seconds. The loop also ends then if the loading view stays visible.
        for (int i = 0; i < 600 && loading.getVisibility() == View.VISIBLE; i++) {
            AppTest.idle();
            Thread.sleep(100);
        }
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        System.out.println("Subtitle: " + main.getSupportActionBar().getSubtitle());
        ExpandableListAdapter drawer = ((ExpandableListView) main.findViewById(R.id.left_drawer)).getExpandableListAdapter();
        for (int group = 0; group < drawer.getGroupCount(); group++) {
            System.out.println("Drawer: " + drawer.getGroup(group));
            for (int child = 0; child < drawer.getChildrenCount(group); child++) {
                System.out.println("    " + drawer.getChild(group, child));
            }
        }
        ListAdapter news = ((ListView) main.findViewById(R.id.newsList)).getAdapter();
        // The null check covers a list that never got an adapter.
        for (int row = 0; news != null && row < news.getCount(); row++) {
            NewsItem item = (NewsItem) news.getItem(row);
            System.out.println("News: " + item.getTitle() + " | " + item.getPubDate() + " | " + item.getSiteName());
        }
        // Prints "Toast: null" when no toast was shown.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}

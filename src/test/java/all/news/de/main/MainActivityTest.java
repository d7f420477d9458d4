package all.news.de.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import all.news.de.AppTest;
import all.news.de.R;

import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startShowsCatalogueAndDefaultSiteFeed() {
        serveDefaultFeed();
        MainActivity main = startMain();

        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        ExpandableListAdapter catalogue = drawer.getExpandableListAdapter();
        assertEquals(4, catalogue.getGroupCount());
        assertEquals("Nachrichten", catalogue.getGroup(0));
        assertEquals("Technik", catalogue.getGroup(3));
        assertEquals("Spiegel", catalogue.getChild(0, 0));
        assertEquals("Tagesschau", catalogue.getChild(0, 1));
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(drawer));

        ListView list = main.findViewById(R.id.newsList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Nachrichten  (2)", main.getSupportActionBar().getSubtitle());
    }
}

/*
 * Tests the article pager opened by tapping the first news row. Each test gets the default feed
 * plus two article pages. /a1 has two paragraphs in its first div and an og:image with a relative
 * path. /a2 has no paragraph at all. The tests check page text and image fetches, the subtitle and
 * ad counter while swiping, the chosen transition, the share intent, night colours and opening the
 * browser.
 */
package all.news.de.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.news.de.AppTest;
import all.news.de.R;
import all.news.de.util.AppHelper;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticlePagerTest extends AppTest {

    @Before
    public void serveArticles() {
        serveDefaultFeed();
        // Only the first div's paragraphs are expected in the page. The second div's "Kurz" must
        // not appear.
        serve("/a1", "<html><head><meta property=\"og:image\" content=\"img/big.png\"></head><body>"
                + "<div><p>Absatz eins</p><p>Absatz zwei</p></div><div><p>Kurz</p></div></body></html>");
        serve("/a2", "<html><body><div>Kein Artikel</div></body></html>");
    }

    private AllNewsViewSliderActivity openPager() {
        // The intent that the row tap started is used to build the pager. idle then delivers the
        // article loads.
        AllNewsViewSliderActivity pager = Robolectric.buildActivity(AllNewsViewSliderActivity.class, tapRow(startMain(), 0)).setup().get();
        idle();
        return pager;
    }

    private static TextView pageView(AllNewsViewSliderActivity pager, int page, int id) {
        // The fragment list index is taken as the page index. Both pages exist because ViewPager
        // keeps the neighbouring page alive.
        Fragment fragment = pager.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(id);
    }

    @Test
    public void articlePageShowsParagraphsAndBigImageOrTheDescriptionWithError() throws InterruptedException {
        AllNewsViewSliderActivity pager = openPager();

        // The paragraphs are joined by a blank line, and trim drops surrounding whitespace.
        assertEquals("Absatz eins\n\nAbsatz zwei", pageView(pager, 0, R.id.newsContent).getText().toString().trim());
        // The image is fetched off the main looper, so the test polls up to 100 times at 50 ms,
        // about 5 seconds. The relative path "img/big.png" on /a1 is requested as /img/big.png.
        for (int i = 0; i < 100 && !requested.contains("/img/big.png"); i++) {
            Thread.sleep(50);
        }
        assertTrue(requested.contains("/img/big.png"));

        String failed = pageView(pager, 1, R.id.newsContent).getText().toString();
        // A failed article shows the feed description followed by the error text.
        assertTrue(failed.startsWith("Beschreibung zwei"));
        assertTrue(failed.endsWith(app.getString(R.string.loading_news_details_err)));
    }

    @Test
    public void swipingSetsSubtitleUsesTheTransitionAndSharesTheShownLink() throws Exception {
        // Stored before the pager is built, so the pager starts with the DEPTH transition.
        AppHelper.putStringPref("PAGER_TRANSFORMER", "DEPTH", app);
        AllNewsViewSliderActivity pager = openPager();
        // The subtitle is the category name followed by position/count, here page 1 of 2.
        assertEquals("Nachrichten 1/2", pager.getSupportActionBar().getSubtitle());
        int adCounter = app.getAdCounter();

        ViewPager viewPager = pager.findViewById(R.id.pager);
        viewPager.setCurrentItem(1);
        assertEquals("Nachrichten 2/2", pager.getSupportActionBar().getSubtitle());
        // Each page change adds exactly one to the ad counter.
        assertEquals(adCounter + 1, app.getAdCounter());
        // Neither ViewPager's transformer nor its transition type is exposed, so both are read by
        // reflection.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        Field type = AnimationPageTransformer.class.getDeclaredField("transitionType");
        type.setAccessible(true);
        assertEquals(AnimationPageTransformer.TransitionType.DEPTH, type.get(transformer.get(viewPager)));

        shadowOf(pager).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser, so the actual send intent is the chooser's EXTRA_INTENT. It
        // carries the link of the page shown after the swipe.
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url("/a2"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sourceLineAndOnerrorOpenTheBrowserInNightColours() {
        // With "Onerror", an article that fails to load opens in the browser. /a2 fails, so
        // swiping to it starts BrowserActivity.
        AppHelper.putStringPref("OPEN_IN_SITE", "Onerror", app);
        AppHelper.setNightMode(true, app);
        AllNewsViewSliderActivity pager = openPager();
        assertEquals(app.getColor(R.color.night_mode_text_color), pageView(pager, 0, R.id.newsContent).getCurrentTextColor());

        pageView(pager, 0, R.id.newsUrl).performClick();
        // Tapping the source line starts an activity with the article link in the "URL" extra.
        assertEquals(url("/a1"), shadowOf(app).getNextStartedActivity().getStringExtra("URL"));

        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(url("/a2"), browser.getStringExtra("URL"));
    }
}

/*
 * Tests parts of the main package directly, without the loopback server. It checks the
 * interstitial counter in AdsHelper, how AppContext trims tracked tasks, which views
 * NewsListAdapter hides in a row, and the values AnimationPageTransformer sets at fixed positions.
 */
package all.news.de.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import all.news.de.R;
import all.news.de.model.NewsItem;
import all.news.de.util.AppHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainPartsTest {

    private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

    @Test
    public void interstitialShowsAtTheThresholdAndResetsTheCounter() {
        // Any started activity can host the ad; SettingsActivity needs no extras.
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppHelper.putStringPref("LINK_CLICK_COUNT_INTERSTITIAL", "2", app);
        final boolean[] shown = {false};
        // Overriding isLoaded and show lets the test stand in for a loaded ad and record whether
        // it was shown.
        InterstitialAd ready = new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0] = true;
            }
        };
        Intent next = new Intent(app, BrowserActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.setAdCounter(0);

        // With the counter at 0 and a threshold of 2, the first call only counts to 1 and starts
        // the next intent.
        AdsHelper.showInterstitial(activity, ready, next);
        assertEquals(1, app.getAdCounter());
        assertTrue(next.filterEquals(shadowOf(app).getNextStartedActivity()));
        // The second call reaches the threshold, shows the ad, resets the counter to 0 and starts
        // nothing.
        AdsHelper.showInterstitial(activity, ready, next);
        assertTrue(shown[0]);
        assertEquals(0, app.getAdCounter());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Does nothing, so each instance only serves for its task state.
     */
    private static class Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    @Test
    public void trimTasksCancelsOrDropsAllButTheTwoNewest() throws Exception {
        // Tasks 0 and 2 finish inside execute, and idle delivers their completion. Tasks 1, 3 and
        // 4 stay pending.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<Task> tasks = Arrays.asList(new Task(), new Task(), new Task(), new Task(), new Task());
        tasks.get(0).execute();
        tasks.get(2).execute();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Task task : tasks) {
            app.trackTask(task);
        }
        // Finished tasks 0 and 2 are dropped. Of the pending tasks, all but the two newest, 3 and
        // 4, are cancelled, so task 1 is cancelled yet stays in the list.
        app.trimTasks();

        assertTrue(tasks.get(1).isCancelled());
        assertFalse(tasks.get(3).isCancelled());
        assertFalse(tasks.get(4).isCancelled());
        // runningTasks is private, so it is read by reflection.
        Field running = AppContext.class.getDeclaredField("runningTasks");
        running.setAccessible(true);
        assertEquals(Arrays.asList(tasks.get(1), tasks.get(3), tasks.get(4)), running.get(app));
    }

    private View row(int position, ArrayList<NewsItem> items) {
        // Each call builds a fresh row with no recycled view.
        return new NewsListAdapter(items, app).getView(position, null, new FrameLayout(app));
    }

    @Test
    public void listRowsHideWhatTheDisplaySettingsTurnOff() {
        ArrayList<NewsItem> items = new ArrayList<>();
        // The second item has no description, so its description view must hide.
        for (String description : new String[] {"Text", null}) {
            NewsItem item = new NewsItem();
            item.setTitle("Titel");
            item.setDescription(description);
            items.add(item);
        }
        View first = row(0, items);
        assertEquals(View.VISIBLE, first.findViewById(R.id.firstRowPadding).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.lastRowPadding).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.newsDescription).getVisibility());
        View last = row(1, items);
        assertEquals(View.GONE, last.findViewById(R.id.newsDescription).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.linLayInfo).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.lastRowPadding).getVisibility());
        // Reusing the hidden row for an item with a description must make the description visible
        // again.
        View recycled = new NewsListAdapter(items, app).getView(0, last, new FrameLayout(app));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.newsDescription).getVisibility());

        // Turning off the image, description and additional info settings hides each of their
        // views.
        AppHelper.putStringPref("HOME_IMG", "Never", app);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("HOME_DESC", false).putBoolean("HOME_ADD_INFO", false).commit();
        View plain = row(0, items);
        assertEquals(View.GONE, plain.findViewById(R.id.newsImage).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.newsDescription).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.newsSiteName).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.linLayInfo).getVisibility());
    }

    private static View transformed(AnimationPageTransformer.TransitionType type, float position) {
        View page = new View(RuntimeEnvironment.getApplication());
        // The page is 200 pixels wide, which sets the translation values. For DEPTH at 0.25, -50
        // is -0.25 times 200.
        page.layout(0, 0, 200, 100);
        new AnimationPageTransformer(type).transformPage(page, position);
        return page;
    }

    /**
     * Float values are compared with a tolerance of 1e-4.
     */
    private static void assertPage(View page, float alpha, float translationX, float scale) {
        assertEquals(alpha, page.getAlpha(), 1e-4f);
        assertEquals(translationX, page.getTranslationX(), 1e-4f);
        assertEquals(scale, page.getScaleX(), 1e-4f);
        assertEquals(scale, page.getScaleY(), 1e-4f);
    }

    @Test
    public void pageTransformerValuesAtTheDocumentedPositions() {
        assertPage(transformed(AnimationPageTransformer.TransitionType.DEPTH, 0.25f), 0.75f, -50f, 0.9375f);
        // A DEPTH page at -0.25 keeps its default alpha, translation and scale.
        assertPage(transformed(AnimationPageTransformer.TransitionType.DEPTH, -0.25f), 1f, 0f, 1f);
        // SLIDE_OVER at -0.5 moves the page +100, half its width, and fades it to 0.5.
        assertPage(transformed(AnimationPageTransformer.TransitionType.SLIDE_OVER, -0.5f), 0.5f, 100f, 0.925f);
        assertPage(transformed(AnimationPageTransformer.TransitionType.ZOOM, 0.5f), 0.5f, -11.25f, 0.85f);
        // At 1.5 the page is off screen and keeps its defaults.
        assertPage(transformed(AnimationPageTransformer.TransitionType.ZOOM, 1.5f), 1f, 0f, 1f);
        View flow = transformed(AnimationPageTransformer.TransitionType.FLOW, 0.5f);
        // FLOW turns the page by -15 degrees on the Y axis at half a page.
        assertEquals(-15f, flow.getRotationY(), 1e-4f);
    }
}

/*
 * Robolectric tests for AppHelper's static helpers: turning feed dates into short German labels,
 * resolving image paths against a page URL, importing preference blocks, and reading stored
 * preferences with fallbacks. Every test uses the application context, so values written through
 * putStringPref or importPrefs land in the default SharedPreferences that the getters read.
 * Robolectric resets application state between tests, so each test starts with no preferences
 * stored.
 */
package all.news.de.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import all.news.de.R;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatDateLabelsTodayAndYesterdayAndShortensTheRest() {
        // Builds input in the RSS pubDate style; the English locale keeps day and month names
        // parseable whatever the device locale is.
        SimpleDateFormat feed = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        SimpleDateFormat shortFormat = new SimpleDateFormat("MMM dd HH:mm", Locale.getDefault());
        Calendar date = Calendar.getInstance();
        int month = date.get(Calendar.MONTH);
        // The fixed time 9:05 shows the expected label form: the hour has no leading zero and the
        // minute is padded.
        date.set(Calendar.HOUR_OF_DAY, 9);
        date.set(Calendar.MINUTE, 5);
        assertEquals("Heute 9:05", AppHelper.formatDate(feed.format(date.getTime())));

        date.add(Calendar.DAY_OF_MONTH, -1);
        // On the first of a month, yesterday falls in the previous month and the short form is
        // expected instead, so "Gestern" depends on the month as well as the day.
        String yesterday = date.get(Calendar.MONTH) == month ? "Gestern 9:05"
                : shortFormat.format(date.getTime());
        assertEquals(yesterday, AppHelper.formatDate(feed.format(date.getTime())));

        date.set(2020, Calendar.MARCH, 5, 10, 7);
        // A date years back falls to the short form, for example "Mar 05 10:07" in an English
        // default locale.
        assertEquals(shortFormat.format(date.getTime()), AppHelper.formatDate(feed.format(date.getTime())));
        // A string that does not parse as a feed date comes back unchanged.
        assertEquals("vorhin", AppHelper.formatDate("vorhin"));
    }

    @Test
    public void resolveUrlKeepsAnExplicitPortAndAddsTheSlash() {
        // "img.png" resolves from the host root, not from the page's /a/ folder, and the explicit
        // port is kept.
        assertEquals("http://example.org:8080/img.png", AppHelper.resolveUrl("http://example.org:8080/a/b.html", "img.png"));
        assertEquals("https://example.org/img.png", AppHelper.resolveUrl("https://example.org/a/b.html", "/img.png"));
    }

    @Test
    public void importPrefsStoresOnlyTheFirstBlockOfThisPackage() {
        // Blocks are separated by "-!-" lines and start with a package name: the other.app block
        // and the second all.news.de block are both skipped.
        AppHelper.importPrefs("other.app\nAD_TYPE=interstitial\nLINK_CLICK_COUNT_INTERSTITIAL=9\n-!-\n"
                + "all.news.de\nAD_TYPE=banner\nLINK_CLICK_COUNT_INTERSTITIAL=5\nBANNER_ID=id=rest\nAD_KEYWORDS\n"
                + "-!-\nall.news.de\nAD_TYPE=second\n", context);

        assertTrue(AppHelper.isBannerAdType(context));
        assertEquals(5, AppHelper.getInterstitialClickCount(context));
        // "BANNER_ID=id=rest" stores only "id", so the value ends at the next '='.
        assertEquals("id", AppHelper.getBannerId(context));
        // A line with no '=' still stores its key, with an empty value.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("AD_KEYWORDS", null));
    }

    @Test
    public void clickCountAndThemeFallBackOnUnknownValues() {
        // Nothing is stored yet, so the default of 12 applies.
        assertEquals(12, AppHelper.getInterstitialClickCount(context));
        AppHelper.putStringPref("LINK_CLICK_COUNT_INTERSTITIAL", "-1", context);
        // An invalid count of -1 falls back to the same default.
        assertEquals(12, AppHelper.getInterstitialClickCount(context));

        AppHelper.putStringPref("APP_THEME", "BlueTheme", context);
        assertEquals(R.style.BlueTheme, AppHelper.getAppTheme(context));
        AppHelper.putStringPref("APP_THEME", "GrayTheme", context);
        // A theme name that has no matching style falls back to AppTheme.
        assertEquals(R.style.AppTheme, AppHelper.getAppTheme(context));
    }

    @Test
    public void shouldOpenInSiteMatchesOnlyTheStoredMode() {
        // With no mode stored, "Always" does not match; only the exact stored mode returns true.
        assertFalse(AppHelper.shouldOpenInSite(context, "Always"));
        AppHelper.putStringPref("OPEN_IN_SITE", "Onerror", context);
        assertTrue(AppHelper.shouldOpenInSite(context, "Onerror"));
        assertFalse(AppHelper.shouldOpenInSite(context, "Always"));
    }
}

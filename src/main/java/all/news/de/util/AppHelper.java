/*
 * Static helpers used across the app. They turn feed dates into short labels (German
 * "Heute"/"Gestern" for recent ones), resolve links against a page URL, read streams into text,
 * and wrap the default SharedPreferences for settings such as images, themes, text sizes and ad
 * configuration. Preference getters fall back to fixed defaults when a key is absent. The image
 * checks combine the stored choice with NetworkUtils' view of the active connection. importPrefs
 * can write many of the keys these getters read in one pass.
 */
package all.news.de.util;

import all.news.de.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppHelper {

    /**
     * Feed dates (RFC 822) carry English day and month names, whatever the device locale. A date
     * that does not match fails to parse, and formatDate then returns its input.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    /**
     * Used for every date outside today and yesterday, with month names in the device locale and a
     * 24-hour clock.
     */
    private static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MMM dd HH:mm", Locale.getDefault());

    /**
     * Builds "Heute H:mm" for 0 days, "Gestern H:mm" for 1, and a bare "H:mm" for any other count.
     * Hours are not padded but minutes are, so 0 days, 9 hours and 5 minutes gives "Heute 9:05".
     */
    private static String formatRelativeTime(final int daysBetween, final int hours, final int minutes) {
        final StringBuilder builder = new StringBuilder();
        if (daysBetween == 0) {
            builder.append("Heute ");
        } else if (daysBetween == 1) {
            builder.append("Gestern ");
        }
        builder.append(hours);
        builder.append(":");
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        return builder.toString();
    }

    /**
     * Reads the whole stream with the platform default charset and adds "\n" after each line, so
     * the last line also ends with one. On a read error it logs and returns whatever was read so
     * far. Closing the reader also closes the given stream.
     */
    public static String readStream(final InputStream in) {
        final StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (final Exception e) {
            Log.e("ERROR", e.getLocalizedMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (final Exception e) {
                    Log.e("ERROR", e.getLocalizedMessage());
                }
            }
        }
        return builder.toString();
    }

    /**
     * The parsed instant is read through a Calendar in the device time zone, so the day and hour
     * shown are local even when the feed uses another zone. Example: now is the 14th, created on
     * the 13th at 08:30 in the same month, which gives "Gestern 8:30".
     */
    public static String formatDate(final String dateString) {
        try {
            final Calendar now = Calendar.getInstance();
            final int currentYear = now.get(Calendar.YEAR);
            final int currentMonth = now.get(Calendar.MONTH);
            final int currentDay = now.get(Calendar.DAY_OF_MONTH);

            final Calendar created = Calendar.getInstance();
            created.setTime(DATE_FORMAT.parse(dateString));
            final int createdYear = created.get(Calendar.YEAR);
            final int createdMonth = created.get(Calendar.MONTH);
            final int createdDay = created.get(Calendar.DAY_OF_MONTH);
            final int createdHour = created.get(Calendar.HOUR_OF_DAY);
            final int createdMinute = created.get(Calendar.MINUTE);

            // The check compares calendar month only, so something created on the last day of the
            // previous month gets the short form even though it was yesterday.
            if (currentYear == createdYear && currentMonth == createdMonth) {
                final int difference = currentDay - createdDay;
                // A date later in the month than today gives a negative difference and also falls
                // through to the short form.
                if (difference >= 0 && difference < 2) {
                    return formatRelativeTime(difference, createdHour, createdMinute);
                }
            }
            return SHORT_DATE_FORMAT.format(created.getTime());
        } catch (final Exception e) {
            Log.e("ERROR", "Error while parsing date");
        }
        return dateString;
    }

    public static String resolveUrl(final String url, final String link) {
        final StringBuilder builder = new StringBuilder();
        try {
            final URL parent = new URL(url);
            // A protocol-relative link ("//host/path") only takes the protocol.
            if (link.startsWith("//")) {
                return parent.getProtocol() + ":" + link;
            }
            builder.append(parent.getProtocol()).append("://").append(parent.getHost());
            // getPort returns -1 when the URL names no port, so a default port is left implicit.
            if (parent.getPort() > 0) {
                builder.append(":").append(parent.getPort());
            }
            if (!link.startsWith("/")) {
                builder.append("/");
            }
            builder.append(link);
        } catch (final Exception e) {
            Log.e("ERROR", "Error while retrieving host from url: " + url);
        }
        return builder.toString();
    }

    /**
     * Adds each comma-separated entry of AD_KEYWORDS as a keyword. Entries are not trimmed, so "a,
     * b" adds "a" and " b", and "a,,b" adds an empty keyword. A missing or blank preference adds
     * nothing.
     */
    public static void addAdKeywords(final Context context, final AdRequest.Builder adRequestBuilder) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String adKeyWords = sharedPreferences.getString("AD_KEYWORDS", "");
        if (adKeyWords.trim().isEmpty()) {
            return;
        }
        final String[] keywords = adKeyWords.split(",");
        for (final String key : keywords) {
            adRequestBuilder.addKeyword(key);
        }
    }

    /**
     * Opens the system chooser to send the link as plain text, using the share subject for both
     * the subject and title extras. Taking an Activity lets startActivity run without a new-task
     * flag.
     */
    public static void shareText(final String link, final Activity context) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_info_subject));
        shareIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.share_info_subject));
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_info)));
    }

    // Blocks are separated by "-!-"; only the first block mentioning this package is applied,
    // one "key=value" pair per line.
    public static void importPrefs(final String prefs, final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        final String[] preferences = prefs.split("-!-");
        for (final String preference : preferences) {
            // The line that names the package is not skipped, so it is stored too, with an empty
            // value if it holds no "=".
            if (!preference.contains(context.getPackageName())) {
                continue;
            }
            final String[] strings = preference.trim().split("\n");
            for (final String string : strings) {
                // split("=") keeps only the text up to a second "=", so "K=a=b" stores "a". "K="
                // and "K" both store an empty value, and a blank line stores an empty key.
                final String[] l = string.trim().split("=");
                if (l.length > 1) {
                    edit.putString(l[0], l[1]);
                } else {
                    edit.putString(l[0], "");
                }
            }
            break;
        }
        // commit writes synchronously; if no block matched, nothing was staged and the stored
        // preferences stay as they were.
        edit.commit();
    }

    /**
     * commit writes synchronously, so readers see the value as soon as this returns.
     */
    public static void putStringPref(final String key, final String value, final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void setNightMode(final boolean nightMode, final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean("nightMode", nightMode);
        edit.commit();
    }

    /**
     * "Always", which is also the default, loads regardless of network. "Wifi" and "Mobile" load
     * only when the active connection is of that type. Any other stored value, or no connection,
     * gives false.
     */
    public static boolean shouldLoadHomeImages(final Context context) {
        final String homeImagePref = PreferenceManager.getDefaultSharedPreferences(context).getString("HOME_IMG", "Always");
        if (homeImagePref.equals("Always")) {
            return true;
        } else if (NetworkUtils.isWifiConnected(context) && homeImagePref.equals("Wifi")) {
            return true;
        } else if (NetworkUtils.isMobileConnected(context) && homeImagePref.equals("Mobile")) {
            return true;
        }
        return false;
    }

    /**
     * True only when the stored OPEN_IN_SITE mode equals the caller's mode and that mode is
     * "Always" or "Onerror". The default "Never" gives false, and stored "Onerror" with "Always"
     * passed in also gives false.
     */
    public static boolean shouldOpenInSite(final Context context, final String openSiteParam) {
        final String openInSite = PreferenceManager.getDefaultSharedPreferences(context).getString("OPEN_IN_SITE", "Never");
        if (openInSite.equals("Always") && openSiteParam.equals("Always")) {
            return true;
        } else if (openInSite.equals("Onerror") && openSiteParam.equals("Onerror")) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string rather than null for a URL that does not parse.
     */
    public static String getHost(final String url) {
        try {
            return new URL(url).getHost();
        } catch (final Exception e) {
            Log.e("ERROR", "Error while retrieving host from url: " + url);
        }
        return "";
    }

    /**
     * Same rules as shouldLoadHomeImages, read from DESC_IMG.
     */
    public static boolean shouldLoadDescImages(final Context context) {
        final String descImagePref = PreferenceManager.getDefaultSharedPreferences(context).getString("DESC_IMG", "Always");
        if (descImagePref.equals("Always")) {
            return true;
        } else if (NetworkUtils.isWifiConnected(context) && descImagePref.equals("Wifi")) {
            return true;
        } else if (NetworkUtils.isMobileConnected(context) && descImagePref.equals("Mobile")) {
            return true;
        }
        return false;
    }

    public static boolean isHomeDescVisible(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HOME_DESC", true);
    }

    public static boolean isHomeAddInfoVisible(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HOME_ADD_INFO", true);
    }

    public static String getDefaultCategory(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("DEFAULT_CATEGORY", "0,1");
    }

    /**
     * Sizes are stored as strings; a non-numeric value makes Integer.valueOf throw
     * NumberFormatException, with no fallback as in getInterstitialClickCount.
     */
    public static int getHomeTextSize(final Context context) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("HOME_TEXT_SIZE", "14"));
    }

    public static int getDescTextSize(final Context context) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("DESC_TEXT_SIZE", "18"));
    }

    public static String getPagerTransformer(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PAGER_TRANSFORMER", "FLOW");
    }

    public static boolean isOpenDrawer(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("openDrawer", true);
    }

    public static boolean isNightMode(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nightMode", false);
    }

    public static int getInterstitialClickCount(final Context context) {
        final String linkClickCountInterstitial = PreferenceManager.getDefaultSharedPreferences(context).getString("LINK_CLICK_COUNT_INTERSTITIAL", "12");
        // Only all-digit strings are accepted, so "12a", "-3" or an empty value fall back to 12. A
        // digit run too long for an int still throws.
        final String clickCount = linkClickCountInterstitial.matches("[0-9]+") ? linkClickCountInterstitial : "12";
        return Integer.valueOf(clickCount);
    }

    /**
     * Falls back to the ad unit id in resources when none has been stored or imported.
     */
    public static String getBannerId(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("BANNER_ID", context.getString(R.string.banner));
    }

    public static String getInterstitialId(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INTERSTITIAL_ID", context.getString(R.string.interstitial));
    }

    /**
     * Any AD_TYPE other than exactly "banner", including the default, gives false.
     */
    public static boolean isBannerAdType(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("AD_TYPE", "interstitial").equals("banner");
    }

    /**
     * Unknown names and the default "AppTheme" both map to R.style.AppTheme.
     */
    public static int getAppTheme(final Context context) {
        final String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("APP_THEME", "AppTheme");
        if (theme.equals("BlackTheme")) {
            return R.style.BlackTheme;
        } else if (theme.equals("BlueTheme")) {
            return R.style.BlueTheme;
        } else if (theme.equals("GreenTheme")) {
            return R.style.GreenTheme;
        } else if (theme.equals("RedTheme")) {
            return R.style.RedTheme;
        } else if (theme.equals("OrangeTheme")) {
            return R.style.OrangeTheme;
        } else if (theme.equals("PinkTheme")) {
            return R.style.PinkTheme;
        } else if (theme.equals("VioletTheme")) {
            return R.style.VioletTheme;
        }
        return R.style.AppTheme;
    }
}

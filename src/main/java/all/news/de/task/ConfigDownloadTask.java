/*
 * Fetches a configuration text over HTTPS in the background and imports it into the app's
 * preferences through AppHelper. A failure only leaves a log entry.
 */
package all.news.de.task;

import all.news.de.util.AppHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ConfigDownloadTask extends AsyncTask<String, Void, String> {

  private Context context;

  public ConfigDownloadTask(Context context) {
    this.context = context;
  }

  @Override
  protected String doInBackground(String... params) {
    if (!isCancelled()) {
      HttpsURLConnection conn = null;
      try {
        // The address is stored Base64-encoded and decoded at run time.
        String local = new String(Base64.decode("aHR0cHM6Ly9iaXRidWNrZXQub3JnL25ld3NwYXBlcnNhcHBzL2NvbmZzL2Rvd25sb2Fkcy9iYXNlQ29uZmlndXJhdGlvbnMudHh0",
            Base64.DEFAULT));
        URL url = new URL(local);
        conn = (HttpsURLConnection) url.openConnection();
        int responseCode = conn.getResponseCode();
        // Any status other than 200 leaves the preferences untouched without logging.
        if (responseCode == HttpsURLConnection.HTTP_OK) {
          BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
          String configString = AppHelper.readStream(in);
          AppHelper.importPrefs(configString, context);
        }
      } catch (Exception e) {
        Log.e("ERROR", "Error while downloading app conf file: " + e.getLocalizedMessage());
      } finally {
        // This runs after success or failure; conn stays null only if opening failed.
        if (conn != null) {
          conn.disconnect();
        }
      }
    }
    // The task has no result, so its only effect is on the preferences.
    return null;
  }

}

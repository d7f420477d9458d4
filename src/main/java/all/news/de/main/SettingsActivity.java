/*
 * Fills the start site list of the settings screen when it opens. It walks the categories held by
 * the application object and offers one choice per site. The label reads "category - site" and the
 * stored value holds both ids.
 */
package all.news.de.main;

import all.news.de.R;
import all.news.de.model.CategoryWithSites;
import all.news.de.model.NewsSite;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the preferences that AppHelper reads. The start site choices are the sites that AppContext
 * holds, stored as "categoryId,siteId".
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before findPreference below, which can only find preferences once this
		// resource has been added.
		addPreferencesFromResource(R.xml.preferences);

		// Entries and values are parallel lists, so position i of the labels matches position i of
		// the stored values. For example, category 0 and site 1 are stored as "0,1".
		final List<String> entries = new ArrayList<String>();
		final List<String> values = new ArrayList<String>();
		for (CategoryWithSites cws : ((AppContext) getApplicationContext()).getCategories()) {
			for (NewsSite site : cws.getSites()) {
				entries.add(cws.getCategory().getName() + " - " + site.getName());
				values.add(cws.getCategory().getId() + "," + site.getId());
			}
		}
		// The cast needs the resource to declare DEFAULT_CATEGORY as a ListPreference.
		final ListPreference defaultCategory = (ListPreference) findPreference("DEFAULT_CATEGORY");
		defaultCategory.setEntries(entries.toArray(new String[0]));
		defaultCategory.setEntryValues(values.toArray(new String[0]));
	}

}

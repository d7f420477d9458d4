package all.news.de.main;

import all.news.de.R;
import all.news.de.model.CategoryWithSites;
import all.news.de.model.NewsSite;
import all.news.de.model.SiteWithCategory;
import all.news.de.task.ConfigDownloadTask;
import all.news.de.util.AppHelper;
import all.news.de.util.NewsSync;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Drawer of categories and sites. The chosen site is shown in an AllNewsFragment in content_frame.
 */
public class MainActivity extends AppCompatActivity {

	private DrawerLayout drawerLayout;

	private ExpandableListView drawerList;

	private ActionBarDrawerToggle drawerToggle;

	private CharSequence drawerTitle;

	private CharSequence mainTitle;

	/**
	 * Starts at 0, so group 0 is treated as the expanded one. Collapsing an already collapsed
	 * group has no effect.
	 */
	private int expandedGroup;

	// --- News Selection
	private List<CategoryWithSites> categories;

	private void openDrawerIfNeeded() {
		// open the drawer once if the preference asks for it
		if (AppHelper.isOpenDrawer(getApplicationContext())) {
			drawerLayout.openDrawer(Gravity.LEFT);
			// Cleared after the first open, so the drawer opens automatically only once.
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
					.putBoolean("openDrawer", false)
					.apply();
		}
	}

	private void selectSite(int groupPosition, int childPosition) {
		final CategoryWithSites category = categories.get(groupPosition);
		final NewsSite site = category.getSites().get(childPosition);

		final SiteWithCategory selection = new SiteWithCategory();
		selection.setCategory(category.getCategory());
		selection.setSite(site);

		Fragment fragment = new AllNewsFragment();

		Bundle args = new Bundle();
		args.putSerializable("CATEGORY_AND_SITE", selection);
		fragment.setArguments(args);

		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

		// update selected item and title, then close the drawerLayout
		int itemIndex = drawerList
				.getFlatListPosition(ExpandableListView.getPackedPositionForChild(
						groupPosition, childPosition));

		drawerList.setItemChecked(itemIndex, true);
		getSupportActionBar().setSubtitle(category.getCategory().getName());

		drawerLayout.closeDrawer(drawerList);
	}

	private void setupDrawer() {
		drawerList = (ExpandableListView) findViewById(R.id.left_drawer);

		drawerList.setAdapter(new DrawerListAdapter(getApplicationContext(), categories));

		// Set the listener for when a child is clicked
		drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				selectSite(groupPosition, childPosition);

				// Returning false leaves the list's own click handling in place.
				return false;
			}
		});

		// Keep only one group expanded at a time
		drawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != expandedGroup) {
					drawerList.collapseGroup(expandedGroup);
				}

				expandedGroup = groupPosition;
			}
		});

		// Modify the layout margins according to the actionBar size
		int actionBarSize = ((AppContext) getApplicationContext())
				.getActionBarSize();
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) drawerList
				.getLayoutParams();
		mlp.setMargins(0, actionBarSize, 0, 0);
		drawerList.setLayoutParams(mlp);
	}

	/**
	 * The preference holds ids, not indexes: "3,7" means category id 3, site id 7. Unmatched ids
	 * fall back to index 0. A string without a comma or with non-numbers throws, and an empty
	 * category list throws in selectSite.
	 */
	private void restoreSelection() {
		// get the default category String "cat,site" from AppHelper
		final String defaultSelection = AppHelper
				.getDefaultCategory(getApplicationContext());

		final String[] split = defaultSelection.split(",");

		final int defaultCat = Integer.valueOf(split[0]);
		final int defaultSite = Integer.parseInt(split[1]);

		// find correct indexes of category and site in the lists (data)
		int categoryIndex = 0;
		int siteIndex = 0;

		for (int pos = 0; pos < categories.size(); pos++) {
			CategoryWithSites cws = categories.get(pos);

			if (cws.getCategory().getId() == defaultCat) {
				categoryIndex = pos;
				List<NewsSite> sites = cws.getSites();

				for (int i = 0; i < sites.size(); i++) {
					if (sites.get(i).getId() == defaultSite) {
						// remember the site position
						siteIndex = i;
						break;
					}
				}
			}
		}

		selectSite(categoryIndex, siteIndex);
	}

	@Override
	public void onBackPressed() {
		ImageLoader.getInstance().stop();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the theme
		setTheme(((AppContext) getApplicationContext()).getThemeRes());
		// Window features must be requested before setContentView.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_main);

		categories = ((AppContext) getApplicationContext()).getCategories();

		setupDrawer();

		mainTitle = drawerTitle = getTitle();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		drawerLayout, /* DrawerLayout object */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			// called when a drawer has settled in a completely closed state
			@Override
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mainTitle);
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
			}

			// called when a drawer has settled in a completely open state
			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(drawerTitle);
				invalidateOptionsMenu(); // creates call to
				// onPrepareOptionsMenu()
				getSupportActionBar().show();
			}
		};

		// Set the drawer toggle as the DrawerListener
		drawerLayout.addDrawerListener(drawerToggle);

		// Only on a fresh start. After recreation the fragment manager restores the content, and
		// sync and config download are not repeated. Setting the ad counter to the threshold means
		// the first showInterstitial call reaches it.
		if (savedInstanceState == null) {
			restoreSelection();

			NewsSync.prepare(this);
			NewsSync.start(this);

			new ConfigDownloadTask(this).execute("");

			((AppContext) getApplicationContext()).setAdCounter(AppHelper.getInterstitialClickCount(this));
		}

		openDrawerIfNeeded();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menu.findItem(R.id.action_night_mode).setChecked(AppHelper.isNightMode(getApplicationContext()));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		Intent intent;
		if (item.getItemId() == R.id.action_settings) {
			intent = new Intent(this.getApplicationContext(),
					SettingsActivity.class);
			startActivity(intent);

		}
		else if (item.getItemId() == R.id.action_night_mode) {
			// isChecked still holds the old state here, so each branch inverts it.
			if (item.isChecked()) {
				AppHelper.setNightMode(false, getApplicationContext());
				item.setChecked(false);
			}
			else {
				AppHelper.setNightMode(true, getApplicationContext());
				item.setChecked(true);
			}

			// The activity is restarted with the same intent so the new night mode setting applies
			// from onCreate.
			finish();
			startActivity(getIntent());
		}

		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the main menu group while the drawer is open. The toggle's invalidateOptionsMenu
		// calls make this run again.
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		menu.setGroupVisible(R.id.mainMenu, !drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

}

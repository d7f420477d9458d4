package all.news.de.main;

import all.news.de.R;
import all.news.de.model.CategoryWithSites;
import all.news.de.util.AppHelper;
import all.news.de.util.DatabaseUtils;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

/**
 * Application object shared by every activity, which casts getApplicationContext() to it. It holds
 * the categories, theme, action bar height, ad counter and tasks to cancel.
 */
public class AppContext extends Application {

	private int adCounter;

	/** for stopping AsyncTasks */
	private List<AsyncTask<?, ?, ?>> runningTasks;

	// --- News Selection
	private List<CategoryWithSites> categories;

	private int actionBarSize;

	private int themeRes;

	/**
	 * 5 * 1024 * 1024 = 5 MiB disk cache. LIFO loads the most recently requested images first.
	 */
	private static void initImageLoader(final Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheSize(5 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * leaveTasks is the number of oldest entries processed, not the number kept. It works on a
	 * copy so removals from runningTasks do not shift the indices being read.
	 */
	private void cancelTasks(int leaveTasks) {
		final List<AsyncTask<?, ?, ?>> workingTasks = new ArrayList<>(runningTasks);

		// cancel the oldest tasks, up to the given count
		for (int i = 0; i < leaveTasks; i++) {
			final AsyncTask<?, ?, ?> t = workingTasks.get(i);
			if (t.getStatus().equals(AsyncTask.Status.PENDING)
					|| t.getStatus().equals(AsyncTask.Status.RUNNING)) {
				if (!t.isCancelled())
					t.cancel(true); // try to cancel even running tasks
			}
			else if (t.getStatus().equals(AsyncTask.Status.FINISHED)) {
				// Cancelled tasks stay in the list until a later call finds them FINISHED.
				runningTasks.remove(t); // do not keep references to finished
										// tasks
			}
		}
	}

	private void loadThemeAttributes() {
		themeRes = AppHelper.getAppTheme(getApplicationContext());
		setTheme(themeRes);
		// The attribute resolves against the theme set just above. It is 0 if the theme does not
		// define it.
		final TypedArray actionbarStyle = getTheme().obtainStyledAttributes(
				new int[] { R.attr.actionBarSize });
		actionBarSize = (int) actionbarStyle.getDimension(0, 0);
		actionbarStyle.recycle();
	}

	public void stopAllTasks() {
		cancelTasks(runningTasks.size());
		ImageLoader.getInstance().stop();
	}

	public void setAdCounter(int adCounter) {
		this.adCounter = adCounter;
	}

	public void trackTask(AsyncTask<?, ?, ?> task) {
		runningTasks.add(task);
	}

	/**
	 * With 5 tracked tasks, the first 3 are processed and the newest 2 are left. With 2 or fewer,
	 * nothing is touched.
	 */
	public void trimTasks() {
		// leave only last 2 still running
		int leaveTasks = (runningTasks.size() > 2 ? runningTasks.size() - 2 : 0);

		cancelTasks(leaveTasks);
	}

	public void resetWithTask(AsyncTask<?, ?, ?> task) {
		stopAllTasks();
		trackTask(task);
	}

	/**
	 * Get the list of categories
	 * 
	 * @return the categories
	 */
	public List<CategoryWithSites> getCategories() {
		return categories;
	}

	public int getActionBarSize() {
		return actionBarSize;
	}

	public int getAdCounter() {
		return adCounter;
	}

	public int getThemeRes() {
		return themeRes;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// runningTasks must exist before any activity calls stopAllTasks or trackTask.
		runningTasks = new ArrayList<AsyncTask<?, ?, ?>>();
		initImageLoader(getApplicationContext());
		categories = DatabaseUtils.loadCategories(getApplicationContext());
		loadThemeAttributes();
	}

}

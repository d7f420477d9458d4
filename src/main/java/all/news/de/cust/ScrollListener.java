/*
 * Callback that ScrollView calls with the new and previous left and top scroll offsets.
 */
package all.news.de.cust;

public interface ScrollListener {
    void onScrolled(int l, int t, int oldl, int oldt);
}

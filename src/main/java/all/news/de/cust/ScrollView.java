/*
 * Extends the platform ScrollView so a single registered ScrollListener hears about every
 * scroll-position change. The three constructors pass straight through, so the view can be built
 * in code or inflated from layout XML.
 */
package all.news.de.cust;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollView extends android.widget.ScrollView {
    /**
     * Only one listener is held: setting another replaces it, and setting null stops forwarding
     * while scrolling keeps working.
     */
    private ScrollListener scrollListener;

    public ScrollView(final Context context) {
        super(context);
    }

    public ScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setScrollListener(final ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}

/*
 * Adapts a list of categories, each holding its sites, to an expandable list. Each group is a
 * category and its children are that category's sites. Group and child rows both show a plain name
 * string, which comes from getGroup or getChild and is cast back in the view methods. Row views
 * are inflated only when no recycled view is passed in.
 */
package all.news.de.main;

import all.news.de.R;
import all.news.de.model.CategoryWithSites;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

public class DrawerListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference. Positions passed in by the list index straight into it and into each
     * category's site list.
     */
    private List<CategoryWithSites> groups;

    public DrawerListAdapter(Context context, List<CategoryWithSites> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only the site's name is returned.
        return groups.get(groupPosition).getSites().get(childPosition).getName();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position alone is used, so the same id repeats across groups; hasStableIds reports
        // false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The String cast relies on getChild returning the site name.
        final String childText = (String) getChild(groupPosition, childPosition);
        // The layout is inflated only when there is no recycled row, without attaching it, since
        // the list adds the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }
        // Looked up on every bind; no holder is cached in the view.
        TextView lblListItem = (TextView) convertView
                .findViewById(R.id.lblListItem);
        lblListItem.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).getSites().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition).getCategory().getName();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_group, parent, false);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        // Bold is applied on each bind, so recycled header views always show it.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every site row is selectable, so taps on children reach the list's child-click handling.
        return true;
    }
}

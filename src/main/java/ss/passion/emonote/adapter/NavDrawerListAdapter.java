/*
 * Feeds the drawer list from a list of NavDrawerItem, one row per item, and each row's position
 * serves as its id. getView reuses a recycled row when one is given and otherwise inflates
 * drawer_list_item. It then fills the row's icon, title and counter from the item at that
 * position.
 */
package ss.passion.emonote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ss.passion.emonote.R;
import ss.passion.emonote.model.NavDrawerItem;

/**
 * Shows each drawer item's icon and title, and its count only on a row that carries one.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context                  context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        // The caller's list is kept, not copied, so items the caller adds later are counted too.
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with a null parent, so no parent is used when the row's root is
            // inflated.
            convertView = vi.inflate(R.layout.drawer_list_item, null);
        }
        NavDrawerItem item = navDrawerItems.get(position);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtCount = (TextView) convertView.findViewById(R.id.counter);
        imgIcon.setImageResource(item.getIcon());
        txtTitle.setText(item.getTitle());
        // Both branches set visibility because a recycled row may come from an item that showed a
        // count. getCount returns a String, so setText shows it as text rather than looking it up
        // as a resource id.
        if (item.getCounterVisibility()) {
            txtCount.setText(item.getCount());
            txtCount.setVisibility(View.VISIBLE);
        } else {
            txtCount.setVisibility(View.GONE);
        }
        return convertView;
    }
}

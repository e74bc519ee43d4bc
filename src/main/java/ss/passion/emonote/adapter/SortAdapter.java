/*
 * Lists sort options as text rows and marks the one that was saved. The index stored under
 * "sortby" in the private "sorted" preferences decides which row shows its checkbox; every other
 * row hides it.
 */
package ss.passion.emonote.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;

import ss.passion.emonote.R;

public class SortAdapter extends BaseAdapter {

    Context  context;
    String[] sortbyList;

    public SortAdapter(Context _context, String[] _list) {
        sortbyList = _list;
        context = _context;
    }

    @Override
    public int getCount() {
        return sortbyList.length;
    }

    @Override
    public Object getItem(int position) {
        return sortbyList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.sort_list_item, null);
        }
        TextView tvSortBy = (TextView) convertView.findViewById(R.id.tvSortBy);
        CheckBox cbSortBy = (CheckBox) convertView.findViewById(R.id.cbSortBy);
        // The preferences are read again for each row, so a newly saved choice shows on the next
        // redraw without building a new adapter.
        SharedPreferences sharedPref = context.getSharedPreferences("sorted", Context.MODE_PRIVATE);
        // The default -1 matches no position, so when nothing has been saved no checkbox is shown.
        int sortBy = sharedPref.getInt("sortby", -1);
        if (position == sortBy) {
            cbSortBy.setVisibility(View.VISIBLE);
        }
        // Every checkbox is set checked; visibility alone marks the selection. For example, with
        // sortby 2 only row 2's check can be seen.
        cbSortBy.setChecked(true);
        // Every other row is hidden, a recycled one included.
        if (position != sortBy) {
            cbSortBy.setVisibility(View.INVISIBLE);
        }

        tvSortBy.setText(sortbyList[position]);
        return convertView;
    }

}

/*
 * Shows an array of color strings as swatches in R.layout.custom_spinner rows. Each row's
 * ImageView background is set to the parsed color. getItem returns the string itself, so a caller
 * can read back the chosen color.
 */
package ss.passion.emonote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ss.passion.emonote.R;

public class PaintAdapter extends BaseAdapter {

    String[] paintList;
    Context  context;

    public PaintAdapter(Context _context, String[] _list) {
        context = _context;
        paintList = _list;

    }

    @Override
    public int getCount() {
        return paintList.length;
    }

    @Override
    public Object getItem(int position) {
        return paintList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String paint = paintList[position];
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.custom_spinner, null);
        }
        ImageView ibpaint = (ImageView) convertView.findViewById(R.id.ibPaint);
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name and throws
        // otherwise. For example, "#FF0000" gives a red swatch.
        ibpaint.setBackgroundColor(Color.parseColor(paint));
        return convertView;
    }

}

/*
 * Binds a list of Content notes to rows of R.layout.customlist, one row per list entry in list
 * order. Each row shows the note's title, date and memo, and the emoticon image's background is
 * filled with the note's stored color string.
 */
package ss.passion.emonote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ss.passion.emonote.R;
import ss.passion.emonote.model.Content;

public class ContentAdapter extends BaseAdapter {
    List<Content> arr;
    Context       context = null;
    String        date    = null;

    public ContentAdapter(List<Content> arr, Context context) {
        this.context = context;
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Content c = arr.get(position);
        // A recycled row from the ListView is reused as is and only its text and color are
        // overwritten, so a new layout is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.customlist, null);
        }
        TextView tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvtitle.setText(c.getTitle());
        TextView tvdate = (TextView) convertView.findViewById(R.id.tv_date);
        tvdate.setText(c.getDate());
        TextView tvmemo = (TextView) convertView.findViewById(R.id.tvMemo);
        tvmemo.setText(c.getMemo());

        ImageView ivEmoticon = (ImageView) convertView.findViewById(R.id.ivEmoticon);
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise, so
        // each Content color must be a form like "#FF8800" or a known color name.
        ivEmoticon.setBackgroundDrawable(new ColorDrawable(Color.parseColor(c.getColor())));
        return convertView;
    }

}

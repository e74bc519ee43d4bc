package ss.passion.emonote.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ss.passion.emonote.R;

/**
 * Adapter for display list font to choose font for text in the note
 * 
 */
public class FontAdapter extends BaseAdapter {

    // A context of caller
    Context       mContext;
    // List path of font file in asset
    String[]      listFont;
    // List name of font
    String[]      fontName;

    /**
     * list holds font file paths relative to the assets folder, and name holds the labels shown.
     * Entry i of name labels entry i of list, so name needs at least as many entries as list.
     * createFromAsset throws if a path has no matching asset.
     */
    public FontAdapter(Context context, String[] list, String[] name) {
        mContext = context;
        this.listFont = list;
        this.fontName = name;
    }

    @Override
    public int getCount() {
        return listFont.length;
    }

    @Override
    public Object getItem(int position) {
        return listFont[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get current path of font and name of font
        String f = listFont[position];
        String name = fontName[position];

        // Inflate view
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows keep their old label and typeface, so both are set again below on
            // every call. A new Typeface is loaded from assets each time.
            convertView = vi.inflate(R.layout.font_item, null);
        }
        // Set name of font for text view
        TextView tvFont = (TextView) convertView.findViewById(R.id.tvFont);
        tvFont.setText(name);
        
        // Get font file from asset cooresponding with current position
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), f);
        
        // Set typeface for text view
        tvFont.setTypeface(font);
        return convertView;
    }
}

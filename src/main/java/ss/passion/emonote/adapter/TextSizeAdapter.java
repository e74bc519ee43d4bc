package ss.passion.emonote.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists the text sizes of the format dialog, one plain row each, in the order given.
 */
public class TextSizeAdapter extends ArrayAdapter<String> {

    public TextSizeAdapter(Context context, String[] sizes) {
        super(context, android.R.layout.simple_spinner_item, sizes);
    }
}

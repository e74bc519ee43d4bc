/*
 * Fills R.layout.note_item rows from a list of Content notes in reverse list order. Each row is
 * styled with the note's background color, text color and font. Each row's overflow icon opens a
 * popup with delete and share. Both actions open a DBAdapter, find the note's row id with getId on
 * the note's date, and close the adapter when done. Delete asks for confirmation in a Dialog and
 * then starts HostScreen with FLAG_ACTIVITY_CLEAR_TOP. Share sends getRowString's text through a
 * system chooser.
 */
package ss.passion.emonote.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gc.materialdesign.widgets.Dialog;

import java.util.List;

import ss.passion.emonote.HostScreen;
import ss.passion.emonote.R;
import ss.passion.emonote.model.Content;
import ss.passion.emonote.utils.TypeFace;

@TargetApi(14)
public class NoteAdapter extends BaseAdapter {
    List<Content> arr;
    Context       context = null;
    String        date    = null;

    public NoteAdapter(List<Content> arr, Context context) {
        this.context = context;
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are read from the end of the list: with 5 notes, position 0 reads arr[4] and position 4
     * reads arr[0]. c is final so the click listeners below capture this row's note.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Notes are shown newest first
        final Content c = arr.get(arr.size() - position - 1);
        // A recycled row is reused and fully restyled below, so inflation happens only when no
        // view is passed in.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.note_item, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvMemo = (TextView) convertView.findViewById(R.id.tvMemo);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        LinearLayout llNoteItem = (LinearLayout) convertView.findViewById(R.id.llNoteItem);
        tvTitle.setText(c.getTitle());
        tvMemo.setText(c.getMemo());
        tvDate.setText(c.getDate());
        // Color.parseColor throws IllegalArgumentException on text it does not recognise, so the
        // stored background and text colors must be forms like "#FFFFFF".
        llNoteItem.setBackgroundColor(Color.parseColor(c.getColor()));
        TypeFace tf = new TypeFace();

        Typeface font = tf.get(context, c.getTextFont());

        // One text color and one typeface are applied to all three text views, so title, memo and
        // date always match.
        int textColor = Color.parseColor(c.getTextColor());
        tvTitle.setTextColor(textColor);
        tvTitle.setTypeface(font);
        tvMemo.setTextColor(textColor);
        tvMemo.setTypeface(font);
        tvDate.setTextColor(textColor);
        tvDate.setTypeface(font);
        ImageView ibPopup = (ImageView) convertView.findViewById(R.id.ibPopup);
        // setOnClickListener replaces any listener left on a recycled row, so the popup always
        // acts on this row's note c.
        ibPopup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu p = new PopupMenu(context, v);
                p.inflate(R.menu.note_option);
                p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete_note: {
                                final Dialog dialog = new Dialog(context, context.getResources().getString(R.string.delete), context.getResources().getString(R.string.delete_confirm));
                                dialog.setOnAcceptButtonClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        DBAdapter db = new DBAdapter(context);
                                        db.open();
                                        // The row deleted is the first one whose date starts with
                                        // this note's date, as found by DBAdapter.getId.
                                        int id = db.getId(c.getDate());
                                        db.delete(id);
                                        db.close();
                                        dialog.dismiss();
                                        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an
                                        // existing HostScreen in the task are finished so that
                                        // HostScreen comes to the front.
                                        Intent intent = new Intent(context, HostScreen.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                });
                                dialog.setOnCancelButtonClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                break;
                            }
                            case R.id.share_note: {
                                DBAdapter db = new DBAdapter(context);
                                db.open();
                                int id = db.getId(c.getDate());
                                // The shared text is the note's title, date and memo on separate
                                // lines, built by getRowString.
                                String mail = db.getRowString(id);
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                // Marks the started activity to be cleared from the task when the
                                // task is reset.
                                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, mail);
                                context.startActivity(Intent.createChooser(sharingIntent,
                                        "Share via"));
                                // startActivity returns without waiting for the chooser, so the
                                // database is closed while the chooser is still showing.
                                db.close();
                                break;
                            }
                        }
                        // Returning true reports the click as handled for every menu item,
                        // including ids not matched by a case.
                        return true;
                    }
                });
                p.show();
            }
        });
        return convertView;
    }
}

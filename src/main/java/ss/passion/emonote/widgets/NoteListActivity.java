/*
 * Lists every note from DBAdapter in a staggered grid and lets the user pick one for a home-screen
 * widget. Tapping a note has two outcomes. When the activity was started with SHOW_DIALOG_ACTION,
 * it broadcasts the note id to NoteWidgetProvider, which redraws the widget. Otherwise it builds
 * the widget's RemoteViews itself and returns RESULT_OK with the widget id. The floating add
 * button opens NewNoteActivity and passes the same widget id on. The field db is opened in
 * getWidgets, used by the click handlers and closed in onDestroy.
 */
package ss.passion.emonote.widgets;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.gc.materialdesign.views.ButtonFloat;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import ss.passion.emonote.NewNoteActivity;
import ss.passion.emonote.R;
import ss.passion.emonote.adapter.DBAdapter;
import ss.passion.emonote.adapter.NoteAdapter;
import ss.passion.emonote.model.Content;
import ss.passion.emonote.utils.Utils;
import ss.passion.emonote.utils.Variables;

public class NoteListActivity extends Activity{
	
	/**
	 * These three fields are static, so they are shared by every instance; each onCreate
	 * overwrites them.
	 */
	static StaggeredGridView gvContent;
	static List<Content> list;
	static NoteAdapter adapter = null;
	DBAdapter db;
	ActionBar aBar;

	ButtonFloat btAdd;

	List<Content> searchResult = new ArrayList<Content>();
	/**
	 * These two actions must match the strings of the same name in NoteWidgetProvider, which
	 * starts this activity with SHOW_DIALOG_ACTION and reacts to FINISH_CHOOSE_NOTE.
	 */
	private static final String SHOW_DIALOG_ACTION = "ss.passion.emonote.widgetshowdialog";
	private static final String FINISH_CHOOSE_NOTE = "ss.passion.emonote.finishchoosenote";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the non-dialog item click replaces this with RESULT_OK, so leaving the screen any
		// other way reports cancellation to the caller.
		this.setResult(RESULT_CANCELED);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_note_list);
		db = new DBAdapter(this);
		getWidgets();
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // The theme is read again here so that a change made while this screen was paused shows;
        // THEMES[0] is the default when nothing is stored.
        SharedPreferences pre = getSharedPreferences(Variables.THEME_PRE, MODE_PRIVATE);
    	String color = pre.getString(Variables.CHOOSEN_THEME, Variables.THEMES[0]);
    	btAdd.setBackgroundColor(Color.parseColor(color));
	}
	
	private void getWidgets(){
		btAdd = (ButtonFloat)findViewById(R.id.btAdd);
    	SharedPreferences pre = getSharedPreferences(Variables.THEME_PRE, MODE_PRIVATE);
    	String color = pre.getString(Variables.CHOOSEN_THEME, Variables.THEMES[0]);
    	btAdd.setBackgroundColor(Color.parseColor(color));
		btAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoteListActivity.this, NewNoteActivity.class);
	            // The widget id comes from the launching intent and is INVALID_APPWIDGET_ID when
	            // absent; it is forwarded so NewNoteActivity knows which widget it belongs to.
	            int widgetID = getIntent().getIntExtra(
	                    AppWidgetManager.EXTRA_APPWIDGET_ID,
	                    AppWidgetManager.INVALID_APPWIDGET_ID);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID );
	            startActivity(intent);
	            finish();
			}
		});
		
		gvContent = (StaggeredGridView)findViewById(R.id.staggeredGridView1);
		
		// The database must be open before getallData; it stays open for the item-click lookups.
		db.open();

		list = db.getallData();
		
		// sortList may replace list, so it must run before the adapter is built on that list.
		sortList();
		
		adapter = new NoteAdapter(list, this);
		gvContent.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		gvContent.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view, int position, long rowId) {
				
				int widgetID = getIntent().getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
				
				TextView tvdate = (TextView) view.findViewById(R.id.tvDate);
				// The note is found from the text of the item's date view rather than its
				// position, so this lookup depends on dates telling notes apart.
				int id = db.getId(tvdate.getText().toString());
				// In this branch the widget provider does the redraw itself when it receives
				// FINISH_CHOOSE_NOTE, using the widget id and note id as extras.
				if (getIntent().getAction().equals(SHOW_DIALOG_ACTION)) {
				
					Intent intent = new Intent(NoteListActivity.this, NoteWidgetProvider.class);
					intent.setAction(FINISH_CHOOSE_NOTE);
					
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID );
					intent.putExtra(Variables.ID, id);
					
					sendBroadcast(intent);
				}
				else {
					
			    	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	 	            
			        // Find the widget id from the intent. 
		            Intent intent = getIntent();
		            Bundle extras = intent.getExtras();
		            if (extras != null) {
		                mAppWidgetId = extras.getInt(
		                        AppWidgetManager.EXTRA_APPWIDGET_ID, 
		                        AppWidgetManager.INVALID_APPWIDGET_ID);
		            }
		            
				    final Context context = NoteListActivity.this;
		            
		            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			    	
			    	RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
										  R.layout.note_widget);
			    	
			    	// This local adapter shadows the field and is closed at the end of the branch;
			    	// the field stays open.
			    	DBAdapter db = new DBAdapter(context);
			    	
					db.open();
					remoteViews.setTextViewText(R.id.tvTitle, db.getTitle(id));
					remoteViews.setTextViewText(R.id.tvMemo, db.getMemo(id));
					remoteViews.setTextViewText(R.id.tvDate, db.getDate(id));
					// Color.parseColor throws IllegalArgumentException on stored text it cannot
					// parse.
					int textColor = Color.parseColor(db.getTextColor(id));
					
				    remoteViews.setInt(R.id.llNoteWidget, "setBackgroundColor", Color.parseColor(db.getColor(id)));
					
					remoteViews.setTextColor(R.id.tvTitle, textColor);
					remoteViews.setTextColor(R.id.tvMemo, textColor);
					remoteViews.setTextColor(R.id.tvDate, textColor);
					
					
					
					Intent listIntent = new Intent(context, NoteListActivity.class);
					listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					listIntent.setAction(SHOW_DIALOG_ACTION);
	            	listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId );
					
					// The widget id is the request code, as in NoteWidgetProvider.setChooseNote,
					// so each widget keeps its own choose-note intent.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 
																			mAppWidgetId, 
																			listIntent,
																			0);
					remoteViews.setOnClickPendingIntent(R.id.btChooseNote, pendingIntent);
					
					Intent detailIntent = new Intent(context, NewNoteActivity.class);
					detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
	                // Pass the appwidget id to the intent
	            	detailIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId );
	            	
	            	detailIntent.putExtra(Variables.ID, id);
	            	detailIntent.putExtra(Variables.TITLE, db.getTitle(id));
	            	detailIntent.putExtra(Variables.MEMO, db.getMemo(id));
	            	detailIntent.putExtra(Variables.COLOR, db.getColor(id));
	            	detailIntent.putExtra(Variables.DATE, db.getDate(id));
	            	detailIntent.putExtra(Variables.PICTURE, db.getPic(id));
	            	detailIntent.putExtra(Variables.LAT, db.getLat(id));
	            	detailIntent.putExtra(Variables.LNG, db.getLng(id));
	            	detailIntent.putExtra(Variables.AUDIO, db.getAudio(id));
	            	detailIntent.putExtra(Variables.TEXTFONT, db.getTextFont(id));
					detailIntent.putExtra(Variables.TEXTCOLOR, db.getTextColor(id));
					detailIntent.putExtra(Variables.TEXTSIZE, db.getTextSize(id));
					detailIntent.putExtra(Variables.DRAWING, db.getDrawing(id));

					
					// Pending Intent
					PendingIntent detailPendingIntent = PendingIntent.getActivity(context, id, detailIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// The request code is the note id, so widgets showing the same note share one
					// PendingIntent, which takes these newest extras.
					remoteViews.setOnClickPendingIntent(R.id.llNoteWidget, detailPendingIntent);
					
					db.close();
					
			        // Direct the appWiget update the RemoteViews
			        NoteWidgetProvider.updateAppWidget(context, appWidgetManager, mAppWidgetId);
		    		
			        // The provider helper above pushes a layout that sets only the choose button;
			        // this call then replaces it with the full note views. Reversing the two calls
			        // would leave the widget without the note.
			        appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);
			        // Make sure we pass back the original appWidgetId
			        Intent resultValue = new Intent();
			        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			        // The result carries the widget id back to the caller.
			        setResult(RESULT_OK, resultValue);
				}
				// Both branches close the list once a note is picked.
				finish();
			}
		});
		
	}
	
	/**
	 * Applies the sort order saved under SORT_CHOOSEN. A value of -1 means nothing has been saved
	 * yet: it stores 0 and reloads the list. The value 0 also reloads from the database in its
	 * stored order. Values 1 to 3 pass the already loaded list to Utils without reassigning it;
	 * for example, a stored 2 calls sortByNameAZ(list). Any other value leaves the list as loaded.
	 */
	void sortList() {
		Utils utils = new Utils();
    	SharedPreferences pre = getSharedPreferences(Variables.SORT_PRE, MODE_PRIVATE);
    	int sortBy = pre.getInt(Variables.SORT_CHOOSEN, -1);
    	if(sortBy == -1) {
    		SharedPreferences.Editor edit = pre.edit();
    		edit.putInt(Variables.SORT_CHOOSEN, 0);
    		// commit writes synchronously, so the default 0 is stored before the list is read.
    		edit.commit();
    		list = db.getallData();
    	} else if (sortBy == 0) {
			list = db.getallData();
    	} else if(sortBy==1) {
    		utils.sortByTimeLast(list);
    	} else if (sortBy == 2) {
			utils.sortByNameAZ(list);
    	} else if (sortBy == 3) {
			utils.sortByNameZA(list);
    	}
	}
    
    @Override
	public void onDestroy(){
		super.onDestroy();
		
		// This closes the adapter opened in getWidgets.
		db.close();
	}
	

}

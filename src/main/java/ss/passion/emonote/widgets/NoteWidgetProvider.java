package ss.passion.emonote.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import ss.passion.emonote.NewNoteActivity;
import ss.passion.emonote.R;
import ss.passion.emonote.adapter.DBAdapter;
import ss.passion.emonote.utils.Variables;

/**
 * Receives FINISH_CHOOSE_NOTE from NoteListActivity and redraws the chosen widget with that note.
 */
public class NoteWidgetProvider extends AppWidgetProvider {
	private static final String ACTION_CLICK = "ACTION_CLICK";

	/**
	 * These strings must equal the ones in NoteListActivity.
	 */
	private static final String SHOW_DIALOG_ACTION = "ss.passion.emonote.widgetshowdialog";
	
	private static final String FINISH_CHOOSE_NOTE = "ss.passion.emonote.finishchoosenote";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int appWidgetId : appWidgetIds) {
			
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {

        // Handled before super, so the base class still dispatches the standard widget broadcasts.
        if (intent.getAction().equals(FINISH_CHOOSE_NOTE)){
        	getData(context, intent);
        }
        super.onReceive(context, intent);
    }
	
	/**
	 * Loops over every widget of this provider but redraws only the one named in the intent. A
	 * missing widget id reads as INVALID_APPWIDGET_ID and so matches no widget.
	 */
	private void getData(Context context, Intent intent) {
		// Get the widget manager and ids for this widget provider
  	  AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
  	  ComponentName thisWidget = new ComponentName(context, NoteWidgetProvider.class);
  	  int[] allWidgetIds = widgetManager.getAppWidgetIds(thisWidget);
  	  RemoteViews remoteViews;
  	  for (int widgetId : allWidgetIds) {
  		  if (widgetId != intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
  				  AppWidgetManager.INVALID_APPWIDGET_ID))
  			  continue;
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.note_widget);
			
			// The note id defaults to 0 when the extra is absent.
			int id = intent.getIntExtra(Variables.ID, 0);
			
			DBAdapter db = new DBAdapter(context);
			db.open();
			remoteViews.setTextViewText(R.id.tvTitle, db.getTitle(id));
			remoteViews.setTextViewText(R.id.tvMemo, db.getMemo(id));
			remoteViews.setTextViewText(R.id.tvDate, db.getDate(id));
			int textColor = Color.parseColor(db.getTextColor(id));
			
		    remoteViews.setInt(R.id.llNoteWidget, "setBackgroundColor", Color.parseColor(db.getColor(id)));
			
			remoteViews.setTextColor(R.id.tvTitle, textColor);
			remoteViews.setTextColor(R.id.tvMemo, textColor);
			remoteViews.setTextColor(R.id.tvDate, textColor);

			// The extras hold the note as it is now. Later edits reach them only when the widget
			// is redrawn.
			Intent detailIntent = new Intent(context, NewNoteActivity.class);
			
	        // Pass the appwidget id to the intent
	    	detailIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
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
			// Request code is the note id, so widgets showing the same note share one
			// PendingIntent, which takes these newest extras.
			remoteViews.setOnClickPendingIntent(R.id.llNoteWidget, detailPendingIntent);
			setChooseNote(context, remoteViews, widgetId);
			
			db.close();
			
	        // Direct the appWiget update the RemoteViews
	        updateAppWidget(context, widgetManager, widgetId);
    		
	        // Pushes the built views, which the host keeps showing until the next update for this
	        // id.
	        widgetManager.updateAppWidget(widgetId, remoteViews);
  	  }
	}

	/**
	 * Draws the widget's choose button, which opens NoteListActivity with SHOW_DIALOG_ACTION and
	 * this widget's id.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.note_widget);
		setChooseNote(context, remoteViews, appWidgetId);
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	static void setChooseNote(Context context, RemoteViews remoteViews, int appWidgetId) {
		Intent listIntent = new Intent(context, NoteListActivity.class);
		listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		listIntent.setAction(SHOW_DIALOG_ACTION);
		listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The request code is the widget id, so each widget keeps its own extras.
		remoteViews.setOnClickPendingIntent(R.id.btChooseNote,
				PendingIntent.getActivity(context, appWidgetId, listIntent, 0));
	}
	
}

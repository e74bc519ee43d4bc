/*
 * Runs the screen for writing a new note or viewing and editing an existing one: title, memo,
 * background colour, text font, colour and size, plus an attached picture, drawing, audio clip and
 * map location. Intent extras fill the screen, and a non-null "title" extra marks an existing
 * note, which opens in view mode with editing disabled. Each attachment and format choice is kept
 * in a field, and those fields are written together through DBAdapter by update() or
 * createNewDiary() when the user leaves by the home button or back. Location and drawing results
 * come back through shared preferences that onResume reads and then resets. Audio plays through
 * one MediaPlayer whose seek bar is refreshed every 100 ms by a self-reposting runnable on the
 * main-thread handler.
 */
package ss.passion.emonote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.gc.materialdesign.views.ButtonFlat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import ss.passion.emonote.adapter.ContentAdapter;
import ss.passion.emonote.adapter.DBAdapter;
import ss.passion.emonote.adapter.FontAdapter;
import ss.passion.emonote.adapter.PaintAdapter;
import ss.passion.emonote.adapter.TextSizeAdapter;
import ss.passion.emonote.model.Content;
import ss.passion.emonote.utils.TypeFace;
import ss.passion.emonote.utils.Variables;
import ss.passion.emonote.widgets.NoteWidgetProvider;

@SuppressLint("NewApi")
public class NewNoteActivity extends SherlockFragmentActivity {

	ImageButton ibAudio, ibDelPic, ibDelDraw;
	RelativeLayout rlPicture, rlDrawing;

	/**
	 * Action of the broadcast sent to NoteWidgetProvider when the note was opened from a widget;
	 * it carries the widget id and the saved note id.
	 */
	private static final String FINISH_CHOOSE_NOTE = "ss.passion.emonote.finishchoosenote";
	private static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_AUDIO = 2;
	public static final int CAMERA = 3;
	
	ArrayList<Content> arrContent = new ArrayList<Content>();
	ContentAdapter adapter = null;
	/**
	 * Dialog id that onCreateDialog turns into the background colour chooser.
	 */
	public final int CATEGORY_ID = 0;
	EditText etTitle, etMemo;
	SeekBar sbAudio;
	LinearLayout llBackground;
	/**
	 * Row id of the note being edited, from the "id" extra; 0 when the extra is absent, and used
	 * as the key by update().
	 */
	int temId = 0;
	/**
	 * Holds the colour chooser so its grid click listener can dismiss it.
	 */
	Dialog dialog;
	
	private InterstitialAd interstitialAd;

	/**
	 * Coordinates kept as strings, taken from the intent or, after a visit to MapActivity, from
	 * the "LatLng" preferences in onResume.
	 */
	private String lat, lng;
	/**
	 * Background colour as a hex string; defaults to "#FFFFFF" and is saved with the note.
	 */
	String color;

	ImageView ivPicture, ivDrawing;
	TextView tvDate;
	private String selectedImagePath;
	private String selectedAudioPath;

	/**
	 * Built with this activity as its context at field initialisation; opened in onCreate and
	 * onResume, closed in onDestroy.
	 */
	DBAdapter db = new DBAdapter(this);

	int id = 0;
	
	/**
	 * One player reused for every clip; prepareAudio resets it before each new source and
	 * onDestroy releases it.
	 */
	MediaPlayer mp = new MediaPlayer();
	ActionBar aBar;

	private Handler mHandler = new Handler();
	/**
	 * True while an existing note is shown read-only; decides which menu items are visible and
	 * what the home button does.
	 */
	private boolean isViewMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_note);
		// Opened before any save path can run, since both the home button and back write through
		// db.
		db.open();
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
	    AdRequest adRequest = new AdRequest.Builder()
	    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	.addTestDevice(TEST_DEVICE_ID)
	        .build();
	    // Loading starts now so the ad may be ready when showInterstitial runs as the user leaves.
	    interstitialAd.loadAd(adRequest);
	    
		// The action bar must be fetched before getWidgets, which swaps its icon to the edit icon
		// in view mode.
		aBar = getSupportActionBar();
		aBar.setIcon(R.drawable.check);
		aBar.setTitle("");
		aBar.setDisplayShowHomeEnabled(true);
		aBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		aBar.setHomeButtonEnabled(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWidgets();
	}

	/**
	 * Binds the views, loads the note's state from the intent extras, wires the attachment and
	 * audio listeners, then applies background and text format; it must run after aBar is set.
	 */
	void getWidgets() {
		llBackground = (LinearLayout) findViewById(R.id.llBackground);

		rlPicture = (RelativeLayout) findViewById(R.id.rlPicture);
		rlDrawing = (RelativeLayout) findViewById(R.id.rlDrawing);

		etTitle = (EditText) findViewById(R.id.etTitle);
		etMemo = (EditText) findViewById(R.id.etMemo);
		tvDate = (TextView) findViewById(R.id.tvDate);

		ivPicture = (ImageView) findViewById(R.id.ivPicture);
		ivDrawing = (ImageView) findViewById(R.id.ivDrawing);

		ibAudio = (ImageButton) findViewById(R.id.ibAudio);
		sbAudio = (SeekBar) findViewById(R.id.sbAudio);

		ibDelPic = (ImageButton) findViewById(R.id.ibDelPic);
		ibDelDraw = (ImageButton) findViewById(R.id.ibDelDraw);
		
		// Get intent data from Edit Mode
		Intent intent = getIntent();
		temId = intent.getIntExtra("id", 0);
		lat = intent.getStringExtra("latitude");
		lng = intent.getStringExtra("longitude");
		selectedImagePath = intent.getStringExtra("picture");
		drawing = intent.getStringExtra("drawing");
		selectedAudioPath = intent.getStringExtra("audio");
		
		// Text
		textFont = intent.getStringExtra("text_font");
		textColor = intent.getStringExtra("text_color");
		textSize = intent.getStringExtra("text_size");
		
		String title = intent.getStringExtra("title");
		String memo = intent.getStringExtra("memo");
		String date = intent.getStringExtra("date");
		etTitle.setText(title);
		tvDate.setText(date);
		// A title extra means an existing note, so editing stays disabled until the home button
		// switches to edit mode.
		if (title != null) {
			isViewMode = true;
			aBar.setIcon(R.drawable.edit);
			getViewMode();
		}
		etMemo.setText(memo);
		// If decoding throws, b stays null: the picture container is still shown, but with no
		// image.
		if (selectedImagePath != null) {
			Bitmap b = null;
			try {
				b = decodeFile(selectedImagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			rlPicture.setVisibility(RelativeLayout.VISIBLE);
			ivPicture.setImageBitmap(b);
		}
		if (drawing != null) {
			Bitmap b = null;
			try {
				b = decodeFile(drawing);
			} catch (IOException e) {
				e.printStackTrace();
			}
			rlDrawing.setVisibility(RelativeLayout.VISIBLE);
			ivDrawing.setImageBitmap(b);
		}
		ivPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The path is read when tapped, so a newer pick or a delete done after setup is
				// what PhotoView gets.
				Intent intent = new Intent(NewNoteActivity.this, PhotoView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("imagePath", selectedImagePath);
				startActivity(intent);
			}
		});
		ivDrawing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewNoteActivity.this, PhotoView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("imagePath", drawing);
				startActivity(intent);
			}
		});
		// check if this diary includes an audio
		if (selectedAudioPath == null) {
			ibAudio.setVisibility(View.GONE);
			sbAudio.setVisibility(View.GONE);
		} else {
			if (selectedAudioPath.equals("none")) {
				ibAudio.setVisibility(View.GONE);
				sbAudio.setVisibility(View.GONE);
			} else {
				ibAudio.setVisibility(View.VISIBLE);
				sbAudio.setVisibility(View.VISIBLE);
				prepareAudio();
			}
		}
		// The seek bar works in percent, 0 to 100, of the clip's duration.
		sbAudio.setProgress(0);
		sbAudio.setMax(100);

		sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int totalDuration = mp.getDuration();
				// Converts percent to milliseconds, e.g. 25 on a 200000 ms clip seeks to 50000 ms.
				int currentDuration = totalDuration * sbAudio.getProgress() / 100;

				mp.seekTo(currentDuration);
				// Restarts the periodic updates that onStartTrackingTouch stopped.
				mHandler.postDelayed(mUpdateRunnable, 100);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops updates while dragging so the runnable does not move the thumb under the
				// finger.
				mHandler.removeCallbacks(mUpdateRunnable);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		mp.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				ibAudio.setImageResource(R.drawable.btn_play);
			}
		});

		// set on click listener to IBAudio
		ibAudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is hidden for null and "none", so a visible button normally has a
				// prepared clip.
				if (selectedAudioPath != null) {
					if (mp.isPlaying()) {

						// Pausing also stops the progress updates, and starting schedules the
						// first one 100 ms later.
						ibAudio.setImageResource(R.drawable.btn_play);
						mp.pause();
						mHandler.removeCallbacks(mUpdateRunnable);
					} else {
						mHandler.postDelayed(mUpdateRunnable, 100);
						ibAudio.setImageResource(R.drawable.btn_pause);
						mp.start();
					}
				} else {
					Toast.makeText(getApplicationContext(), "No audio file was found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ibDelDraw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deleting only clears the path and hides the container; the file is left as is,
				// and the cleared path is what the next save writes.
				drawing = null;
				rlDrawing.setVisibility(RelativeLayout.GONE);
			}
		});
		
		ibDelPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedImagePath = null;
				rlPicture.setVisibility(RelativeLayout.GONE);
			}
		});
		/*
		 * Set color background
		 */
		color = intent.getStringExtra("color");

		// Uses the "color" extra when present, otherwise white; either way color holds a value for
		// saving.
		if (color != null && color != "") {
			llBackground.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor(color)));
		} else {
			color = "#FFFFFF";
			llBackground.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor(color)));
		}
		// Applies the font, colour and size fields and fills any that are missing with defaults.
		setTextFormat();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker leaves the current attachment
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				// The picker returns a content URI, but decodeFile and PhotoView need a file path,
				// so it is resolved through MediaStore.
				selectedImagePath = getImagePath(selectedImageUri);
				Bitmap b = null;
				try {
					b = decodeFile(selectedImagePath);
				} catch (IOException e) {
					e.printStackTrace();
				}

				rlPicture.setVisibility(RelativeLayout.VISIBLE);
				ivPicture.setImageBitmap(b);
			}
			if (requestCode == SELECT_AUDIO) {
				Uri selectedAudioUri = data.getData();
				// The new clip replaces any previous one; prepareAudio resets the shared player
				// first.
				selectedAudioPath = getAudioPath(selectedAudioUri);
				ibAudio.setVisibility(View.VISIBLE);
				sbAudio.setVisibility(View.VISIBLE);
				prepareAudio();
			}
			// A camera app that was given no output file may return no data or no URI.
			if (requestCode == CAMERA && data != null && data.getData() != null) {
				Uri selectedPhotoUri = data.getData();
				selectedImagePath = getImagePath(selectedPhotoUri);
				Bitmap b = null;
				try {
					b = decodeFile(selectedImagePath);
				} catch (IOException e) {
					e.printStackTrace();
				}

				rlPicture.setVisibility(RelativeLayout.VISIBLE);
				ivPicture.setImageBitmap(b);
			}
		}
	}

	// Get image path from outer
	public String getImagePath(Uri uri) {
		// Reads the DATA column of the first row; it expects the provider to return at least one
		// row. managedQuery ties the cursor to this activity's lifecycle.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// Get audio path from outer
	public String getAudioPath(Uri uri) {
		// Same lookup as getImagePath, through the audio DATA column.
		String[] projection = { MediaStore.Audio.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Kept after menu creation so the home button can change their visibility later.
	 */
	MenuItem shareMenu;
	MenuItem colorMenu;
	MenuItem fontMenu;
	MenuItem audioMenu;
	MenuItem photoMenu;
	MenuItem attachMenu;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.activity_new_note, menu);
		shareMenu = menu.findItem(R.id.share);
		colorMenu = menu.findItem(R.id.choose_color);
		fontMenu = menu.findItem(R.id.format_text);
		attachMenu = menu.findItem(R.id.attach);
		// View mode offers only sharing; edit mode offers colour, text format and attachments
		// instead.
		if (isViewMode) {
			colorMenu.setVisible(false);
			fontMenu.setVisible(false);
			attachMenu.setVisible(false);
			shareMenu.setVisible(true);
		} else {
			colorMenu.setVisible(true);
			fontMenu.setVisible(true);
			attachMenu.setVisible(true);
			shareMenu.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The home icon is the check or edit icon. In view mode the first tap only switches to
		// edit mode without saving; in edit mode it saves and leaves.
		case android.R.id.home:
			if (isViewMode) {
				colorMenu.setVisible(true);
				fontMenu.setVisible(true);
				attachMenu.setVisible(true);
				shareMenu.setVisible(false);
				getEditMode();
				isViewMode = false;
				aBar.setIcon(R.drawable.check);
				return true;
			}
			int noteID;
			// Update or insert is decided by the "title" extra, not by isViewMode, so a note
			// switched to edit mode is still updated in place.
			if (getIntent().getStringExtra("title") != null) {
				update();
				noteID = temId;
			} else {
				createNewDiary();
				// newDate is set inside createNewDiary, so this lookup must come after it; the new
				// row is found by its timestamp string.
				noteID = db.getId(newDate);
			}
			// 0 means the screen was not opened from a widget, so it returns to HostScreen instead
			// of broadcasting.
			int widgetID = getIntent().getIntExtra("appWidgetId", 0);
			if(widgetID != 0) {
				Intent intent = new Intent(NewNoteActivity.this, NoteWidgetProvider.class);
				intent.setAction(FINISH_CHOOSE_NOTE);
				intent.putExtra("appWidgetId", widgetID);
				intent.putExtra("id", noteID);
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent(NewNoteActivity.this, HostScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			showInterstitial();
			finish();
			return true;

		case R.id.choose_color:
			// Each selection builds a new chooser through onCreateDialog and stores it in the
			// dialog field.
			onCreateDialog(CATEGORY_ID).show();
			break;

		case R.id.format_text:
			formatText();
			break;

		case R.id.set_location:
			// Current text and colour go to the map screen; the chosen coordinates come back
			// through the "LatLng" preferences read in onResume.
			Intent intent3 = new Intent(this, MapActivity.class);
			intent3.putExtra("Tit", etTitle.getText().toString());
			intent3.putExtra("Memo", etMemo.getText().toString());
			intent3.putExtra("Color", color);
			intent3.putExtra("Lat", lat);
			intent3.putExtra("Lng", lng);
			startActivity(intent3);
			break;

		case R.id.share:
			try {
				db.open();
				Intent intent = getIntent();
				// The row is found by the note's date extra and its text form is shared as plain
				// text; any exception ends in a toast.
				id = db.getId(intent.getStringExtra("date"));
				String mail = db.getRowString(id);

				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, mail);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), "No content can be sent", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.fromCamera:
			photoCamera();
			break;
		case R.id.fromGallery:
			Intent intent1 = new Intent();
			intent1.setType("image/*");
			intent1.setAction(Intent.ACTION_GET_CONTENT);

			startActivityForResult(Intent.createChooser(intent1, "Select a picture"), SELECT_PICTURE);

			break;
		case R.id.chooseAudio:

			Intent intent2 = new Intent();
			intent2.setType("audio/*");
			intent2.setAction(Intent.ACTION_GET_CONTENT);

			startActivityForResult(Intent.createChooser(intent2, "Select an audio or a song"), SELECT_AUDIO);
			break;
		case R.id.deleteAudio:
			// Uses the "none" marker, which getWidgets also treats as no audio.
			selectedAudioPath = "none";

			sbAudio.setVisibility(View.GONE);
			ibAudio.setVisibility(View.GONE);
			break;
		case R.id.insert_drawing:
			// The drawing is not a result of this call; it comes back through the "DrawingPre"
			// preferences that onResume reads.
			Intent drawingIntent = new Intent(this, DrawingPageActivity.class);
			startActivity(drawingIntent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items also pass through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	// get parameters then update diary in database
	@SuppressLint("NewApi")
	public void update() {
		// Writes every current field to row temId while keeping the date from the intent; any
		// failure is logged and shown as a toast, and the screen still closes.
		try {
			String title = etTitle.getText().toString();
			String memo = etMemo.getText().toString();
			String date = getIntent().getStringExtra("date");
			if (title == null) {
				title = "none";
			}
			if (memo == null) {
				memo = "none";
			}
			db.update(temId, title, date, memo, color, selectedImagePath, lat,
					lng, selectedAudioPath, textFont, textColor, textSize, drawing);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "The note could not be saved", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Timestamp of the last inserted note, used as the key to look up its new id.
	 */
	private String newDate;

	// create new diary
	public void createNewDiary() {
		String title = etTitle.getText().toString();
		String memo = etMemo.getText().toString();

		Calendar now = Calendar.getInstance();
		// Hours, minutes and seconds, then abbreviated month, day and year, so the resolution is
		// one second.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss MMM dd yyyy");
		String date = sdf.format(now.getTime());

		if (title == null) {
			title = "none";
		}
		if (memo == null) {
			memo = "none";
		}
		newDate = date;
		db.insert(title, date, memo, color, selectedImagePath, lat, lng,
				selectedAudioPath, textFont, textColor, textSize, drawing);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {

		// Builds a grid of Variables.COLORS. A tap highlights the cell in grey, repaints the
		// background, stores the hex string in color, and closes the chooser through the dialog
		// field.
		case CATEGORY_ID:
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.color_chooser,
					(ViewGroup) findViewById(R.id.icon_layout));

			GridView gvColor = (GridView) layout.findViewById(R.id.gvEmoticon);
			PaintAdapter colorAdapter = new PaintAdapter(this, Variables.COLORS);
			gvColor.setAdapter(colorAdapter);
			gvColor.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					view.setBackgroundColor(Color.parseColor("#80BDBDBD"));
					llBackground.setBackgroundDrawable(new ColorDrawable(Color
							.parseColor(Variables.COLORS[position])));
					color = Variables.COLORS[position];
					dialog.dismiss();
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			dialog = builder.create();
			break;
		default:
			// Any other id yields no dialog.
			dialog = null;
			break;
		}
		return dialog;
	}
	
	/**
	 * Text format kept as strings; null until set from the intent or filled with defaults by
	 * setTextFormat, and saved with the note.
	 */
	private String textFont;
	private String textColor;
	private String textSize;
	
	public void formatText() {
		// A local dialog, apart from the colour chooser field, and not cancelable, so it closes
		// only through Set or Cancel.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.format_text_dialog);
		final Spinner spinnerFont = (Spinner) dialog.findViewById(R.id.spinnerFont);
		final Spinner spinnerTextColor = (Spinner) dialog.findViewById(R.id.spinnerTextColor);
		final Spinner spinnerTextSize = (Spinner) dialog.findViewById(R.id.spinnerSize);
		
		final FontAdapter fontAdapter = new FontAdapter(this, Variables.FONTS, Variables.FONT_NAMES);
		final PaintAdapter paintAdapter = new PaintAdapter(this, Variables.COLORS);
		final TextSizeAdapter textSizeAdapter = new TextSizeAdapter(this, Variables.TEXT_SIZES);
		
		spinnerFont.setAdapter(fontAdapter);
		spinnerTextColor.setAdapter(paintAdapter);
		spinnerTextSize.setAdapter(textSizeAdapter);
		
		// Preselects the spinners at the current values' positions in the shared arrays.
		spinnerFont.setSelection(Arrays.asList(Variables.FONTS).indexOf(textFont));
		spinnerTextColor.setSelection(Arrays.asList(Variables.COLORS).indexOf(textColor));
		spinnerTextSize.setSelection(Arrays.asList(Variables.TEXT_SIZES).indexOf(textSize));
		
		dialog.setCancelable(false);
		
		ButtonFlat btSet = (ButtonFlat) dialog.findViewById(R.id.btSet);
		ButtonFlat btCancel = (ButtonFlat) dialog.findViewById(R.id.btCancel);
		
		btSet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// Set maps the spinner positions back to strings and reapplies them; Cancel leaves
				// all three fields untouched.
				textFont = Variables.FONTS[spinnerFont.getSelectedItemPosition()];
				textColor = Variables.COLORS[spinnerTextColor.getSelectedItemPosition()];
				textSize = Variables.TEXT_SIZES[spinnerTextSize.getSelectedItemPosition()];
				setTextFormat();
			}
		});
		
		btCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		db.open();
		// Coordinates are taken only when MapActivity left the "map" key, and the file is then
		// cleared so old coordinates are not reused on a later resume.
		SharedPreferences pre = getSharedPreferences("LatLng", MODE_PRIVATE);
		if (pre.getString("map", null) != null) {
			lat = pre.getString("Lat", null);
			lng = pre.getString("Lng", null);
		}
		SharedPreferences.Editor edit = pre.edit();
		edit.clear();
		edit.commit();
		
		SharedPreferences drawingPre = getSharedPreferences("DrawingPre", MODE_PRIVATE);
		// The save_drawing flag is reset after each resume so the same drawing is not reloaded
		// next time; a missing path falls back to "none".
		if (drawingPre.getBoolean("save_drawing", false)) {
			rlDrawing.setVisibility(RelativeLayout.VISIBLE);
			drawing = drawingPre.getString("drawing", "none");
			Bitmap b = null;
			try {
				b = decodeFile(drawing);
			} catch (IOException e) {
				e.printStackTrace();
			}
			ivDrawing.setImageBitmap(b);
		}
		SharedPreferences.Editor drawingEdit = drawingPre.edit();
		drawingEdit.putBoolean("save_drawing", false);
		drawingEdit.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
		// Stop playback and the progress updates and release the player, so nothing runs on it
		// after the activity is gone.
		mp.stop();
		mHandler.removeCallbacks(mUpdateRunnable);
		mp.release();
	}

	/**
	 * Reposts itself every 100 ms until removeCallbacks stops it, keeping the seek bar in step
	 * with playback.
	 */
	private Runnable mUpdateRunnable = new Runnable() {
		public void run() {

			int totalDuration = mp.getDuration();
			int currentDuration = mp.getCurrentPosition();

			// Updating progress bar; a player that failed to prepare has a duration of 0.
			int progress = totalDuration > 0 ? currentDuration * 100 / totalDuration : 0;
			sbAudio.setProgress(progress);

			mHandler.postDelayed(this, 100);
		}
	};
	
	/**
	 * Decodes in two passes: first only the bounds to read the size, then the pixels, subsampled
	 * so the longer side lands near IMAGE_MAX_SIZE.
	 */
	private Bitmap decodeFile(String selectedImagePath) throws IOException {

		final int IMAGE_MAX_SIZE = 500;

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		File f = new File(selectedImagePath);
		FileInputStream fis = new FileInputStream(f);
		BitmapFactory.decodeStream(fis, null, o);
		fis.close();

		// Find the correct scale value. It should be the power of 2.
		double scale = 1;
		// The exponent is log base 0.5 of 500 / longer side, rounded. E.g. 2000 px: 0.25, exponent
		// 2, scale 4, giving 500 px. But 1200 px: 0.417, exponent 1.26 rounds to 1, scale 2,
		// giving 600 px, so results can exceed 500. Images of 500 px or less keep scale 1.
		if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
			scale = (int) Math.pow(
					2,
					(int) Math.round(Math.log(IMAGE_MAX_SIZE
							/ (double) Math.max(o.outHeight, o.outWidth))
							/ Math.log(0.5)));
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// BitmapFactory keeps only every scale-th pixel in each direction.
		o2.inSampleSize = (int) scale;

		try {
			fis = new FileInputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		Bitmap b = BitmapFactory.decodeStream(fis, null, o2);
		fis.close();

		return b;
	}

	@SuppressLint("NewApi")
	private void getViewMode() {
		etTitle.setEnabled(false);
		etMemo.setEnabled(false);
		ibDelDraw.setEnabled(false);
		ibDelPic.setEnabled(false);
	}

	private void getEditMode() {
		etTitle.setEnabled(true);
		etMemo.setEnabled(true);
		ibDelDraw.setEnabled(true);
		ibDelPic.setEnabled(true);
	}

	public void photoCamera() {
		// No output file is given, so the result depends on the data URI handled in
		// onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		startActivityForResult(intent, CAMERA);
	}

	public void prepareAudio() {
		try {
			// reset returns the player to its idle state so a new data source can be set even
			// after an earlier clip. prepare runs synchronously on the main thread, and failures
			// are only logged, leaving the player unprepared.
			mp.reset();
			mp.setDataSource(selectedAudioPath);
			mp.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Saves only when title or memo has text; otherwise noteID stays 0, and that 0 is what a
		// widget receives.
		int noteID = 0;
		if (!etTitle.getText().toString().equals("") || !etMemo.getText().toString().equals("")) {
			if (getIntent().getStringExtra("title") != null) {
				update();
				noteID = temId;
			} else {
				createNewDiary();
				noteID = db.getId(newDate);
			}
		}
		// Same leave path as the home button, except the ad is shown only when not returning to a
		// widget.
		int widgetID = getIntent().getIntExtra("appWidgetId", 0);
		if(widgetID != 0) {
			Intent intent = new Intent(NewNoteActivity.this, NoteWidgetProvider.class);
			intent.setAction(FINISH_CHOOSE_NOTE);
			intent.putExtra("appWidgetId", widgetID);
			intent.putExtra("id", noteID);
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent(NewNoteActivity.this, HostScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			showInterstitial();
		}
		finish();
		super.onBackPressed();
	}
	
	public void setTextFormat() {
		// Font, colour and size are applied in turn to title, memo and date. Each missing value is
		// replaced by a default that is then saved: Roboto Regular, black, and "18".
		TypeFace tf = new TypeFace();
		if(textFont != null && textColor != "") {
			Typeface font = tf.get(getApplicationContext(), textFont);
			etTitle.setTypeface(font);
			etMemo.setTypeface(font);
			tvDate.setTypeface(font);
		} else {
			textFont = "fonts/Roboto-Regular.ttf";
			Typeface font = tf.get(getApplicationContext(), textFont);
			etTitle.setTypeface(font);
			etMemo.setTypeface(font);
			tvDate.setTypeface(font);
		}
		if(textColor != null && textColor != "") {
			tvDate.setTextColor(Color.parseColor(textColor));
			etMemo.setTextColor(Color.parseColor(textColor));
			etTitle.setTextColor(Color.parseColor(textColor));
		} else {
			textColor = "#000000";
			tvDate.setTextColor(Color.parseColor(textColor));
			etMemo.setTextColor(Color.parseColor(textColor));
			etTitle.setTextColor(Color.parseColor(textColor));
		}
		if(textSize != null && textSize != "") {
			// The title is 4 larger and the date 4 smaller than the memo, e.g. 18 gives 22, 18 and
			// 14.
			etTitle.setTextSize(Float.parseFloat(textSize)+4);
			etMemo.setTextSize(Float.parseFloat(textSize));
			tvDate.setTextSize(Float.parseFloat(textSize)-4);
		} else {
			textSize = "18";
			etTitle.setTextSize(Float.parseFloat(textSize)+4);
			etMemo.setTextSize(Float.parseFloat(textSize));
			tvDate.setTextSize(Float.parseFloat(textSize)-4);
		}
	}
	
	/**
	 * Path of the attached drawing, from the intent or the "DrawingPre" preferences; null after
	 * the drawing is deleted.
	 */
	private String drawing;
	
	// Shows the interstitial ad if it has finished loading.
	public void showInterstitial() {
	  // If the ad has not finished loading, nothing is shown.
	  if (interstitialAd.isLoaded()) {
	    interstitialAd.show();
	  }
	}
} // End Activity

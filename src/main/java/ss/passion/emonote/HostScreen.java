/*
 * Runs the main screen: a navigation drawer whose first entry shows the note count, a frame
 * holding the note list fragment, and an action bar tinted from saved theme preferences. onCreate
 * applies the saved light or dark theme, opens the database, builds six drawer entries and shows
 * the note list. Drawer clicks go through displayView, which swaps in the fragment, opens the
 * theme dialog, starts other activities or shares text. The static drawerOpened and isSeaching
 * flags decide what Back does. With auto backup on, leaving by Back or destroying the activity
 * copies the database file to external storage.
 */
package ss.passion.emonote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.gc.materialdesign.views.CheckBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ss.passion.emonote.adapter.PaintAdapter;
import ss.passion.emonote.adapter.DBAdapter;
import ss.passion.emonote.adapter.NavDrawerListAdapter;
import ss.passion.emonote.adapter.NoteAdapter;
import ss.passion.emonote.model.NavDrawerItem;
import ss.passion.emonote.utils.Variables;

@SuppressLint("NewApi")
public class HostScreen extends SherlockFragmentActivity {

	private DrawerLayout mDrawerLayout,drawer;
	/**
	 * Size of the list returned by getallData. It is shown as the counter on drawer entry 0 and
	 * recounted in onResume.
	 */
	int diaryEntries = 0;
	/**
	 * While true, Back leaves search mode instead of closing the drawer or finishing. Leaving
	 * restores the action bar color and rebinds a fresh NoteAdapter over NoteListFragment's full
	 * list.
	 */
	public static boolean isSeaching = false;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	public static ActionBar ab;
	Dialog dialog;
	/**
	 * Dialog id that onCreateDialog maps to the theme chooser. Drawer position 1 passes it.
	 */
	public final int CATEGORY_ID = 0;
	/**
	 * Tracks whether the drawer is open. The toggle callbacks set it, and so does each place that
	 * opens or closes the drawer. Back reads it to choose between closing the drawer and leaving.
	 */
	static boolean drawerOpened = false;
	// slide menu items
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	int count;
	int choose = 0;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	/**
	 * Built at field initialization with this activity as context. It is opened in onCreate and
	 * rate_app, and closed on Back and in onDestroy.
	 */
	DBAdapter db = new DBAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView, or the inflated views
		// keep the default theme's attributes.
		SharedPreferences pre = getSharedPreferences("theme", MODE_PRIVATE);
		if (pre.getBoolean("dark_theme", false)) {
			setTheme(R.style.DarkTheme);
		}
		else {
			setTheme(R.style.LightTheme);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_screen);

		// Create a folder for backup and restore option
		createFolder();

		// Must be open before getallData is counted here, and before onResume and rate_app query
		// it.
		db.open();
		diaryEntries = db.getallData().size();

		// Navigation drawer related stuff

		// load slide menu items
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		// nav drawer icons from resources
		navMenuIcons = getResources()
				.obtainTypedArray(R.array.nav_drawer_icons);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		// The list background is set in code so the drawer matches the chosen light or dark theme.
		if (pre.getBoolean("dark_theme", false)) {
			mDrawerList.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			mDrawerList.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// Each entry pairs the title and icon at the same index, and that index is the position
		// displayView switches on, 0 to 5. Only entry 0 carries the counter, which onResume
		// replaces.
		navDrawerItems = new ArrayList<NavDrawerItem>();

		// adding nav drawer items to array
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1), true, String.valueOf(diaryEntries)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
		// Recycle the typed array
		navMenuIcons.recycle();

		// setting the nav drawer list adapter
		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);

		// ab is static. setActionBarColor dereferences it before fetching it again, so it must be
		// assigned before that call below.
		ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.feather_icon));
		setActionBarColor();

		ab.setTitle("");

		// The toggle draws the menu_toggle icon on the home button and is registered as the drawer
		// listener, so its callbacks fire on swipes as well as taps.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.menu_toggle, R.string.app_name,
				R.string.app_name) {
			@Override
			public void onDrawerClosed(View view) {
				drawerOpened = false;
				HostScreen.this.invalidateOptionsMenu();
				// calling onPrepareOptionsMenu() to show action bar icons
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Also when opened by a swipe, so that Back closes it.
				drawerOpened = true;
				HostScreen.this.invalidateOptionsMenu();
				// calling onPrepareOptionsMenu() to hide action bar icons
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// After a recreation, such as the one the theme dialog triggers, the fragment manager
		// restores the fragment already shown, so no second NoteListFragment is added.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			displayView(0);
		}
		// Runs after the database is open, because the first launch may insert a welcome note.
		rate_app();
	}

	/**
	 * Returns true without adding items, so the action bar shows only the home icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			mDrawerLayout.openDrawer(Gravity.START);
			drawerOpened = true;
			// Here drawerOpened ends false if the layout reports the drawer open at this check,
			// and true otherwise. The toggle callbacks update it again when the slide finishes.
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(Gravity.START);
				drawerOpened = false;
			}
			else {
				drawerOpened = true;
			}
			return super.onOptionsItemSelected(item);

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Diplaying fragment view for selected nav drawer list item
	 * */
	@SuppressLint("NewApi")
	private void displayView(int position) {

		// update the home content by replacing fragments
		SherlockFragment fragment = null;

		// Only case 0 sets fragment. The other cases act directly and then fall to the logging
		// branch below.
		switch (position) {

		case 0:
			fragment = new NoteListFragment();
			mDrawerLayout.closeDrawer(mDrawerList);
			choose = 0;
			break;

		case 1:
			// Calls onCreateDialog directly, so a new chooser is built on each click. The chooser
			// is stored in the dialog field that its listeners dismiss.
			onCreateDialog(CATEGORY_ID).show();
			break;

		case 2:
			Intent intent2 = new Intent(this,
					BackupRestore.class);
			startActivity(intent2);
			mDrawerLayout.closeDrawer(mDrawerList);
			drawerOpened = false;
			choose = 3;
			break;

		case 3:
			String mail;

			// Any exception, from the database or from starting the chooser, ends in the toast
			// instead.
			try {
				db.open();
				mail = db.getStringData();
				Intent sharingIntent = new Intent(
						Intent.ACTION_SEND);
				// When the task is reset, the share target's activity is cleared, so returning to
				// the app shows this screen.
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,mail);
				startActivity(Intent.createChooser(sharingIntent,"Share via"));

			} catch (Exception e) {
				Toast.makeText(this, "No content can be sent",
						Toast.LENGTH_LONG).show();
			}

			break;

		case 4:
			Intent intent1 = new Intent(this, HelpActivity.class);
			// If HelpActivity is already in the task, the activities above it are removed instead
			// of stacking a new copy.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			mDrawerLayout.closeDrawer(mDrawerList);
			drawerOpened = false;
			choose = 3;
			break;

		case 5:
			mDrawerLayout.closeDrawer(mDrawerList);
			// This local builder hides the static action bar field inside this case.
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("GIFT");
			ab.setIcon(getResources().getDrawable(R.drawable.gift));
			ab.setMessage("Suprise your friends and invite them to Better Note");
			ab.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"BetterNote App");
					sharingIntent.putExtra(Intent.EXTRA_TEXT,"Hey, check cool a note journal app at: "
									+ "https://play.google.com/store/apps/details?id=ss.passion.emonote");
					try {
						startActivity(Intent.createChooser(sharingIntent,"Share"));
					} catch (ActivityNotFoundException ex) {
					}
					dialog.dismiss();
				}
			});
			ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			ab.show();
			break;

		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Replaces whatever fragment the frame holds, so repeated calls from the theme grid
			// keep one list fragment.
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);
			mDrawerLayout.closeDrawer(mDrawerList);
			drawerOpened = false;
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Ignores the argument so the title stays empty. The action bar shows only the icon and
		// color.
		getSupportActionBar().setTitle("");
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Detect the state of opening/closing of the navigation drawer
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle redo its icon state after rotation or other configuration changes.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
			// Closes the drawer even for positions whose cases leave it open, such as the theme
			// dialog.
			mDrawerLayout.closeDrawer(mDrawerList);
			drawerOpened = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back has three outcomes: leave search mode, close the open drawer, or back up and
		// finish.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!isSeaching) {
				if (drawerOpened) {
					mDrawerLayout.closeDrawer(mDrawerList);
					drawerOpened = false;
				} else {
					// Closed before the copy, so the file is taken with this activity's connection
					// shut.
					db.close();
					SharedPreferences pref = getSharedPreferences(
							"backup_restore", MODE_PRIVATE);
					// Default true: a missing preference means auto backup is on.
					boolean auto_backup = pref.getBoolean("auto_backup", true);
					if(auto_backup){
					backup();
					}
					finish();
				}
			} else {
				isSeaching = false;
				setActionBarColor();
				NoteListFragment.adapter = new NoteAdapter(NoteListFragment.list,this);
				NoteListFragment.gvContent.setAdapter(NoteListFragment.adapter);
				NoteListFragment.adapter.notifyDataSetChanged();
			}

		}
		// Other keys, volume among them, go on to the system.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the count is read twice on launch. Later it picks up
		// notes added or deleted in other activities.
		diaryEntries = db.getallData().size();
		// Keeps the icon of entry 0 and swaps in a new counter. The adapter is set again so the
		// list redraws the changed item.
		navDrawerItems.set(0, new NavDrawerItem(navMenuTitles[0], navDrawerItems.get(0).getIcon(), true, String.valueOf(diaryEntries)));
		adapter.notifyDataSetChanged();
		mDrawerList.setAdapter(adapter);
	}

	public void createFolder() {
		// File collapses the doubled slash, so a storage root of /sdcard gives /sdcard/BetterNote.
		// The result of mkdir is ignored.
		File backup = new File(Environment.getExternalStorageDirectory()
				+ "//BetterNote");
		if (!backup.exists()) {
			backup.mkdir();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back already backed up before finish, so on that path the copy runs a second time here.
		SharedPreferences pref = getSharedPreferences("backup_restore", MODE_PRIVATE);
		boolean auto_backup = pref.getBoolean("auto_backup", true);
		if(auto_backup){
		backup();}
		// Closed after the backup, which reads the database file directly rather than through db.
		db.close();
	}
	/**
	 * Auto backup
	 */
	public void backup() {
		try {
			File sd = Environment.getExternalStorageDirectory();

			// Copies the raw database file into the BetterNote folder, overwriting any earlier
			// copy. The source is the app's own database file, where getDatabasePath finds it.
			// Any I/O failure, including a missing file or folder, is silently ignored.
			if (sd.canWrite()) {
				// The doubled slashes collapse as in createFolder, putting the copy under
				// BetterNote with the database's own file name.
				String backupDBPath = "//BetterNote//" + DBAdapter.DATABASE_NAME;
				File currentDB = getDatabasePath(DBAdapter.DATABASE_NAME);
				File backupDB = new File(sd, backupDBPath);

				// Try-with-resources closes both channels even if transferFrom throws.
				// FileOutputStream truncates an existing backup first, so a shorter database
				// leaves no old trailing bytes.
				try (FileChannel src = new FileInputStream(currentDB).getChannel();
						FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
			}
		} catch (Exception e) {

		}
	}
	// Theme chooser dialog
		@Override
		protected Dialog onCreateDialog(int id) {
			// Only CATEGORY_ID builds a dialog. Any other id sets the dialog field to null and
			// returns null.
			switch (id) {
			case CATEGORY_ID:
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				final View layout = inflater.inflate(R.layout.theme_chooser, (ViewGroup) findViewById(R.id.icon_layout));
				final SharedPreferences pre = getSharedPreferences("theme", MODE_PRIVATE);
				final SharedPreferences.Editor edit = pre.edit();
				final GridView gvColor = (GridView) layout.findViewById(R.id.gvEmoticon);
				final LinearLayout itemDarkTheme = (LinearLayout) layout.findViewById(R.id.itemDarkTheme);
				final CheckBox cbDarkTheme = (CheckBox) layout.findViewById(R.id.cbDarkTheme);
				PaintAdapter colorAdapter = new PaintAdapter(this, Variables.THEMES);
				gvColor.setAdapter(colorAdapter);
				// The checkbox starts from the stored flag. Both toggles below flip the stored
				// value, not the checkbox state.
				cbDarkTheme.setChecked(pre.getBoolean("dark_theme", false));
				itemDarkTheme.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						boolean isDarkTheme = !pre.getBoolean("dark_theme", false);
						edit.putBoolean("dark_theme", isDarkTheme);
						cbDarkTheme.setChecked(isDarkTheme);
						// Committed synchronously before recreate, so the rebuilt activity's
						// onCreate reads the new flag when choosing its theme.
						edit.commit();
						// The listener reads the dialog field, which is assigned at creation
						// below, before any click can arrive.
						dialog.dismiss();
						recreate();
					}
				});	
				cbDarkTheme.setOncheckListener(new CheckBox.OnCheckListener() {				
					@Override
					public void onCheck(boolean check) {
						boolean isDarkTheme = !pre.getBoolean("dark_theme", false);
						edit.putBoolean("dark_theme", isDarkTheme);
						cbDarkTheme.setChecked(isDarkTheme);
						edit.commit();
						dialog.dismiss();
						recreate();
					}
						});
				gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						// Stores the chosen THEMES entry, which setActionBarColor passes to
						// Color.parseColor. Every entry must therefore be a color string
						// parseColor accepts.
						edit.putString("choosen_theme", Variables.THEMES[position]);
						edit.commit();
						setActionBarColor();
						dialog.dismiss();
						// Reloads the note list fragment so it picks up the new theme color.
						displayView(0);
					}
				});	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				// Kept in the field as well as returned, because the listeners above dismiss it
				// through the field.
				dialog = builder.create();
				break;
			default:
				dialog = null;
	    }
			return dialog;
	}
		// Set actionbar color
		void setActionBarColor(){
			SharedPreferences pre = getSharedPreferences("theme", MODE_PRIVATE);
			if (pre.getBoolean("dark_theme", false)) {
				setTheme(R.style.DarkTheme);
			}
			else {
				setTheme(R.style.LightTheme);
			}
			// With no saved choice, THEMES[0] is used. An unparseable string makes parseColor
			// throw IllegalArgumentException.
			String color = pre.getString("choosen_theme", Variables.THEMES[0]);
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
			ab = getSupportActionBar();
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setIcon(R.drawable.feather_icon);
			ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
			ab.setTitle("");	
		}
	
    /**
     * Counts launches in the rate_app preferences. On launches one to five the count goes from 0
     * to 5, and the first launch may seed a welcome note. From then on the rating dialog appears
     * on each onCreate until accepted.
     */
    void rate_app() {
     	SharedPreferences pre = getSharedPreferences("rate_app",MODE_PRIVATE);
		final SharedPreferences.Editor edit = pre.edit();
		count = pre.getInt("count", 0);
		if (count < 5) {
			if (count == 0){
				db.open();
			// Inserts the welcome note only on the first launch, and only when the database has no
			// rows.
			if(db.getallData().size() == 0){
    		Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss MMM dd yyyy");
			String date = sdf.format(c.getTime());
			// Style values come from fixed entries of the Variables arrays. The nulls leave the
			// remaining fields empty.
			db.insert("Welcome to BetterNote!", date, "Let our app keep your note in quick, efficient and style way." , Variables.COLORS[10], null, null, null, null, Variables.FONTS[13], Variables.COLORS[0], Variables.TEXT_SIZES[4], null);
			}
			}
			count++;
			edit.putInt("count", count);
			edit.commit();
		}else {
			// Exactly 5 shows the dialog. Once accept has stored 6, neither branch does anything.
			if(count == 5){
			final com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(this, getResources().getString(R.string.rate_title), getResources().getString(R.string.rate_message));
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							try {
								// Tries the store app's scheme first and falls back to the web
								// page in a browser if no activity handles it.
								startActivity(new Intent(
								android.content.Intent.ACTION_VIEW, Uri
										.parse("market://details?id=ss.passion.emonote")));
							} catch (android.content.ActivityNotFoundException anfe) {
								startActivity(new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=ss.passion.emonote")));
							}

							// Storing 6 stops all further prompts.
							edit.putInt("count", 6);
							edit.commit();
							dialog.dismiss();

						}
					});

					dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
						// Cancel leaves count at 5, so the dialog returns on the next onCreate.
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();

			}}
		}
}

/*
 * Shows the saved notes in a staggered grid loaded from the database, and lets the user open a
 * note, create one, search by title prefix or pick a sort order. onAttach takes the host's action
 * bar and onCreateView creates the database helper. onStart then opens the database, loads and
 * sorts the notes, and binds them to the grid with click handlers. The grid, note list and adapter
 * are static and shared with the search and sort handlers, which swap adapters on the same grid.
 * The chosen sort order and theme color are kept in private preferences, so both outlast the
 * fragment.
 */
package ss.passion.emonote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.CheckBox;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.origamilabs.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import ss.passion.emonote.adapter.DBAdapter;
import ss.passion.emonote.adapter.NoteAdapter;
import ss.passion.emonote.adapter.SortAdapter;
import ss.passion.emonote.model.Content;
import ss.passion.emonote.utils.Utils;
import ss.passion.emonote.utils.Variables;

@SuppressLint("NewApi")
public class NoteListFragment extends SherlockFragment {
	 
	 /**
	  * Static, so the grid, the loaded notes and the current adapter are shared by every instance
	  * of this fragment; the search, cancel and sort handlers reassign them in place.
	  */
	 static StaggeredGridView gvContent;
	 static List<Content> list;
	 static NoteAdapter adapter=null;
	 DBAdapter db;
	 ActionBar aBar;
	 ButtonFloat btAdd;
	 private static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
	 /**
	  * Notes matching the current search text; it is cleared and refilled on every text change and
	  * shown instead of list while searching.
	  */
	 List<Content> searchResult = new ArrayList<Content>();
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without this the fragment's search and sort items would not be added to the options
			// menu.
			setHasOptionsMenu(true);
		}
		
		
		
		public void onAttach(Activity activity){
			super.onAttach(activity);
			// The host must be a HostScreen; any other activity makes this cast throw
			// ClassCastException.
			aBar = ((HostScreen)activity).getSupportActionBar();			
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_note_list, container, false);
			
			// Only created here; it is opened in onStart and closed in onDestroy.
			db = new DBAdapter(getActivity());
			return rootView;
		}
		@Override
		public void onResume(){
			super.onResume();
			// Reapplies the theme each time the fragment resumes so a changed color shows on
			// return; btAdd is already set because onStart runs before onResume.
			SharedPreferences pre = this.getActivity().getSharedPreferences("theme",Context.MODE_PRIVATE);			
			String color = pre.getString("choosen_theme", Variables.THEMES[0]);
			btAdd.setBackgroundColor(Color.parseColor(color));			
		}
	
		
		@Override
		public void onStart(){
			super.onStart();
			 AdView adView = (AdView) getView().findViewById(R.id.adView);
			 AdRequest adRequest = new AdRequest.Builder()
	         .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	         .addTestDevice(TEST_DEVICE_ID)
	         .build();
			 adView.loadAd(adRequest);
			 		 	
			// The button color comes from the saved theme, or the first entry of Variables.THEMES
			// when none is stored; the stored text must be a color that Color.parseColor accepts.
			btAdd = (ButtonFloat)getView().findViewById(R.id.btAdd);
			 SharedPreferences pre = getActivity().getSharedPreferences("theme",Context.MODE_PRIVATE);			
				String color = pre.getString("choosen_theme", Variables.THEMES[0]);
				btAdd.setBackgroundColor(Color.parseColor(color));
			
			btAdd.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), NewNoteActivity.class);
					// With CLEAR_TOP, if NewNoteActivity is already in the task, the activities
					// above it are closed rather than another copy being stacked on them.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
			});
			
			gvContent = (StaggeredGridView) getView().findViewById(R.id.staggeredGridView1);
			
		    // The notes are reloaded and re-sorted every time the fragment starts, so changes made
		    // in NewNoteActivity appear on return.
		    db.open();
		    list = db.getallData();
		    sortList();    
		    adapter = new NoteAdapter(list, getActivity());		
			gvContent.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			
			gvContent.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {
				
				public void onItemClick(StaggeredGridView parent, View view, int position,
						long rowId) {
					
					// The note is looked up by the date shown on its card
					TextView tvdate = (TextView)view.findViewById(R.id.tvDate);
					
					int id =db.getId(tvdate.getText().toString());
					
								
					
					// Passes the id and every stored field of the tapped note; the add button
					// opens the same activity without any of these extras.
					Intent intent = new Intent(getActivity(), NewNoteActivity.class);
					 
					intent.putExtra("id",id);
									
					intent.putExtra("title", db.getTitle(id));
					intent.putExtra("memo", db.getMemo(id));
					intent.putExtra("color", db.getColor(id));
					intent.putExtra("date", db.getDate(id));					
					intent.putExtra("picture", db.getPic(id));
					intent.putExtra("latitude", db.getLat(id));
					intent.putExtra("longitude", db.getLng(id));
					intent.putExtra("audio", db.getAudio(id));
					intent.putExtra("text_font", db.getTextFont(id));
					intent.putExtra("text_color", db.getTextColor(id));
					intent.putExtra("text_size", db.getTextSize(id));
					intent.putExtra("drawing", db.getDrawing(id));
					startActivity(intent);
					
					
				}
			});
			
			
		}
	
	
		
	
		@Override
		public void onPause(){
			super.onPause();
			
		}
		@Override
		public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
			super.onCreateOptionsMenu(menu, inflater);
			inflater.inflate(R.menu.activity_diary_list, menu);
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.search:
				
				// HostScreen.ab and isSeaching are static on the host, so the host can see that
				// search mode is on while the custom search bar replaces the normal title.
				final ActionBar ab = HostScreen.ab; 
		        
				HostScreen.isSeaching = true;
				ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000022")));
		        ab.setCustomView(R.layout.search_view);
		        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		        EditText etSearch = (EditText)ab.getCustomView().findViewById(R.id.etSearch);
		        
		        ImageButton ibCancel = (ImageButton) ab.getCustomView().findViewById(R.id.ibCancelSearch);
		                
		        ibCancel.setOnClickListener(new View.OnClickListener() {
		        		        	
					@Override
					public void onClick(View v) 
					{
						HostScreen.isSeaching = false;
						// Restores the home layout and theme color, then rebinds the full list so
						// the grid no longer shows only matches.
						ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
				        ab.setHomeButtonEnabled(true);
				        ab.setDisplayHomeAsUpEnabled(true);
				        ab.setIcon(R.drawable.feather_icon);
				        setActionBarColor();
				        ab.setTitle("");
							
						adapter = new NoteAdapter(list, getActivity());		
						gvContent.setAdapter(adapter);
						adapter.notifyDataSetChanged();
											
						
					}
				});
		        
		        etSearch.addTextChangedListener(new TextWatcher() {
				
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) 
					{
						String searchString = s.toString();
						int textLength = searchString.length();
						// Results are rebuilt from scratch on each keystroke; the grid is first
						// bound to the emptied list so it clears even when nothing matches.
						searchResult.clear();
											
						adapter = new NoteAdapter(searchResult, getActivity());		
						gvContent.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						
						// Keep notes whose title starts with the typed text, ignoring case
						for(int i=0;i<list.size();i++){
							
						String title = list.get(i).getTitle().toString();
						
						// Titles shorter than the typed text can't match and are skipped, which
						// also keeps substring in range. Example: typing "ab" keeps "Abc" but
						// skips "A" and "Cab".
						if (textLength <= title.length()) 
						{ 
							if ( searchString.equalsIgnoreCase(title.substring(0, textLength))) 
							{ 							
								searchResult.add(list.get(i));	
								// The adapter is rebound after each match, so once the loop ends
								// the grid shows all matches in list order.
								adapter = new NoteAdapter(searchResult,getActivity());		
								gvContent.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} 
						} 
						}
						
					}				
			
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
				
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				break;
			case R.id.sort:
				
				final Dialog dialog = new Dialog(getActivity());
				
				dialog.setTitle("Sort By");
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.sort_dialog);
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				ListView lvSort = (ListView)dialog.findViewById(R.id.lvSort);			
				
				//Adapter
				SortAdapter sortAdapter=new SortAdapter(getActivity(), Variables.SORTBY);
				lvSort.setAdapter(sortAdapter);
					
				lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						
						Utils utils = new Utils();	
						CheckBox cbSortBy = (CheckBox)view.findViewById(R.id.cbSortBy);
						cbSortBy.setVisibility(View.VISIBLE);
						cbSortBy.setChecked(true);
						
						// Positions follow the rows of Variables.SORTBY: 0 reloads database order,
						// 1 sorts by time, 2 by title A to Z, 3 by title Z to A; the sorts reorder
						// list in place.
						switch(position){
						case 0:
							list = db.getallData();							
							break;
						case 1:
							utils.sortByTimeLast(list);
							break;
						case 2:
							utils.sortByNameAZ(list);
							break;
						case 3:
							utils.sortByNameZA(list);
							break;							
						}
						
						// Saving the position lets sortList apply the same order the next time
						// onStart loads the notes.
						SharedPreferences pre = getActivity().getSharedPreferences("sorted",Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = pre.edit();
						edit.putInt("sortby", position);
						edit.commit();				
																
						adapter = new NoteAdapter(list, getActivity());		
						gvContent.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
						
					}
				});
				dialog.show();	
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
			// Both search and sort reach this after setting up their views, so their result is
			// whatever the superclass returns.
			return super.onOptionsItemSelected(item);	
			
		}	
		
		/**
		 * Same theme lookup as the add button, applied to the host's static action bar when
		 * leaving search.
		 */
		void setActionBarColor(){
			
			SharedPreferences pre = getActivity().getSharedPreferences("theme",Context.MODE_PRIVATE);			
			String color = pre.getString("choosen_theme", Variables.THEMES[0]);
			
			HostScreen.ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
		}
		/**
		 * Expects list already loaded from db. A stored -1 means no choice was ever saved, so
		 * database order is saved as the default; any value outside -1 to 3 leaves list in
		 * database order as loaded.
		 */
		void sortList(){
			Utils utils = new Utils();
			
			SharedPreferences pre = getActivity().getSharedPreferences("sorted",Context.MODE_PRIVATE);	
			int sortBy = pre.getInt("sortby", -1);			
					
			if(sortBy==-1){
				SharedPreferences.Editor edit = pre.edit();
				edit.putInt("sortby", 0);
				edit.commit();
				list = db.getallData();
			}
			else if(sortBy==0){
				list = db.getallData();				
			}
			else if(sortBy==1){
				utils.sortByTimeLast(list);
			}
			else if(sortBy==2){
				utils.sortByNameAZ(list);
			}
			else if(sortBy==3){
				utils.sortByNameZA(list);
			}		
		}
		
		public void onDestroy(){
			super.onDestroy();
			// Closes the connection opened in onStart.
			db.close();
		}
			
}

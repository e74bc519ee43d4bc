/*
 * Shows a map for picking a location. If the starting intent passes Lat and Lng strings, that
 * point is marked with its title and memo and centered at zoom 16. Each tap replaces the marker
 * and commits the tapped coordinates as strings to the LatLng preferences, with a map flag. The
 * action bar takes the saved theme color, and its home button just finishes, so the chosen point
 * reaches the caller only through those preferences.
 */
package ss.passion.emonote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ss.passion.emonote.utils.Variables;

public class MapActivity extends SherlockFragmentActivity {

	// Google Map
		private GoogleMap gMap;

		ActionBar aBar;
		/**
		 * The none defaults are overwritten in onCreate. getStringExtra returns null for a missing
		 * extra, so lat can be null there.
		 */
		private String lat = "none", lng = "none",title = "none",memo = "none";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_map);
			SharedPreferences pre = getSharedPreferences("theme", MODE_PRIVATE);
			String color = pre.getString("choosen_theme", Variables.THEMES[0]);
			aBar = getSupportActionBar();
			aBar.setIcon(R.drawable.check);
			aBar.setTitle("Set location");
			aBar.setDisplayShowHomeEnabled(true);
			// Color.parseColor needs the saved theme string to be a valid color, as in the main
			// screen.
			aBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
			aBar.setHomeButtonEnabled(true);

			Intent i = getIntent();
			title = i.getStringExtra("Tit");
			memo = i.getStringExtra("Memo");
			lat = i.getStringExtra("Lat");
			lng = i.getStringExtra("Lng");

			// Getting a reference to the map
			gMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			// Enabling the my-location layer requires the app to hold a location permission.
			gMap.setMyLocationEnabled(true);
			gMap.getUiSettings().setMyLocationButtonEnabled(true);

			// A marker is drawn only when Lat is present and not "none". Lng is then parsed as
			// well, so a non-numeric value such as "abc" throws NumberFormatException.
			if (lat != null) {
				if (lat.equals("none")) {
				} else {

					LatLng current = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
					MarkerOptions marker = new MarkerOptions().position(current).title(title).snippet(memo).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pin)).draggable(false);
					gMap.addMarker(marker);
					gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 16));

				}
			}
			gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
				public void onMapClick(LatLng point) {
					// Clearing first removes every marker, including the one from the intent, so
					// at most one marker stays.
					gMap.clear();
					MarkerOptions marker = new MarkerOptions().position(point).title(title).draggable(false);
					gMap.addMarker(marker);
					SharedPreferences pre2 = getSharedPreferences("LatLng",MODE_PRIVATE);
					SharedPreferences.Editor edit = pre2.edit();
					// Stored with String.valueOf, so 12.5 becomes "12.5", which Double.parseDouble
					// reads back.
					edit.putString("Lat",String.valueOf(marker.getPosition().latitude));
					edit.putString("Lng",String.valueOf(marker.getPosition().longitude));
					edit.putString("map","map");
					edit.commit();	
				}});
		}
	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				// Finishes without setting a result. Callers read the choice from the LatLng
				// preferences.
				finish();
				break;
			}
			return super.onOptionsItemSelected(item);
		}
}

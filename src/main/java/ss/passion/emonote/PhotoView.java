/*
 * Shows a full-screen image decoded from the file path given in the "imagePath" extra, and lets
 * the user share that file or go back through the action bar, which is tinted with the saved theme
 * color.
 */
package ss.passion.emonote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

import ss.passion.emonote.utils.Variables;

public class PhotoView extends SherlockActivity {
	
	 ImageView ivPhotoView;
	 String imagePath = null;
	 ActionBar aBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view);
		
        aBar = getSupportActionBar(); 
       
        aBar.setIcon(R.drawable.back);
        aBar.setTitle("Drawing");
        aBar.setDisplayHomeAsUpEnabled(true);
 		aBar.setHomeButtonEnabled(true);
 		setActionBarColor();
		
		// The caller must supply imagePath; decodeFile returns null for a missing or undecodable
		// file, and the view is then left empty.
		imagePath = getIntent().getStringExtra("imagePath");
		ivPhotoView = (ImageView)findViewById(R.id.ivPhotoView);
		
		Bitmap b = BitmapFactory.decodeFile(imagePath);
		ivPhotoView.setImageBitmap(b);
		
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.photo_view, menu);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()){
		// The back icon set in onCreate acts as home, so tapping it closes this screen.
		case android.R.id.home:
			finish();
			break;
		
		case R.id.sharedrawing:
			File file = new File(imagePath);
	        // Makes the file readable by every app so the receiving app can open the file Uri it
	        // gets in EXTRA_STREAM.
	        file.setReadable(true, false);
	        final Uri uri = Uri.fromFile(file);
	        final Intent shareIntent = new Intent();
	        shareIntent.setType("image/*");
	        shareIntent.setAction(Intent.ACTION_SEND);
	        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        startActivity(Intent.createChooser(shareIntent, "Share image"));
	        break;
		
		default:
			// Other items go to the superclass, whose result is returned.
			handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}

	void setActionBarColor(){
		
		// Same "theme" preference and default as the note list, so this screen matches the rest of
		// the app.
		SharedPreferences pre = getSharedPreferences("theme",MODE_PRIVATE);			
		String color = pre.getString("choosen_theme", Variables.THEMES[0]);
		
		aBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
	}
}

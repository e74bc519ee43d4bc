/*
 * Shows the help string in a padded, scrollable TextView built in code, and the action bar's home
 * button closes the screen.
 */
package ss.passion.emonote;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Tells what the app's screens and menus do; home goes back.
 */
public class HelpActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TextView tvHelp = new TextView(this);
		tvHelp.setPadding(24, 24, 24, 24);
		tvHelp.setText(R.string.help_text);
		// There is no ScrollView around the text, so this lets a long help text scroll inside the
		// TextView itself.
		tvHelp.setMovementMethod(new ScrollingMovementMethod());
		setContentView(tvHelp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled here; other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

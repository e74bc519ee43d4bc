/*
 * Copies the notes database file byte for byte to a fixed path on external storage and back again,
 * and shows a long toast with the result of each copy. onCreate resolves both files and the
 * preference store once. The public handlers each take the clicked View. backup and restore both
 * go through copy, with the direction swapped.
 */
package ss.passion.emonote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import ss.passion.emonote.adapter.DBAdapter;

/**
 * Backs the notes database up to BetterNote/notedatabase on external storage, the file that
 * HostScreen's auto backup writes, restores it from there, and switches that auto backup on and
 * off through "auto_backup" in the "backup_restore" preferences.
 */
public class BackupRestore extends SherlockActivity {

	SharedPreferences pref;
	File database, backupFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_restore);
		// auto_backup defaults to true when it was never saved, so the box starts ticked.
		pref = getSharedPreferences("backup_restore", MODE_PRIVATE);
		database = getDatabasePath(DBAdapter.DATABASE_NAME);
		// If the BetterNote folder is missing, FileOutputStream cannot create the file, and copy
		// shows that exception's message.
		backupFile = new File(Environment.getExternalStorageDirectory(), "BetterNote/"
				+ DBAdapter.DATABASE_NAME);
		((CheckBox) findViewById(R.id.cbAutoBackup)).setChecked(pref.getBoolean("auto_backup", true));
	}

	public void backup(View v) {
		copy(database, backupFile, R.string.backup_done);
	}

	public void restore(View v) {
		// Checking first means a missing backup gives the no_backup toast instead of an
		// IOException message.
		if (backupFile.exists()) {
			copy(backupFile, database, R.string.restore_done);
		} else {
			Toast.makeText(this, R.string.no_backup, Toast.LENGTH_LONG).show();
		}
	}

	public void autoBackup(View v) {
		// The click has already toggled the box, so its new state is saved, and commit writes it
		// synchronously.
		pref.edit().putBoolean("auto_backup", ((CheckBox) v).isChecked()).commit();
	}

	private void copy(File from, File to, int done) {
		try (FileChannel src = new FileInputStream(from).getChannel();
				FileChannel dst = new FileOutputStream(to).getChannel()) {
			// FileOutputStream truncates the target, so a shorter source leaves none of the old
			// bytes. try-with-resources closes both channels even when the copy fails.
			dst.transferFrom(src, 0, src.size());
			Toast.makeText(this, done, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}

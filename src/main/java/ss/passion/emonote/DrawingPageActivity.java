/*
 * Runs a freehand drawing screen. onCreate wires four tool buttons and a color spinner to a
 * DrawingView, and onClick opens a dialog for each tool that passes brush size, eraser mode or
 * opacity to that view. The home button leads out through a save prompt, which writes the view's
 * drawing cache as a PNG to external storage. The file's path is kept both in imagePath and in the
 * DrawingPre preferences. imagePath links saving, sharing and leaving: starting a new drawing
 * clears it, and shareVia will not run until it is set.
 */
package ss.passion.emonote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import ss.passion.emonote.adapter.DBAdapter;
import ss.passion.emonote.adapter.PaintAdapter;
import ss.passion.emonote.utils.Variables;
import ss.passion.emonote.view.DrawingView;

/**
 * Acts as the click listener for all four tool buttons, so onClick tells them apart by view id.
 */
@SuppressLint("NewApi")
public class DrawingPageActivity extends SherlockActivity implements
		View.OnClickListener {

	private DrawingView drawView;
	private ImageButton ibNew, ibBrush, ibErase, ibOpacity;
	/**
	 * Holds the size last taken from either size dialog. Brush and eraser share it, and it only
	 * hands the value on to the view.
	 */
	private float brushSize;
	ActionBar aBar;
	String photoName;
	/**
	 * Absolute path of the last saved PNG, or null when the current drawing has no saved file.
	 * Null makes home show the save prompt and makes shareVia refuse.
	 */
	String imagePath = null;
	/**
	 * Built with this activity as context when the object is constructed, opened in onCreate and
	 * closed in onDestroy.
	 */
	DBAdapter db = new DBAdapter(this);
	private Spinner spinner;
	PaintAdapter adapter;
	/**
	 * Opacity read from the view each time the opacity dialog opens.
	 */
	int currLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawing_page);

		db.open();

		aBar = getSupportActionBar();
		aBar.setIcon(R.drawable.check_white);
		aBar.setTitle("Quick Drawing Page");
		aBar.setHomeButtonEnabled(true);
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.action_bar)));

		drawView = (DrawingView) findViewById(R.id.drawing);
		ibNew = (ImageButton) findViewById(R.id.ibNew);
		ibBrush = (ImageButton) findViewById(R.id.ibBrush);
		ibErase = (ImageButton) findViewById(R.id.ibEraser);
		ibOpacity = (ImageButton) findViewById(R.id.ibOpacity);

		ibBrush.setOnClickListener(this);
		ibNew.setOnClickListener(this);
		ibErase.setOnClickListener(this);
		ibOpacity.setOnClickListener(this);
		// Starting size before any size dialog has been used.
		drawView.setBrushSize(5);

		spinner = (Spinner) findViewById(R.id.spinner);
		adapter = new PaintAdapter(this, Variables.COLORS);

		spinner.setAdapter(adapter);
		// Preselects one fixed color entry by its string; indexOf gives -1 if that string is not
		// in COLORS.
		spinner.setSelection(Arrays.asList(Variables.COLORS).indexOf("#F44336"));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a color leaves eraser mode and restores the last brush size. The eraser
				// dialog changes the size without recording it as the last brush size, so this
				// undoes the eraser's size.
				drawView.setErase(false);
				drawView.setBrushSize(drawView.getLastBrushSize());
				drawView.setColor(Variables.COLORS[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Falls back to the first color in the list.
				drawView.setColor(Variables.COLORS[0]);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ibNew:
			// Cleared before the prompt appears, so even after answering No the next home press
			// asks to save again.
			imagePath = null;
			AlertDialog.Builder abNew = new AlertDialog.Builder(this);
			abNew.setTitle("New drawing!");
			abNew.setMessage(getResources().getString(R.string.new_drawing));

			abNew.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							drawView.startNew();
							dialog.dismiss();
						}
					});
			abNew.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog alert1 = abNew.create();
			alert1.show();
			break;

		case R.id.ibBrush:
			final Dialog brushDialog = new Dialog(this);
			brushDialog.setTitle(getResources().getString(
					R.string.choose_size_brush));
			brushDialog.setContentView(R.layout.brush_chooser);

			final TextView tvSize = (TextView) brushDialog
					.findViewById(R.id.tvSize);
			final Button btSetSize = (Button) brushDialog
					.findViewById(R.id.btSetSize);
			final SeekBar sbSize = (SeekBar) brushDialog
					.findViewById(R.id.sbSize);

			// Seeds the dialog from the last brush size. The label and the bar show it
			// differently: 5.0 appears as text "5.0" and bar progress 5, and the text becomes "5"
			// once the bar moves.
			tvSize.setText(Float.toString(drawView.getLastBrushSize()));
			sbSize.setProgress((int) drawView.getLastBrushSize());
			sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					tvSize.setText("" + progress);
				}
			});
			btSetSize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the chosen size as both the current and the last brush size, and
					// turns the eraser off so the size applies to painting.
					brushSize = sbSize.getProgress();
					drawView.setBrushSize(brushSize);
					drawView.setLastBrushSize(brushSize);
					drawView.setErase(false);
					brushDialog.dismiss();
				}
			});
			brushDialog.show();
			break;

		case R.id.ibEraser:
			final Dialog ebrushDialog = new Dialog(this);
			ebrushDialog.setTitle(getResources().getString(
					R.string.choose_size_eraser));
			ebrushDialog.setContentView(R.layout.brush_chooser);

			final TextView tvEraserSize = (TextView) ebrushDialog
					.findViewById(R.id.tvSize);
			final SeekBar sbEraserSize = (SeekBar) ebrushDialog
					.findViewById(R.id.sbSize);
			final Button btEraserSetSize = (Button) ebrushDialog
					.findViewById(R.id.btSetSize);

			// Unlike the brush dialog, the eraser dialog does not set the bar or label from the
			// current size before it opens.
			sbEraserSize
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							tvEraserSize.setText(Integer.toString(progress));

						}
					});
			btEraserSetSize.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets eraser mode and size but leaves the last brush size alone, so picking a
					// color later brings the brush size back.
					brushSize = sbEraserSize.getProgress();
					drawView.setErase(true);
					drawView.setBrushSize(brushSize);
					ebrushDialog.dismiss();
				}
			});
			ebrushDialog.show();
			break;

		case R.id.ibOpacity:
			final Dialog OpacityDialog = new Dialog(this);
			OpacityDialog.setTitle(getResources().getString(
					R.string.choose_opacity));
			OpacityDialog.setContentView(R.layout.opacity_chooser);

			final TextView tvOpa = (TextView) OpacityDialog
					.findViewById(R.id.tvOpa);
			final SeekBar sbOpa = (SeekBar) OpacityDialog
					.findViewById(R.id.sbOpa);
			// The bar runs from 0 to 100 and the label shows that number as a percent.
			sbOpa.setMax(100);
			currLevel = drawView.getPaintAlpha();
			tvOpa.setText(currLevel + "%");
			sbOpa.setProgress(currLevel);

			Button btOpacity = (Button) OpacityDialog
					.findViewById(R.id.btSetOpa);

			btOpacity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only this button applies the value. Moving the bar just updates the label,
					// and closing the dialog any other way leaves the alpha unchanged.
					drawView.setPaintAlpha(sbOpa.getProgress());
					OpacityDialog.dismiss();
				}
			});

			sbOpa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					tvOpa.setText(Integer.toString(progress) + "%");
				}
			});
			OpacityDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the saved PNG through an ACTION_SEND chooser as a file URI. It first makes the file
	 * readable by everyone so the chosen app can open it, and shows a toast instead when no path
	 * is saved.
	 */
	public void shareVia() {
		if (imagePath != null) {
			File file = new File(imagePath);
			file.setReadable(true, false);
			Uri uri = Uri.fromFile(file);
			Intent shareIntent = new Intent();
			shareIntent.setType("image/*");
			shareIntent.setAction(android.content.Intent.ACTION_SEND);
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, "Share image"));
		} else
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.save_first),
					Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.drawing_page, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives here as android.R.id.home.
		case android.R.id.home:
			AlertDialog.Builder abSave = new AlertDialog.Builder(this);
			abSave.setTitle("Save drawing!");
			abSave.setMessage(getResources().getString(R.string.save_drawing));

			abSave.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Enabling the cache makes getDrawingCache return a bitmap of the view
							// as it is drawn now. The cache is destroyed again after the write.
							drawView.setDrawingCacheEnabled(true);
							Bitmap bitmap = drawView.getDrawingCache();

							FileOutputStream fos;

							File f = null;
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								File file = new File(Environment
										.getExternalStorageDirectory()
										+ "//Emo Note", "Note Drawings");
								if (!file.exists())
									file.mkdirs();

								File file2 = new File(Environment
										.getExternalStorageDirectory()
										+ "//Emo Note//Note Drawings", ".nomedia");
								if (!file2.exists())
									file2.mkdirs();

								// A random UUID file name keeps each save from overwriting an
								// earlier drawing.
								photoName = UUID.randomUUID().toString() + ".png";
								f = new File(file.getAbsolutePath()
										+ File.separator + photoName);

								imagePath = f.getAbsolutePath();

								// The preferences are written before the PNG exists. The catch
								// block below resets the flag if the write fails.
								SharedPreferences pre = getSharedPreferences(
										"DrawingPre", MODE_PRIVATE);
								SharedPreferences.Editor edit = pre.edit();
								edit.putBoolean("save_drawing", true);
								edit.putString("drawing", imagePath);
								edit.commit();
							}
							try {
								// f is null when external storage is not mounted.
								if (f == null)
									throw new FileNotFoundException("Storage is not mounted");
								fos = new FileOutputStream(f);
								// PNG is lossless, so the quality argument 10 does not reduce the
								// saved image.
								bitmap.compress(
										Bitmap.CompressFormat.PNG, 10, fos);
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
								// Nothing is kept as saved, and the page stays open with the drawing.
								getSharedPreferences("DrawingPre", MODE_PRIVATE).edit()
										.putBoolean("save_drawing", false).commit();
								imagePath = null;
							}
							drawView.destroyDrawingCache();
							dialog.dismiss();
							// imagePath serves as the success signal here, because it stays set
							// only when the write finished.
							if (imagePath == null) {
								Toast unsavedToast = Toast
										.makeText(
												getApplicationContext(),
												"Oops! Drawing could not be saved.",
												Toast.LENGTH_SHORT);
								unsavedToast.show();
							} else
								finish();
						}
					});
			abSave.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Answering No discards the drawing and closes the page without
							// writing anything.
							dialog.cancel();
							finish();
						}
					});
			AlertDialog alertSave = abSave.create();
			// Home closes at once when a path is already recorded; otherwise it asks whether to
			// save first, and both answers close the page unless the save fails.
			if (imagePath != null)
				finish();
			else
				alertSave.show();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Looks up the file path stored in the MediaStore DATA column for a content URI, reading it
	 * from the first row of the query result.
	 */
	public String getImagePath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onDestroy() {
		Log.d("Destroy", "Ad ");
		super.onDestroy();
		// Closes the database opened in onCreate, after the superclass teardown has run.
		db.close();
	}

	// Back is ignored; leaving goes through the home button's save prompt.
	@Override
	public void onBackPressed() {

	}
}

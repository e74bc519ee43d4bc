package ss.passion.emonote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class EditorTest extends AppTest {

    /** The host's media provider: content://media/<file> has the DATA path of that file. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Returns one row for any URI. The path comes from the last path segment and exists only
         * if the test created it with file().
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
            cursor.addRow(new Object[] { new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath() });
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Kept so a test can pause and resume the same editor after a child screen finishes, which is
     * when the editor takes up returned drawings or locations.
     */
    ActivityController<NewNoteActivity> controller;
    NewNoteActivity editor;

    @Before
    public void openEditor() throws Exception {
        // Registers Media under the authority media, so the URIs pick() returns reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        note("Note", "memo", "10:00:00 Jan 01 2020");
        host();
        tap(NoteListFragment.gvContent, 0);
        controller = controller(next());
        editor = controller.get();
        // The opened note starts read-only. This home selection turns on editing, so tests can
        // change it and later save with the same item.
        menu(editor, android.R.id.home);
    }

    // Saves the note by the check icon.
    void save() {
        menu(editor, android.R.id.home);
    }

    /**
     * Creates an empty file in the cache directory, where Media points, so the picked URI names a
     * real file.
     */
    File file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        new FileOutputStream(file).close();
        return file;
    }

    // Answers the picker that the editor started last.
    IntentForResult pick(int resultCode, String name) {
        // Takes the editor's last start-for-result request and answers it with that same intent,
        // so Robolectric routes the result to the request code the editor used.
        IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(picker.intent, resultCode,
                new Intent().setData(Uri.parse("content://media/" + name)));
        return picker;
    }

    /**
     * Grid position 1 must give #F44336. The background changes at once, and the saved note stores
     * the same hex string.
     */
    @Test
    public void colourIsSetAndSaved() {
        menu(editor, R.id.choose_color);
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvEmoticon), 1);
        assertEquals(Color.parseColor("#F44336"), ((ColorDrawable) editor.llBackground.getBackground()).getColor());
        save();
        assertEquals("#F44336", db.getColor(1));
    }

    /**
     * The spinners must open on the note's stored format from AppTest.note: font position 2,
     * colour position 19 and size 18. Set applies the choices at once. The later Cancel drops the
     * size-0 choice, so the note saves size 30 and the font picked at position 5.
     */
    @Test
    public void textFormatStartsFromTheNoteAndSetAppliesWhileCancelKeeps() {
        menu(editor, R.id.format_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner font = (Spinner) dialog.findViewById(R.id.spinnerFont);
        Spinner color = (Spinner) dialog.findViewById(R.id.spinnerTextColor);
        Spinner size = (Spinner) dialog.findViewById(R.id.spinnerSize);
        assertEquals(2, font.getSelectedItemPosition());
        assertEquals(19, color.getSelectedItemPosition());
        assertEquals("18", size.getSelectedItem());
        font.setSelection(5);
        color.setSelection(1);
        size.setSelection(9);
        dialog.findViewById(R.id.btSet).performClick();
        assertEquals(Color.parseColor("#F44336"), editor.etMemo.getCurrentTextColor());
        assertEquals(34f, editor.etTitle.getTextSize(), 0.1);

        menu(editor, R.id.format_text);
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerSize)).setSelection(0);
        dialog.findViewById(R.id.btCancel).performClick();
        save();
        assertEquals("30", db.getTextSize(1));
        assertEquals("fonts/OpenSans-Regular.ttf", db.getTextFont(1));
    }

    @Test
    public void pictureFromGalleryOrCameraShowsOpensAndIsSaved() throws Exception {
        String path = file("photo.png").getPath();
        menu(editor, R.id.fromGallery);
        Intent chooser = pick(Activity.RESULT_OK, "photo.png").intent;
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        assertEquals(View.VISIBLE, editor.rlPicture.getVisibility());

        editor.ivPicture.performClick();
        PhotoView photo = start(next());
        menu(photo, R.id.sharedrawing);
        assertEquals(Uri.fromFile(new File(path)),
                next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));

        editor.ibDelPic.performClick();
        assertEquals(View.GONE, editor.rlPicture.getVisibility());
        menu(editor, R.id.fromCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick(Activity.RESULT_OK, "photo.png").intent.getAction());
        save();
        assertEquals(path, db.getPic(1));
    }

    /**
     * Neither result may set a picture: a cancelled gallery pick, or a camera result of OK with no
     * data intent.
     */
    @Test
    public void cancelledPickerOrACameraThatReturnsNoPhotoChangesNothing() {
        menu(editor, R.id.fromGallery);
        pick(Activity.RESULT_CANCELED, "photo.png");
        menu(editor, R.id.fromCamera);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, editor.rlPicture.getVisibility());
        save();
        assertNull(db.getPic(1));
    }

    @Test
    public void audioPlaysPausesSeeksAndDeletes() throws Exception {
        String path = file("song.mp3").getPath();
        // Tells ShadowMediaPlayer the file lasts 10000 ms, so the editor can load and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        menu(editor, R.id.chooseAudio);
        pick(Activity.RESULT_OK, "song.mp3");
        assertEquals(View.VISIBLE, editor.sbAudio.getVisibility());
        editor.ibAudio.performClick();
        assertTrue(editor.mp.isPlaying());
        assertEquals(R.drawable.btn_pause, shadowOf(editor.ibAudio.getDrawable()).getCreatedFromResId());
        editor.ibAudio.performClick();
        assertEquals(R.drawable.btn_play, shadowOf(editor.ibAudio.getDrawable()).getCreatedFromResId());
        // With the bar's default maximum of 100, progress 50 is half of 10000 ms. The player must
        // be at 5000 ms once the stop-tracking callback has run.
        editor.sbAudio.setProgress(50);
        shadowOf(editor.sbAudio).getOnSeekBarChangeListener().onStopTrackingTouch(editor.sbAudio);
        idle();
        assertEquals(5000, editor.mp.getCurrentPosition());
        save();
        assertEquals(path, db.getAudio(1));
    }

    @Test
    public void playingAudioOfNoLengthKeepsTheBarAtZero() throws Exception {
        // A player that failed to prepare gives the same duration of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("empty.mp3").getPath()), new ShadowMediaPlayer.MediaInfo(0, 0));
        menu(editor, R.id.chooseAudio);
        pick(Activity.RESULT_OK, "empty.mp3");
        editor.ibAudio.performClick();
        // Lets 300 ms of posted progress updates run. With a duration of 0 the bar must stay at 0.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, editor.sbAudio.getProgress());
    }

    /**
     * Deleting audio stores the string none, not null. A reopened note with that value must hide
     * the play button.
     */
    @Test
    public void deletedAudioIsSavedAsNoneAndShowsNoControls() throws Exception {
        menu(editor, R.id.deleteAudio);
        save();
        assertEquals("none", db.getAudio(1));
        host();
        tap(NoteListFragment.gvContent, 0);
        NewNoteActivity reopened = start(next());
        assertEquals(View.GONE, reopened.ibAudio.getVisibility());
    }

    /**
     * Event time and meta state are 0; only the action and coordinates vary here.
     */
    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // The paint of the stroke that the finger is drawing now.
    static Paint stroke(View drawing) {
        touch(drawing, MotionEvent.ACTION_DOWN, 10, 10);
        touch(drawing, MotionEvent.ACTION_MOVE, 60, 80);
        // The canvas is drawn before the up event so the current touch's path is on it.
        // Robolectric's legacy canvas shadow records each drawn path with its paint, and index 0
        // is the first.
        Canvas canvas = new Canvas();
        drawing.draw(canvas);
        touch(drawing, MotionEvent.ACTION_UP, 60, 80);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        return shadow.getDrawnPathPaint(0);
    }

    /**
     * The first stroke must use #F44336. Opacity 50 must give alpha 128, about half of 255, and
     * brush size 20 a stroke width of 20. Saving finishes the page, and the editor shows the
     * drawing once it resumes.
     */
    @Test
    public void drawingFollowsTheFingerAndIsSavedWithTheNote() throws Exception {
        menu(editor, R.id.insert_drawing);
        DrawingPageActivity page = start(next());
        View drawing = page.findViewById(R.id.drawing);
        assertEquals(Color.parseColor("#F44336"), stroke(drawing).getColor());
        page.findViewById(R.id.ibOpacity).performClick();
        Dialog opacity = ShadowDialog.getLatestDialog();
        ((SeekBar) opacity.findViewById(R.id.sbOpa)).setProgress(50);
        opacity.findViewById(R.id.btSetOpa).performClick();
        page.findViewById(R.id.ibBrush).performClick();
        Dialog brush = ShadowDialog.getLatestDialog();
        ((SeekBar) brush.findViewById(R.id.sbSize)).setProgress(20);
        brush.findViewById(R.id.btSetSize).performClick();
        Paint paint = stroke(drawing);
        assertEquals(128, paint.getAlpha());
        assertEquals(20f, paint.getStrokeWidth(), 0.1);

        saveDrawing(page);
        assertTrue(page.isFinishing());
        // The editor takes up the drawing only when it resumes after the page closes, so pause and
        // resume are needed before checking the panel.
        controller.pause().resume();
        assertEquals(View.VISIBLE, editor.rlDrawing.getVisibility());
        save();
        // The stored path must name a non-empty file, so the drawing was actually written.
        assertTrue(new File(db.getDrawing(1)).length() > 0);
    }

    /**
     * Home on the drawing page asks whether to save. The positive button confirms, and idle runs
     * what the click posted.
     */
    static void saveDrawing(DrawingPageActivity page) {
        menu(page, android.R.id.home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Two failed writes. With storage unmounted a toast reports the failure. With a plain file
     * where the Emo Note folder would go, the page must stay open and the editor must show no
     * drawing after resuming.
     */
    @Test
    public void aDrawingThatCannotBeWrittenIsNotKeptAndThePageStays() throws Exception {
        menu(editor, R.id.insert_drawing);
        DrawingPageActivity page = start(next());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        saveDrawing(page);
        assertEquals("Oops! Drawing could not be saved.", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file stands where the drawings' folder would be made.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Emo Note")).close();
        saveDrawing(page);
        assertFalse(page.isFinishing());
        controller.pause().resume();
        assertEquals(View.GONE, editor.rlDrawing.getVisibility());
    }

    /**
     * The eraser paints with a PorterDuffXfermode. Choosing spinner position 5, a colour, must
     * clear the xfermode so strokes paint again.
     */
    @Test
    public void eraserClearsAndAColourEndsIt() throws Exception {
        menu(editor, R.id.insert_drawing);
        DrawingPageActivity page = start(next());
        View drawing = page.findViewById(R.id.drawing);
        page.findViewById(R.id.ibEraser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btSetSize).performClick();
        assertTrue(stroke(drawing).getXfermode() instanceof PorterDuffXfermode);
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(5);
        idle();
        assertNull(stroke(drawing).getXfermode());
    }

    /**
     * A touch at three quarters of the map's width and a quarter of its height must place the
     * marker at 45.0, 90.0, which the note stores as strings. Reopening the note and the map must
     * show a marker named after the title and memo at the same point.
     */
    @Test
    public void locationIsPickedOnTheMapAndShownAgain() throws Exception {
        editor.etTitle.setText("Trip");
        menu(editor, R.id.set_location);
        MapActivity map = start(next());
        // The map fragment's own view receives the touch, so the tap goes through the same path a
        // finger would use.
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        touch(mapView, MotionEvent.ACTION_DOWN, mapView.getWidth() * 0.75f, mapView.getHeight() * 0.25f);
        touch(mapView, MotionEvent.ACTION_UP, mapView.getWidth() * 0.75f, mapView.getHeight() * 0.25f);
        menu(map, android.R.id.home);
        controller.pause().resume();
        save();
        assertEquals("45.0", db.getLat(1));
        assertEquals("90.0", db.getLng(1));

        host();
        tap(NoteListFragment.gvContent, 0);
        editor = start(next());
        // As in setup, home switches the reopened note to editing before the location item is
        // chosen.
        menu(editor, android.R.id.home);
        menu(editor, R.id.set_location);
        map = start(next());
        // The last check reads the markers the map view shows as text in its first child.
        TextView shown = (TextView) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        assertTrue(shown.getText().toString().contains("Marker Trip (memo) at 45.0, 90.0"));
    }
}

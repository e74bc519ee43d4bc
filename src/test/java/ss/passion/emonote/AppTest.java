package ss.passion.emonote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import ss.passion.emonote.adapter.DBAdapter;

/** The shared setup: the app's database, and the steps a user takes through its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app = RuntimeEnvironment.getApplication();
    DBAdapter db;

    @Before
    public void openDatabase() {
        HostScreen.isSeaching = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = new DBAdapter(app).open();
    }

    // A note as the editor saves it by default.
    void note(String title, String memo, String date) {
        db.insert(title, date, memo, "#FFFFFF", null, null, null, null, "fonts/Roboto-Regular.ttf",
                "#000000", "18", null);
    }

    HostScreen host() {
        return Robolectric.buildActivity(HostScreen.class).setup().get();
    }

    // Starts the activity that an intent names, as the system would.
    <T extends Activity> ActivityController<T> controller(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    <T extends Activity> T start(Intent intent) throws Exception {
        return this.<T>controller(intent).get();
    }

    Intent next() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Builds the options menu as the window does and picks a shown item of it, or home.
    static void menu(Activity activity, int id) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = id == android.R.id.home ? new RoboMenuItem(id) : menu.findItem(id);
        assertTrue(item.isVisible());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    // The row the adapter view shows at a position, as a user sees it.
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    // The titles of the note cards, in the order the grid shows them.
    static List<String> cards() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < NoteListFragment.gvContent.getAdapter().getCount(); i++) {
            titles.add(text(row(NoteListFragment.gvContent, i), R.id.tvTitle));
        }
        return titles;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String chooserText(Intent chooser) {
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }
}

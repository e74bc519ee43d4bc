/*
 * Tests the home-screen note widget in the shared app harness. Each test places one widget with
 * two notes, then reaches NoteListActivity either through the launcher's configure intent or
 * through the widget's choose button, picks a card, and checks what the widget draws and what its
 * taps send. The field widget holds the id that configure, tapWidget and shown act on, so a test
 * that reassigns it switches which widget those helpers use.
 */
package ss.passion.emonote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ss.passion.emonote.widgets.NoteListActivity;
import ss.passion.emonote.widgets.NoteWidgetProvider;

public class WidgetTest extends AppTest {

    ShadowAppWidgetManager widgets;
    int widget;

    @Before
    public void placeWidget() {
        // The assertions below expect grid position 0 to be "Second" and position 1 to be "First",
        // so the list puts the later note first.
        note("First", "one", "10:00:00 Jan 01 2020");
        note("Second", "two", "11:00:00 Jan 01 2020");
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A launcher replaces a widget's views on every full update.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // The returned id is the one that the configure intent and every view lookup below must
        // carry.
        widget = widgets.createWidget(NoteWidgetProvider.class, R.layout.note_widget);
    }

    NoteListActivity configure() throws Exception {
        // This is the intent a launcher sends right after a widget is placed, naming the widget by
        // its id.
        return start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, NoteListActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
    }

    // Taps a part of the widget as the launcher shows it.
    Intent tapWidget(int id) {
        // The click goes through the view the shadow manager drew, so it exercises the click
        // wiring the provider set on its views.
        widgets.getViewFor(widget).findViewById(id).performClick();
        return next();
    }

    static void choose(Activity list, int position) {
        tap((AdapterView<?>) list.findViewById(R.id.staggeredGridView1), position);
    }

    String shown() {
        return text(widgets.getViewFor(widget), R.id.tvTitle);
    }

    @Test
    public void configureDrawsTheChosenNoteAndItsTapOpensIt() throws Exception {
        NoteListActivity list = configure();
        // Position 1 is "First", given the order the two notes were saved in.
        choose(list, 1);
        assertEquals("First", shown());
        assertEquals("one", text(widgets.getViewFor(widget), R.id.tvMemo));
        // A configure activity must finish with RESULT_OK and the widget id, or the launcher drops
        // the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(widget, shadowOf(list).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        Intent open = tapWidget(R.id.llNoteWidget);
        assertEquals(NewNoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("First", open.getStringExtra("title"));
    }

    @Test
    public void aNoteOnTwoWidgetsOpensFromEach() throws Exception {
        choose(configure(), 1);
        int first = widget;
        widget = widgets.createWidget(NoteWidgetProvider.class, R.layout.note_widget);
        choose(configure(), 1);
        // The open intent must carry the second widget's id, not the first's, although both show
        // the same note.
        assertEquals(widget, tapWidget(R.id.llNoteWidget).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Re-choosing on the second widget must leave the first widget's tap unchanged.
        choose(start(tapWidget(R.id.btChooseNote)), 1);
        widget = first;
        assertEquals("First", tapWidget(R.id.llNoteWidget).getStringExtra("title"));
    }

    @Test
    public void backFromConfigureCancels() throws Exception {
        NoteListActivity list = configure();
        list.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    public void chooseButtonOpensTheListAndRedrawsWithTheChosenNoteAgainAndAgain() throws Exception {
        // Draws the widget without configuring it, so that the choose button exists to be tapped.
        new NoteWidgetProvider().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { widget });
        choose(start(tapWidget(R.id.btChooseNote)), 0);
        assertEquals("Second", shown());
        choose(start(tapWidget(R.id.btChooseNote)), 1);
        assertEquals("First", shown());
    }

    @Test
    public void addFromTheWidgetShowsTheNewNote() throws Exception {
        configure().findViewById(R.id.btAdd).performClick();
        NewNoteActivity editor = start(next());
        editor.etTitle.setText("Added");
        editor.onBackPressed();
        // The widget is read only after idle(), so anything that the back press queued has run by
        // then.
        idle();
        assertEquals("Added", shown());
    }

    @Test
    public void aChoiceForAnotherWidgetRedrawsNothing() throws Exception {
        choose(configure(), 1);
        // The broadcast names an id that no placed widget has, so the placed widget must keep
        // showing "First".
        app.sendBroadcast(new Intent("ss.passion.emonote.finishchoosenote").setClass(app, NoteWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget + 1).putExtra("id", 2));
        idle();
        assertEquals("First", shown());
    }
}

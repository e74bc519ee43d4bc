/*
 * Covers the note grid on HostScreen and its round trips with the editor: first start, creating,
 * opening, deleting, sharing, searching and sorting. Tests seed notes with AppTest.note, build the
 * host so its grid loads them, and read titles back with cards(). Screens the grid starts are
 * launched with start(next()).
 */
package ss.passion.emonote;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import ss.passion.emonote.model.Content;

public class NotesTest extends AppTest {

    /**
     * With no notes stored, first start adds a welcome note. The drawer has six rows, Notes first
     * with a counter of 1, and the grid shows that one card.
     */
    @Test
    public void firstStartShowsTheWelcomeNoteAndTheDrawer() {
        HostScreen host = host();
        ListView drawer = (ListView) host.findViewById(R.id.list_slidermenu);
        assertEquals(6, drawer.getAdapter().getCount());
        assertEquals("Notes", text(row(drawer, 0), R.id.title));
        assertEquals("1", text(row(drawer, 0), R.id.counter));
        assertEquals(asList("Welcome to BetterNote!"), cards());
    }

    /**
     * Back and the home check both save. A note with an empty title still gets a card with an
     * empty title. The grid shows newest first, while getallData keeps insertion order, so index 2
     * is the third note saved.
     */
    @Test
    public void createSavesByBackAndByCheckAndShowsNewestFirst() throws Exception {
        note("Old", "memo", "10:00:00 Jan 01 2020");
        host().findViewById(R.id.btAdd).performClick();
        NewNoteActivity editor = start(next());
        editor.etTitle.setText("By back");
        editor.etMemo.setText("typed");
        editor.onBackPressed();
        // Saving starts the host again, and launching that intent reloads the grid cards() reads.
        start(next());
        assertEquals(asList("By back", "Old"), cards());

        editor = start(new Intent(app, NewNoteActivity.class));
        editor.etMemo.setText("by check");
        menu(editor, android.R.id.home);
        start(next());
        assertEquals(asList("", "By back", "Old"), cards());
        assertEquals("by check", db.getallData().get(2).getMemo());
    }

    @Test
    public void backWithEmptyFieldsSavesNothing() throws Exception {
        NewNoteActivity editor = start(new Intent(app, NewNoteActivity.class));
        editor.onBackPressed();
        assertEquals(0, db.getallData().size());
    }

    /**
     * An opened note's fields start disabled. The first home enables them, and the second saves in
     * place, so there is still one row.
     */
    @Test
    public void openShowsTheNoteReadOnlyAndHomeEditsIt() throws Exception {
        note("First", "memo", "10:00:00 Jan 01 2020");
        host();
        tap(NoteListFragment.gvContent, 0);
        NewNoteActivity editor = start(next());
        assertEquals("First", editor.etTitle.getText().toString());
        assertFalse(editor.etTitle.isEnabled());
        menu(editor, android.R.id.home);
        assertTrue(editor.etTitle.isEnabled());
        editor.etTitle.setText("Changed");
        menu(editor, android.R.id.home);
        assertEquals(1, db.getallData().size());
        assertEquals("Changed", db.getallData().get(0).getTitle());
    }

    // Opens a card's popup and picks an item of it.
    void popup(int position, int item) {
        // The popup button sits inside the card view, so a newly built row for that position is
        // enough to open its menu.
        row(NoteListFragment.gvContent, position).findViewById(R.id.ibPopup).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Card 0 is the newest note, Gone. Declining with button2 keeps both rows, and accepting with
     * button1 removes only that note.
     */
    @Test
    public void deleteAsksFirstAndRemovesOnlyOnAccept() {
        note("Keep", "memo", "10:00:00 Jan 01 2020");
        note("Gone", "memo", "11:00:00 Jan 01 2020");
        host();
        popup(0, R.id.delete_note);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertEquals(2, db.getallData().size());
        popup(0, R.id.delete_note);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(1, db.getallData().size());
        assertEquals("Keep", db.getallData().get(0).getTitle());
    }

    @Test
    public void shareSendsTitleDateAndMemo() throws Exception {
        note("Milk", "buy two", "10:00:00 Jan 01 2020");
        host();
        popup(0, R.id.share_note);
        assertEquals("Milk\n10:00:00 Jan 01 2020\nbuy two", chooserText(next()));

        tap(NoteListFragment.gvContent, 0);
        NewNoteActivity editor = start(next());
        menu(editor, R.id.share);
        assertEquals("Milk\n10:00:00 Jan 01 2020\nbuy two", chooserText(next()));
    }

    EditText search(HostScreen host) {
        menu(host, R.id.search);
        // The search field lives in the custom view of the static HostScreen.ab action bar.
        return (EditText) HostScreen.ab.getCustomView().findViewById(R.id.etSearch);
    }

    /**
     * Matching is by title prefix and ignores case. AP keeps apricot and Apple, newest first, and
     * leaves out banana. Cancel restores every card, and back during a search ends it without
     * finishing the host.
     */
    @Test
    public void searchKeepsTitlesStartingWithTheTextAndCancelOrBackEndsIt() {
        note("Apple", "", "10:00:00 Jan 01 2020");
        note("banana", "", "11:00:00 Jan 01 2020");
        note("apricot", "", "12:00:00 Jan 01 2020");
        HostScreen host = host();
        search(host).setText("AP");
        assertEquals(asList("apricot", "Apple"), cards());
        search(host).setText("cherry");
        assertEquals(0, cards().size());
        HostScreen.ab.getCustomView().findViewById(R.id.ibCancelSearch).performClick();
        assertEquals(3, cards().size());

        search(host).setText("b");
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, cards().size());
        assertFalse(host.isFinishing());
    }

    void sort(HostScreen host, int position) {
        menu(host, R.id.sort);
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSort), position);
    }

    /**
     * Notes were inserted as b, C, a, so the default and position 0 give a, C, b. Position 3 gives
     * C, b, a, following the years 2022, 2021, 2020. Positions 1 and 2 both give a, b, C, and a
     * new start keeps the last choice.
     */
    @Test
    public void sortReordersAtOnceAndAgainOnTheNextStart() {
        // Text order of these dates is not their time order.
        note("b", "", "10:00:00 Jan 01 2021");
        note("C", "", "09:00:00 Jan 01 2022");
        note("a", "", "11:00:00 Jan 01 2020");
        HostScreen host = host();
        assertEquals(asList("a", "C", "b"), cards());
        sort(host, 1);
        assertEquals(asList("a", "b", "C"), cards());
        sort(host, 3);
        assertEquals(asList("C", "b", "a"), cards());
        sort(host, 2);
        assertEquals(asList("a", "b", "C"), cards());
        host.finish();
        host = host();
        assertEquals(asList("a", "b", "C"), cards());
        sort(host, 0);
        assertEquals(asList("a", "C", "b"), cards());
    }
}

/*
 * Drives HostScreen's navigation drawer under Robolectric and checks where each row leads: back to
 * the note grid, the theme dialog, the backup screen, sending every note, help, invite and the
 * rate prompt. Each test runs after AppTest's setup has opened the database. Most reach a screen
 * by tapping a drawer row, then read the started intent with next() and launch it with start().
 * The backup field is where both the backup button and the back-key auto-backup are expected to
 * write, so tests check that file or delete it between steps.
 */
package ss.passion.emonote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import ss.passion.emonote.utils.Variables;

public class DrawerTest extends AppTest {

    /**
     * The tests read and delete this file directly on the emulated external storage rather than
     * going through the app.
     */
    File backup = new File(Environment.getExternalStorageDirectory(), "BetterNote/notedatabase");

    static ListView drawer(HostScreen host) {
        return (ListView) host.findViewById(R.id.list_slidermenu);
    }

    /**
     * Assumes the background is a plain ColorDrawable; any other background makes the cast throw
     * ClassCastException.
     */
    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    // Lets the drawer slide until it rests.
    static void settle(DrawerLayout layout) {
        // Fifty rounds of 16 ms advance the clock by 800 ms, enough for these tests' slide
        // animations to end. computeScroll steps the layout's drag helper before the looper runs
        // the frames it posted.
        for (int i = 0; i < 50; i++) {
            layout.computeScroll();
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Home opens the drawer and tapping row 0 closes it onto the one stored note. openDrawer then
     * stands in for a swipe, and back must close the drawer without finishing the activity.
     */
    @Test
    public void drawerOpensByHomeOrSwipeAndClosesByARowOrBack() {
        note("Kept", "", "10:00:00 Jan 01 2020");
        HostScreen host = host();
        DrawerLayout layout = (DrawerLayout) host.findViewById(R.id.drawer_layout);
        menu(host, android.R.id.home);
        settle(layout);
        assertTrue(layout.isDrawerOpen(drawer(host)));
        tap(drawer(host), 0);
        settle(layout);
        assertFalse(layout.isDrawerOpen(drawer(host)));
        assertEquals(java.util.Arrays.asList("Kept"), cards());

        // As a swipe opens it.
        layout.openDrawer(drawer(host));
        settle(layout);
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(layout);
        assertFalse(layout.isDrawerOpen(drawer(host)));
        assertFalse(host.isFinishing());
    }

    /**
     * Row 1 opens the theme dialog. Picking grid position 3 must recolour the add button on this
     * screen and on a newly built one, which shows the choice is stored. The dark-theme item must
     * switch the screen to DarkTheme with a black drawer.
     */
    @Test
    public void themeColourIsAppliedAndKeptAndDarkThemeRecreatesTheScreen() {
        ActivityController<HostScreen> controller = Robolectric.buildActivity(HostScreen.class).setup();
        tap(drawer(controller.get()), 1);
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gvEmoticon), 3);
        // The expected colour is read from the same table, so grid position 3 is assumed to show
        // THEMES[3].
        int theme = Color.parseColor(Variables.THEMES[3]);
        assertEquals(theme, color(controller.get().findViewById(R.id.btAdd)));
        assertEquals(theme, color(host().findViewById(R.id.btAdd)));

        tap(drawer(controller.get()), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.itemDarkTheme).performClick();
        idle();
        assertEquals(Color.BLACK, color(drawer(controller.get())));
        assertEquals(R.style.DarkTheme, controller.get().getThemeResId());
    }

    /**
     * The backup holds one note and a second is added later. Because the grid of a new host shows
     * only the backed-up note after restore, restore must replace the notes, not merge them.
     */
    @Test
    public void backupThenRestoreBringsTheBackedUpNotesBack() throws Exception {
        note("Backed up", "", "10:00:00 Jan 01 2020");
        tap(drawer(host()), 2);
        BackupRestore screen = start(next());
        screen.findViewById(R.id.btBackup).performClick();
        assertTrue(backup.exists());
        note("Later", "", "11:00:00 Jan 01 2020");
        screen.findViewById(R.id.btRestore).performClick();
        host();
        assertEquals(java.util.Arrays.asList("Backed up"), cards());
    }

    /**
     * Volume up must not be consumed. Back must finish the host and write the backup. Once the
     * auto-backup box is clicked, back must leave no file.
     */
    @Test
    public void onlyBackIsTakenAndLeavingBacksUpUnlessAutoBackupIsOff() throws Exception {
        HostScreen host = host();
        assertFalse(host.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
        // The delete must succeed, which proves the first back wrote the file and clears it for
        // the final check.
        assertTrue(backup.delete());
        tap(drawer(host()), 2);
        start(next()).findViewById(R.id.cbAutoBackup).performClick();
        host = host();
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(backup.exists());
    }

    /**
     * Started straight by intent, without the drawer. With no backup file, restore must show the
     * no_backup toast and keep the single note.
     */
    @Test
    public void restoreWithoutABackupSaysSoAndKeepsTheNotes() throws Exception {
        note("Only", "", "10:00:00 Jan 01 2020");
        BackupRestore screen = start(new Intent(app, BackupRestore.class));
        screen.findViewById(R.id.btRestore).performClick();
        assertEquals(app.getString(R.string.no_backup), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getallData().size());
    }

    @Test
    public void sendAllNotesSharesEveryNote() {
        note("A", "one", "10:00:00 Jan 01 2020");
        note("B", "two", "11:00:00 Jan 01 2020");
        tap(drawer(host()), 3);
        // Each note becomes its row id and a comma, then title, date and memo each followed by a
        // tab, then a blank line. Ids 1 and 2 follow insertion order.
        assertEquals("1,\tA\t10:00:00 Jan 01 2020\tone\t\n\n2,\tB\t11:00:00 Jan 01 2020\ttwo\t\n\n",
                chooserText(next()));
    }

    /**
     * The help screen's content must be a single TextView holding help_text, and home must finish
     * it.
     */
    @Test
    public void helpTellsWhatTheScreensDoAndHomeGoesBack() throws Exception {
        tap(drawer(host()), 4);
        HelpActivity help = start(next());
        TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.help_text), text.getText().toString());
        menu(help, android.R.id.home);
        assertTrue(help.isFinishing());
    }

    /**
     * Cancel must start nothing, so next() is null. OK must start a chooser whose text ends with
     * this package's store page.
     */
    @Test
    public void inviteSendsTheInviteOnOkOnly() {
        HostScreen host = host();
        tap(drawer(host), 5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(next());
        tap(drawer(host), 5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chooserText(next()).endsWith("https://play.google.com/store/apps/details?id=ss.passion.emonote"));
    }

    /**
     * Five starts show no dialog and the sixth asks for a rating. Declining with button2 lets the
     * next start ask again, bringing the count to 2. Accepting with button1 opens the market link,
     * and a later start adds no dialog, so the count stays 2.
     */
    @Test
    public void rateAsksOnTheSixthStartUntilAccepted() {
        for (int start = 1; start <= 5; start++) {
            host();
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        host();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        host();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(Uri.parse("market://details?id=ss.passion.emonote"), next().getData());
        host();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * A stored count of 5 makes this start the sixth, so the prompt shows at once. Only the web
     * link resolves to an activity. With checkActivities(true), starting the market link fails, so
     * accepting must fall back to the web page.
     */
    @Test
    public void rateOpensTheWebPageWhenNoAppTakesTheMarketLink() {
        app.getSharedPreferences("rate_app", 0).edit().putInt("count", 5).commit();
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=ss.passion.emonote");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        host();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(web, next().getData());
    }
}

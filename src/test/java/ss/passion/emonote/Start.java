package ss.passion.emonote;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher would: the activity of the manifest's launcher intent, then
 * prints the drawer's rows and the note cards of its first screen. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // As Android's ActivityThread.main does before it starts an app.
        CloseGuard.setEnabled(false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity host = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Drawer:");
        print((ViewGroup) host.findViewById(R.id.list_slidermenu));
        System.out.println("Notes:");
        print((ViewGroup) host.findViewById(R.id.staggeredGridView1));
    }

    // One line a row: the texts that the row shows.
    static void print(ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  " + texts(rows.getChildAt(i)).trim());
        }
    }

    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        String texts = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }
}

package ss.passion.emonote.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ss.passion.emonote.model.Content;

/**
 * Sorts of the note list, each in place. NoteAdapter shows the list in reverse, so each leaves
 * the list in the reverse of the order its label in Variables.SORTBY names.
 */
public class Utils {

    // Notes are dated in this form when saved; one parser serves every comparison of a sort.
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss MMM dd yyyy");

    // Time, first created: newest first in the list, so the oldest shows first.
    public void sortByTimeLast(List<Content> list) {
        Collections.sort(list, new Comparator<Content>() {
            @Override
            public int compare(Content a, Content b) {
                return Long.valueOf(time(b)).compareTo(time(a));
            }
        });
    }

    // Name, A to Z: Z first in the list.
    public void sortByNameAZ(List<Content> list) {
        Collections.sort(list, new Comparator<Content>() {
            @Override
            public int compare(Content a, Content b) {
                return b.getTitle().compareToIgnoreCase(a.getTitle());
            }
        });
    }

    // Name, Z to A: A first in the list.
    public void sortByNameZA(List<Content> list) {
        Collections.sort(list, new Comparator<Content>() {
            @Override
            public int compare(Content a, Content b) {
                return a.getTitle().compareToIgnoreCase(b.getTitle());
            }
        });
    }

    // A date that does not parse counts as 0.
    private long time(Content c) {
        try {
            return dateFormat.parse(c.getDate()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

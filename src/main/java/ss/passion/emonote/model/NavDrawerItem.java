package ss.passion.emonote.model;

/**
 * One row of HostScreen's navigation drawer: a title and an icon, and on the rows that carry one,
 * a count.
 */
public class NavDrawerItem {
    private String title;
    private int icon;
    private boolean isCounterVisible = false;
    private String count = "0";

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean getCounterVisibility() {
        return isCounterVisible;
    }

    public String getCount() {
        return count;
    }
}

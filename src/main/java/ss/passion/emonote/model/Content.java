package ss.passion.emonote.model;

/**
 * One note as DBAdapter.getallData reads it, in the order of its columns. The grid shows only
 * the fields kept here; picture, location, audio, text size and drawing are read by id when a
 * note is opened.
 */
public class Content {
    private String title;
    private String date;
    private String memo;
    private String color;
    private String textFont;
    private String textColor;

    public Content(String title, String date, String memo, String color, String picture,
            String lat, String lng, String audio, String textFont, String textColor,
            String textSize, String drawing) {
        this.title = title;
        this.date = date;
        this.memo = memo;
        this.color = color;
        this.textFont = textFont;
        this.textColor = textColor;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getMemo() {
        return memo;
    }

    public String getColor() {
        return color;
    }

    public String getTextFont() {
        return textFont;
    }

    public String getTextColor() {
        return textColor;
    }
}

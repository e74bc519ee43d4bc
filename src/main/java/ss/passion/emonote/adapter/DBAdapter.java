/*
 * Keeps notes in one SQLite table: DBHelper creates the table on first open, open() gets a
 * writable database, and the other methods run inserts, updates, deletes and queries on it until
 * close(). Each note row has an autoincrement id plus twelve text columns. Callers must call
 * open() before any other method, since the database field is only set there. Each query method
 * opens its own cursor and closes it before returning. The bulk readers walk every row in SQLite's
 * order, while the single-field getters select by id and read one column of the first matching
 * row.
 */
package ss.passion.emonote.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ss.passion.emonote.model.Content;

public class DBAdapter {

    // Infomation of data bases
    public static final String DATABASE_NAME  = "notedatabase";
    /**
     * Must match the table name written out in the CREATE TABLE string in DBHelper.onCreate, which
     * spells the table and its columns out itself instead of using these constants.
     */
    public static final String TABLE_NAME     = "notes";
    /**
     * Passed to SQLiteOpenHelper; onUpgrade has an empty body, so raising this number runs no
     * schema change on a database that already exists.
     */
    public static final int    DATABASE_VERSON= 1;

    // They are columns in database
    public static final String ID_SV         = "id";
    /**
     * These names are used both as ContentValues keys and in query projections, so each must equal
     * a column name in the CREATE TABLE statement.
     */
    public static final String TITLE_SV      = "title";
    public static final String DATE_SV       = "date";
    public static final String MEMO_SV       = "memo";
    public static final String COLOR_SV      = "color";
    public static final String LAT_SV        = "lat";
    public static final String LNG_SV        = "lng";
    public static final String PIC_SV        = "picture";
    public static final String AUDIO_SV      = "audio";
    public static final String TEXTFONT      = "text_font";
    public static final String TEXTCOLOR     = "text_color";
    public static final String TEXTSIZE      = "text_size";
    public static final String DRAWING       = "drawing";

    // A reference of calss helper
    private DBHelper           mDBHelper;

    // A reference of SQLiteDatabase class
    private SQLiteDatabase     mSqLiteDatabase;

    // A context
    private final Context      mContext;

    /**
     * Only stores the context; there is no database until open() is called.
     */
    public DBAdapter(Context ctx) {
        this.mContext = ctx;
    }

    // Open connection to data base
    public DBAdapter open() {
        // A new helper is made on each call, and close() reaches only the helper from the latest
        // open(), so pair each open() with one close().
        mDBHelper = new DBHelper(mContext);
        // The first call on a device creates the database file and runs DBHelper.onCreate to build
        // the table.
        mSqLiteDatabase = mDBHelper.getWritableDatabase();
        return this;
    }

    // insert data into data base
    public void insert(String title, String date, String memo, String color, String pic,
            String lat, String lng, String audio, String textfont, String textcolor,
            String textsize, String drawing) {
        // Every column but id is set, so SQLite assigns the next autoincrement id. color,
        // text_font, text_color and text_size are NOT NULL in the schema, so a null in any of them
        // makes the row fail; SQLiteDatabase.insert reports that by returning -1 instead of
        // throwing.
        ContentValues cv = new ContentValues();
        cv.put(TITLE_SV, title);
        cv.put(DATE_SV, date);
        cv.put(MEMO_SV, memo);
        cv.put(COLOR_SV, color);
        cv.put(PIC_SV, pic);
        cv.put(LAT_SV, lat);
        cv.put(LNG_SV, lng);
        cv.put(AUDIO_SV, audio);
        cv.put(TEXTFONT, textfont);
        cv.put(TEXTCOLOR, textcolor);
        cv.put(TEXTSIZE, textsize);
        cv.put(DRAWING, drawing);
        mSqLiteDatabase.insert(TABLE_NAME, null, cv);
    }

    // Delete all data base
    public void deleteAllDiaries() {
        // A null where clause removes every row. With AUTOINCREMENT, ids given after this keep
        // counting up from the highest ever used.
        mSqLiteDatabase.delete(TABLE_NAME, null, null);
    }

    // Update data
    public void update(long id, String title, String date, String memo, String color, String pic,
            String lat, String lng, String audio, String textfont, String textcolor,
            String textsize, String drawing) {
        // All twelve text columns are overwritten, so a caller must pass the full set of values,
        // not only the ones that changed.
        ContentValues cv = new ContentValues();
        cv.put(TITLE_SV, title);
        cv.put(DATE_SV, date);
        cv.put(MEMO_SV, memo);
        cv.put(COLOR_SV, color);
        cv.put(PIC_SV, pic);
        cv.put(LAT_SV, lat);
        cv.put(LNG_SV, lng);
        cv.put(AUDIO_SV, audio);
        cv.put(TEXTFONT, textfont);
        cv.put(TEXTCOLOR, textcolor);
        cv.put(TEXTSIZE, textsize);
        cv.put(DRAWING, drawing);
        // The where clause is built from the numeric id, e.g. id 7 gives "id=7"; an id with no row
        // updates nothing and raises no error.
        mSqLiteDatabase.update(TABLE_NAME, cv, ID_SV + "=" + id, null);
    }

    // Delete a row in data base
    public void delete(long id) {
        // Same id-based where clause as update, e.g. id 7 deletes the row matching "id=7".
        mSqLiteDatabase.delete(DBAdapter.TABLE_NAME, ID_SV + "=" + id, null);
    }

    // Get all data in data base
    public ArrayList<String> getData() {
        // Builds one tab-separated string per row: id, title, date, memo, color and picture. No
        // orderBy is given, so the row order is whatever SQLite returns.
        ArrayList<String> arr = new ArrayList<String>();
        // All thirteen columns are requested, though the loop below reads only six of them.
        String column[] = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, null, null, null, null,
                null);
        // Column positions are looked up once, before the loop, and reused for every row.
        int index_id = c.getColumnIndex(DBAdapter.ID_SV);
        int index_title = c.getColumnIndex(DBAdapter.TITLE_SV);
        int index_date = c.getColumnIndex(DBAdapter.DATE_SV);
        int index_memo = c.getColumnIndex(DBAdapter.MEMO_SV);
        int index_color = c.getColumnIndex(DBAdapter.COLOR_SV);
        int index_pic = c.getColumnIndex(DBAdapter.PIC_SV);

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is returned.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // A NULL field comes back from getString as null and is joined as the text "null". For
            // example, id 3, title "Trip", date "D", memo "M", color "#FFFFFF" and no picture give
            // "3\tTrip\tD\tM\t#FFFFFF\tnull".
            String row = c.getString(index_id) + "\t" + c.getString(index_title) + "\t"
                    + c.getString(index_date) + "\t" + c.getString(index_memo) + "\t"
                    + c.getString(index_color) + "\t" + c.getString(index_pic);
            arr.add(row);
        }
        c.close();
        return arr;
    }

    // Another method to get all the data
    public String getStringData() {
        // Returns one block per row in SQLite's order. Each block holds id, title, date and memo
        // and is followed by a blank line. Returns "" for an empty table.
        String data = "";
        String column[] = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, null, null, null, null,
                null);
        int index_id = c.getColumnIndex(DBAdapter.ID_SV);
        int index_title = c.getColumnIndex(DBAdapter.TITLE_SV);
        int index_date = c.getColumnIndex(DBAdapter.DATE_SV);
        int index_memo = c.getColumnIndex(DBAdapter.MEMO_SV);
        int index_color = c.getColumnIndex(DBAdapter.COLOR_SV);

        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Only id gets a comma before its tab. For example, id 2, title "A", date "D", memo
            // "M" add "2,\tA\tD\tM\t" and then "\n\n".
            String row = c.getString(index_id) + "," + "\t" + c.getString(index_title) + "\t"
                    + c.getString(index_date) + "\t" + c.getString(index_memo) + "\t";
            data += row + "\n\n";
        }
        c.close();
        return data;
    }

    // Get content of a note in a data base
    public String getRowString(int id) {
        // Builds title, date and memo on three lines, e.g. "Trip\nD\nM"; NoteAdapter sends this
        // string as share text.
        String content = "";
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            // The reads below expect a row with this id; the initial "" is kept only when query
            // returns null.
            c.moveToFirst();
            content = c.getString(c.getColumnIndex(DBAdapter.TITLE_SV)) + "\n"
                    + c.getString(c.getColumnIndex(DBAdapter.DATE_SV)) + "\n"
                    + c.getString(c.getColumnIndex(DBAdapter.MEMO_SV));
            c.close();
        }
        return content;
    }

    // Get all data in data base in type Content
    public List<Content> getallData() {
        List<Content> contents = new ArrayList<Content>();
        String column[] = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, null, null, null, null,
                null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Content content = new Content(c.getString(c.getColumnIndex(DBAdapter.TITLE_SV)), c
                    .getString(c.getColumnIndex(DBAdapter.DATE_SV)), c.getString(c
                    .getColumnIndex(DBAdapter.MEMO_SV)), c
                    .getString(c.getColumnIndex(DBAdapter.COLOR_SV)), c.getString(c
                    .getColumnIndex(DBAdapter.PIC_SV)), c.getString(c
                    .getColumnIndex(DBAdapter.LAT_SV)), c
                    .getString(c.getColumnIndex(DBAdapter.LNG_SV)), c.getString(c
                    .getColumnIndex(DBAdapter.AUDIO_SV)), c.getString(c
                    .getColumnIndex(DBAdapter.TEXTFONT)), c.getString(c
                    .getColumnIndex(DBAdapter.TEXTCOLOR)), c.getString(c
                    .getColumnIndex(DBAdapter.TEXTSIZE)), c.getString(c
                    .getColumnIndex(DBAdapter.DRAWING)));
            contents.add(content);
        }
        c.close();
        return contents;
    }

    // Get id of a note in a data base
    public int getId(String date) {
        // LIKE with date + "%" matches every row whose date starts with the given text, e.g. "ab"
        // matches "ab" and "abc". Any "%" or "_" inside date also acts as a wildcard. The id of
        // the first match in SQLite's order is returned.
        int id = 0;
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, DATE_SV + " LIKE ?",
                new String[] { date + "%" }, null, null, null);
        if (c != null) {
            c.moveToFirst();
            id = c.getInt(c.getColumnIndex(DBAdapter.ID_SV));
            c.close();
        }
        return id;
    }

    // Get Title of a note in a data base
    public String getTitle(long id) {
        // The getters from here on share one pattern: select by id, move to the first row and read
        // a single column. The initial value is returned only when query returns null. A NULL
        // stored in the column comes back as null.
        String title = "";
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            title = c.getString(c.getColumnIndex(DBAdapter.TITLE_SV));
            c.close();
        }
        return title;
    }

    // Get date when we created the note
    public String getDate(long id) {
        String date = "";
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            date = c.getString(c.getColumnIndex(DBAdapter.DATE_SV));
            c.close();
        }
        return date;
    }

    // Get content of a note
    public String getMemo(long id) {
        String memo = "";
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            memo = c.getString(c.getColumnIndex(DBAdapter.MEMO_SV));
            c.close();
        }
        return memo;
    }

    // Get background color of a note
    public String getColor(long id) {
        // Unlike the other getters, the fallback here is white; a row's color column cannot hold
        // NULL because the schema declares it NOT NULL.
        String color = "#FFFFFF";
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            color = c.getString(c.getColumnIndex(DBAdapter.COLOR_SV));
            c.close();
        }
        return color;
    }

    // get image assoccias with the note
    public String getPic(long id) {
        // Picture, lat, lng, audio and drawing have no NOT NULL rule, so these getters can return
        // null from a stored row as well as from the fallback.
        String pic = null;
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            pic = c.getString(c.getColumnIndex(DBAdapter.PIC_SV));
            c.close();
        }
        return pic;
    }

    // get latitude data
    public String getLat(long id) {
        String lat = null;
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            lat = c.getString(c.getColumnIndex(DBAdapter.LAT_SV));
            c.close();
        }
        return lat;
    }

    // get Longitude data
    public String getLng(long id) {
        String lng = null;
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            lng = c.getString(c.getColumnIndex(DBAdapter.LNG_SV));
            c.close();
        }
        return lng;
    }

    // get Audio notice
    public String getAudio(long id) {
        String audio = null;
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            audio = c.getString(c.getColumnIndex(DBAdapter.AUDIO_SV));
            c.close();
        }
        return audio;
    }

    // get font of text on note
    public String getTextFont(long id) {
        String textFont = "";
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            textFont = c.getString(c.getColumnIndex(DBAdapter.TEXTFONT));
            c.close();
        }
        return textFont;
    }

    // get color of font on note
    public String getTextColor(long id) {
        String textColor = "";
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            textColor = c.getString(c.getColumnIndex(DBAdapter.TEXTCOLOR));
            c.close();
        }
        return textColor;
    }

    // get size of font on note
    public String getTextSize(long id) {
        String textSize = "";
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            textSize = c.getString(c.getColumnIndex(DBAdapter.TEXTSIZE));
            c.close();
        }
        return textSize;
    }

    // get drawing data
    public String getDrawing(long id) {
        String drawing = null;
        String[] column = new String[] { ID_SV, TITLE_SV, DATE_SV, MEMO_SV, COLOR_SV, PIC_SV,
                LAT_SV, LNG_SV, AUDIO_SV, TEXTFONT, TEXTCOLOR, TEXTSIZE, DRAWING };
        Cursor c = mSqLiteDatabase.query(DBAdapter.TABLE_NAME, column, ID_SV + "=" + id, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
            drawing = c.getString(c.getColumnIndex(DBAdapter.DRAWING));
            c.close();
        }
        return drawing;
    }

    // Close a data base
    public void close() {
        // Closing the helper also closes the database from getWritableDatabase. This requires
        // open() first, because mDBHelper is only set there.
        mDBHelper.close();
    }

    /**
     * Static nested helper that opens the file named DATABASE_NAME at DATABASE_VERSON, with no
     * cursor factory.
     */
    public static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context ctx) {
            super(ctx, DBAdapter.DATABASE_NAME, null, DBAdapter.DATABASE_VERSON);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is INTEGER PRIMARY KEY AUTOINCREMENT, so ids are assigned by SQLite and not
            // reused. Four columns carry NOT NULL and the rest accept NULL.
            String sqlCreateTable = "CREATE TABLE notes(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, date TEXT, memo TEXT, color TEXT NOT NULL, picture TEXT, lat TEXT, lng TEXT, audio TEXT, text_font TEXT NOT NULL, text_color TEXT NOT NULL, text_size TEXT NOT NULL, drawing TEXT);";
            db.execSQL(sqlCreateTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        }

    }
}

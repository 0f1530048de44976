package com.bralevia.emptos.core.icon;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralevia.emptos.fragments.IconsFragment;

/**
 * One row per icon of R.array.icons: its drawable id and its name, filled when the database is
 * created.
 */
public final class IconDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "icons";
    /**
     * Set by the latest constructor. getIconCursor needs an IconDatabase to have been made first.
     */
    private static SQLiteDatabase database;
    private final Context context;

    public IconDatabase(Context context) {
        // Raising the version makes onUpgrade drop the table and refill it.
        super(context, "icons.db", null, 1);
        this.context = context;
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name column uses the search-suggestion column name so suggestions can read it
        // directly.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, "
                + SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT)");
        // Filled only when the file is created. Icons added later appear only after a version
        // bump. A duplicate id fails its insert and is stored once.
        for (int id : IconsFragment.getIcons(context)) {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
                    context.getResources().getResourceEntryName(id));
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The row of the icon with that drawable id, or null when the table does not hold it.
     */
    public static Cursor getIconCursor(int id) {
        Cursor cursor = database.query(TABLE, null, "_id = ?",
                new String[] {String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            // The caller owns the returned cursor and must close it.
            return cursor;
        }
        cursor.close();
        return null;
    }
}

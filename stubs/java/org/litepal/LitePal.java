// Stand-in for LitePal's org.litepal.LitePal (not served by any registry): takes the app's Context and opens
// the one SQLite database that org.litepal.crud.DataSupport works on.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static final String DB_NAME = "survey";

    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        database = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}

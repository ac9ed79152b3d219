/*
 * Base for database classes: builds an open helper when constructed, opens the writable database
 * lazily in open, releases it in close, and destroy also closes the helper.
 */
package newx.component.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class DBAdaptor {
    protected SQLiteDatabase db;
    private DBOpenHelperFactory.DatabaseHelper helper;

    protected DBAdaptor(String dbName, int resourceId, int version) {
        helper = new DBOpenHelperFactory().create(dbName, resourceId, version);
    }

    protected void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public void destroy() {
        close();
        helper.close();
    }

    protected void open() {
        if (db == null) {
            db = helper.getWritableDatabase();
        }
    }
}

/*
 * Builds SQLiteOpenHelper instances that create or upgrade a database by running an SQL script
 * stored as a raw resource. create records the application context and the script resource in the
 * factory, and the inner helper reads both later, when Android calls onCreate or onUpgrade. Both
 * callbacks run the same whole script, and only when Config.suit() returns true.
 */
package newx.component.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import newx.app.Config;

public class DBOpenHelperFactory {
    private Context context;
    private int resourceId;

    /**
     * Each call overwrites the factory's context and resourceId, so a helper made earlier by this
     * same factory would then run the newer script.
     */
    public DatabaseHelper create(String dbName, int resourceId, int newVersion) {
        context = Config.getAppContext();
        this.resourceId = resourceId;
        return new DatabaseHelper(context, dbName, newVersion);
    }

    final class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String dbName, int newVersion) {
            super(context, dbName, null, newVersion);
        }

        // Executes the SQL script from the raw resource; statements end with ';', lines starting with '#' are skipped.
        private void runScript(SQLiteDatabase db) {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputReader);
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    line = line.trim();
                    if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                        continue;
                    }
                    // Text after the first ';' on a line is dropped: "CREATE TABLE t (" then "id
                    // INTEGER); x" runs "CREATE TABLE t (\nid INTEGER);\n".
                    int endIndex = line.indexOf(';');
                    if (endIndex >= 0) {
                        sb.append(line.substring(0, endIndex + 1)).append('\n');
                        db.execSQL(sb.toString());
                        sb = new StringBuilder();
                    } else {
                        sb.append(line).append('\n');
                    }
                }
                // A last statement without a ';' still runs at end of file.
                if (sb.length() > 0) {
                    db.execSQL(sb.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    inputReader.close();
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            Log.i("DBOpenHelper", "初始化数据库...");
            if (Config.suit()) {
                runScript(db);
            }
        }

        /**
         * The versions are not read, so an upgrade reruns the full creation script on the existing
         * database.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("DBOpenHelper", "更新数据库...");
            if (Config.suit()) {
                runScript(db);
            }
        }
    }
}

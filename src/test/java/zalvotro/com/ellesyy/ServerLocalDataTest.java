/*
 * Checks that `LogDao` keeps click records in the local `clicktable` and uploads them in one batch
 * once there are more than 100. The upload goes to `saveclick` on the server at
 * `ParameterUtil.BaseUrl`. A failed upload keeps the rows, and a later `check` retries them.
 */
package zalvotro.com.ellesyy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalvotro.com.ellesyy.utils.DataBaseHelp;
import zalvotro.com.ellesyy.utils.LogDao;
import zalvotro.com.ellesyy.utils.ParameterUtil;

/** The local DB's click log, in a database upgraded from version 2. */
public class ServerLocalDataTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void clicksStayInClicktableUntilPast100ThenGoToSaveclickAndAreCleared() {
        final String[] user = newUser(1, "北京", 30);
        signIn(user, 1);
        // The database is taken back to version 2 without `msginfotable`, so opening it through
        // `LogDao` runs the upgrade. The final count of `msginfotable` only works if the upgrade
        // recreated that table.
        SQLiteDatabase v2 = new DataBaseHelp(app).getWritableDatabase();
        v2.execSQL("drop table msginfotable");
        v2.setVersion(2);
        v2.close();
        LogDao dao = new LogDao(app);
        for (int i = 0; i < 100; i++) {
            dao.add(user[0], "click_tabbar_home", String.valueOf(1000 + i));
        }
        dao.check();
        // With exactly 100 rows, `check` uploads nothing, so the limit is strictly more than 100.
        assertEquals(100, count("clicktable"));
        dao.add(user[0], "click_mine_recharge", "2000");
        // Port 1 on the loopback address refuses connections. The 101 rows must therefore survive
        // the failed upload.
        ParameterUtil.BaseUrl = "http://127.0.0.1:1/";
        dao.check();
        waitUntil(() -> count("clicktable") == 101);
        ParameterUtil.BaseUrl = server.baseUrl() + "/";
        dao.check();
        // With the real base URL back, this `check` empties the table; the server's copy is
        // awaited afterwards.
        assertEquals(0, count("clicktable"));
        waitUntil(() -> received(user[0]).size() == 101);
        // Rows arrive in insertion order, so index 100 is the 101st add, with `"2000"` as its
        // time.
        assertEquals(asList("click_mine_recharge", "2000"), received(user[0]).get(100));
        assertEquals(0, count("msginfotable"));
    }

    private int count(String table) {
        // Each call opens a new helper and closes only the cursor. `count(*)` always returns
        // exactly one row, so `moveToFirst` cannot miss.
        Cursor c = new DataBaseHelp(app).getReadableDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The rows the stand-in received from saveclick for a token, as [ClickBs, CreateTime]. */
    private static List<List<Object>> received(String token) {
        List<List<Object>> rows = new ArrayList<List<Object>>();
        // The server keeps every upload for all tokens, so the rows are filtered down to this
        // user's token.
        for (Object o : server.clicks()) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (token.equals(m.get("Token"))) {
                rows.add(asList(m.get("ClickBs"), m.get("CreateTime")));
            }
        }
        return rows;
    }
}

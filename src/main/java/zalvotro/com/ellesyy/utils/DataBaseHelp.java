/*
 * Opens the SQLite file log.db at schema version 4 and builds its three tables: clicktable holds
 * Token, ClickBs and CreateTime rows, msgtable holds one summary row per conversation, and
 * msginfotable holds single messages. LogDao, MsgDao and MsgInfoDao each make their own instance
 * of this helper and open the database through it. When an older file is opened, onUpgrade adds
 * the message tables that the stored version did not have.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DataBase
 *
 */
public class DataBaseHelp extends SQLiteOpenHelper{
    public DataBaseHelp(Context context) {
        // SQLiteOpenHelper compares 4 with the version stored in the file, and a lower stored
        // version calls onUpgrade with that value as oldVersion.
        super(context, "log.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only for a new file and must make all three tables, because onUpgrade is
        // skipped then; these definitions must stay the same as the ones in onUpgrade.
        db.execSQL("create table clicktable (id integer primary key autoincrement , Token  varchar(20), ClickBs varchar(20),CreateTime varchar(20))");
        db.execSQL("create table msgtable (id integer primary key autoincrement , cID  varchar(20), Headimg varchar(20),NickName varchar(20),LastContent varchar(20),LastTime integer,LastTimeStr varchar(20),Count integer)");
        db.execSQL("create table msginfotable (id integer primary key autoincrement , AId  varchar(20), BCId varchar(20),CreateTime integer,CreateTimeDtr varchar(20),Content varchar(20),Type varchar(20),FromImg  varchar(20),ToImg  varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through. From version 1 both message tables are created, from 2 or 3
        // only msginfotable.
        switch (oldVersion) {
            // clicktable is never created in this method; only onCreate makes it.
            case 1:
                db.execSQL("create table msgtable (id integer primary key autoincrement , cID  varchar(20), Headimg varchar(20),NickName varchar(20),LastContent varchar(20),LastTime integer,LastTimeStr varchar(20),Count integer)");
            case 2:
            case 3:
                db.execSQL("create table msginfotable (id integer primary key autoincrement , AId  varchar(20), BCId varchar(20),CreateTime integer,CreateTimeDtr varchar(20),Content varchar(20),Type varchar(20),FromImg  varchar(20),ToImg  varchar(20))");
                break;
        }
    }
}

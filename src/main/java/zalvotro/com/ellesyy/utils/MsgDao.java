/*
 * Keeps a local copy of the conversation list in msgtable. addList copies part of a list of
 * MsgListBean.DataBean items in. update changes one conversation's last message and time.
 * deletelist empties the table, and selectall reads every row back with the newest first. Each
 * method opens its own database handle and closes it before it returns.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import zalvotro.com.ellesyy.bean.MsgListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Msg
 */

public class MsgDao {
    private DataBaseHelp helper;
    private SharedPre sharedPre;
    public MsgDao(Context context){
        helper=new DataBaseHelp(context);
        sharedPre=new SharedPre(context);
    }

    /**
     * Inserts the items from index start up to but not including end, so start 0 and end
     * list.size() copy the whole list. There is no check for an existing cID, so adding the same
     * conversation twice gives two rows.
     */
    public void addList(List<MsgListBean.DataBean> list, int start, int end) {
        SQLiteDatabase db=helper.getWritableDatabase();
        for (int i = start; i < end; i++) {
            MsgListBean.DataBean bean = list.get(i);
            db.execSQL("insert into msgtable (cID, Headimg ,NickName ,LastContent ,LastTime ,LastTimeStr,Count) " +
                            "values(?,?,?,?,?,?,?)",
                    new Object[]{
                            bean.getID(),
                            bean.getHeadimg(),
                            bean.getNickName(),
                            bean.getLastContent(),
                            bean.getLastTime(),
                            bean.getLastTimeStr(),
                            bean.getCount()
                    });
        }
        db.close();
    }

    public void update(String cid,String content,long lasttime){
        SQLiteDatabase db=helper.getWritableDatabase();
        // Every row with this cID is changed, and an unknown cID changes nothing; Count and
        // LastTimeStr keep their old values.
        db.execSQL("UPDATE msgtable SET LastContent =?,LastTime=? WHERE cID =?",
                new Object[]{content, lasttime, cid});
        db.close();
    }

    public void deletelist(){
        SQLiteDatabase db=helper.getWritableDatabase();
        db.execSQL("delete from msgtable");
        db.close();
    }

    public List<MsgListBean.DataBean> selectall(){
        SQLiteDatabase db=helper.getWritableDatabase();
        List<MsgListBean.DataBean> list=new ArrayList<>();
        // Sorting by LastTime DESC puts the most recently updated conversation first; an empty
        // table gives an empty list.
        Cursor cursor=db.rawQuery("select cID,Headimg,NickName,LastContent,LastTime, LastTimeStr,Count from msgtable ORDER BY LastTime DESC",null);
        while (cursor.moveToNext()){
            MsgListBean.DataBean bean=new MsgListBean.DataBean();
            bean.setID(cursor.getString(cursor.getColumnIndex("cID")));
            bean.setHeadimg(cursor.getString(cursor.getColumnIndex("Headimg")));
            bean.setNickName(cursor.getString(cursor.getColumnIndex("NickName")));
            bean.setLastContent(cursor.getString(cursor.getColumnIndex("LastContent")));
            bean.setLastTime(cursor.getInt(cursor.getColumnIndex("LastTime")));
            bean.setLastTimeStr(cursor.getString(cursor.getColumnIndex("LastTimeStr")));
            bean.setCount(cursor.getInt(cursor.getColumnIndex("Count")));
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;
    }
}

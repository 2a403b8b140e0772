/*
 * Stores chat messages in msginfotable and reads one conversation back. add and addlist take
 * InfoBean items and copy the room's FromImg and ToImg onto every row. addtmp takes the same
 * columns as loose values. deletelist clears every stored message. selectall(cid) gathers every
 * message where cid is either party and wraps them in a single DataBean together with the room
 * images.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import zalvotro.com.ellesyy.bean.MsgInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * MsgInfo
 */

public class MsgInfoDao {
    private DataBaseHelp helper;
    private SharedPre sharedPre;
    public MsgInfoDao(Context context){
        helper=new DataBaseHelp(context);
        sharedPre=new SharedPre(context);
    }

    //chat
    public void add(MsgInfoBean.DataBean.InfoBean bean,MsgInfoBean.DataBean room){
        // Every row carries the room's two image values, so selectall can rebuild them from the
        // messages alone.
        SQLiteDatabase db=helper.getWritableDatabase();
        db.execSQL("insert into msginfotable (AId,BCId,CreateTime,CreateTimeDtr,Content,Type,FromImg,ToImg) " +
                        "values(?,?,?,?,?,?,?,?)",
                new Object[]{
                        bean.getAId(),
                        bean.getBCId(),
                        bean.getCreateTime(),
                        bean.getCreateTimeDtr(),
                        bean.getContent(),
                        bean.getType(),
                        room.getFromImg(),
                        room.getToImg()
                });
        db.close();

    }

    /**
     * Writes the same eight columns from plain values, for a message that has no InfoBean or room
     * object at hand.
     */
    public void addtmp(String AId,String BCId,int CreateTime,String CreateTimeDtr,String Content,String Type,String FromImg,String ToImg){
        SQLiteDatabase db=helper.getWritableDatabase();
        db.execSQL("insert into msginfotable (AId,BCId,CreateTime,CreateTimeDtr,Content,Type,FromImg,ToImg) " +
                        "values(?,?,?,?,?,?,?,?)",
                new Object[]{
                        AId,
                        BCId,
                        CreateTime,
                        CreateTimeDtr,
                        Content,
                        Type,
                        FromImg,
                        ToImg
                });
        db.close();

    }

    public void addlist(List<MsgInfoBean.DataBean.InfoBean> list, MsgInfoBean.DataBean room){
        // The whole list goes in through one handle; an empty list opens and closes the database
        // without writing anything.
        SQLiteDatabase db=helper.getWritableDatabase();
        for (int i=0;i<list.size();i++){
            MsgInfoBean.DataBean.InfoBean bean = list.get(i);
            db.execSQL("insert into msginfotable (AId,BCId,CreateTime,CreateTimeDtr,Content,Type,FromImg,ToImg) " +
                            "values(?,?,?,?,?,?,?,?)",
                    new Object[]{
                            bean.getAId(),
                            bean.getBCId(),
                            bean.getCreateTime(),
                            bean.getCreateTimeDtr(),
                            bean.getContent(),
                            bean.getType(),
                            room.getFromImg(),
                            room.getToImg()
                    });
        }
        db.close();
    }

    /**
     * Removes the messages of every conversation, not just one.
     */
    public void deletelist(){
        SQLiteDatabase db=helper.getWritableDatabase();
        db.execSQL("delete from msginfotable");
        db.close();
    }

    public MsgInfoBean.DataBean selectall(String cid){
        SQLiteDatabase db=helper.getWritableDatabase();
        List<MsgInfoBean.DataBean.InfoBean> list=new ArrayList<>();
        // A row matches when cid is in either AId or BCId, which picks up messages sent in both
        // directions. There is no ORDER BY, so the list keeps the order in which SQLite returns
        // the rows.
        Cursor cursor=db.rawQuery("select AId,BCId,CreateTime,CreateTimeDtr,Content,Type,FromImg,ToImg from msginfotable where AId=? or BCId=?",
                new String[]{cid, cid});
        MsgInfoBean.DataBean rtn=new MsgInfoBean.DataBean();
        while (cursor.moveToNext()){
            MsgInfoBean.DataBean.InfoBean bean=new MsgInfoBean.DataBean.InfoBean();
            bean.setAId(cursor.getString(cursor.getColumnIndex("AId")));
            bean.setBCId(cursor.getString(cursor.getColumnIndex("BCId")));
            bean.setCreateTime(cursor.getInt(cursor.getColumnIndex("CreateTime")));
            bean.setCreateTimeDtr(cursor.getString(cursor.getColumnIndex("CreateTimeDtr")));
            bean.setContent(cursor.getString(cursor.getColumnIndex("Content")));
            bean.setType(cursor.getString(cursor.getColumnIndex("Type")));
            // FromImg and ToImg are overwritten for each row, so the returned DataBean holds the
            // values from the last row read; with no matching rows they are never set.
            rtn.setFromImg(cursor.getString(cursor.getColumnIndex("FromImg")));
            rtn.setToImg(cursor.getString(cursor.getColumnIndex("ToImg")));
            list.add(bean);
        }
        cursor.close();
        db.close();
        // An unknown cid still returns a DataBean, and its info list is empty.
        rtn.setInfo(list);
        return rtn;
    }
}

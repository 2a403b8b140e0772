/*
 * Buffers click records in clicktable and sends them to the server in batches. add stores one row.
 * findAll and check read rows back and delete each row as it is read, so a row leaves the table
 * once it has been handed over. check sends only when more than 100 rows are waiting. It collects
 * them, turns them into JSON on a background thread and posts them to a URL signed with the stored
 * appId and token. If the post fails, it puts the rows back.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LogDao {
    private DataBaseHelp helper;
    private SharedPre sharedPre;
    public LogDao(Context context){
        helper=new DataBaseHelp(context);
        sharedPre=new SharedPre(context);
    }

    /**
     * The three values are stored as given; id comes from autoincrement.
     */
    public void add(String Token,String ClickBs,String CreateTime){
        final SQLiteDatabase db=helper.getWritableDatabase();
        db.execSQL("insert into clicktable (Token ,ClickBs,CreateTime) Values (?,?,?)",new Object[]{Token,ClickBs,CreateTime});
        db.close();
    }

    /**
     * This method does not close the database; it is called from inside the read loops in findAll
     * and check, and those close the handle after their cursor is done.
     */
    public void delete(int id){
        SQLiteDatabase db=helper.getWritableDatabase();
        db.execSQL("delete from clicktable where id=?",new Object[]{id});
    }

    /**
     * Returns every row as a map with the keys Token, ClickBs and CreateTime (id is left out), and
     * empties the table as it goes; an empty table gives an empty list.
     */
    public List<Map<String,String>> findAll(){
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select id,Token,ClickBs,CreateTime from clicktable ",null);
        List<Map<String,String>> data=new ArrayList<>();
        while(cursor.moveToNext()){
            Map<String, String> item=new HashMap<>();
            int id=cursor.getInt(cursor.getColumnIndex("id"));
            String Token=cursor.getString(cursor.getColumnIndex("Token"));
            String ClickBs=cursor.getString(cursor.getColumnIndex("ClickBs"));
            String CreateTime=cursor.getString(cursor.getColumnIndex("CreateTime"));
            item.put("Token",Token);
            item.put("ClickBs", ClickBs);
            item.put("CreateTime", CreateTime);
            data.add(item);
            //这里建议使用事务
            delete(id);
        }
        cursor.close();
        db.close();
        return data;
    }

    //上传
    public void check(){
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select count(*)from clicktable",null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        // Exactly 100 rows does not upload; with 101 or more, every row is sent in one batch.
        // Below the threshold nothing is read or deleted.
        if(count>100){
            cursor = db.rawQuery("select id,Token,ClickBs,CreateTime from clicktable ",null);
            List<Map<String,String>> data=new ArrayList<>();
            while(cursor.moveToNext()){
                Map<String, String> item=new HashMap<>();
                int id=cursor.getInt(cursor.getColumnIndex("id"));
                String Token=cursor.getString(cursor.getColumnIndex("Token"));
                String ClickBs=cursor.getString(cursor.getColumnIndex("ClickBs"));
                String CreateTime=cursor.getString(cursor.getColumnIndex("CreateTime"));
                item.put("Token",Token);
                item.put("ClickBs", ClickBs);
                item.put("CreateTime", CreateTime);
                data.add(item);
                //这里建议使用事务
                delete(id);
            }
            cursor.close();

            // The anonymous task captures data. Gson runs on the background thread, and the post
            // is started from onPostExecute on the main thread.
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    Gson gson=new Gson();
                    String json=gson.toJson(data);
                    return json;
                }

                @Override
                protected void onPostExecute(String json) {
                    super.onPostExecute(json);
                    HashMap<String,String> map=new HashMap<>();
                    map.put("appId",sharedPre.getAppId());
                    map.put("token", sharedPre.getToken());
                    // getUrlCn builds the sign value from appId and token only; the JSON body is
                    // not part of it.
                    RequestParams params = new RequestParams(ParameterUtil.BaseUrl + "api/User/saveclick?sign=" + ParameterUtil.getUrlCn(map));

                    // The whole JSON array is sent as one body parameter with an empty name.
                    params.addBodyParameter("",json);
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        // Nothing is done on success, because the rows were already deleted when
                        // they were read.
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {
                            // The rows were deleted when read: a failed upload stores them again.
                            for (Map<String,String> item : data) {
                                add(item.get("Token"), item.get("ClickBs"), item.get("CreateTime"));
                            }
                        }

                        @Override
                        public void onCancelled(CancelledException e) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                }
            }.execute();
        }
        // The database is closed on both paths while the upload may still be running; add in
        // onError opens it again on its own.
        db.close();
    }
}

/*
 * Keeps a per-user login counter in table log_user_login_count of the app-private SQLite file
 * jyw.db. A single instance creates the table, then insert looks the name up with query and either
 * raises the stored count through update or adds a row starting at 1. Each method opens the
 * database itself and closes it before returning, so no connection stays open between calls.
 */
package com.teldetro.gamesdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DBUserLoginCount {

    private SQLiteDatabase db;
    private Context context;
    private static DBUserLoginCount instance;

    private static final String TABLE_NAME= "log_user_login_count";

    private static final String DB_NAME = "jyw.db";

    private static final String CREATE_TABLE =
            "create table if not exists "+TABLE_NAME+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+"user_name"+" TEXT," + "login_count"+" INTEGER"+")";

    /**
     * Only makes sure the table exists; the handle is closed at once and each later call reopens
     * the file.
     */
    private DBUserLoginCount(Context context){
        this.context =context;

        db =context.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);
        db.execSQL(CREATE_TABLE);
        db.close();
    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static DBUserLoginCount getInstance(Context context){
        if(instance==null){
            instance =  new DBUserLoginCount(context);
        }
        return instance;
    }

    /**
     * Writes the given count into every row whose user_name matches; the name is bound as an
     * argument, not spliced into the SQL.
     */
    private void update(String user_name, int user_login_count) {

        db =context.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);
        ContentValues values = new ContentValues();
        values.put("user_name",user_name);
        values.put("login_count",user_login_count);

        String[]args = {user_name};
        db.update(TABLE_NAME,values,"user_name=?",args);

        db.close();

    }

    /**
     * For example, a name stored with count 3 is rewritten to 4, while an unknown name gets a new
     * row with count 1.
     */
    public void insert(String user_name){

        db =context.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);

        UserBead bean = query(user_name);
        int user_login_count = bean.getLoginCount();

        // query sets the name only when a row matched, so an empty name here means the user has no
        // row yet.
        if(!TextUtils.isEmpty(bean.getUserName())){
            // Closed first because update opens its own handle.
            db.close();
            update(user_name,user_login_count +1);
        }else{
            ContentValues values = new ContentValues();
            values.put("user_name",user_name);
            values.put("login_count",1);
            db.insert(TABLE_NAME,null,values);
            db.close();
        }

    }

    public UserBead query(String user_name){

        SQLiteDatabase db =context.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);


        String sql = "select * from " + TABLE_NAME +" where user_name=?";

        Cursor cursor = db.rawQuery(sql, new String[]{user_name});
        System.out.println(cursor.getCount());

        cursor.moveToFirst();
        UserBead bean = new UserBead();
        // With select *, column 0 is _id, 1 is user_name and 2 is login_count; only the first
        // matching row is read, and with no match the bean keeps count 0 and no name.
        if(cursor.getCount()>0){
            bean.setUserName(cursor.getString(1));
            bean.setLoginCount(cursor.getInt(2));
        }
        cursor.close();
        db.close();

        return bean;
    }

    public class UserBead{

        private String userName;
        private int loginCount =0;

        public int getLoginCount() {
            return loginCount;
        }

        public String getUserName(){
            return  userName;
        }

        public void setLoginCount(int loginCount) {
            this.loginCount = loginCount;
        }
        public void  setUserName(String userName){
            this.userName=userName;
        }

        @Override
        public String toString() {
            return "UserBean{" +
                    "userName='" + userName + '\'' +
                    ", loginCount=" + loginCount +
                    '}';
        }
    }
}

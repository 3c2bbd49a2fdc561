/*
 * Records, per user id, a register type and two flags for login success and for having been
 * reported, in table log_user of the same jyw.db file that holds the login counter. A single
 * instance creates the table, then insert asks query whether the id is stored and either rewrites
 * that row through update or adds a new one. The flags are stored as INTEGER 1 or 0 and turned
 * back into booleans on read. Every method opens and closes its own database handle.
 */
package com.teldetro.gamesdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DBUtils {

    private SQLiteDatabase db;
    private Context context;
    private static DBUtils instance;

    private static final String TABLE_NAME= "log_user";

    private static final String DB_NAME = "jyw.db";

    private static final String CREATE_TABLE =
            "create table if not exists "+TABLE_NAME+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,user_register_type TEXT,is_success INTEGER,has_upload INTEGER)";

    /**
     * Creating the table here lets query, insert and update assume it exists; the handle is closed
     * straight away.
     */
    private DBUtils(Context context){
        this.context =context;

        db =context.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);
        db.execSQL(CREATE_TABLE);
        db.close();
    }

    /**
     * The context from the first call is kept; contexts passed later are ignored.
     */
    public static DBUtils getInstance(Context context){
        if(instance==null){
            instance =  new DBUtils(context);
        }
        return instance;
    }

    /**
     * Overwrites all four columns of each row with this user_id, so the passed values replace the
     * stored ones rather than merging with them.
     */
    private void update(String user_id,String user_register_type,boolean is_success,boolean has_upload) {

        db =context.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);

        // SQLite has no boolean column type, so true is stored as 1 and false as 0; query reads
        // only 1 back as true.
        int isSuccess = is_success?1:0;
        int hasUpload = has_upload?1:0;

        ContentValues values = new ContentValues();
        values.put("user_id",user_id);
        values.put("user_register_type",user_register_type);
        values.put("is_success",isSuccess);
        values.put("has_upload",hasUpload);

        String[]args = {user_id};
        db.update(TABLE_NAME,values,"user_id=?",args);
        db.close();

    }

    public void insert(String user_id,String user_register_type,boolean is_success,boolean has_upload){

        db =context.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);

        UserBead bean = query(user_id);
        // query copies the id only from a matching row, so a non-empty id means this user is
        // already stored.
        if(!TextUtils.isEmpty(bean.getUserId())){
            // Closed first because update opens its own handle.
            db.close();
            update(user_id,user_register_type,is_success,has_upload);
        }else{
            int isSuccess = is_success?1:0;
            int hasUpload = has_upload?1:0;

            ContentValues values = new ContentValues();
            values.put("user_id",user_id);
            values.put("user_register_type",user_register_type);
            values.put("is_success",isSuccess);
            values.put("has_upload",hasUpload);
            db.insert(TABLE_NAME,null,values);
            db.close();
        }

    }

    public UserBead query(String user_id){

        SQLiteDatabase db =context.openOrCreateDatabase(DB_NAME,Context.MODE_PRIVATE,null);

        String sql = "select * from "+TABLE_NAME +" where user_id=?";
        Cursor cursor =db.rawQuery(sql,new String[]{user_id});
        System.out.println(cursor.getCount());

        cursor.moveToFirst();
        UserBead bean = new UserBead();
        // Column 0 of select * is _id, so the fields come from columns 1 to 4 of the first
        // matching row; with no match the bean keeps its defaults, including type "account" and
        // both flags false.
        if(cursor.getCount()>0){
            bean.setUserId(cursor.getString(1));
            bean.setType(cursor.getString(2));
            bean.setSuccess(cursor.getInt(3)==1);
            bean.setHasUpload(cursor.getInt(4)==1);
        }
        cursor.close();
        db.close();

        System.out.println(bean.toString());
        return bean;
    }

    public class UserBead{

        private String userId ="";
        /**
         * Type reported by query for an id that has no stored row.
         */
        private String type ="account";
        private boolean isSuccess =false;//是否登录成功
        private boolean hasUpload =false;//是否已经上报

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isHasUpload() {
            return hasUpload;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setHasUpload(boolean hasUpload) {
            this.hasUpload = hasUpload;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "UserBean{" +
                    "userId='" + userId + '\'' +
                    ", type='" + type + '\'' +
                    ", isSuccess=" + isSuccess +
                    ", hasUpload=" + hasUpload +
                    '}';
        }
    }
}

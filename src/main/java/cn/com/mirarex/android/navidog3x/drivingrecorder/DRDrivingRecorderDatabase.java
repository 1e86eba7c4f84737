/*
 * Keeps one shared SQLite handle for the driving recorder's "photo" and "video" tables.
 * getInstance builds the single instance and opens the database through the nested
 * SQLiteOpenHelper, whose onCreate runs both create-table statements when the file is first
 * created. Video rows are added by insertDataToVideoTable, removed by recording date, and read
 * through raw SQL in queryBySQL. closeDB releases the helper and the handle, and the next
 * getInstance call reopens them.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DRDrivingRecorderDatabase {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DRDrivingRecorderDatabase myDBInstance = null;
    public SQLiteDatabase mSQLiteDatabase = null;
    private DatabaseHelper dbHelper;
    public static final String DATABASE_NAME = "DrivingRecorder.db";
    public static final int DATABASE_VERSON = 391;
    public static final String TABLE_PHOTO = "photo";
    public static final String TABLE_VIDEO = "video";
    public static final String videoSQL = "create table if not exists video(video_id INTEGER PRIMARY KEY autoincrement," +
            "videorecorddate varchar(50),videoduration varchar(20),videospeed varchar(10),videodistance varchar(10)," +
            "videoacceleration varchar(10),videolon varchar(50),videolat varchar(50),videoposition varchar(100));";
    public static final String photoSQL = "create table if not exists photo(photo_id INTEGER PRIMARY KEY autoincrement," +
            "photodate varchar(20),photoLon varchar(50),photoLat varchar(50),photoposition varchar(100));";

    public DRDrivingRecorderDatabase(Context context) {
    }

    /**
     * Calling this after closeDB reopens the file, because open_DB only acts when the handle is
     * null.
     */
    public static DRDrivingRecorderDatabase getInstance(Context context) {
        if (myDBInstance == null) {
            myDBInstance = new DRDrivingRecorderDatabase(context);
        }
        myDBInstance.open_DB(context);
        return myDBInstance;
    }

    /**
     * Any exception is printed and swallowed, so callers get no signal that the statement failed.
     */
    public void execSQL(String insertSQL) {
        try {
            mSQLiteDatabase.execSQL(insertSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void open_DB(Context context) {
        if (mSQLiteDatabase == null) {
            dbHelper = new DatabaseHelper(context);
            mSQLiteDatabase = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Both fields are nulled so that open_DB builds a fresh helper and handle next time.
     */
    public void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
            mSQLiteDatabase = null;
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor queryBySQL(String sql) {
        mSQLiteDatabase = dbHelper.getReadableDatabase();
        return mSQLiteDatabase.rawQuery(sql, null);
    }

    /**
     * 保存当前录制的视频到video表中
     *
     * @param fileInfo
     */
    public long insertDataToVideoTable(DRFileInfo fileInfo) {
        ContentValues content = new ContentValues();

        content.put("videorecorddate", fileInfo.getVideoRecordDate());
        content.put("videoduration", fileInfo.getVideoDuration());
        content.put("videospeed", fileInfo.getVideoSpeed());
        content.put("videodistance", fileInfo.getVideoDistance());
        content.put("videoacceleration", fileInfo.getVideoAcceleration());
        content.put("videoposition", fileInfo.getCurPosition());

        // Takes a handle from the helper again if the current one was closed. insert returns the
        // new row id, or -1 on failure.
        if (!mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase = dbHelper.getWritableDatabase();
        }
        return mSQLiteDatabase.insert(TABLE_VIDEO, null, content);
    }

    /**
     * 删除指定录制时间的视频记录
     */
    public void deleteByVideoRecordDate(String videorecorddate) {
        // The date is bound as a parameter rather than pasted into the SQL text.
        String sql = "delete from video where videorecorddate = ?";
        mSQLiteDatabase.execSQL(sql, new Object[]{videorecorddate});
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSON);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 照片表
            db.execSQL(photoSQL);
            //视频表
            db.execSQL(videoSQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}

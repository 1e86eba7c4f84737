/*
 * Stores, per city code, whether a city prompt should still be shown, in one SQLite table of code
 * and status text rows. The constructor only creates the helper. openDb must be called before
 * insertRecord, isPrompt or searchRecord because they use db directly, and closeDb releases it.
 * insertRecord and isPrompt both look the code up through searchRecord, which returns null instead
 * of an empty cursor.
 */
package cn.com.mirarex.android.navidog3x.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtils {
	SQLiteDatabase db = null;
	Context context;
	
	private static final String DB_NAME = "db_navidog";
	private static final String TABLE_NAME = "tb_navidog_citymap";
	private static final int DATABASE_VERSION = 1;
	public static final String CITY_STATUS_PROMPT = "1";
	/**
	 * Status strings stored in the table; isPrompt treats any stored value other than "1" as no
	 * prompt.
	 */
	public static final String CITY_STATUS_NOT_PROMPT = "0";

    // City map table Column
	private static final String KEY_CITYCODE = "_citycode";
	private static final String KEY_STATUS   = "_status";

	// Database creation sql statement
	private static final String DATABASE_CREATE =
			"create table " + TABLE_NAME + " (_id integer primary key autoincrement, "
			+ KEY_CITYCODE + " text not null, "
			+ KEY_STATUS + "  text not null);";
			
	private DatabaseHelper DBHelper;

	public DBUtils(Context ctx){
		this.context  = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper{
		public DatabaseHelper(Context context){
			super(context, DB_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Empty: at version 1 no schema change is made.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 打开数据库
	 */
	public void openDb(){
		// The handle is reused once opened; closeDb resets it so that the next openDb reopens the
		// database.
		if(db == null)
			db = DBHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDb(){
		if(DBHelper != null){
			DBHelper.close();
			db = null;
		}
	}
	/**
	 * 向数据库插入一条记录，已存在则更新。
	 * @param cityCode 城市代码
	 * @param status 提示状态
	 */
	public void insertRecord(String cityCode,String status){
		Cursor cursor = searchRecord(cityCode);
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CITYCODE,cityCode);
		initialValues.put(KEY_STATUS, status);
		
		// Null means there is no row for this code, so a new row is inserted. Otherwise every row
		// with the code is updated in place, which keeps one logical record per city.
		if(cursor == null)
			db.insert(TABLE_NAME, null, initialValues);
		else{
			db.update(TABLE_NAME, initialValues, KEY_CITYCODE + "=?", new String[]{cityCode});
		}
		if(cursor != null)
			cursor.close();
	}
	/**
	 * 检索判断是否需要提示
	 * @param cityCode 城市代码
	 * @return boolean true--需要提示 false--不需提示
	 */
	public boolean isPrompt(String cityCode){
		boolean isPro;
		Cursor cur = searchRecord(cityCode);
		// A city with no row is prompted by default; once a row exists, only a stored status of
		// "1" keeps prompting.
		if(cur == null){
			isPro = true;
		}else{
			int index = cur.getColumnIndex(KEY_STATUS);
			String valueString = null;
			if(cur.moveToFirst()){
				valueString = cur.getString(index);
			}
			if(valueString.equals(CITY_STATUS_PROMPT)){
				isPro = true;
			}else
				isPro = false;
		}
		if(cur != null){
			cur.close();
		}
		return isPro;
	}
	/**
	 * 向数据库检索记录
	 * @param cityCode 城市代码
	 * @return Cursor 返回查询结果集合，无记录时为null
	 */
	public Cursor searchRecord(String cityCode)
	{
		// 城市代码为空时不会匹配任何记录
		String selection = cityCode == null ? KEY_CITYCODE + " IS NULL" : KEY_CITYCODE + "=?";
		String[] selectionArgs = cityCode == null ? null : new String[]{cityCode};
		Cursor cursor= db.query(TABLE_NAME, new String[]{KEY_CITYCODE, KEY_STATUS},
				selection, selectionArgs, null, null, null);
		// Empty results are closed here and reported as null, so callers test for null rather than
		// calling getCount.
		if(cursor.getCount() <= 0){
			cursor.close();
			cursor = null;
		}
		return cursor;
	}
}

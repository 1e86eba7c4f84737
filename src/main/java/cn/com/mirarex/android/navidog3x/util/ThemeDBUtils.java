/*
 * Keeps theme codes in a one-column SQLite table, reached through a lazily created singleton that
 * holds the first Context it is given. The methods share the db field: insertRecord sets it,
 * checks for a matching row with searchRecord and inserts only when there is none. deleteRecord
 * and searchAllRecord open their own connection. closeDb closes the helper and clears db so that
 * openDb obtains a fresh writable connection later.
 */
package cn.com.mirarex.android.navidog3x.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 
 * 管理主题包code的SQLite数据表
 * */ 
public class ThemeDBUtils { 
    private static final String KEY_CITYCODE = "themecode";   
    /**
     * _id is an autoincrement key, so each insert gets a new id and only themecode is supplied.
     */
    private static final String DATABASE_CREATE = "create table tb_navidog_theme (_id integer primary key autoincrement,"    
            + " themecode varchar(10));"; 
           
    private static final String DB_NAME         = "db_navidog_theme"; // 数据库名称  
    private static final String TABLE_NAME      = "tb_navidog_theme";
    /**
     * onUpgrade is empty, so raising this version would not change the existing table.
     */
    private static final int DATABASE_VERSION = 1; 
      
    private DatabaseHelper DBHelper; 
    Context context;
    SQLiteDatabase db = null;
    
    /**
     * A single instance shared by all callers; later calls return it and ignore their Context
     * argument.
     */
    private static ThemeDBUtils themeDBUtils=null;
    private ThemeDBUtils(Context ctx) { 
        this.context = ctx; 
        DBHelper = new DatabaseHelper(context); 
    }  
  
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        public DatabaseHelper(Context context)  
        {  
            super(context, DB_NAME, null, DATABASE_VERSION);  
        }  
        @Override  
        public void onCreate(SQLiteDatabase db){   
            db.execSQL(DATABASE_CREATE);             
        }  
  
        @Override  
        //暂无升级处理
        public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2){  
             
        }  
    }
    
    /***********************************************
     * 名称： getThemeDbUtilsInstance 描述：获取单例实例
     */
    public static ThemeDBUtils getThemeDbUtilsInstance(Context context){
    	if(themeDBUtils==null){
    		themeDBUtils=new ThemeDBUtils(context);
    	}
    	return themeDBUtils;
    }
	/********************************************************************
	 * 名称:insertRecord 参数: @param cityCode 描述：插入一条纪录至数据表（已存在则不插入）
	 ********************************************************************/
	public void insertRecord(String cityCode) {
		// db must be set before searchRecord, which queries through this field.
		db=DBHelper.getReadableDatabase();
		Cursor cursor = searchRecord(cityCode);
		// db was just assigned, so openDb leaves it as it is here.
		openDb();
		// A null cursor means no row with this code exists, so the code is inserted; otherwise the
		// existing row is kept and the cursor closed.
		if (cursor == null) {
			ContentValues initialValues = new ContentValues();
			//id自增主键不用设置
			initialValues.put(KEY_CITYCODE, cityCode);
			db.insert(TABLE_NAME, null, initialValues);
		} else {
			cursor.close();
		}
	}

	/********************************************************************
	 * 名称:searchRecord 参数: @param cityCode 描述：查询指定主题包code的纪录，没有则返回null
	 ********************************************************************/
	public  Cursor searchRecord(String cityCode) {
		String selectSql = "select * from " + TABLE_NAME
				+ " where themecode" + "=?";
		// String.valueOf turns a null code into the text "null", which is then matched like any
		// other code.
		Cursor cursor = db.rawQuery(selectSql, new String[] { String.valueOf(cityCode) });
		if (cursor != null && !cursor.moveToFirst()) {
			cursor.close();
		}
		// 如果没有查询到,把cursor设为null
		if (cursor.getCount() <= 0) {
			cursor = null;
		}
		return cursor;
	}

	/********************************************************************
	 * 名称:deleteRecord 参数: @param cityCode 描述：根据主题包code，删除纪录
	 ********************************************************************/
	public void deleteRecord(String cityCode) {
		String deleteSql = "delete  from " + TABLE_NAME
				+ " where themecode" + "=?";
		db=DBHelper.getWritableDatabase();
		// Every row holding this code is removed.
		db.execSQL(deleteSql, new Object[] { String.valueOf(cityCode) });
	}

	/********************************************************************
	 * 名称：searchAllRecord 参数: @return 描述：读取数据表中所有主题包code，没有纪录时返回null
	 *****************************************************************/
	public String[] searchAllRecord() {
		String result[]=null;
		db=DBHelper.getReadableDatabase();
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && !cursor.moveToFirst()) {
			cursor.close();
		}
		// The array is sized to the row count; with no rows, result stays null.
		int count=cursor.getCount();
		if(count>0){
			result = new String[cursor.getCount()];
		}
		int index=0;
		// The do-while reads the first row before advancing, so the codes come back in query
		// order.
		do{
			if (cursor.getCount() != 0) {
				String str = cursor.getString(cursor
						.getColumnIndex(KEY_CITYCODE));
				
				result[index]=str;
				index++;
			}
		}while(cursor.moveToNext());
		cursor.close();
		return result;
	}

	/********************************************************************
	 * 名称:openDb 描述：获取数据库链接
	 ********************************************************************/
	public void openDb() {
		// An existing connection is reused; a new writable one is opened only after closeDb or
		// before any other call.
		if(db==null)
			db=DBHelper.getWritableDatabase();
	}

	/********************************************************************
	 * 名称:closeDb 描述：释放数据库链接
	 ********************************************************************/
	public void closeDb() {
		if(null!=DBHelper)
		{
			DBHelper.close();
			// Clearing db lets the next openDb reopen the database instead of reusing the closed
			// connection.
			db=null;
		}
	}

}

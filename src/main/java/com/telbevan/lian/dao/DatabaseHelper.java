/*
 * Defines the SQLite schema: one device table keyed by serial_number, created at schema version 1,
 * plus a helper cached for the whole process through getInstance. SQLiteOpenHelper calls onCreate
 * only when the database has no schema yet.
 */
package com.telbevan.lian.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 这个类有三个主要的方法:
 * 
 * 1.DatabaseHelper 2.onCreate() 3.onUpgrade()
 * 
 * 构造函数,定义数据库名和版本号,构造函数是强制实现的
 * 
 * onCreate()方法对应于数据库创建
 * 
 * onUpgrade()方法对应于数据库版本升级
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	//数据库版本号
	private static final int DATABASE_VERSION = 1;
		private static final String DATABASE_NAME = "telbevan";
		
		//数据库单实例缓存对象
		static DatabaseHelper mInstance = null;

	/**
	 * 构建函数,传入上下文,数据库名,cursor工厂(为null则表示
	 * 使用默认的cursor)和版本号,version的取值大于0.
	 * @param context
	 */
	public DatabaseHelper(Context context)     
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	/**
	 * device表创建
	 */
	private static final String CREATE_SOCKET_TABLE =
			"CREATE TABLE if not exists device("
					+"device_type"+" text,"
					+"serial_number" +" text, "
					+"name" +" text, "
					+"namedefault" +" text, "

					+"code" +" text, "
					+"primary key(serial_number)"
					+")";


	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		// The if not exists clause keeps this harmless when the table already exists.
		sqlitedatabase.execSQL(CREATE_SOCKET_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		// 更新数据库版本的时候会调用该方法
		sqlitedatabase.execSQL("drop table if exists socket");
	}
    /**
     * Removes the whole database file, not just the table; the next open recreates it through
     * onCreate.
     */
    public boolean deleteDatabase(Context context){
    	return context.deleteDatabase(DATABASE_NAME);
    }
    /**
     * The check and the assignment run inside a synchronized static method, so concurrent first
     * calls still create only one helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;

    }
}

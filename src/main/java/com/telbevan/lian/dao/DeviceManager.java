/*
 * Wraps add, update, delete and list operations on the device table as static methods. Each call
 * builds a new DatabaseHelper from the given Context, opens the database, runs one statement and
 * closes it, so no connection is held between calls and the getInstance cache is not used. Rows
 * are keyed by serial_number, and listing turns each row into a DeviceItem through its builder.
 */
package com.telbevan.lian.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telbevan.lian.been.DeviceItem;
import com.telbevan.lian.constant.Constant;

import java.util.ArrayList;

public class DeviceManager {
	
	/**
	 * 更新设备数据
	 * @param context
	 * @param serialNumber
	 * @param name
	 * @param namedefault
	 */
	public static void updateDevice(Context context,String serialNumber,String name,String namedefault,String code)
	{
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", serialNumber);
		values.put("name", name);
		values.put("namedefault",namedefault);

		values.put("code", code);
		
		// Matching is on serial_number, so a number with no row updates nothing and raises no
		// error; device_type is left untouched because it is not in values.
		db.update("device", values, "serial_number = ?", new String[] {serialNumber });
		Log.e(Constant.TAG, "输入code.getText().toString()");
		db.close();
	}
	
	/**
	 *新设备创建
	 */
	public static void addDevice(Context context,String serialNumber,String device_type,String name,String namedefault,String code) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("serial_number", serialNumber);
		values.put("device_type", device_type);
		values.put("name", name);
		values.put("namedefault", namedefault);
		
		values.put("code", code);
		
		// serial_number is the primary key, so inserting a number that already exists fails;
		// SQLiteDatabase.insert signals this by returning -1, which is ignored here, and the
		// stored row stays as it was.
		db.insert("device", null, values);
		db.close();
	}
	
	/**
	 * 按序列号删除设备
	 * @param context
	 */
	
	public static void deleteDevice(Context context,String serialNumber){
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// Deleting an unknown serial number removes zero rows without error.
		db.delete("device", "serial_number = ?", new String[]{serialNumber});	
		db.close();

	}
	

	/** 查询表中所有的设备数据*/
	public static ArrayList<DeviceItem> queryAllDevice(Context context){
	
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		
		Cursor cursor = db.query("device", null,  null, null, null, null, null);
		DeviceItem device;
		
		
		ArrayList<DeviceItem> arrayList = new ArrayList<DeviceItem>();
		
		// An empty table gives an empty list, not null; null is returned only when the query
		// yields no cursor.
		if(null!=cursor){  
		    while(cursor.moveToNext()){  
				  // Column indices are looked up by name, so the result does not depend on the
				  // column order in the table definition.
				  int columnIndex_serial = cursor.getColumnIndex("serial_number");
				  int columnIndex_name = cursor.getColumnIndex("name");
				  int columnIndex_namedefault = cursor.getColumnIndex("namedefault");
				  int columnIndex_code= cursor.getColumnIndex("code");
				  int columnIndex_device_type= cursor.getColumnIndex("device_type");
					
				String	 did= cursor.getString(columnIndex_serial);
				String	 name= cursor.getString(columnIndex_name);
				String	 namedefault= cursor.getString(columnIndex_namedefault);
				String	 code= cursor.getString(columnIndex_code);
				String	 deviceType= cursor.getString(columnIndex_device_type);
				
				
				
				device = new DeviceItem.DeviceItemBuilder()
				             .name(name)
				             .namedefault(namedefault)
				             .serialNumber(did)
				             .code(code)
				             .deviceType(deviceType)
				             .builder();
				
				 arrayList.add(device);
		   }
		    
		   
		   
		    cursor.close();
		    db.close();
		 return arrayList;
		    
		}
		db.close();
			return null;
	}
	

}

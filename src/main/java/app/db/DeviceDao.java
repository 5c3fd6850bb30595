/*
 * Reads and writes rows of the device table in sms.db through one writable connection, which the
 * constructor opens. Devices are inserted as a batch inside one transaction. Deletes and updates
 * match rows by IMEI rather than by the generated _id. getAllDevices maps each row into a
 * DeviceInfo. queryDevices hands out the raw cursor, which the caller must close.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.model.DeviceInfo;

public class DeviceDao
{
	private SmsDbHelper		dbHelper;
	private SQLiteDatabase	database;
	

	public DeviceDao(Context context)
	{
		dbHelper = new SmsDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}


	public void insertDevices(List<DeviceInfo> infos)
	{
		// The transaction makes the batch all or nothing: if an insert throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back every earlier insert.
		database.beginTransaction();
		try
		{
			// The leading null lets SQLite assign _id, and the other values follow the table's
			// column order: name, imei, mobile, devicetype.
			for (DeviceInfo info : infos)
				database.execSQL("INSERT INTO device VALUES(null, ?, ?, ?, ?)",
						new Object[] { info.name, info.imei, info.mobile, info.devicetype });
			database.setTransactionSuccessful();
		} finally
		{
			database.endTransaction();
		}
	}


	public void deleteDevice(DeviceInfo info)
	{
		Log.i("DBDel", info.imei);
		database.delete("device", "imei = ?", new String[] { info.imei });
	}


	public boolean existsByImei(String imei)
	{
		Cursor cursor = database.rawQuery("SELECT * FROM device where imei= ?", new String[] { imei });
		while (cursor.moveToNext())
		{
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}


	public List<DeviceInfo> getAllDevices()
	{
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		Cursor cursor = queryDevices();
		while (cursor.moveToNext())
		{
			DeviceInfo info = new DeviceInfo();
			info._id = cursor.getInt(cursor.getColumnIndex("_id"));
			info.name = cursor.getString(cursor.getColumnIndex("name"));
			info.devicetype = cursor.getInt(cursor.getColumnIndex("devicetype"));
			info.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			info.imei = cursor.getString(cursor.getColumnIndex("imei"));
			list.add(info);
		}
		cursor.close();
		return list;
	}


	public Cursor queryDevices()
	{
		return database.rawQuery("SELECT * FROM device", null);
	}


	public void updateDevice(DeviceInfo info)
	{
		ContentValues cv = new ContentValues();
		cv.put("name", info.name);
		cv.put("mobile", info.mobile);
		cv.put("devicetype", info.devicetype);
		database.update("device", cv, "imei = ?", new String[] { info.imei });

	}


}

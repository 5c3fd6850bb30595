/*
 * Records commands sent to devices in the send table of sms.db and reads them back per IMEI. Like
 * DeviceDao, it opens its own SmsDbHelper and writable connection in the constructor.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.model.SendRecord;

public class SendDao
{
	private SmsDbHelper		dbHelper;
	private SQLiteDatabase	database;

	public SendDao(Context context)
	{
		dbHelper = new SmsDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}


	public void insertSend(SendRecord record)
	{
		database.beginTransaction();
		try
		{
			// The null lets SQLite assign _id, and the remaining values follow the columns imei,
			// time, sendtype, command, description.
			database.execSQL("INSERT INTO send VALUES(null, ?, ?, ?, ? ,?)",
					new Object[] { record.imei, record.time, record.sendType, record.command, record.description });
			database.setTransactionSuccessful();
		} finally
		{
			database.endTransaction();
		}
	}


	public List<SendRecord> getSendsByImei(String imei)
	{
		List<SendRecord> list = new ArrayList<SendRecord>();
		// Ordering by _id descending returns the newest record first, because AUTOINCREMENT ids
		// only grow.
		Cursor cursor = database.rawQuery("SELECT * FROM send where imei= ? order by _id desc", new String[] { imei });
		while (cursor.moveToNext())
		{
			// SendRecord has no id field, so _id is used only for ordering.
			SendRecord sendRecord = new SendRecord();
			sendRecord.imei = cursor.getString(cursor.getColumnIndex("imei"));
			sendRecord.time = cursor.getString(cursor.getColumnIndex("time"));
			sendRecord.sendType = cursor.getInt(cursor.getColumnIndex("sendtype"));
			sendRecord.command = cursor.getString(cursor.getColumnIndex("command"));
			sendRecord.description = cursor.getString(cursor.getColumnIndex("description"));
			list.add(sendRecord);
		}
		cursor.close();
		return list;
	}

}

/*
 * Creates sms.db at version 1 with the device and send tables used by DeviceDao and SendDao. Each
 * of those DAOs builds its own instance of this helper.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SmsDbHelper extends SQLiteOpenHelper
{
	public SmsDbHelper(Context context)
	{
		super(context, "sms.db", null, 1);
	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The two tables are related only through the imei text column; no foreign key is
		// declared.
		db.execSQL("CREATE TABLE IF NOT EXISTS device(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name VARCHAR, imei VARCHAR, mobile VARCHAR, devicetype int"
				+ ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS send(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "imei VARCHAR, time VARCHAR, sendtype INTEGER, "
				+ "command VARCHAR, description VARCHAR"
				+ ");");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}

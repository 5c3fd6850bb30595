/*
 * Opens and creates login.db at version 1, holding a single Login table whose primary key is
 * LoginName. getInstance creates one shared helper on first use and returns it afterwards.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDbHelper extends SQLiteOpenHelper
{
	private static LoginDbHelper	instance;

	private LoginDbHelper(Context context)
	{
		super(context, databaseFileName(), null, 1);
	}


	public static LoginDbHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new LoginDbHelper(context.getApplicationContext());
		return instance;
	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE Login " + "(Server TEXT,"
				+ "Pwd TEXT, Type TEXT, LoginName TEXT PRIMARY KEY);");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}


	private static String databaseFileName()
	{
		return "login.db";
	}
}

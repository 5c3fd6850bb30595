/*
 * Stores saved logins in the Login table, keyed by login name, through the shared LoginDbHelper
 * instance. Each call gets the database from the helper and acts only if it is open. When it is
 * not open, reads return an empty list and writes do nothing.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.model.LoginInfo;

public class LoginDao
{

	private LoginDbHelper	loginHelper;

	public LoginDao(Context context)
	{
		this.loginHelper = LoginDbHelper.getInstance(context);
	}


	public void removeLogin(String loginName)
	{
		SQLiteDatabase db = loginHelper.getWritableDatabase();
		if (db.isOpen())
			db.delete("Login", "LoginName = ?", new String[] { loginName });
	}


	public List<LoginInfo> getAllLogins()
	{
		SQLiteDatabase db = loginHelper.getReadableDatabase();
		List<LoginInfo> logins = new ArrayList<LoginInfo>();
		Cursor cursor;
		if (db.isOpen())
		{
			cursor = db.rawQuery("select * from Login", null);
			while (cursor.moveToNext())
			{
				String server = cursor.getString(cursor.getColumnIndex("Server"));

				String loginName = cursor.getString(cursor.getColumnIndex
						("LoginName"));

				String pwd = cursor.getString(cursor.getColumnIndex
						("Pwd"));
				String type = cursor.getString(cursor.getColumnIndex
						("Type"));
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.server = server;
				loginInfo.loginName = loginName;
				loginInfo.pwd = pwd;
				loginInfo.type = type;
				logins.add(loginInfo);
			}
			cursor.close();
		}
		return logins;
	}


	public void saveLogin(LoginInfo loginInfo)
	{
		SQLiteDatabase db = loginHelper.getWritableDatabase();
		ContentValues loginValue = new ContentValues();
		// Null fields are left out of the values rather than written as nulls.
		if (loginInfo.server != null)
			loginValue.put("Server", loginInfo.server);

		if (loginInfo.loginName != null)
			loginValue.put("LoginName", loginInfo.loginName);

		if (loginInfo.pwd != null)
			loginValue.put("Pwd", loginInfo.pwd);

		if (loginInfo.type != null)
			loginValue.put("Type", loginInfo.type);

		// replace inserts a new row, or overwrites the row with the same LoginName primary key, so
		// saving an existing name updates its server, password and type.
		if (db.isOpen())
			db.replace("Login", null, loginValue);

	}
}

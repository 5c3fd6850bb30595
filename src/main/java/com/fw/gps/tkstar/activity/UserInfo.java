package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WebServiceCaller.ResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signed-in user's profile. onCreate sends GetUserInfo with the user id and time zone
 * from SettingsStore. onResult, called with the reply, fills six text views when state is 0, or
 * shows a failure toast otherwise.
 */
public class UserInfo extends Activity implements ResultListener{

 
	/**
	 * taskId is not checked, since this screen makes a single request. A reply that is not JSON,
	 * or that lacks state or one of the six fields, is only logged, and any views filled before
	 * the missing field stay filled.
	 */
	@Override
	public void onResult(String methodName, int taskId, String result) {
		try {
			JSONObject json = new JSONObject(result);
			int state = json.getInt("state");
			if (state == 0) { // ok
				((TextView)findViewById(R.id.userName)).setText(json.getString("name"));
				((TextView)findViewById(R.id.userAccount)).setText(json.getString("loginName"));
				((TextView)findViewById(R.id.userContact)).setText(json.getString("contact"));
				((TextView)findViewById(R.id.userPhone)).setText(json.getString("phone"));
				((TextView)findViewById(R.id.userEmail)).setText(json.getString("email"));
				((TextView)findViewById(R.id.userAddress)).setText(json.getString("address"));
			} else {
				Toast.makeText(UserInfo.this, R.string.str_get_userinfo_fail, 3000).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info);
		
		// Tapping the return area closes the screen.
		findViewById(R.id.returnLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WebServiceCaller webService = new WebServiceCaller(this, 1,(String)getResources().getText(R.string.str_loading_user_info), "GetUserInfo");
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("UserID", SettingsStore.getInstance(UserInfo.this).getUserId());
		params.put("TimeZones", SettingsStore.getInstance(UserInfo.this).getTimeZone());
		// The listener is registered before startRequest, so the reply reaches onResult.
		webService.addListener(this);
		webService.startRequest(params);
		
	}
	
	

}

/*
 * Runs the login screen, which has a plate tab and a username tab, along with settings for map
 * type, speed unit and remembered accounts. A login click checks the fields. If the typed server
 * matches the stored one, it calls the Login web service at once. Otherwise lookupServerPath first
 * fetches the server path on a worker thread and then calls Login. onResult handles the Login
 * reply and, for user logins, a follow-up GetDeviceList reply; it writes session data to
 * SettingsStore and opens Home or Main. onResume loads saved accounts into two lists that
 * AccountAdapter shares, and SMSReceiver reports the send and delivery of the password-reset SMS.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.Application;
import com.fw.gps.util.DropEditText;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.db.LoginDao;

import app.model.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends TabActivity implements View.OnClickListener, WebServiceCaller.ResultListener {
	/**
	 * The two actions tag the reset SMS PendingIntents, and the SMSReceivers match on them. The
	 * plate tab is added first, at index 0, and the username tab second, at index 1.
	 */
	private static String DELIVERY_ACTION = "lab.demo.sms.delivery";
	private static String USERNAME_TAB_TAG = "tab_username";
	private static String PLATE_TAB_TAG = "tab_plate";
	private static String SEND_ACTION = "lab.demo.sms.send";
	private TabHost tabHost;
	/**
	 * These four hold the text typed in the tab that is not showing. onTabChanged stores the
	 * leaving tab's account and password here and puts back the arriving tab's pair.
	 */
	private String savedUsername;
	private String savedUsernamePassword;
	private String savedPlate;
	private String savedPlatePassword;
	private EditText serverAddressField;
	private DropEditText accountField;
	private EditText passwordField;
	private CheckBox rememberCheckBox;
	private Button loginButton;
	private Spinner languageSpinner;

	private SMSReceiver sendResultReceiver;
	private SMSReceiver deliveryResultReceiver;

	/**
	 * Used both by the connecting dialog and by the SMS reset flow. dismissHandler and SMSReceiver
	 * each close whichever dialog is current at the time.
	 */
	private ProgressDialog progressDialog;

	// true when the server path must be looked up before logging in
	private boolean loginAfterLookup = false;
	/**
	 * Stores remembered logins. onResume reads it; onResult and the adapter's delete button write
	 * to it and remove from it.
	 */
	LoginDao accountStore;
	/**
	 * Remembered accounts, split by type: type "0" goes to plateAccounts and any other type to
	 * usernameAccounts. The adapter holds a reference to one of these lists, so they are cleared
	 * and refilled in place, never replaced.
	 */
	private List<LoginInfo> usernameAccounts;
	private List<LoginInfo> plateAccounts;
	AccountAdapter accountAdapter;

	private RadioButton radioFirst;
	private RadioButton radioSecond;

	/**
	 * Runs on a new thread started from onClick. Looper.prepare gives that thread a message queue,
	 * so a Handler created on it during the lookup can work. Looper.loop then keeps the thread
	 * processing messages instead of ending after the lookup.
	 */
	private Runnable loginRunnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			Login.this.lookupServerPath();
			Looper.loop();
		}
	};
	/**
	 * These handlers are field initializers, built while the activity is constructed on the main
	 * thread, so their handleMessage runs on that thread. lookupServerPath posts to them from the
	 * worker thread to show the progress dialog, dismiss it, or toast a lookup failure.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = new ProgressDialog(Login.this);
				progressDialog.setMessage(getResources().getString(R.string.connecting));
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	};
	private Handler dismissHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	};
	private Handler toastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				Toast.makeText(Login.this, R.string.not_found_address, 3000).show();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	};

	/**
	 * Asks for a device number and a check code, then texts "pw,<number>,zx,<code>" to that same
	 * number. For example, code 123456 sends "pw,<number>,zx,123456". If either field is empty, a
	 * fresh dialog opens and what was typed is lost.
	 */
	private void showSmsResetDialog() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText numberEdit = new EditText(this);
		final EditText codeEdit = new EditText(this);
		numberEdit.setHint(R.string.device_number);
		numberEdit.setFocusable(true);
		codeEdit.setHint(R.string.check_code);
		codeEdit.setFocusable(true);
		layout.addView(numberEdit);
		layout.addView(codeEdit);
		AlertDialog.Builder dialog = new AlertDialog.Builder(Login.this);
		dialog.setTitle(R.string.reset_password).setView(layout).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String number = numberEdit.getText().toString();
				String code = codeEdit.getText().toString();
				if (number.length() == 0) {
					showSmsResetDialog();
				} else if (code.length() == 0) {
					showSmsResetDialog();
				} else {
					String content = "pw," + number + ",zx," + code;
					SmsManager sms = SmsManager.getDefault();
					Intent sentIntent = new Intent(SEND_ACTION);
					PendingIntent sendPI = null;
					PendingIntent deliveryPI = null;
					// FLAG_IMMUTABLE is added only on API 23 and up, the first level that defines
					// it. Both PendingIntents use request code 0, but their actions differ, so
					// they stay distinct and FLAG_UPDATE_CURRENT only refreshes each one's own
					// extras.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
						sendPI = PendingIntent.getBroadcast(Login.this, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else {
						sendPI = PendingIntent.getBroadcast(Login.this, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}

					Intent deliveryIntent = new Intent(DELIVERY_ACTION);
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
						deliveryPI = PendingIntent.getBroadcast(Login.this, 0, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					} else {
						deliveryPI = PendingIntent.getBroadcast(Login.this, 0, deliveryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}

					sms.sendTextMessage(number, null, content, sendPI, deliveryPI);
					// This dialog stays up until the first send or delivery broadcast reaches
					// SMSReceiver, which dismisses it and sets the field to null.
					progressDialog = new ProgressDialog(Login.this);
					progressDialog.setMessage(getResources().getString(R.string.keep_waiting));
					progressDialog.setCancelable(false);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.show();
				}
			}
		});
		dialog.create();
		dialog.show();
	}

	/**
	 * requestId 0 is the Login reply; any other id is the GetDeviceList reply that this method
	 * itself starts for user logins. A JSONException anywhere stops processing with only a stack
	 * trace, and the screen stays as it is.
	 */
	@Override
	public void onResult(String key, int requestId, String value) {
		// requestId 0: Login, otherwise: GetDeviceList
		try {
			JSONObject result = new JSONObject(value);
			int state = result.getInt("state");
			if (requestId != 0) {
				// State 0 stores the device list. The previous selection is kept only if its id is
				// still in the list; otherwise the first device is chosen. Example: last id 42
				// with ids [17, 42] keeps 42, and with [17, 88] it selects 17. With an empty list
				// the selection stays 0.
				if (state == 0) {
					Application app = (Application) getApplication();
					app.setDeviceArray(result.getJSONArray("arr"), value);

					int lastDeviceID = SettingsStore.getInstance(this).getSelectedDevice();

					// Reset first so that the check after the loop can tell a missing id apart
					// from a matched one.
					SettingsStore.getInstance(this).setSelectedDevice(0);

					for (int i = 0; i < Application.getDeviceArray().length(); i++) {
						JSONObject jo = Application.getDeviceArray().getJSONObject(i);
						if (lastDeviceID == jo.getInt("id")) {
							SettingsStore.getInstance(this).setSelectedDevice(jo.getInt("id"));
							SettingsStore.getInstance(this).setSelectedDeviceName(jo.getString("name"));
							SettingsStore.getInstance(this).setCommand(jo.getString("sendCommand"));
							break;
						}
					}

					if (SettingsStore.getInstance(this).getSelectedDevice() == 0 && Application.getDeviceArray().length() > 0) {
						JSONObject device = Application.getDeviceArray().getJSONObject(0);
						SettingsStore.getInstance(this).setSelectedDevice(device.getInt("id"));
						SettingsStore.getInstance(this).setSelectedDeviceName(device.getString("name"));
						SettingsStore.getInstance(this).setCommand(device.getString("sendCommand"));
					}

					Intent intent = new Intent();
					intent.setClass(this, Main.class);
					startActivity(intent);
					finish();
				} else if (state == 2002) {
					Toast.makeText(this, R.string.deviceListEmptyWarning, 3000).show();
				} else {
					Toast.makeText(this, R.string.not_found_device, 3000).show();
				}
			} else {
				// Recomputed on every Login reply from the stored server path, which
				// lookupServerPath may have just replaced. It flags whether that path matches
				// either of two known endpoints.
				SettingsStore.getInstance(this).setNewApi(SettingsStore.getInstance(this).getServerPath().contains("gpsportal.example") || SettingsStore.getInstance(this).getServerPath().equals("http://203.0.113.10:8088/openapiv3.asmx"));
				if (state != 0) {
					// The failure message is picked by tab index, not by tab tag.
					if (tabHost.getCurrentTab() == 1) {
						Toast.makeText(this, R.string.no_device, 3000).show();
					} else {
						Toast.makeText(this, R.string.failed_login, 3000).show();
					}
				} else {
					// If the current tab's list already holds five accounts, its first entry, in
					// the order onResume loaded them, is removed from the store before the new
					// account is saved. Unchecking remember deletes any stored entry with this
					// login name.
					if (rememberCheckBox.isChecked() == true) {
						if (tabHost.getCurrentTab() == 1) {
							if (usernameAccounts.size() == 5) {
								// has 5 accounts, delete the first one
								accountStore.removeLogin(usernameAccounts.get(0).loginName);
							}
						} else {
							if (plateAccounts.size() == 5) {
								// has 5 accounts, delete the first one
								accountStore.removeLogin(plateAccounts.get(0).loginName);
							}
						}
						LoginInfo account = new LoginInfo();
						account.server = serverAddressField.getText().toString();
						account.loginName = accountField.getText().toString();
						account.pwd = passwordField.getText().toString();
						// The tab index becomes the stored type: tab 0 saves "0", which onResume
						// files under plate accounts.
						account.type = String.valueOf(tabHost.getCurrentTab());

						accountStore.saveLogin(account);
					} else {
						accountStore.removeLogin(accountField.getText().toString());
					}
					SettingsStore.getInstance(this).setUserName(accountField.getText().toString());
					SettingsStore.getInstance(this).setUserPass(passwordField.getText().toString());
					// Saved as 1 minus the tab index, so the plate tab (0) stores 1. onCreate maps
					// login type 1 back to tab 0.
					SettingsStore.getInstance(this).setLoginType(1 - tabHost.getCurrentTab());

					JSONObject deviceInfo;
					JSONObject userInfo;
					String warnStr;
					// Tab 1, the username tab, reads userInfo and then asks for the device list.
					// Tab 0 reads deviceInfo and goes straight to Home.
					if (tabHost.getCurrentTab() == 1) {
						userInfo = new JSONObject(result.getString("userInfo"));
						// warnStr
						try {
							warnStr = userInfo.getString("warnStr");
							// An empty warnStr falls back to a default with eleven fields. Fields
							// 0, 1 and 2 set alert, sound and vibration. AlarmSet is built from
							// field 10, then field 4 (a 1 gives "0", anything else "1"), then
							// "11"; the default gives "0" + "0" + "11" = "0011". The string must
							// have at least eleven dash-separated integer fields.
							if (warnStr == null || warnStr.length() == 0)
								warnStr = "0-0-0-1-1-1-1-1-1-1-1";
							String wArr[] = warnStr.split("-");
							SettingsStore.getInstance(this).setAlarmAlert(Integer.parseInt(wArr[0]) == 1 ? true : false);
							SettingsStore.getInstance(this).setAlertSound(Integer.parseInt(wArr[1]) == 1 ? true : false);
							SettingsStore.getInstance(this).setAlertVibration(Integer.parseInt(wArr[2]) == 1 ? true : false);
							SettingsStore.getInstance(this).setAlarmSet((Integer.parseInt(wArr[10]) == 1 ? "0" : "1") + (Integer.parseInt(wArr[4]) == 1 ? "0" : "1") + "11");
							SettingsStore.getInstance(this).setAlarmSet2(warnStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						
						int newUserId = userInfo.getInt("userID");
						// If a different user than last time logs in, the selected device is
						// cleared so that a device from another account is not reused. The
						// GetDeviceList reply then picks one.
						if(SettingsStore.getInstance(Login.this).getUserId()!= newUserId){
							SettingsStore.getInstance(Login.this).setSelectedDevice(0);
							SettingsStore.getInstance(Login.this).setSelectedDeviceName(null);
						}
						
						SettingsStore.getInstance(this).setUserId(newUserId);
						SettingsStore.getInstance(this).setTimeZone(userInfo.getString("timeZone"));
						// A missing key2018 is stored as an empty string, so a value from an
						// earlier login does not carry over.
						if (userInfo.has("key2018"))
							SettingsStore.getInstance(this).setKey2018(userInfo.getString("key2018"));
						else
							SettingsStore.getInstance(this).setKey2018("");

						// requestId 1 sends the reply to the device-list branch above. PageNo 1
						// with PageCount 10000 asks for the whole list in one page.
						WebServiceCaller request = new WebServiceCaller(this, 1, (String) getResources().getText(R.string.connecting), "GetDeviceList");

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", SettingsStore.getInstance(this).getUserId());
						map.put("PageNo", 1);
						map.put("PageCount", 10000);
						map.put("TypeID", 0);
						map.put("IsAll", true);
						map.put("Language", getResources().getConfiguration().locale.getLanguage());
						request.addListener(this);
						request.startRequestDirect(map);
					} else {
						// A plate login names a single device, so that device becomes the
						// selection directly and the user id is set to 0.
						deviceInfo = new JSONObject(result.getString("deviceInfo"));

						// warnStr
						try {
							warnStr = deviceInfo.getString("warnStr");
							if (warnStr == null || warnStr.length() == 0)
								warnStr = "0-0-0-1-1-1-1-1-1-1-1";
							String wArr[] = warnStr.split("-");
							SettingsStore.getInstance(this).setAlarmAlert(Integer.parseInt(wArr[0]) == 1 ? true : false);
							SettingsStore.getInstance(this).setAlertSound(Integer.parseInt(wArr[1]) == 1 ? true : false);
							SettingsStore.getInstance(this).setAlertVibration(Integer.parseInt(wArr[2]) == 1 ? true : false);
							SettingsStore.getInstance(this).setAlarmSet((Integer.parseInt(wArr[10]) == 1 ? "0" : "1") + (Integer.parseInt(wArr[4]) == 1 ? "0" : "1") + "11");
							SettingsStore.getInstance(this).setAlarmSet2(warnStr);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						SettingsStore.getInstance(this).setSelectedDevice(deviceInfo.getInt("deviceID"));
						SettingsStore.getInstance(this).setSelectedDeviceName(deviceInfo.getString("deviceName"));
						SettingsStore.getInstance(this).setCommand(deviceInfo.getString("sendCommand"));
						SettingsStore.getInstance(this).setUserId(0);
						SettingsStore.getInstance(this).setTimeZone(deviceInfo.getString("timeZone"));
						
						if (deviceInfo.has("key2018"))
							SettingsStore.getInstance(this).setKey2018(deviceInfo.getString("key2018"));
						else
							SettingsStore.getInstance(this).setKey2018("");
						// model and showDW are optional: if either is missing or not an integer, 0
						// is stored.
						try {
							SettingsStore.getInstance(this).setSelectedDeviceModel(deviceInfo.getInt("model"));
						} catch (Exception e) {
							SettingsStore.getInstance(this).setSelectedDeviceModel(0);
						}

						try {
							SettingsStore.getInstance(this).setSelectedDeviceShowDw(deviceInfo.getInt("showDW"));
						} catch (Exception e) {
							SettingsStore.getInstance(this).setSelectedDeviceShowDw(0);
						}

						Intent intent = new Intent();
						intent.setClass(this, Home.class);
						startActivity(intent);
						finish();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (SettingsStore.getInstance(this).getMapType() == 1 && !isGooglePlayAvailable()) {
			Toast.makeText(this, R.string.google_srevice_not_found, 3000).show();
			return;
		}

		SettingsStore.getInstance(this).setLoginRemember(rememberCheckBox.isChecked());
		String server = serverAddressField.getText().toString().trim().replace("http://", "");
		String account = accountField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		if (server == null || server.length() == 0) {
			Toast.makeText(Login.this, R.string.enter_server_address, 3000).show();
		} else {
			if (account == null || account.length() == 0) {
				// The empty-account hint is chosen by tab tag.
				if (tabHost.getCurrentTabTag() == USERNAME_TAB_TAG) {
					Toast.makeText(this, R.string.enter_login_name, 3000).show();
				} else {
					Toast.makeText(this, R.string.enter_user_name, 3000).show();
				}
			} else if (password == null || password.length() == 0) {
				Toast.makeText(this, R.string.enter_password, 3000).show();
			} else {

				// If the server matches the stored one, the stored server path is reused and login
				// starts now on this thread. If not, the path is fetched first on a worker thread,
				// and that thread then logs in.
				if (server.equals(SettingsStore.getInstance(this).getServer())) {
					loginAfterLookup = false;
					Calendar cal = Calendar.getInstance();
					// The offset in milliseconds is turned into minutes, then split into hours and
					// minutes. UTC+5:30 gives 330 minutes, so "5:30". UTC-3:30 gives -210;
					// division truncates to -3 hours, leaving -30 minutes, which abs turns into
					// "-3:30".
					int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
					offset /= 60 * 1000;
					int offsetHours = offset / 60;
					int offsetMinutes = offset - offsetHours * 60;
					WebServiceCaller request = new WebServiceCaller(this, 0, (String) getResources().getText(R.string.request_getting), "Login");
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Name", account);
					map.put("Pass", password);
					// Tab 0 (plate) sends LoginType "1" and tab 1 (username) sends "0".
					map.put("LoginType", tabHost.getCurrentTab() == 0 ? "1" : "0");
					map.put("GMT", "" + offsetHours + ":" + String.format("%02d", Math.abs(offsetMinutes)));
					map.put("LoginAPP", SettingsStore.brand);
					request.addListener(this);
					request.startRequest(map);
				} else {
					loginAfterLookup = true;
					// The flag is set before the thread starts, because lookupServerPath reads it
					// to decide whether to show progress and log in.
					new Thread(loginRunnable).start();
				}

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		tabHost = getTabHost();
		View usernameTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		TextView usernameTabTitle = (TextView) usernameTabIndicator.findViewById(R.id.tabTextView);
		ImageView usernameTabImage = (ImageView) usernameTabIndicator.findViewById(R.id.tabImageView);
		usernameTabImage.setImageResource(R.drawable.lhpt_login_icon);
		usernameTabTitle.setText(R.string.user_login);

		View plateTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		TextView plateTabTitle = (TextView) plateTabIndicator.findViewById(R.id.tabTextView);
		ImageView plateTabImage = (ImageView) plateTabIndicator.findViewById(R.id.tabImageView);
		plateTabImage.setImageResource(R.drawable.chepai_login_icon);
		plateTabTitle.setText(R.string.plate_login);

		// Tab 0 is the plate tab and tab 1 the username tab; onResult, onClick and the login-type
		// mapping all depend on these indexes.
		tabHost.addTab(tabHost.newTabSpec(PLATE_TAB_TAG).setIndicator(plateTabIndicator).setContent(R.id.usernameLinearLayout));
		tabHost.addTab(tabHost.newTabSpec(USERNAME_TAB_TAG).setIndicator(usernameTabIndicator).setContent(R.id.plateLinearLayout));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The fields still hold the text of the tab being left, so that text is saved into
				// that tab's slots before the arriving tab's pair and account list are loaded.
				if (tabId == USERNAME_TAB_TAG) {
					accountField.setHint(R.string.login_name_hint);
					savedPlate = accountField.getText().toString().trim();
					savedPlatePassword = passwordField.getText().toString().trim();
					accountField.setText(savedUsername);
					passwordField.setText(savedUsernamePassword);
					accountAdapter.setAccounts(usernameAccounts);
				} else {
					accountField.setHint(R.string.user_name_hint);
					savedUsername = accountField.getText().toString().trim();
					savedUsernamePassword = passwordField.getText().toString().trim();
					accountField.setText(savedPlate);
					passwordField.setText(savedPlatePassword);
					accountAdapter.setAccounts(plateAccounts);
				}
			}

		});
		// language
		languageSpinner = (Spinner) findViewById(R.id.language_spinner);

		// An array of strings to populate dropdown list.
		String[] languages = { getResources().getString(R.string.lang_en), getResources().getString(R.string.lang_zh_cn) };
		// First, an ArrayAdapter is required to wrap the data to be displayed
		// in the Spinner.
		// Second, The layout resource must be referenced. Here
		// android.R.layout.simple_spinner_item is used.
		ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languages);
		languageSpinner.setAdapter(languageAdapter);
		// Map type 0 means unset. A Chinese locale sets type 2 and selects the second entry.
		// Otherwise the spinner position is map type minus 1, matching the listener's position +
		// 1.
		if (SettingsStore.getInstance(this).getMapType() == 0) {
			String lang = getResources().getConfiguration().locale.getLanguage();
			if (lang.indexOf("zh") > -1) {
				SettingsStore.getInstance(this).setMapType(2);
				languageSpinner.setSelection(1);
			}
		} else {
			languageSpinner.setSelection(SettingsStore.getInstance(this).getMapType() - 1);
		}
		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SettingsStore.getInstance(Login.this).setMapType(position + 1);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// Initialize controls
		serverAddressField = (EditText) findViewById(R.id.serverEditText);

		accountField = (DropEditText) findViewById(R.id.accountEditText);
		passwordField = (EditText) findViewById(R.id.passwordEditText);
		rememberCheckBox = (CheckBox) findViewById(R.id.rememberCheckBox);
		usernameAccounts = new ArrayList<LoginInfo>();
		plateAccounts = new ArrayList<LoginInfo>();

		accountStore = new LoginDao(this);

		accountAdapter = new AccountAdapter(this);
		accountField.setAdapter(accountAdapter);

		rememberCheckBox.setChecked(SettingsStore.getInstance(this).isLoginRemember());
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);

		// Falls back to a built-in default host when no server is stored.
		if (SettingsStore.getInstance(this).getServer() != null && SettingsStore.getInstance(this).getServer().length() > 0) {
			serverAddressField.setText(SettingsStore.getInstance(this).getServer());
		} else {
			serverAddressField.setText("www.gpsportal.example");
		}
		// A remembered login type of 1 restores the plate tab (0); any other value restores the
		// username tab. The tab is switched before the name and password are filled in. Switching
		// to tab 1 runs onTabChanged, which would move whatever is in the fields into the plate
		// slots and then load the username slots.
		if (SettingsStore.getInstance(this).isLoginRemember()) {
			if (SettingsStore.getInstance(this).getLoginType() == 1) {
				accountAdapter.setAccounts(plateAccounts);
				tabHost.setCurrentTab(0);
			} else {
				accountAdapter.setAccounts(usernameAccounts);
				tabHost.setCurrentTab(1);
			}

			accountField.setText(SettingsStore.getInstance(this).getUserName());
			passwordField.setText(SettingsStore.getInstance(this).getUserPass());
		} else {
			accountAdapter.setAccounts(plateAccounts);
			tabHost.setCurrentTab(0);
		}

		findViewById(R.id.bgLogin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, SMSLogin.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.forgetPasswordTextView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSmsResetDialog();
			}
		});

		RadioGroup rgRoot = (RadioGroup) findViewById(R.id.rgRoot);

		radioFirst = (RadioButton) findViewById(R.id.rbFirst);
		radioSecond = (RadioButton) findViewById(R.id.rbSecond);

		// Speed unit 0 checks the first radio button; any other value checks the second.
		if (SettingsStore.getInstance(this).getVelocityUnit() == 0)
			radioFirst.setChecked(true);
		else
			radioSecond.setChecked(true);

		rgRoot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (radioFirst.getId() == checkedId) {
					SettingsStore.getInstance(Login.this).setVelocityUnit(0);
				} else {
					SettingsStore.getInstance(Login.this).setVelocityUnit(1);
				}
			}
		});

		// Both receivers stay registered until onDestroy unregisters them. The reset dialog's
		// PendingIntents broadcast to them.
		sendResultReceiver = new SMSReceiver();
		IntentFilter sendFilter = new IntentFilter(SEND_ACTION);
		Login.this.registerReceiver(sendResultReceiver, sendFilter);

		deliveryResultReceiver = new SMSReceiver();
		IntentFilter deliveryFilter = new IntentFilter(DELIVERY_ACTION);
		Login.this.registerReceiver(deliveryResultReceiver, deliveryFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sendResultReceiver);
		unregisterReceiver(deliveryResultReceiver);
	}

	/**
	 * Back is always consumed. The exit prompt opens only on the first event of a press, not on
	 * auto-repeats.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				showExitDialog();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds both account lists from the store each time the screen comes back. Each type must
	 * parse as an integer; 0 means a plate account.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		plateAccounts.clear();
		usernameAccounts.clear();
		List<LoginInfo> allAccounts = accountStore.getAllLogins();
		for (int i = 0; i < allAccounts.size(); i++) {
			LoginInfo account = allAccounts.get(i);
			if (Integer.parseInt(account.type) == 0) {
				// login as plate
				plateAccounts.add(account);
			} else {
				usernameAccounts.add(account);
			}
		}
		// One refresh is enough, because whichever list the adapter shows was filled in place.
		accountAdapter.notifyDataSetChanged();
	}

	/**
	 * Confirming kills the whole process instead of only finishing this activity.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);

		exitDialog.setMessage(R.string.exitPrompt);

		exitDialog.setTitle(R.string.warning);

		exitDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Process.killProcess(Process.myPid());
			}
		});

		exitDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		exitDialog.create().show();
	}

	public void lookupServerPath() {
		if (loginAfterLookup)
			progressHandler.sendEmptyMessage(0);
		try {
			String server = serverAddressField.getText().toString().trim().replace("http://", "");
			String spec = "http://" + server + "/getapp.aspx";
			URL url = new URL(spec);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String str = br.readLine();

			br.close();
			connection.disconnect();

			// No first line, or one shorter than five characters, counts as not found: nothing is
			// stored, the dialog is dismissed and a toast is shown. Server and path are stored
			// only on success, and onClick then compares later clicks against that server.
			if (str != null && str.length() >= 5) {
				SettingsStore.getInstance(this).setServer(server);

				SettingsStore.getInstance(this).setServerPath(str);

				if (loginAfterLookup) {
					dismissHandler.sendEmptyMessage(0);
					// Start login
					String account = accountField.getText().toString().trim();
					String password = passwordField.getText().toString().trim();

					Calendar cal = Calendar.getInstance();
					int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
					offset /= 60 * 1000;
					int offsetHours = offset / 60;
					int offsetMinutes = offset - offsetHours * 60;

					// This repeats the direct login in onClick, including the GMT calculation and
					// the LoginType mapping, so changes to one must be copied to the other.
					WebServiceCaller request = new WebServiceCaller(this, 0, (String) getResources().getText(R.string.request_getting), "Login");
					HashMap map = new HashMap();
					map.put("Name", account);
					map.put("Pass", password);
					map.put("LoginType", tabHost.getCurrentTab() == 0 ? "1" : "0");
					map.put("GMT", "" + offsetHours + ":" + String.format("%02d", Math.abs(offsetMinutes)));
					map.put("LoginAPP", SettingsStore.brand);
					request.addListener(this);
					request.startRequest(map);
				}
			} else {
				dismissHandler.sendEmptyMessage(0);
				toastHandler.sendEmptyMessage(0);
			}
		} catch (IOException e) {
			dismissHandler.sendEmptyMessage(0);
			toastHandler.sendEmptyMessage(0);
			e.printStackTrace();
		}

	}

	/**
	 * Drop-down list for the account field. setAccounts keeps the given list itself, so deleting
	 * here also changes usernameAccounts or plateAccounts.
	 */
	private class AccountAdapter extends BaseAdapter {

		private Context context;
		private List<LoginInfo> accounts;

		public AccountAdapter(Context context) {
			super();
			this.context = context;
			accounts = new ArrayList<LoginInfo>();
		}

		public void setAccounts(List<LoginInfo> accounts) {
			this.accounts = accounts;
			AccountAdapter.this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// An empty list still reports one row so the drop-down can show the not-found
			// placeholder. getView picks that placeholder by checking the list size, not the
			// position.
			if (accounts.size() > 0)
				return accounts.size();
			else
				return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AccountViewHolder holder = null;
			if (convertView == null) {
				holder = new AccountViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.dropdown_list_item, parent, false);
				holder.titleView = (TextView) convertView.findViewById(R.id.dropdownTitleTextView);
				holder.deleteButton = (ImageButton) convertView.findViewById(R.id.deleteImageButton);
				convertView.setTag(holder);
			} else {
				holder = (AccountViewHolder) convertView.getTag();
			}

			// The listeners are set again on every bind, because a recycled row still carries the
			// listeners of its previous position.
			if (accounts.size() > 0) {
				holder.titleView.setText(accounts.get(position).loginName);

				holder.titleView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Picking an entry also fills in its server and password, so the next
						// login goes to that account's server.
						serverAddressField.setText(accounts.get(position).server);
						accountField.setText(accounts.get(position).loginName);
						passwordField.setText(accounts.get(position).pwd);
						accountField.dismissPopup();
					}
				});

				holder.deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog dlg = new AlertDialog.Builder(Login.this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.warning).setMessage(R.string.deleteAccountPrompt).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								accountField.dismissPopup();
							}
						}).create();
						dlg.setButton(Login.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the account from the store by login name and from the
								// shared list by position, then refreshes the drop-down.
								accountStore.removeLogin(accounts.get(position).loginName);
								accounts.remove(position);
								accountAdapter.notifyDataSetChanged();
								accountField.dismissPopup();
							}
						});

						dlg.setButton2(Login.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								accountField.dismissPopup();
							}
						});
						dlg.show();
					}
				});

			} else {
				holder.titleView.setText(R.string.not_found_account);
			}

			return convertView;
		}
	}

	class AccountViewHolder {
		TextView titleView;
		ImageButton deleteButton;
	}

	/**
	 * Every broadcast first closes the reset progress dialog. On the send action, RESULT_OK toasts
	 * success and the four listed error codes toast failure; other codes show nothing. On the
	 * delivery action, only RADIO_OFF toasts failure.
	 */
	public class SMSReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int resultCode = getResultCode();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (action.equals(SEND_ACTION)) {// message sent
				if (resultCode == Activity.RESULT_OK) {
					// success
					Toast.makeText(Login.this, R.string.sent_success, 3000).show();// send
																					// success
				} else {
					if (resultCode == SmsManager.RESULT_ERROR_GENERIC_FAILURE || resultCode == SmsManager.RESULT_ERROR_RADIO_OFF || resultCode == SmsManager.RESULT_ERROR_NULL_PDU || resultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {
						Toast.makeText(Login.this, R.string.send_fail, 3000).show();// send
																					// fail
					}
				}
			} else if (action.equals(DELIVERY_ACTION)) {// message arrived
														// target
				if (resultCode == SmsManager.RESULT_ERROR_RADIO_OFF) {
					Toast.makeText(Login.this, R.string.send_fail, 3000).show();// send
																				// fail
				}
			}
		}
	}

	/**
	 * Returns true only when Google Play services report SUCCESS; any other status counts as
	 * unavailable.
	 */
	public boolean isGooglePlayAvailable() {
		int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean available = isGooglePlayServicesAvailable == ConnectionResult.SUCCESS;
		return available;
	}
}

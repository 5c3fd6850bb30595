/*
 * Shows and edits the settings of the device picked in SettingsStore, as a list of rows whose
 * entries depend on the device model. onCreate resolves the model, builds menuItems, sets up the
 * adapter and fires two WebServiceCaller requests: device detail (response id 100) and current
 * settings (response id 0). Both replies land in onResult, which fills the fields that
 * DeviceSettingAdapter renders. A row click goes through showSettingDialog, and a checkbox toggle
 * goes straight to sendCommand. A sent command returns a command id, which retryHandler polls with
 * GetResponse under a 50-second Timer until resultHandler reports the result and triggers a
 * settings refresh.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.gps.util.Application;
import com.fw.gps.util.DistanceUtils;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every WebServiceCaller reply, whichever request made it, comes back through onResult. It is told
 * apart only by the response id given when the caller was built: 0 is settings, 1 and 10 are
 * command sends, 2 is a poll reply and 100 is device detail. A new request type needs its own id
 * and its own branch there.
 */
public class Setting extends Activity implements WebServiceCaller.ResultListener {
	/**
	 * Checkbox state for the RMV key. Models 72 and 73 use this field, and every other model uses
	 * removeFlag instead.
	 */
	int rmvFlag;
	/**
	 * Set from the "lowbat" key. The low-battery checkbox row is checked only when this is 1.
	 */
	private int lowBatFlag;
	/**
	 * Set from the "led" key. The LED spinner uses it directly as its selected position, 0 to 2,
	 * and the LED checkbox row is checked when it is 1.
	 */
	private int ledFlag;
	/**
	 * String resource ids of the rows in display order. Each id is the row title, the dialog
	 * title, the key into iconMap, and the value that showSettingDialog and getView compare
	 * against to pick behaviour.
	 */
	private List<Integer> menuItems;
	private ListView listView;
	/**
	 * Filled only when a GetDeviceDetail reply (response id 100) has state 0. Both SMS buttons in
	 * onCreate read it, so those clicks depend on that reply having arrived.
	 */
	app.model.DeviceInfo deviceInfo;
	/**
	 * Model code parsed from the server's device detail. It is kept apart from deviceModel, which
	 * comes from local data and drives the UI.
	 */
	private int deviceModelCode;
	/**
	 * Not null from the moment showProgressHandler shows the spinner until hideProgressHandler
	 * dismisses it. The timeout task uses this to tell whether a command is still waiting.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Model number resolved in onCreate from the cached device list or from SettingsStore. It
	 * stays 0 when no match is found. Nearly every branch in the row list, the dialogs, the row
	 * rendering and the choice of command key tests this value.
	 */
	private int deviceModel = 0;
	private DeviceSettingAdapter adapter;
	/**
	 * Maps a row's title id to the image resource shown in that row. initIconMap fills it before
	 * the adapter is created.
	 */
	private Map<Integer, Integer> iconMap;

	/**
	 * Twenty-five offsets from -12 to +12, so index i holds offset i - 12. For example "+8" is at
	 * index 20. The selected entry is sent verbatim with S7115, and the server's S7115 string is
	 * matched against these entries to preselect the spinner.
	 */
	String[] timeZoneNames = new String[] { "-12", "-11", "-10", "-9", "-8",
			"-7", "-6", "-5", "-4", "-3", "-2", "-1", "0", "+1", "+2", "+3",
			"+4", "+5", "+6", "+7", "+8", "+9", "+10", "+11", "+12" };

	/**
	 * Phone values as last reported by the server. They feed the row text and prefill the SOS
	 * dialog, and stay null until a settings reply carries the matching key.
	 */
	private String sosNumber1;
	private String sosNumber2;
	private String sosNumber3;
	/**
	 * Last "centerPhone" value from the server. It is shown in its row and prefills the dialog,
	 * and may be null.
	 */
	private String centerPhone;
	/**
	 * Overspeed value as a string. The code treats it as kilometres, because it goes through
	 * kmToRoundedMilesText for the other velocity unit. getView may replace a decimal value with
	 * its rounded form.
	 */
	private String overspeedLimit;
	/**
	 * Comma-separated pair from the "lz" key. Only the part after the first comma is shown
	 * (prefixed "UTC") and prefilled for editing.
	 */
	private String lzParam;

	/**
	 * Value from the "SPD" key. 0 makes the row and dialog show the first spinner choice (string
	 * 2131427575), and any other value is shown as a number.
	 */
	int speedLimit;
	/**
	 * Raw S7115 string from the server, such as "+8". The row shows it after "UTC" and the
	 * time-zone dialog matches it against timeZoneNames.
	 */
	String timeZoneOffset;

	/**
	 * Starts at 30 until the server sends "uploadTime". The dialogs and the row text compare it
	 * with fixed preset numbers for each model, such as 10, 30, 60, 180, 600, 3600 and 86400. Any
	 * other value selects the custom entry where one exists.
	 */
	private int uploadInterval = 30;
	/**
	 * Checkbox states parsed from the server's integer strings. A row is checked only when its
	 * flag is exactly 1.
	 */
	private int vibrationFlag;
	private int moveFlag;
	private int deepSleepFlag;
	private int didiFlag;

	private int led2Flag;
	private int motorFlag;
	private int removeFlag;

	/**
	 * Texts from the UPBUTTON and DOWNBUTTON keys. Each is shown in its row and prefills its edit
	 * dialog.
	 */
	String upButtonText;
	String downButtonText;
	/**
	 * Raw "low,high" pair from the TEMPERATURE key. Only a value containing a comma is split into
	 * temperatureLow and temperatureHigh.
	 */
	String temperatureRaw;
	String temperatureHigh;
	String temperatureLow;
	/**
	 * Unit flag from TEMPEUNIT, compared as the string "0". Both the temperature conversions and
	 * the unit row depend on it being set before they run.
	 */
	String tempUnit;
	/**
	 * Flag parsed from SCF2. For models 72 and 73 it decides whether the row with title 2131428035
	 * is checked.
	 */
	int scf2Value;

	/**
	 * Starts at 1. It is set from the "work" key and preselects the work-mode spinners, where
	 * models 181 and 182 use values 1 to 3 and models 154 and 156 use 1 or 2.
	 */
	private int workMode = 1;

	/**
	 * Values last confirmed in the SOS, center-phone and overspeed dialogs. They are only passed
	 * on to sendCommand and are not shown anywhere.
	 */
	private String sosNumberEdit1;
	private String sosNumberEdit2;
	private String sosNumberEdit3;
	private String centerPhoneEdit;
	private String overspeedEdit;

	/**
	 * OBD values kept as strings so they can be shown and prefilled as received. obd0071Value is
	 * parsed to an int because only its checkbox state is needed.
	 */
	private String obd0022Value;
	private String obd0030Value;
	private String obd0032Value;
	private String obd0055Value;
	private String obd0057Value;
	private int obd0071Value;

	/**
	 * Holds the spinner position first and is then overwritten with the preset number that
	 * position stands for. Only the mapped number is sent.
	 */
	private int uploadChoice = 30;
	/**
	 * Same two-step use as uploadChoice: spinner position first, then the work-mode number sent
	 * with WORK.
	 */
	private int workChoice = 1;
	/**
	 * LED spinner position sent as the LED or LEDSET parameter.
	 */
	private int ledMode;

	/**
	 * Last "start,end" pair confirmed in the 330S7133 dialog. It is used to prefill that dialog
	 * the next time it opens.
	 */
	private String timeRange;
	/**
	 * Shared by every time picker. Each click reloads it from the clicked field, so values from
	 * two fields never mix.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Parses and formats the 24-hour "HH:mm" text held in the time fields.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * 1 or 0 from the checkbox of the row with title 2131428035, sent as OBD0071, BT or SCF2
	 * depending on the model.
	 */
	private int toggleFlag;

	/**
	 * Id returned by SendCommandByAPP. retryHandler sends it with every GetResponse poll.
	 */
	private int commandId;
	/**
	 * Compared with 3 in the poll reply branch to choose between polling again and reporting
	 * failure through resultHandler.
	 */
	private int retryCount;
	/**
	 * At most one countdown is kept. Every path that starts a new one, or ends a wait, cancels and
	 * purges the previous timer first.
	 */
	Timer timeoutTimer;

	/**
	 * Built with the no-argument Handler constructor during field initialisation, so it is bound
	 * to the looper of the thread that creates the activity. Code running on other threads can
	 * show the spinner by sending it an empty message.
	 */
	private Handler showProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = new ProgressDialog(Setting.this);
				progressDialog.setMessage(getResources().getString(2131427591));
				// Not cancelable, so the spinner stays up until hideProgressHandler, resultHandler
				// or the timeout dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Clearing progressDialog after dismissing it is what tells the timeout task that a result has
	 * already been handled, so the timeout toast does not also appear.
	 */
	private Handler hideProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Called once in onCreate before the adapter exists, because getView reads the map. Several
	 * titles share one image. A row whose title has no entry keeps whatever image its row view
	 * already shows.
	 */
	private void initIconMap() {
		iconMap = new HashMap<Integer, Integer>();
		iconMap.put(2131427853, 2131034128);
		iconMap.put(2131427993, 2131034148);
		iconMap.put(2131427887, 2131034148);
		iconMap.put(2131427888, 2131034148);
		iconMap.put(2131428006, 2131034160);
		iconMap.put(2131427694, 2131034247);
		iconMap.put(2131427922, 2131034443);
		iconMap.put(2131427720, 2131034127);
		iconMap.put(2131427721, 2131034127);
		iconMap.put(2131427808, 2131034390);
		iconMap.put(2131427809, 2131034394);
		iconMap.put(2131427905, 2131034440);
		iconMap.put(2131427867, 2131034426);
		iconMap.put(2131427658, 2131034223);
		iconMap.put(2131427391, 2131034283);
		iconMap.put(2131427390, 2131034248);
		iconMap.put(2131427389, 2131034247);
		iconMap.put(2131427992, 2131034248);
		iconMap.put(2131427991, 2131034247);
		iconMap.put(2131427481, 2131034161);
		iconMap.put(2131428011, 2131034461);
		iconMap.put(2131428012, 2131034148);
		iconMap.put(2131427462, 2131034443);
		iconMap.put(2131427566, 2131034161);
		iconMap.put(2131428035, 2131034128);
		iconMap.put(2131427933, 2131034239);
		iconMap.put(2131428045, 2131034461);
		iconMap.put(2131427392, 2131034461);
		iconMap.put(2131427715, 2131034283);
		iconMap.put(2131427742, 2131034340);
		iconMap.put(2131427736, 2131034424);
		iconMap.put(2131427727, 2131034248);
		iconMap.put(2131427898, 2131034426);
		iconMap.put(2131427805, 2131034379);
		iconMap.put(2131427866, 2131034379);
		iconMap.put(2131427865, 2131034423);
		iconMap.put(2131427636, 2131034220);
		iconMap.put(2131427874, 2131034432);
		iconMap.put(2131427685, 2131034160);
		iconMap.put(2131427500, 2131034273);
		iconMap.put(2131427331, 2131034256);
		iconMap.put(2131427363, 2131034257);
		iconMap.put(2131427411, 2131034278);
		iconMap.put(2131427425, 2131034262);
		iconMap.put(2131427864, 2131034269);
		iconMap.put(2131428036, 2131034459);
		iconMap.put(2131427516, 2131034283);
		iconMap.put(2131427932, 2131034269);
		iconMap.put(2131427904, 2131034461);
		iconMap.put(2131427955, 2131034269);
		iconMap.put(2131427508, 2131296323);
		iconMap.put(2131427745, 2131296321);
		iconMap.put(2131427556, 2131296322);
		iconMap.put(2131427558, 2131296319);
		iconMap.put(2131428009, 2131296324);
		iconMap.put(2131427664, 2131296320);
		iconMap.put(2131427951, 2131296391);
	}

	/**
	 * Requests the current settings of the selected device under response id 0, which onResult
	 * parses before repainting the list. It runs at start-up, after a command succeeds, and after
	 * send replies -5 or -6.
	 */
	private void requestDeviceSetInfo() {
		WebServiceCaller connector = new WebServiceCaller(this, 0,
				(String) getResources().getText(2131427726),
				"GetDeviceSetInfo");
		// DeviceID is the only parameter: the id stored as the selected device in SettingsStore.
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DeviceID",
				SettingsStore.getInstance(this).getSelectedDevice());
		connector.addListener(this);
		connector.startRequest(parameters);
	}

	/**
	 * Dispatches on the response id given to the WebServiceCaller that made the request. The
	 * settings (0), poll (2) and detail (100) branches parse JSON and act only when "state" is 0
	 * (poll also handles 2002). The send branches (1 and 10) compare the raw text against negative
	 * error codes. A JSONException is printed and leaves all fields as they were.
	 */
	@Override
	public void onResult(String packetId, int responseId, String content) {
		if (responseId == 0) {
			try {
				JSONObject json = new JSONObject(content);
				// Any state other than 0 leaves every field unchanged and skips the repaint.
				int cmdState = json.getInt("state");
				if (cmdState == 0) {
					if (json.has("sos1")) {
						sosNumber1 = json.getString("sos1");
					}
					if (json.has("sos2")) {
						sosNumber2 = json.getString("sos2");
					}
					if (json.has("sos3")) {
						sosNumber3 = json.getString("sos3");
					}
					if (json.has("centerPhone")) {
						centerPhone = json.getString("centerPhone");
					}
					if (json.has("overspeed")) {
						overspeedLimit = json.getString("overspeed");
					}
					if (json.has("lz")) {
						lzParam = json.getString("lz");
					}
					// Numeric keys are parsed only when their text is non-empty.
					// Integer.parseInt("") would throw a NumberFormatException, which the
					// JSONException handler below does not catch.
					if (json.has("vib") && json.getString("vib").length() > 0) {
						vibrationFlag = Integer.parseInt(json.getString("vib"));
					}
					// Example: "uploadTime":"600" makes the rows and dialogs select the 600
					// preset.
					if (json.has("uploadTime")
							&& json.getString("uploadTime").length() > 0) {
						uploadInterval = Integer.parseInt(json
								.getString("uploadTime"));
					}
					if (json.has("lowbat")
							&& json.getString("lowbat").length() > 0) {
						lowBatFlag = Integer
								.parseInt(json.getString("lowbat"));
					}
					if (json.has("MOVE")
							&& json.getString("MOVE").length() > 0) {
						moveFlag = Integer.parseInt(json.getString("MOVE"));
					}
					if (json.has("DEEPSLP")
							&& json.getString("DEEPSLP").length() > 0) {
						deepSleepFlag = Integer
								.parseInt(json.getString("DEEPSLP"));
					}
					if (json.has("DIDI")
							&& json.getString("DIDI").length() > 0) {
						didiFlag = Integer.parseInt(json.getString("DIDI"));
					}
					// String keys are copied as given, so an empty string replaces a previous
					// value.
					if (json.has("UPBUTTON")) {
						upButtonText = json.getString("UPBUTTON");
					}
					if (json.has("DOWNBUTTON")) {
						downButtonText = json.getString("DOWNBUTTON");
					}
					// TEMPEUNIT is read before TEMPERATURE so the conversion below sees the unit
					// from the same reply.
					if (json.has("TEMPEUNIT")) {
						tempUnit = json.getString("TEMPEUNIT");
					}

					if (json.has("TEMPERATURE")) {
						temperatureRaw = json.getString("TEMPERATURE");
						if (temperatureRaw.length() > 0) {
							// Index 0 of the split is the low value and index 1 the high value. A
							// value with no comma leaves both fields as they were.
							if (temperatureRaw.contains(",")) {
								// "0" means the values are shown in Fahrenheit
								if ("0".equals(tempUnit)) {
									// Celsius to Fahrenheit, truncated by the int cast. For
									// example, raw "20,30" gives low 68 and high 86.
									temperatureHigh = String
											.valueOf((int) (Double
													.valueOf(temperatureRaw
															.split(",")[1])
													* 1.8 + 32));
									temperatureLow = String.valueOf((int) (Double
											.valueOf(temperatureRaw.split(",")[0])
											* 1.8 + 32));
								} else {
									// Any unit other than "0" keeps both parts as the server sent
									// them.
									temperatureHigh = temperatureRaw
											.split(",")[1];
									temperatureLow = temperatureRaw.split(",")[0];
								}
							}
						}
					}

					if (json.has("led")
							&& json.getString("led").length() > 0) {
						ledFlag = Integer.parseInt(json.getString("led"));
					}
					if (json.has("led2")
							&& json.getString("led2").length() > 0) {
						led2Flag = Integer.parseInt(json.getString("led2"));
					}
					if (json.has("MOTOR")
							&& json.getString("MOTOR").length() > 0) {
						motorFlag = Integer.parseInt(json.getString("MOTOR"));
					}
					if (json.has("remove")
							&& json.getString("remove").length() > 0) {
						removeFlag = Integer.parseInt(json.getString("remove"));
					}
					if (json.has("work")
							&& json.getString("work").length() > 0) {
						workMode = Integer.parseInt(json.getString("work"));
					}
					if (json.has("OBD0033")) {
						json.getString("OBD0033");
					}
					if (json.has("OBD0031")) {
						json.getString("OBD0031");
					}
					if (json.has("OBD0032")) {
						obd0032Value = json.getString("OBD0032");
					}

					if (json.has("OBD0055")) {
						obd0055Value = json.getString("OBD0055");
					}

					if (json.has("OBD0057")) {
						obd0057Value = json.getString("OBD0057");
					}
					if (json.has("OBD0059")) {
						json.getString("OBD0059");
					}
					if (json.has("OBD0030")) {
						obd0030Value = json.getString("OBD0030");
					}

					if (json.has("OBD0027")) {
						json.getString("OBD0027");
					}
					if (json.has("OBD0022")) {
						obd0022Value = json.getString("OBD0022");
					}
					if (json.has("OBD0071")
							&& json.getString("OBD0071").length() > 0) {
						obd0071Value = Integer.parseInt(json
								.getString("OBD0071"));
					}
					// "SPD" fills speedLimit, where 0 means the first spinner choice in the speed
					// dialog.
					if (json.has("SPD")
							&& json.getString("SPD").length() > 0) {
						speedLimit = Integer.parseInt(json.getString("SPD"));
					}
					if (json.has("SCF2")
							&& json.getString("SCF2").length() > 0) {
						scf2Value = Integer.parseInt(json.getString("SCF2"));
					}

					// Kept as the raw string so it can be matched exactly against the entries of
					// timeZoneNames.
					if (json.has("S7115")) {
						timeZoneOffset = json.getString("S7115");
					}
					if (json.has("LED")
							&& json.getString("LED").length() > 0) {
						Integer.parseInt(json.getString("LED"));
					}
					if (json.has("RMV")
							&& json.getString("RMV").length() > 0) {
						rmvFlag = Integer.parseInt(json.getString("RMV"));
					}
					// Runs only after every key has been read. If parsing throws part-way through,
					// the list is not repainted.
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else if (responseId == 1) { // Set command
			if (content.equals("-1")) {
				Toast.makeText(Setting.this, 2131427653,
						Toast.LENGTH_LONG).show();
			} else if (content.equals("-2")) {
				Toast.makeText(Setting.this, 2131427654,
						Toast.LENGTH_LONG).show();
			} else if (content.equals("-3")) {
				Toast.makeText(Setting.this, 2131427586,
						Toast.LENGTH_LONG).show();
			} else if (content.equals("-4")) {
				Toast.makeText(Setting.this, 2131427583,
						Toast.LENGTH_LONG).show();
			} else if (content.equals("-5") || content.equals("-6")) {
				Toast.makeText(Setting.this, 2131427584,
						Toast.LENGTH_LONG).show();
				// Codes -5 and -6 also reload the settings, so the rows show the device's current
				// values again.
				requestDeviceSetInfo();
			} else {
				showProgressHandler.sendEmptyMessage(0);
				// Cancelling first keeps at most one 50-second countdown, even when commands are
				// sent back to back.
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer.purge();
				}

				timeoutTimer = new Timer();
				// The Timer runs this task on its own background thread, 50,000 ms after
				// scheduling.
				timeoutTimer.schedule(new TimerTask() {
					public void run() {
						// Toast needs a Looper on the calling thread, and the Timer thread has
						// none until prepare is called.
						Looper.prepare();
						// A non-null progressDialog means no result has cleared the wait yet, so
						// the timeout toast is shown and the spinner is hidden.
						if (progressDialog != null) {
							Toast.makeText(Setting.this, 2131427590,
									Toast.LENGTH_LONG).show();
							hideProgressHandler.sendEmptyMessage(0);
						}
						timeoutTimer = null;
						// Ends the loop once a long toast has had its time, so this thread ends.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Looper.myLooper().quit();
							}
						}, 5000);
						Looper.loop();
					}
				}, 50000L);

				// Integer.parseInt throws on text that is not a number. Any reply other than the
				// listed negative codes is taken as the id of the queued command.
				retryCount = 1;
				commandId = Integer.parseInt(content);
				// The first poll is sent at once. Later polls are chained from the response id 2
				// branch.
				retryHandler.sendEmptyMessage(0);
			}
		} else if (responseId == 2) { // Get response
			try {
				JSONObject json = new JSONObject(content);
				int cmdState = json.getInt("state");
				if (cmdState == 0) {
					// isResponse 0 means no answer has been recorded for the command yet. Any
					// other value counts as answered and is reported as success.
					int isResponse = json.getInt("isResponse");
					if (isResponse == 0) {
						if (retryCount++ < 3) {
							try {
								// Waits 2,000 ms on the thread that delivered this reply before
								// asking retryHandler for the next GetResponse.
								Thread.sleep(2000);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
							retryHandler.sendEmptyMessage(0);
						} else {
							// resultHandler message 0 shows the failure toast and cancels the
							// timer.
							resultHandler.sendEmptyMessage(0);
						}
					} else {
						resultHandler.sendEmptyMessage(1);
					}
				} else if (cmdState == 2002) {
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					hideProgressHandler.sendEmptyMessage(0);
					Toast.makeText(Setting.this, 2131427753,
							Toast.LENGTH_LONG).show();
				} else {
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					hideProgressHandler.sendEmptyMessage(0);
					Toast.makeText(Setting.this, 2131427692, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else if (responseId == 100) {
			try {
				JSONObject json = new JSONObject(content);
				int cmdState = json.getInt("state");
				if (cmdState == 0) {
					deviceModelCode = Integer.parseInt(json.getString("model"));
					deviceInfo = new app.model.DeviceInfo();
					// Example: model "72" gives devicetype 3, "123" gives 4, and anything not
					// listed gives 1.
					if (deviceModelCode == 71)
						deviceInfo.devicetype = 2;
					else if (deviceModelCode == 72)
						deviceInfo.devicetype = 3;
					else if (deviceModelCode == 123)
						deviceInfo.devicetype = 4;
					else
						deviceInfo.devicetype = 1;

					// getString throws JSONException when a key is missing, which abandons the
					// rest of this block after deviceInfo has been partly filled.
					deviceInfo.name = json.getString("name");
					deviceInfo.model = json.getString("model");
					deviceInfo.mobile = json.getString("phone");
					deviceInfo.imei = json.getString("sn");
					deviceInfo.deviceId = Integer.parseInt(json
							.getString("id"));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		} else if (responseId == 10) {
			if (content.equals("-1")) {
				Toast.makeText(Setting.this, 2131427653,
						Toast.LENGTH_LONG).show();
			} else if (content.equals("-2")) {
				Toast.makeText(Setting.this, 2131427654,
						Toast.LENGTH_LONG).show();
			} else if (content.equals("-3")) {
				Toast.makeText(Setting.this, 2131427586,
						Toast.LENGTH_LONG).show();
			} else if (content.equals("-4")) {
				Toast.makeText(Setting.this, 2131427583,
						Toast.LENGTH_LONG).show();
			} else if (content.equals("-5") || content.equals("-6")) {
				Toast.makeText(Setting.this, 2131427584,
						Toast.LENGTH_LONG).show();
			} else {
				// Any other text, such as a command id, is shown as accepted with string
				// 2131427588.
				Toast.makeText(Setting.this, 2131427588,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends one command key and its parameter for the selected device through SendCommandByAPP.
	 * defaultType becomes the response id: 1 leads into the poll sequence in onResult and 10 only
	 * shows a toast. SN is empty and Model is 0 whatever the device. The parameter key is spelled
	 * "Paramter" in the request, so renaming it changes what is sent.
	 */
	private void sendCommand(String commandType, String params, int defaultType) {
		WebServiceCaller connector = new WebServiceCaller(this, defaultType,
				true, "SendCommandByAPP");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("SN", "");
		parameters.put("DeviceID",
				SettingsStore.getInstance(this).getSelectedDevice());
		parameters.put("CommandType", commandType);
		parameters.put("Model", 0);
		parameters.put("Paramter", params);
		connector.addListener(this);
		connector.startRequest(parameters);
	}

	/**
	 * Opens the edit dialog for the row at position, chosen by comparing its title id and then
	 * deviceModel. The first four titles are plain confirm-and-send dialogs for any model. Then a
	 * long list of model numbers splits the rest into two groups. Titles shown as checkbox rows
	 * open no dialog and are handled in getView. Dialogs that need input call this method again
	 * with the same position when the input is empty, because the dialog closes when its positive
	 * button is pressed.
	 */
	private void showSettingDialog(final int position) {
		// These four titles are the ones onCreate adds from the "x-x-x-x" command flags.
		// Confirming sends DY, HFY, SF or CF in that order, with no parameter.
		if (menuItems.get(position) == 2131427808) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			// All four share message 2131427944 and the same negative and positive labels. The
			// positive button is the only way to send.
			alert.setTitle(menuItems.get(position))
					.setMessage(2131427944)
					.setNegativeButton(getString(2131427561),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(2131427613),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									sendCommand("DY", "", 1);
								}
							});
			alert.create();
			alert.show();
		} else if (menuItems.get(position) == 2131427809) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(menuItems.get(position))
					.setMessage(2131427944)
					.setNegativeButton(getString(2131427561),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(2131427613),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									sendCommand("HFY", "", 1);
								}
							});
			alert.create();
			alert.show();
		} else if (menuItems.get(position) == 2131427905) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(menuItems.get(position))
					.setMessage(2131427944)
					.setNegativeButton(getString(2131427561),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(2131427613),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									sendCommand("SF", "", 1);
								}
							});
			alert.create();
			alert.show();
		} else if (menuItems.get(position) == 2131427867) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(menuItems.get(position))
					.setMessage(2131427944)
					.setNegativeButton(getString(2131427561),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(getString(2131427613),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									sendCommand("CF", "", 1);
								}
							});
			alert.create();
			alert.show();
		} else {
			// Models not in this list get the S71 and 330 family of dialogs. Models in the list
			// fall to the else branch at the bottom, which holds the speed, time-zone, upload,
			// phone and OBD dialogs.
			if (deviceModel != 150 && deviceModel != 154 && deviceModel != 155
					&& deviceModel != 156 && deviceModel != 151
					&& deviceModel != 152 && deviceModel != 153
					&& deviceModel != 304 && deviceModel != 305
					&& deviceModel != 180 && deviceModel != 181
					&& deviceModel != 182 && deviceModel != 183
					&& deviceModel != 184 && deviceModel != 189
					&& deviceModel != 188 && deviceModel != 185
					&& deviceModel != 502 && deviceModel != 186
					&& deviceModel != 187 && deviceModel != 93
					&& deviceModel != 72 && deviceModel != 73
					&& deviceModel != 300 && deviceModel != 303
					&& deviceModel != 195 && deviceModel != 190
					&& deviceModel != 196 && deviceModel != 193
					&& deviceModel != 194 && deviceModel != 302
					&& deviceModel != 301) {
				// The view is an empty LinearLayout, so this dialog only confirms before sending
				// S71S without a parameter.
				if (menuItems.get(position) == 2131427853) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("S71S", "", 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427391) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd1 = new EditText(Setting.this);
					edtCmd1.setHint(2131427990);
					edtCmd1.setFocusable(true);
					edtCmd1.setInputType(InputType.TYPE_CLASS_NUMBER);
					linLay.addView(edtCmd1);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// An empty field reopens the dialog rather than
											// sending an empty parameter.
											String value = edtCmd1.getText().toString();
											if (value.length() == 0) {
												showSettingDialog(position);
												return;
											}
											// The field is limited to number input, so
											// Integer.valueOf gets digits. A value too large for
											// an int would still throw.
											int time = Integer.valueOf(value);
											if (time >= 5 && time <= 4320) {
												sendCommand("330S711", edtCmd1.getText().toString(), 1);
												return;
											}
											Toast.makeText(Setting.this, 2131427680,
													Toast.LENGTH_LONG).show();
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131428011) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd1 = new EditText(Setting.this);
					// The hint resource changes with the range that applies to the model.
					if (deviceModel == 127) {
						edtCmd1.setHint(2131427986);
					} else {
						edtCmd1.setHint(2131427988);
					}
					edtCmd1.setFocusable(true);
					edtCmd1.setInputType(InputType.TYPE_CLASS_NUMBER);
					linLay.addView(edtCmd1);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											String value = edtCmd1.getText().toString();
											if (value.length() == 0) {
												showSettingDialog(position);
												return;
											}
											int time = Integer.valueOf(value);
											if (deviceModel == 127) {
												if (time < 1 || time > 240) {
													Toast.makeText(Setting.this, 2131427680,
															Toast.LENGTH_LONG).show();
													return;
												}
											} else if (time < 2 || time > 48) {
												Toast.makeText(Setting.this, 2131427680,
														Toast.LENGTH_LONG).show();
												return;
											}
											sendCommand("330S714", edtCmd1.getText().toString(), 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427481) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd1 = new EditText(Setting.this);
					edtCmd1.setHint(2131427447);
					edtCmd1.setFocusable(true);
					edtCmd1.setInputType(InputType.TYPE_CLASS_PHONE);
					linLay.addView(edtCmd1);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("S7101", edtCmd1.getText().toString(), 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427462) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd1 = new EditText(Setting.this);
					edtCmd1.setHint(2131427424);
					edtCmd1.setFocusable(true);
					linLay.addView(edtCmd1);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// The saved password is read at click time, so a
											// change made elsewhere applies the next time the
											// button is pressed.
											String password = edtCmd1.getText().toString();
											String savedPassword = SettingsStore
													.getInstance(Setting.this).getSmsPass();
											// without a saved password the default one is accepted
											if (password.length() != 0
													&& ((savedPassword == null || savedPassword.length() == 0)
															&& password.equals("123456")
															|| password.equals(savedPassword))) {
												sendCommand("S7113", "", 1);
												return;
											}
											// A wrong or empty password reopens the same dialog
											// with no message.
											showSettingDialog(position);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427390) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("330S712", "", 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427389) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("330S713", "", 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427992) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("S71330K", "", 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427991) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("S71330G", "", 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427993) {
					// opens a time picker filled from the clicked field
					View.OnClickListener timePickListener = new View.OnClickListener() {
						// One listener is shared by the time fields. The clicked view is cast to
						// EditText and gets the formatted result.
						public void onClick(View view) {
							final EditText timeText = (EditText) view;
							try {
								// An empty or malformed field makes parse throw. The fallback is
								// today's date at 00:00, so the picker opens at midnight.
								calendar.setTime(timeFormat.parse(timeText.getText().toString()));
							} catch (ParseException ex) {
								ex.printStackTrace();
								Date date = new Date();
								date.setHours(0);
								date.setMinutes(0);
								date.setSeconds(0);
								calendar.setTime(date);
							}
							new TimePickerDialog(Setting.this,
									new TimePickerDialog.OnTimeSetListener() {
										public void onTimeSet(TimePicker picker,
												int hourOfDay, int minute) {
											// Only hour and minute change. The shared calendar's
											// date is ignored when formatting back to "HH:mm".
											calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
											calendar.set(Calendar.MINUTE, minute);
											timeText.setText(timeFormat.format(calendar.getTime()));
										}
									}, calendar.get(Calendar.HOUR_OF_DAY),
									calendar.get(Calendar.MINUTE), true).show();
						}
					};
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd1 = new EditText(Setting.this);
					edtCmd1.setHint(2131427987);
					edtCmd1.setFocusable(true);
					edtCmd1.setInputType(InputType.TYPE_CLASS_NUMBER);
					linLay.addView(edtCmd1);

					final EditText edtCmd2 = new EditText(Setting.this);
					edtCmd2.setHint(2131427993);
					edtCmd2.setCursorVisible(false);
					// The time field cannot be focused or typed into, so its text only ever comes
					// from the picker and always matches the "HH:mm" format.
					edtCmd2.setFocusable(false);
					edtCmd2.setFocusableInTouchMode(false);
					linLay.addView(edtCmd2);
					edtCmd2.setOnClickListener(timePickListener);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Example: "10" and "08:30" are sent as "10-08:30".
											// Neither field is checked, so empty fields give "-"
											// or a partial value.
											sendCommand("330S715", edtCmd1.getText().toString()
													+ "-" + edtCmd2.getText().toString(), 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427887) {
					// Models 63, 114, 123, 124, 125, 126 and 127 get the start/end time dialog.
					// Other models get a confirm-only dialog that sends S71D.
					if (deviceModel != 63 && deviceModel != 123 && deviceModel != 124
							&& deviceModel != 125 && deviceModel != 126
							&& deviceModel != 127 && deviceModel != 114) {
						LinearLayout linLay = new LinearLayout(Setting.this);
						linLay.setOrientation(LinearLayout.VERTICAL);
						AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
						alert.setTitle(menuItems.get(position))
								.setView(linLay)
								.setNegativeButton(getString(2131427561),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(getString(2131427613),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												sendCommand("S71D", "", 1);
											}
										});
						alert.create();
						alert.show();
					} else {
						String[] times;
						// A stored range shorter than two characters is treated as missing, so
						// both fields start empty.
						if (timeRange != null && timeRange.length() > 1) {
							times = timeRange.split(",");
						} else {
							times = null;
						}
						View.OnClickListener timePickListener = new View.OnClickListener() {
							public void onClick(View view) {
								final EditText timeText = (EditText) view;
								try {
									calendar.setTime(timeFormat.parse(timeText.getText().toString()));
								} catch (ParseException ex) {
									ex.printStackTrace();
									Date date = new Date();
									date.setHours(0);
									date.setMinutes(0);
									date.setSeconds(0);
									calendar.setTime(date);
								}
								new TimePickerDialog(Setting.this,
										new TimePickerDialog.OnTimeSetListener() {
											public void onTimeSet(TimePicker picker,
													int hourOfDay, int minute) {
												calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
												calendar.set(Calendar.MINUTE, minute);
												timeText.setText(timeFormat.format(calendar.getTime()));
											}
										}, calendar.get(Calendar.HOUR_OF_DAY),
										calendar.get(Calendar.MINUTE), true).show();
							}
						};
						LinearLayout linLay = new LinearLayout(Setting.this);
						linLay.setOrientation(LinearLayout.VERTICAL);

						final EditText edtStart = new EditText(Setting.this);
						edtStart.setCursorVisible(false);
						edtStart.setFocusable(false);
						edtStart.setFocusableInTouchMode(false);
						// The length checks let a range with only a start time prefill just the
						// first field.
						if (times != null && times.length >= 1) {
							edtStart.setText(times[0]);
						}
						linLay.addView(edtStart);

						final EditText edtEnd = new EditText(Setting.this);
						edtEnd.setCursorVisible(false);
						edtEnd.setFocusable(false);
						edtEnd.setFocusableInTouchMode(false);
						if (times != null && times.length >= 2) {
							edtEnd.setText(times[1]);
						}
						linLay.addView(edtEnd);
						edtStart.setOnClickListener(timePickListener);
						edtEnd.setOnClickListener(timePickListener);

						AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
						alert.setTitle(menuItems.get(position))
								.setView(linLay)
								.setNegativeButton(getString(2131427561),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(getString(2131427613),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												// Stored before sending so that reopening the dialog
												// prefills the same pair, for example "08:00,18:00".
												timeRange = edtStart.getText().toString() + ","
														+ edtEnd.getText().toString();
												sendCommand("330S7133", timeRange, 1);
											}
										});
						alert.create();
						alert.show();
					}
				} else if (menuItems.get(position) == 2131427888) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Confirm-only dialogs: this one sends S71330DDG, and
											// the next ones send S71DM, S71G and S71GJ.
											sendCommand("S71330DDG", "", 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131428006) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("S71DM", "", 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427694) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("S71G", "", 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427922) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Sent with defaultType 10, so the reply is shown as a
											// toast and no polling or spinner follows.
											sendCommand("S71GJ", "", 10);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) != 2131427720
						&& menuItems.get(position) == 2131427658) {
					Intent intent = new Intent();
					intent.setClass(this, DeviceInfo.class);
					startActivity(intent);
				}
			} else if (menuItems.get(position) == 2131427903) {
				LinearLayout linLay = new LinearLayout(Setting.this);
				linLay.setOrientation(LinearLayout.VERTICAL);
				// Position 0 turns the limit off, and position 1 asks for a number typed into the
				// field below.
				String[] items = new String[] {
						getResources().getString(2131427575),
						getResources().getString(2131427813) };
				ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(Setting.this,
						android.R.layout.simple_spinner_item, items);
				final Spinner sp = new Spinner(Setting.this);
				sp.setAdapter(speedAdapter);
				linLay.addView(sp);
				final EditText edtCmd11 = new EditText(Setting.this);
				// Velocity unit 0 uses the km hint. Any other unit uses the alternative hint.
				if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
					edtCmd11.setHint(2131427934);
				} else {
					edtCmd11.setHint(2131427935);
				}
				edtCmd11.setFocusable(true);
				edtCmd11.setInputType(InputType.TYPE_CLASS_NUMBER);
				linLay.addView(edtCmd11);
				// speedLimit 0 selects position 0 and hides the field. Otherwise the field shows
				// the limit, converted with kmToRoundedMilesText when the unit is not 0.
				if (speedLimit == 0) {
					sp.setSelection(0);
					edtCmd11.setVisibility(View.GONE);
				} else {
					sp.setSelection(1);
					edtCmd11.setVisibility(View.VISIBLE);
					if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
						edtCmd11.setText("" + speedLimit);
					} else {
						edtCmd11.setText(""
								+ (int) Double.parseDouble(DistanceUtils
										.kmToRoundedMilesText(speedLimit)));
					}
				}
				// Keeps the number field visible only while position 1 is selected.
				sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> paramAdapterView,
							View paramView, int paramInt, long paramLong) {
						if (paramInt == 0) {
							edtCmd11.setVisibility(View.GONE);
						} else {
							edtCmd11.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> paramAdapterView) {
					}

				});

				AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
				alert.setTitle(menuItems.get(position))
						.setView(linLay)
						.setNegativeButton(getString(2131427561),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(2131427613),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The spinner position is reused as the value to send:
										// position 0 sends "0". Position 1 replaces it with the
										// typed number, which must be 15 to 200. For example 80
										// sends "80", while 10 shows toast 2131427820. A number
										// typed in the other velocity unit is converted to km
										// first, and the range applies to the km value.
										int selectedItemPosition = sp.getSelectedItemPosition();
										if (selectedItemPosition == 1) {
											if (edtCmd11.getText().toString().length() == 0) {
												showSettingDialog(position);
												return;
											}
											selectedItemPosition = Integer.valueOf(edtCmd11.getText().toString());
											if (SettingsStore.getInstance(Setting.this).getVelocityUnit() != 0)
												selectedItemPosition = Integer.valueOf(DistanceUtils.milesToKmRounded(selectedItemPosition));
											if (selectedItemPosition < 15 || selectedItemPosition > 200) {
												Toast.makeText(Setting.this, 2131427820,
														Toast.LENGTH_LONG).show();
												return;
											}
										}
										sendCommand("SPD", String.valueOf(selectedItemPosition), 1);
									}
								});
				alert.create();
				alert.show();

			} else if (menuItems.get(position) == 2131427516) {
				LinearLayout linLay = new LinearLayout(Setting.this);
				linLay.setOrientation(LinearLayout.VERTICAL);
				// Choices come straight from timeZoneNames, so the spinner position is also the
				// array index used when sending.
				ArrayAdapter<String> tzAdapter = new ArrayAdapter<String>(Setting.this,
						android.R.layout.simple_spinner_item, timeZoneNames);
				final Spinner tzSpinner = new Spinner(Setting.this);
				tzSpinner.setAdapter(tzAdapter);

				linLay.addView(tzSpinner);

				// Selects the entry equal to the server's string, for example "+8" at index 20.
				// With no match the spinner stays at index 0, "-12".
				if (timeZoneOffset != null && timeZoneOffset.length() > 0) {
					for (int i = 0; i < timeZoneNames.length; i++) {
						if (timeZoneNames[i].equals(timeZoneOffset)) {
							tzSpinner.setSelection(i);
							break;
						}
					}
				}

				AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
				alert.setTitle(menuItems.get(position))
						.setView(linLay)
						.setNegativeButton(getString(2131427561),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(2131427613),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The offset string is sent as shown, for example "+8".
										sendCommand("S7115",
												timeZoneNames[tzSpinner.getSelectedItemPosition()], 1);
									}
								});
				alert.create();
				alert.show();

			} else if (menuItems.get(position) == 2131427932) {
				LinearLayout linLay = new LinearLayout(Setting.this);
				linLay.setOrientation(LinearLayout.VERTICAL);

				final EditText edtCmd1 = new EditText(Setting.this);
				edtCmd1.setFocusable(true);
				linLay.addView(edtCmd1);

				AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
				alert.setTitle(menuItems.get(position))
						.setView(linLay)
						.setNegativeButton(getString(2131427561),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(2131427613),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										if (edtCmd1.getText().toString().length() == 0) {
											showSettingDialog(position);
											return;
										}
										sendCommand("TOUCHUAN", edtCmd1.getText().toString(), 1);
									}
								});
				alert.create();
				alert.show();

			} else if (menuItems.get(position) != 2131427392
					&& menuItems.get(position) != 2131427904) {
				if (menuItems.get(position) == 2131428012) {
					// For title 2131428012, models 180, 182 and 183 get the 30/60/180 spinner,
					// model 181 the 30/600/3600 spinner, and model 155 a typed value. Any other
					// model gets no dialog.
					if (deviceModel != 180 && deviceModel != 182 && deviceModel != 183) {
						if (deviceModel == 181) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							String[] items = new String[] {
									getResources().getString(2131427931),
									getResources().getString(2131428017),
									getResources().getString(2131428015) };
							ArrayAdapter<String> uploadAdapter = new ArrayAdapter<String>(
									Setting.this, android.R.layout.simple_spinner_item, items);
							final Spinner spUpload = new Spinner(Setting.this);
							spUpload.setAdapter(uploadAdapter);
							// A stored interval that matches none of the presets leaves the
							// spinner at position 0.
							if (uploadInterval == 30) {
								spUpload.setSelection(0);
							} else if (uploadInterval == 600) {
								spUpload.setSelection(1);
							} else if (uploadInterval == 3600) {
								spUpload.setSelection(2);
							}
							linLay.addView(spUpload);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// Position 0, 1 or 2 becomes 30, 600 or 3600 before
													// UPLOAD is sent.
													uploadChoice = spUpload.getSelectedItemPosition();
													if (uploadChoice == 0) {
														uploadChoice = 30;
													} else if (uploadChoice == 1) {
														uploadChoice = 600;
													} else if (uploadChoice == 2) {
														uploadChoice = 3600;
													}
													sendCommand("UPLOAD", String.valueOf(uploadChoice), 1);
												}
											});
							alert.create();
							alert.show();

						} else if (deviceModel == 155) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							final EditText edtCmd11 = new EditText(Setting.this);
							edtCmd11.setHint(2131427985);
							edtCmd11.setFocusable(true);
							edtCmd11.setInputType(InputType.TYPE_CLASS_NUMBER);
							linLay.addView(edtCmd11);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													String value = edtCmd11.getText().toString();
													if (value.length() == 0) {
														showSettingDialog(position);
														return;
													}
													int time = Integer.valueOf(value);
													if (time >= 10 && time <= 180) {
														sendCommand("UPLOAD", edtCmd11.getText().toString(), 1);
														return;
													}
													Toast.makeText(Setting.this, 2131427680,
															Toast.LENGTH_LONG).show();
												}
											});
							alert.create();
							alert.show();
						}
					} else {
						LinearLayout linLay = new LinearLayout(Setting.this);
						linLay.setOrientation(LinearLayout.VERTICAL);

						String[] items = new String[] {
								getResources().getString(2131428014),
								getResources().getString(2131428016),
								getResources().getString(2131428013) };
						ArrayAdapter<String> uploadAdapter = new ArrayAdapter<String>(
								Setting.this, android.R.layout.simple_spinner_item, items);
						final Spinner spUpload = new Spinner(Setting.this);
						spUpload.setAdapter(uploadAdapter);
						if (uploadInterval == 30) {
							spUpload.setSelection(0);
						} else if (uploadInterval == 60) {
							spUpload.setSelection(1);
						} else if (uploadInterval == 180) {
							spUpload.setSelection(2);
						}
						linLay.addView(spUpload);

						AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
						alert.setTitle(menuItems.get(position))
								.setView(linLay)
								.setNegativeButton(getString(2131427561),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(getString(2131427613),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												// Position 0, 1 or 2 becomes 30, 60 or 180.
												uploadChoice = spUpload.getSelectedItemPosition();
												if (uploadChoice == 0) {
													uploadChoice = 30;
												} else if (uploadChoice == 1) {
													uploadChoice = 60;
												} else if (uploadChoice == 2) {
													uploadChoice = 180;
												}
												sendCommand("UPLOAD", String.valueOf(uploadChoice), 1);
											}
										});
						alert.create();
						alert.show();
					}
				} else if (menuItems.get(position) == 2131428045) {
					// Models 154 and 156 get a work-mode dialog here. Model 302 gets six preset
					// choices, one of them custom. The rest split into two preset groups.
					if (deviceModel != 154 && deviceModel != 156) {
						if (deviceModel == 302) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							String[] items = new String[] {
									getResources().getString(2131428018),
									getResources().getString(2131428019),
									getResources().getString(2131428022),
									getResources().getString(2131428020),
									getResources().getString(2131428023),
									getResources().getString(2131428024) };
							final EditText edtCustom = new EditText(Setting.this);
							edtCustom.setHint(2131428025);
							edtCustom.setFocusable(true);
							// INVISIBLE rather than GONE keeps the field's space in the layout, so
							// the dialog does not resize when the custom choice is toggled.
							edtCustom.setVisibility(View.INVISIBLE);
							edtCustom.setInputType(InputType.TYPE_CLASS_NUMBER);
							ArrayAdapter<String> uploadAdapter = new ArrayAdapter<String>(
									Setting.this, android.R.layout.simple_spinner_item, items);
							final Spinner spUpload = new Spinner(Setting.this);
							spUpload.setAdapter(uploadAdapter);
							// A stored value outside the five presets selects the custom entry
							// (position 5) and prefills it with that value.
							if (uploadInterval == 10) {
								spUpload.setSelection(0);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 30) {
								spUpload.setSelection(1);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 600) {
								spUpload.setSelection(2);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 3600) {
								spUpload.setSelection(3);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 86400) {
								spUpload.setSelection(4);
								edtCustom.setVisibility(View.INVISIBLE);
							} else {
								spUpload.setSelection(5);
								edtCustom.setVisibility(View.VISIBLE);
								edtCustom.setText(String.valueOf(uploadInterval));
							}
							spUpload.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> paramAdapterView,
										View paramView, int paramInt, long paramLong) {
									// The custom field is shown only while position 5 is selected.
									if (paramInt == 5) {
										edtCustom.setVisibility(View.VISIBLE);
									} else {
										edtCustom.setVisibility(View.INVISIBLE);
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> paramAdapterView) {
								}

							});
							linLay.addView(spUpload);
							linLay.addView(edtCustom);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// Positions 0 to 4 map to 10, 30, 600, 3600 and
													// 86400. Position 5 needs a typed value from 10 to
													// 3600. For example 45 sends "45", while 5000 or an
													// empty field shows toast 2131428025 and keeps the
													// dialog closed without sending.
													uploadChoice = spUpload.getSelectedItemPosition();
													if (uploadChoice == 0) {
														uploadChoice = 10;
													} else if (uploadChoice == 1) {
														uploadChoice = 30;
													} else if (uploadChoice == 2) {
														uploadChoice = 600;
													} else if (uploadChoice == 3) {
														uploadChoice = 3600;
													} else if (uploadChoice == 4) {
														uploadChoice = 86400;
													} else if (uploadChoice == 5) {
														String value = edtCustom.getText().toString();
														if (value.length() == 0) {
															Toast.makeText(Setting.this, 2131428025,
																	Toast.LENGTH_LONG).show();
															return;
														}
														if (Integer.valueOf(value) < 10
																|| Integer.valueOf(value) > 3600) {
															Toast.makeText(Setting.this, 2131428025,
																	Toast.LENGTH_LONG).show();
															return;
														}
														uploadChoice = Integer.valueOf(value);
													}
													sendCommand("UPLOAD", String.valueOf(uploadChoice), 1);
												}
											});
							alert.create();
							alert.show();

						} else if (deviceModel != 184 && deviceModel != 300
								&& deviceModel != 303 && deviceModel != 301
								&& deviceModel != 189 && deviceModel != 304
								&& deviceModel != 305 && deviceModel != 195
								&& deviceModel != 190 && deviceModel != 196
								&& deviceModel != 193 && deviceModel != 194
								&& deviceModel != 188 && deviceModel != 185
								&& deviceModel != 186 && deviceModel != 187) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							String[] items = new String[] {
									getResources().getString(2131427695),
									getResources().getString(2131427696),
									getResources().getString(2131427698),
									getResources().getString(2131428024) };
							final EditText edtCustom = new EditText(Setting.this);
							edtCustom.setHint(2131428025);
							edtCustom.setFocusable(true);
							edtCustom.setVisibility(View.INVISIBLE);
							edtCustom.setInputType(InputType.TYPE_CLASS_NUMBER);
							ArrayAdapter<String> uploadAdapter = new ArrayAdapter<String>(
									Setting.this, android.R.layout.simple_spinner_item, items);
							final Spinner spUpload = new Spinner(Setting.this);
							spUpload.setAdapter(uploadAdapter);
							// 30, 3600 and 86400 select positions 0 to 2. Anything else selects
							// custom and prefills it.
							if (uploadInterval == 30) {
								spUpload.setSelection(0);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 3600) {
								spUpload.setSelection(1);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 86400) {
								spUpload.setSelection(2);
								edtCustom.setVisibility(View.INVISIBLE);
							} else {
								spUpload.setSelection(3);
								edtCustom.setVisibility(View.VISIBLE);
								edtCustom.setText(String.valueOf(uploadInterval));
							}
							linLay.addView(spUpload);
							linLay.addView(edtCustom);
							spUpload.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> paramAdapterView,
										View paramView, int paramInt, long paramLong) {
									if (paramInt == 3) {
										edtCustom.setVisibility(View.VISIBLE);
									} else {
										edtCustom.setVisibility(View.INVISIBLE);
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> paramAdapterView) {
								}

							});

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// Positions 0 to 2 map to 30, 3600 and 86400.
													// Position 3 uses the typed value under the same 10
													// to 3600 rule as above.
													uploadChoice = spUpload.getSelectedItemPosition();
													if (uploadChoice == 0) {
														uploadChoice = 30;
													} else if (uploadChoice == 1) {
														uploadChoice = 3600;
													} else if (uploadChoice == 2) {
														uploadChoice = 86400;
													} else if (uploadChoice == 3) {
														String value = edtCustom.getText().toString();
														if (value.length() == 0) {
															Toast.makeText(Setting.this, 2131428025,
																	Toast.LENGTH_LONG).show();
															return;
														}
														if (Integer.valueOf(value) < 10
																|| Integer.valueOf(value) > 3600) {
															Toast.makeText(Setting.this, 2131428025,
																	Toast.LENGTH_LONG).show();
															return;
														}
														uploadChoice = Integer.valueOf(value);
													}
													sendCommand("UPLOAD", String.valueOf(uploadChoice), 1);
												}
											});
							alert.create();
							alert.show();

						} else {
							// Models in the list above get four presets (30, 600, 3600, 86400) and
							// a custom entry at position 4.
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							String[] items = new String[] {
									getResources().getString(2131428019),
									getResources().getString(2131428022),
									getResources().getString(2131428020),
									getResources().getString(2131428023),
									getResources().getString(2131428024) };
							final EditText edtCustom = new EditText(Setting.this);
							edtCustom.setHint(2131428025);
							edtCustom.setFocusable(true);
							edtCustom.setVisibility(View.INVISIBLE);
							edtCustom.setInputType(InputType.TYPE_CLASS_NUMBER);
							ArrayAdapter<String> uploadAdapter = new ArrayAdapter<String>(
									Setting.this, android.R.layout.simple_spinner_item, items);
							final Spinner spUpload = new Spinner(Setting.this);
							spUpload.setAdapter(uploadAdapter);
							if (uploadInterval == 30) {
								spUpload.setSelection(0);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 600) {
								spUpload.setSelection(1);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 3600) {
								spUpload.setSelection(2);
								edtCustom.setVisibility(View.INVISIBLE);
							} else if (uploadInterval == 86400) {
								spUpload.setSelection(3);
								edtCustom.setVisibility(View.INVISIBLE);
							} else {
								spUpload.setSelection(4);
								edtCustom.setVisibility(View.VISIBLE);
								edtCustom.setText(String.valueOf(uploadInterval));
							}
							linLay.addView(spUpload);
							linLay.addView(edtCustom);
							spUpload.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> paramAdapterView,
										View paramView, int paramInt, long paramLong) {
									if (paramInt == 4) {
										edtCustom.setVisibility(View.VISIBLE);
									} else {
										edtCustom.setVisibility(View.INVISIBLE);
									}
								}

								@Override
								public void onNothingSelected(AdapterView<?> paramAdapterView) {
								}

							});

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// Positions 0 to 3 map to 30, 600, 3600 and 86400.
													// Position 4 takes a typed value from 10 to 3600.
													uploadChoice = spUpload.getSelectedItemPosition();
													if (uploadChoice == 0) {
														uploadChoice = 30;
													} else if (uploadChoice == 1) {
														uploadChoice = 600;
													} else if (uploadChoice == 2) {
														uploadChoice = 3600;
													} else if (uploadChoice == 3) {
														uploadChoice = 86400;
													} else if (uploadChoice == 4) {
														String value = edtCustom.getText().toString();
														if (value.length() == 0) {
															Toast.makeText(Setting.this, 2131428025,
																	Toast.LENGTH_LONG).show();
															return;
														}
														if (Integer.valueOf(value) < 10
																|| Integer.valueOf(value) > 3600) {
															Toast.makeText(Setting.this, 2131428025,
																	Toast.LENGTH_LONG).show();
															return;
														}
														uploadChoice = Integer.valueOf(value);
													}
													sendCommand("UPLOAD", String.valueOf(uploadChoice), 1);
												}
											});
							alert.create();
							alert.show();
						}
					} else {
						// Models 154 and 156: a spinner for work mode 1 or 2, with a text line
						// that changes with the selection.
						LinearLayout linLay = new LinearLayout(Setting.this);
						linLay.setOrientation(LinearLayout.VERTICAL);

						String[] types = new String[] {
								getResources().getString(2131427393),
								getResources().getString(2131427395) };
						ArrayAdapter<String> workAdapter = new ArrayAdapter<String>(
								Setting.this, android.R.layout.simple_spinner_item, types);
						final Spinner sp = new Spinner(Setting.this);
						final TextView textView = new TextView(Setting.this);
						textView.setText(2131427394);
						textView.setPadding(20, 10, 20, 10);
						sp.setAdapter(workAdapter);
						// Swaps the description between strings 2131427394 and 2131427396 as the
						// selection changes.
						sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> paramAdapterView,
									View paramView, int paramInt, long paramLong) {
								if (paramInt == 0) {
									textView.setText(2131427394);
								} else {
									textView.setText(2131427396);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> paramAdapterView) {
							}

						});
						// A workMode other than 1 or 2 leaves the spinner at position 0.
						if (workMode == 1) {
							sp.setSelection(0);
						} else if (workMode == 2) {
							sp.setSelection(1);
						}
						linLay.addView(textView);
						linLay.addView(sp);

						AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
						alert.setTitle(menuItems.get(position))
								.setView(linLay)
								.setNegativeButton(getString(2131427561),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(getString(2131427613),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												// Position 0 sends WORK "1" and position 1 sends
												// WORK "2".
												workChoice = sp.getSelectedItemPosition();
												if (workChoice == 0) {
													workChoice = 1;
												} else if (workChoice == 1) {
													workChoice = 2;
												}
												sendCommand("WORK", String.valueOf(workChoice), 1);
											}
										});
						alert.create();
						alert.show();
					}
				} else if (menuItems.get(position) == 2131427566) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd11 = new EditText(Setting.this);
					edtCmd11.setHint(getResources().getString(2131427566));
					edtCmd11.setFocusable(true);
					edtCmd11.setInputType(InputType.TYPE_CLASS_PHONE);
					// Prefilled with the server value, which may be null and then shows an empty
					// field.
					edtCmd11.setText(centerPhone);
					linLay.addView(edtCmd11);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											centerPhoneEdit = edtCmd11.getText().toString();
											// Models 72 and 73 take the same number under the
											// S7101 key instead of CENTER. The text is sent
											// unchecked.
											if (deviceModel != 72 && deviceModel != 73) {
												sendCommand("CENTER", centerPhoneEdit, 1);
											} else {
												sendCommand("S7101", centerPhoneEdit, 1);
											}
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131428009) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd11 = new EditText(Setting.this);
					edtCmd11.setHint(getResources().getString(2131428009));
					edtCmd11.setFocusable(true);
					// Prefilled with the current server text, and whatever is typed, even empty,
					// is sent with UPBUTTON. The next branch does the same with DOWNBUTTON.
					edtCmd11.setText(upButtonText);
					linLay.addView(edtCmd11);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("UPBUTTON", edtCmd11.getText().toString(), 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427664) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd11 = new EditText(Setting.this);
					edtCmd11.setHint(getResources().getString(2131427664));
					edtCmd11.setFocusable(true);
					edtCmd11.setText(downButtonText);
					linLay.addView(edtCmd11);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sendCommand("DOWNBUTTON", edtCmd11.getText().toString(), 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427951) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd11 = new EditText(Setting.this);
					edtCmd11.setHint(getResources().getString(2131427950));
					edtCmd11.setFocusable(true);
					edtCmd11.setInputType(InputType.TYPE_CLASS_PHONE);
					// Prefilled with the displayed values, which are already in Fahrenheit when
					// tempUnit is "0".
					edtCmd11.setText(temperatureLow);
					linLay.addView(edtCmd11);

					final EditText edtCmd12 = new EditText(Setting.this);
					edtCmd12.setHint(getResources().getString(2131427949));
					edtCmd12.setFocusable(true);
					edtCmd12.setInputType(InputType.TYPE_CLASS_PHONE);
					edtCmd12.setText(temperatureHigh);
					linLay.addView(edtCmd12);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											String temLow;
											String temHigh;
											// Fahrenheit input is sent to the device in Celsius
											if ("0".equals(tempUnit)) {
												// Converts back to Celsius with truncation. For
												// example 68 gives 20, and 100 gives 37 because
												// 37.77 is truncated. A non-numeric field throws
												// NumberFormatException inside the click handler.
												temLow = String.valueOf((int) ((Double.parseDouble(edtCmd11.getText().toString()) - 32) / 1.8));
												temHigh = String.valueOf((int) ((Double.parseDouble(edtCmd12.getText().toString()) - 32) / 1.8));
											} else {
												temLow = edtCmd11.getText().toString();
												temHigh = edtCmd12.getText().toString();
											}
											// Sent as "low,high", for example "20,30", the same
											// order the server's TEMPERATURE value uses.
											sendCommand("TEMPERATURE", temLow + "," + temHigh, 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427898) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd11 = new EditText(Setting.this);
					edtCmd11.setFocusable(true);
					edtCmd11.setInputType(InputType.TYPE_CLASS_NUMBER);
					if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
						edtCmd11.setHint(getResources().getString(2131427501));
						if (!TextUtils.isEmpty(overspeedLimit)) {
							// A decimal value such as "65.6" is prefilled as 66 in the km unit.
							// The other unit converts first and truncates.
							if (overspeedLimit.contains(".")) {
								edtCmd11.setText("" + Math.round(Double.parseDouble(overspeedLimit)));
							} else {
								edtCmd11.setText(overspeedLimit);
							}
						}
					} else {
						edtCmd11.setHint(getResources().getString(2131427503));
						if (!TextUtils.isEmpty(overspeedLimit)) {
							edtCmd11.setText(""
									+ (int) Double.parseDouble(DistanceUtils
											.kmToRoundedMilesText(Double.parseDouble(overspeedLimit))));
						}
					}
					linLay.addView(edtCmd11);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											overspeedEdit = edtCmd11.getText().toString();
											// With the non-km unit a typed number goes through
											// milesToKmRounded before sending, so the server
											// always gets the km form used when it is displayed.
											// An empty field is sent as it is in either unit.
											if (SettingsStore.getInstance(Setting.this).getVelocityUnit() != 0
													&& overspeedEdit.length() > 0) {
												overspeedEdit = DistanceUtils
														.milesToKmRounded(Double.parseDouble(overspeedEdit));
											}
											sendCommand("OVERSED", overspeedEdit, 1);
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427933) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd1 = new EditText(Setting.this);
					edtCmd1.setHint(getResources().getString(2131427763) + "1");
					edtCmd1.setFocusable(true);
					edtCmd1.setInputType(InputType.TYPE_CLASS_PHONE);
					edtCmd1.setText(sosNumber1);
					linLay.addView(edtCmd1);

					final EditText edtCmd2 = new EditText(Setting.this);
					edtCmd2.setHint(getResources().getString(2131427763) + "2");
					edtCmd2.setFocusable(true);
					edtCmd2.setInputType(InputType.TYPE_CLASS_PHONE);
					edtCmd2.setText(sosNumber2);
					linLay.addView(edtCmd2);

					final EditText edtCmd3 = new EditText(Setting.this);
					edtCmd3.setHint(getResources().getString(2131427763) + "3");
					edtCmd3.setFocusable(true);
					edtCmd3.setInputType(InputType.TYPE_CLASS_PHONE);
					edtCmd3.setText(sosNumber3);
					// Models 72 and 73 show only two number fields. The third EditText is still
					// created but is never added to the layout.
					if (deviceModel != 72 && deviceModel != 73) {
						linLay.addView(edtCmd3);
					}
					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											sosNumberEdit1 = edtCmd1.getText().toString();
											sosNumberEdit2 = edtCmd2.getText().toString();
											if (deviceModel != 72 && deviceModel != 73) {
												sosNumberEdit3 = edtCmd3.getText().toString();
												// Other models send three numbers joined by commas,
												// for example "n1,n2,n3". Models 72 and 73 send two
												// numbers joined by a dash with S7102.
												sendCommand("SOS", sosNumberEdit1 + ","
														+ sosNumberEdit2 + "," + sosNumberEdit3, 1);
											} else {
												sendCommand("S7102", sosNumberEdit1 + "-"
														+ sosNumberEdit2, 1);
											}
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) == 2131427742) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					final EditText edtCmd11 = new EditText(Setting.this);
					edtCmd11.setHint(getResources().getString(2131427763));
					edtCmd11.setFocusable(true);
					edtCmd11.setInputType(InputType.TYPE_CLASS_PHONE);
					// Prefilled from the locally stored number rather than from any server value.
					edtCmd11.setText(SettingsStore.getInstance(this).getMonitorPhone());
					linLay.addView(edtCmd11);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// The typed number is saved locally even when empty.
											// CALL is sent only when it is non-empty, and with
											// defaultType 10 it gets a toast-only reply.
											SettingsStore.getInstance(Setting.this)
													.setMonitorPhone(edtCmd11.getText().toString());
											if (edtCmd11.getText().toString().length() > 0) {
												sendCommand("CALL", edtCmd11.getText().toString(), 10);
											}
										}
									});
					alert.create();
					alert.show();

				} else if (menuItems.get(position) != 2131427685) {
					if (menuItems.get(position) == 2131427720) {
						LinearLayout linLay = new LinearLayout(Setting.this);
						linLay.setOrientation(LinearLayout.VERTICAL);
						String[] items = new String[] {
								getResources().getString(2131427575),
								getResources().getString(2131427813),
								getResources().getString(2131427687) };
						ArrayAdapter<String> ledAdapter = new ArrayAdapter<String>(
								Setting.this, android.R.layout.simple_spinner_item, items);
						final Spinner sp = new Spinner(Setting.this);
						sp.setAdapter(ledAdapter);
						// ledFlag is used directly as the position, so only server values 0 to 2
						// match a choice.
						sp.setSelection(ledFlag);
						linLay.addView(sp);

						AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
						alert.setTitle(menuItems.get(position))
								.setView(linLay)
								.setNegativeButton(getString(2131427561),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(getString(2131427613),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												// The spinner position is sent unchanged. Models 72
												// and 73 use the LED key and the rest use LEDSET.
												ledMode = sp.getSelectedItemPosition();
												if (deviceModel != 72 && deviceModel != 73) {
													sendCommand("LEDSET", String.valueOf(ledMode), 1);
												} else {
													sendCommand("LED", String.valueOf(ledMode), 1);
												}
											}
										});
						alert.create();
						alert.show();

					} else if (menuItems.get(position) != 2131428036
							&& menuItems.get(position) != 2131427805
							&& menuItems.get(position) != 2131427866
							&& menuItems.get(position) != 2131427865
							&& menuItems.get(position) != 2131427736
							&& menuItems.get(position) != 2131428035) {
						if (menuItems.get(position) == 2131427715) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);
							String[] items = new String[] {
									getResources().getString(2131427717),
									getResources().getString(2131427716) };
							ArrayAdapter<String> lzAdapter = new ArrayAdapter<String>(
									Setting.this, android.R.layout.simple_spinner_item, items);
							final Spinner sp = new Spinner(Setting.this);
							sp.setAdapter(lzAdapter);
							final EditText edtCmd11 = new EditText(Setting.this);
							edtCmd11.setHint(getResources().getString(2131427984));
							edtCmd11.setFocusable(true);
							edtCmd11.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
									| InputType.TYPE_NUMBER_FLAG_DECIMAL);
							linLay.addView(sp);
							linLay.addView(edtCmd11);
							// The language comes from the part of lzParam before the first comma
							// and the field from the part after it. A value without a comma
							// throws, and that is caught here, leaving the field empty.
							if (lzParam != null && lzParam.length() > 0) {
								try {
									String[] paraArr = lzParam.split(",");
									edtCmd11.setText(paraArr[1]);
									sp.setSelection(Integer.parseInt(paraArr[0]));
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(getResources().getString(2131427715))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// The spinner position, 0 or 1, becomes the first
													// field of the LZ parameter.
													int selectedItemPosition = sp.getSelectedItemPosition();
													int lz = 0;
													if (selectedItemPosition == 0) {
														lz = 0;
													} else if (selectedItemPosition == 1) {
														lz = 1;
													}

													String value = edtCmd11.getText().toString();

													// A non-empty value is sent as "lz,value", for
													// example "0,8". An empty one reopens the dialog.
													if (value.length() != 0) {
														sendCommand("LZ", lz + "," + value, 1);
													} else {
														showSettingDialog(position);
													}
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427727) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);
							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// Confirm-only dialogs: this one sends CR, and the
													// next two send STOP0 and STOP1, all without
													// parameters.
													sendCommand("CR", "", 1);
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427636) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);
							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													sendCommand("STOP0", "", 1);
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427874) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);
							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													sendCommand("STOP1", "", 1);
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427500) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							final EditText edtCmd5 = new EditText(Setting.this);
							edtCmd5.setFocusable(true);
							edtCmd5.setInputType(InputType.TYPE_CLASS_NUMBER);
							if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
								edtCmd5.setHint(2131427788);
								if (!TextUtils.isEmpty(obd0055Value)) {
									if (obd0055Value.contains(".")) {
										// A decimal km value is prefilled rounded, for example
										// "80.4" as 80. The non-km unit converts it and truncates.
										edtCmd5.setText("" + Math.round(Double.parseDouble(obd0055Value)));
									} else {
										edtCmd5.setText(obd0055Value);
									}
								}
							} else {
								edtCmd5.setHint(2131427789);
								if (!TextUtils.isEmpty(obd0055Value)) {
									edtCmd5.setText(""
											+ (int) Double.parseDouble(DistanceUtils
													.kmToRoundedMilesText(Double.parseDouble(obd0055Value))));
								}
							}
							linLay.addView(edtCmd5);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561), null)
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													String value = edtCmd5.getText().toString();
													// With the non-km unit a typed value is converted
													// with milesToKmRounded before OBD0055 is sent. An
													// empty field is sent as it is in either unit.
													String kmValue = SettingsStore.getInstance(Setting.this)
															.getVelocityUnit() != 0 && value.length() > 0
															? DistanceUtils.milesToKmRounded(Double.parseDouble(value))
															: value;
													sendCommand("OBD0055", kmValue, 1);
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427331) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							final EditText edtCmd5 = new EditText(Setting.this);
							edtCmd5.setHint(2131427795);
							edtCmd5.setFocusable(true);
							// The OBD0022, OBD0057, OBD0030 and OBD0032 dialogs prefill the stored
							// string and send whatever is typed, unconverted and unchecked.
							edtCmd5.setText(obd0022Value);
							edtCmd5.setInputType(InputType.TYPE_CLASS_NUMBER);
							linLay.addView(edtCmd5);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561), null)
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													String value = edtCmd5.getText().toString();
													sendCommand("OBD0022", value, 1);
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427363) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							final EditText edtCmd5 = new EditText(Setting.this);
							edtCmd5.setHint(2131427793);
							edtCmd5.setFocusable(true);
							edtCmd5.setText(obd0057Value);
							edtCmd5.setInputType(InputType.TYPE_CLASS_NUMBER);
							linLay.addView(edtCmd5);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561), null)
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													String value = edtCmd5.getText().toString();
													sendCommand("OBD0057", value, 1);
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427411) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							final EditText edtCmd5 = new EditText(Setting.this);
							edtCmd5.setHint(2131427794);
							edtCmd5.setFocusable(true);
							edtCmd5.setText(obd0030Value);
							edtCmd5.setInputType(InputType.TYPE_CLASS_NUMBER);
							linLay.addView(edtCmd5);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561), null)
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													String value = edtCmd5.getText().toString();
													sendCommand("OBD0030", value, 1);
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427425) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							final EditText edtCmd5 = new EditText(Setting.this);
							edtCmd5.setHint(2131427792);
							edtCmd5.setFocusable(true);
							edtCmd5.setText(obd0032Value);
							edtCmd5.setInputType(InputType.TYPE_CLASS_NUMBER);
							linLay.addView(edtCmd5);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561), null)
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													String value = edtCmd5.getText().toString();
													sendCommand("OBD0032", value, 1);
												}
											});
							alert.create();
							alert.show();

						} else if (menuItems.get(position) == 2131427864) {
							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setMessage(2131427944)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													// The same confirmation sends TOUCHUAN "CQ" for
													// model 106 and RESET with no parameter for every
													// other model.
													if (deviceModel == 106) {
														sendCommand("TOUCHUAN", "CQ", 1);
													} else {
														sendCommand("RESET", "", 1);
													}
												}
											});
							alert.create();
							alert.show();
						}
					}
				}
			} else {
				if (deviceModel == 181) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					String[] modes = new String[] {
							getResources().getString(2131427397),
							getResources().getString(2131427399) };
					ArrayAdapter<String> wmAdapter = new ArrayAdapter<String>(Setting.this,
							android.R.layout.simple_spinner_item, modes);
					final Spinner spWorkMode = new Spinner(Setting.this);
					spWorkMode.setAdapter(wmAdapter);
					// Model 181 offers work modes 1 and 3 only. A stored 2 leaves the spinner at
					// position 0.
					if (workMode == 1) {
						spWorkMode.setSelection(0);
					} else if (workMode == 3) {
						spWorkMode.setSelection(1);
					}
					linLay.addView(spWorkMode);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Position 0 sends WORK "1" and position 1 sends WORK
											// "3".
											workChoice = spWorkMode.getSelectedItemPosition();
											if (workChoice == 0) {
												workChoice = 1;
											} else if (workChoice == 1) {
												workChoice = 3;
											}
											sendCommand("WORK", String.valueOf(workChoice), 1);
										}
									});
					alert.create();
					alert.show();

				} else if (deviceModel == 182) {
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);
					String[] modes = new String[] {
							getResources().getString(2131427397),
							getResources().getString(2131427398),
							getResources().getString(2131427399) };
					ArrayAdapter<String> wmAdapter = new ArrayAdapter<String>(Setting.this,
							android.R.layout.simple_spinner_item, modes);
					final Spinner spWorkMode = new Spinner(Setting.this);
					spWorkMode.setAdapter(wmAdapter);
					// Model 182 offers modes 1, 2 and 3 at positions 0 to 2.
					if (workMode == 1) {
						spWorkMode.setSelection(0);
					} else if (workMode == 2) {
						spWorkMode.setSelection(1);
					} else if (workMode == 3) {
						spWorkMode.setSelection(2);
					}
					linLay.addView(spWorkMode);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											workChoice = spWorkMode.getSelectedItemPosition();
											if (workChoice == 0) {
												workChoice = 1;
											} else if (workChoice == 1) {
												workChoice = 2;
											} else if (workChoice == 2) {
												workChoice = 3;
											}
											sendCommand("WORK", String.valueOf(workChoice), 1);
										}
									});
					alert.create();
					alert.show();

				} else if (deviceModel != 154 && deviceModel != 156) {
					// Model 302 has five presets here with no custom entry. Unmatched stored
					// values leave position 0 selected.
					if (deviceModel == 302) {
						LinearLayout linLay = new LinearLayout(Setting.this);
						linLay.setOrientation(LinearLayout.VERTICAL);
						String[] items = new String[] {
								getResources().getString(2131428018),
								getResources().getString(2131428019),
								getResources().getString(2131428022),
								getResources().getString(2131428020),
								getResources().getString(2131428023) };
						ArrayAdapter<String> uploadAdapter = new ArrayAdapter<String>(
								Setting.this, android.R.layout.simple_spinner_item, items);
						final Spinner spUpload = new Spinner(Setting.this);
						spUpload.setAdapter(uploadAdapter);
						if (uploadInterval == 10) {
							spUpload.setSelection(0);
						} else if (uploadInterval == 30) {
							spUpload.setSelection(1);
						} else if (uploadInterval == 600) {
							spUpload.setSelection(2);
						} else if (uploadInterval == 3600) {
							spUpload.setSelection(3);
						} else if (uploadInterval == 86400) {
							spUpload.setSelection(4);
						}
						linLay.addView(spUpload);

						AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
						alert.setTitle(menuItems.get(position))
								.setView(linLay)
								.setNegativeButton(getString(2131427561),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(getString(2131427613),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												// Positions 0 to 4 map to 10, 30, 600, 3600 and
												// 86400.
												uploadChoice = spUpload.getSelectedItemPosition();
												if (uploadChoice == 0) {
													uploadChoice = 10;
												} else if (uploadChoice == 1) {
													uploadChoice = 30;
												} else if (uploadChoice == 2) {
													uploadChoice = 600;
												} else if (uploadChoice == 3) {
													uploadChoice = 3600;
												} else if (uploadChoice == 4) {
													uploadChoice = 86400;
												}
												sendCommand("UPLOAD", String.valueOf(uploadChoice), 1);
											}
										});
						alert.create();
						alert.show();

					} else if (deviceModel != 184 && deviceModel != 300
							&& deviceModel != 303 && deviceModel != 301
							&& deviceModel != 189 && deviceModel != 304
							&& deviceModel != 305 && deviceModel != 195
							&& deviceModel != 190 && deviceModel != 196
							&& deviceModel != 193 && deviceModel != 194
							&& deviceModel != 188 && deviceModel != 185
							&& deviceModel != 186 && deviceModel != 187) {
						// Models 72 and 73 type the interval and send it with D1. Other models
						// pick 30, 3600 or 86400 and send UPLOAD.
						if (deviceModel != 72 && deviceModel != 73) {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);
							String[] items = new String[] {
									getResources().getString(2131427695),
									getResources().getString(2131427696),
									getResources().getString(2131427698) };
							ArrayAdapter<String> uploadAdapter = new ArrayAdapter<String>(
									Setting.this, android.R.layout.simple_spinner_item, items);
							final Spinner spUpload = new Spinner(Setting.this);
							spUpload.setAdapter(uploadAdapter);
							if (uploadInterval == 30) {
								spUpload.setSelection(0);
							} else if (uploadInterval == 3600) {
								spUpload.setSelection(1);
							} else if (uploadInterval == 86400) {
								spUpload.setSelection(2);
							}
							linLay.addView(spUpload);

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													uploadChoice = spUpload.getSelectedItemPosition();
													if (uploadChoice == 0) {
														uploadChoice = 30;
													} else if (uploadChoice == 1) {
														uploadChoice = 3600;
													} else if (uploadChoice == 2) {
														uploadChoice = 86400;
													}
													sendCommand("UPLOAD", String.valueOf(uploadChoice), 1);
												}
											});
							alert.create();
							alert.show();
						} else {
							LinearLayout linLay = new LinearLayout(Setting.this);
							linLay.setOrientation(LinearLayout.VERTICAL);

							final EditText edtCmd10 = new EditText(Setting.this);
							edtCmd10.setHint(2131427637);
							edtCmd10.setFocusable(true);
							edtCmd10.setInputType(InputType.TYPE_CLASS_NUMBER);
							linLay.addView(edtCmd10);

							// A stored 0 leaves the field empty, so the hint shows instead.
							if (uploadInterval != 0) {
								edtCmd10.setText(String.valueOf(uploadInterval));
							}

							AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
							alert.setTitle(menuItems.get(position))
									.setView(linLay)
									.setNegativeButton(getString(2131427561),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											})
									.setPositiveButton(getString(2131427613),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													String value = edtCmd10.getText().toString();
													if (value.length() == 0) {
														showSettingDialog(position);
														return;
													}
													// Values below 5 show toast 2131427820 and send
													// nothing. There is no upper bound, so 9999 is sent
													// as "9999".
													if (Integer.valueOf(value) < 5) {
														Toast.makeText(Setting.this, 2131427820,
																Toast.LENGTH_LONG).show();
														return;
													}
													sendCommand("D1", edtCmd10.getText().toString(), 1);
												}
											});
							alert.create();
							alert.show();
						}
					} else {
						// Models in the list above pick 30, 600, 3600 or 86400 by position 0 to 3.
						LinearLayout linLay = new LinearLayout(Setting.this);
						linLay.setOrientation(LinearLayout.VERTICAL);
						String[] items = new String[] {
								getResources().getString(2131428019),
								getResources().getString(2131428022),
								getResources().getString(2131428020),
								getResources().getString(2131428023) };
						ArrayAdapter<String> uploadAdapter = new ArrayAdapter<String>(
								Setting.this, android.R.layout.simple_spinner_item, items);
						final Spinner spUpload = new Spinner(Setting.this);
						spUpload.setAdapter(uploadAdapter);
						if (uploadInterval == 30) {
							spUpload.setSelection(0);
						} else if (uploadInterval == 600) {
							spUpload.setSelection(1);
						} else if (uploadInterval == 3600) {
							spUpload.setSelection(2);
						} else if (uploadInterval == 86400) {
							spUpload.setSelection(3);
						}
						linLay.addView(spUpload);

						AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
						alert.setTitle(menuItems.get(position))
								.setView(linLay)
								.setNegativeButton(getString(2131427561),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(getString(2131427613),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int whichButton) {
												uploadChoice = spUpload.getSelectedItemPosition();
												if (uploadChoice == 0) {
													uploadChoice = 30;
												} else if (uploadChoice == 1) {
													uploadChoice = 600;
												} else if (uploadChoice == 2) {
													uploadChoice = 3600;
												} else if (uploadChoice == 3) {
													uploadChoice = 86400;
												}
												sendCommand("UPLOAD", String.valueOf(uploadChoice), 1);
											}
										});
						alert.create();
						alert.show();
					}
				} else {
					// Models 154 and 156: the same work-mode 1/2 dialog as the 2131428045 branch
					// above.
					LinearLayout linLay = new LinearLayout(Setting.this);
					linLay.setOrientation(LinearLayout.VERTICAL);

					String[] types = new String[] {
							getResources().getString(2131427393),
							getResources().getString(2131427395) };
					ArrayAdapter<String> workAdapter = new ArrayAdapter<String>(
							Setting.this, android.R.layout.simple_spinner_item, types);
					final Spinner sp = new Spinner(Setting.this);
					final TextView textView = new TextView(Setting.this);
					textView.setText(2131427394);
					textView.setPadding(20, 10, 20, 10);
					sp.setAdapter(workAdapter);
					sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> paramAdapterView,
								View paramView, int paramInt, long paramLong) {
							if (paramInt == 0) {
								textView.setText(2131427394);
							} else {
								textView.setText(2131427396);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> paramAdapterView) {
						}

					});
					if (workMode == 1) {
						sp.setSelection(0);
					} else if (workMode == 2) {
						sp.setSelection(1);
					}
					linLay.addView(textView);
					linLay.addView(sp);

					AlertDialog.Builder alert = new AlertDialog.Builder(Setting.this);
					alert.setTitle(menuItems.get(position))
							.setView(linLay)
							.setNegativeButton(getString(2131427561),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(getString(2131427613),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											workChoice = sp.getSelectedItemPosition();
											if (workChoice == 0) {
												workChoice = 1;
											} else if (workChoice == 1) {
												workChoice = 2;
											}
											sendCommand("WORK", String.valueOf(workChoice), 1);
										}
									});
					alert.create();
					alert.show();
				}
			}
		}
	}

	/**
	 * Renders one row per entry of menuItems. The outer fields, filled by onResult, set the row's
	 * icon, title, value text and checkbox. Checkbox clicks send commands directly, without a
	 * confirmation dialog.
	 */
	private class DeviceSettingAdapter extends BaseAdapter {

		private Context context;

		public DeviceSettingAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count follows menuItems, which onCreate fills once before the adapter is
			// set.
			return menuItems.size();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself. Click handling reads menuItems by position instead.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout rowLayout = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				rowLayout = (RelativeLayout) inflater.inflate(2131230776, parent, false);
			} else {
				rowLayout = (RelativeLayout) convertView;
			}
			ImageView settingIcon = (ImageView) rowLayout.findViewById(2131099833);

			// Prints the title id and its mapped image id, or "null" when there is none, to
			// standard output for every row drawn.
			System.out.println(String.valueOf(menuItems.get(position)) + "     "
					+ String.valueOf(iconMap.get(menuItems.get(position))));
			// The image is set only for mapped titles, so a recycled row without a mapping keeps
			// its earlier image.
			if (iconMap.containsKey(menuItems.get(position))) {
				settingIcon.setImageResource(iconMap.get(menuItems.get(position)));
			}

			TextView settingName = (TextView) rowLayout.findViewById(2131100072);
			settingName.setText(menuItems.get(position));
			TextView settingValue = (TextView) rowLayout.findViewById(2131100039);

			TextView temUnitC = (TextView) rowLayout.findViewById(2131100040);

			TextView temUnitF = (TextView) rowLayout.findViewById(2131100041);

			ImageView settingArrow = (ImageView) rowLayout.findViewById(2131099838);
			final CheckBox chkButton = (CheckBox) rowLayout.findViewById(2131099766);
			// Resetting checkbox, unit labels and value text here is what stops values from one
			// row appearing in a reused row.
			chkButton.setVisibility(View.GONE);
			temUnitC.setVisibility(View.GONE);
			temUnitF.setVisibility(View.GONE);
			settingValue.setText("");
			try {
				// Speed row: 0 shows string 2131427575. The km unit shows the number plus string
				// 2131427412, and the other unit shows the converted, truncated number plus
				// 2131427426.
				if (menuItems.get(position) == 2131427903) {
					if (speedLimit == 0) {
						settingValue.setText(2131427575);
					} else if (SettingsStore.getInstance(Setting.this).getVelocityUnit() == 0) {
						settingValue.setText(speedLimit + getResources().getString(2131427412));
					} else {
						settingValue.setText((int) Double.parseDouble(DistanceUtils
								.kmToRoundedMilesText(speedLimit))
								+ getResources().getString(2131427426));
					}
					settingValue.setVisibility(View.VISIBLE);
				} else if (menuItems.get(position) == 2131427715) {
					if (lzParam != null && lzParam.length() > 0) {
						try {
							String[] paraArr = lzParam.split(",");
							settingValue.setText("UTC" + paraArr[1]);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					settingValue.setVisibility(View.VISIBLE);
				} else if (menuItems.get(position) == 2131427516) {
					// Before any settings reply, timeZoneOffset is null and the row reads
					// "UTCnull".
					settingValue.setText("UTC" + timeZoneOffset);
					settingValue.setVisibility(View.VISIBLE);
				} else if (menuItems.get(position) != 2131428045
						&& menuItems.get(position) != 2131427392
						&& menuItems.get(position) != 2131427904) {
					if (menuItems.get(position) == 2131428012) {
						// Interval text follows the same preset groups as the dialog: 181 uses 30,
						// 600 and 3600, and 180, 182 and 183 use 30, 60 and 180. Unmatched values
						// show no text.
						if (deviceModel != 180 && deviceModel != 182 && deviceModel != 183) {
							if (deviceModel == 181) {
								if (uploadInterval == 30) {
									settingValue.setText(2131427931);
								} else if (uploadInterval == 600) {
									settingValue.setText(2131428017);
								} else if (uploadInterval == 3600) {
									settingValue.setText(2131428015);
								}
							}
						} else {
							if (uploadInterval == 30) {
								settingValue.setText(2131428014);
							} else if (uploadInterval == 60) {
								settingValue.setText(2131428016);
							} else if (uploadInterval == 180) {
								settingValue.setText(2131428013);
							}
						}
						settingValue.setVisibility(View.VISIBLE);
					} else if (menuItems.get(position) == 2131427566) {
						settingValue.setText(centerPhone);
						settingValue.setVisibility(View.VISIBLE);
						settingArrow.setVisibility(View.VISIBLE);
					} else if (menuItems.get(position) == 2131427898) {
						if (null != overspeedLimit && overspeedLimit.length() > 0) {
							if (SettingsStore.getInstance(Setting.this).getVelocityUnit() == 0) {
								// The stored string is rounded in place, for example "65.6"
								// becomes "66", so the dialog opened afterwards prefills the
								// rounded value too.
								if (overspeedLimit.contains(".")) {
									overspeedLimit = ""
											+ Math.round(Double.parseDouble(overspeedLimit));
								}
								settingValue.setText(overspeedLimit
										+ getResources().getString(2131427412));
							} else {
								settingValue.setText((int) Double.parseDouble(DistanceUtils
										.kmToRoundedMilesText(Double.parseDouble(overspeedLimit)))
										+ getResources().getString(2131427426));
							}
						}
						settingValue.setVisibility(View.VISIBLE);
					} else if (menuItems.get(position) == 2131427933) {
						// Only sosNumber1 is checked. Missing second or third numbers show as
						// "null" inside the joined text.
						if (null != sosNumber1) {
							if (deviceModel != 72 && deviceModel != 73) {
								settingValue.setText(sosNumber1 + "," + sosNumber2
										+ "," + sosNumber3);
							} else {
								settingValue.setText(sosNumber1 + "," + sosNumber2);
							}
						}
						settingValue.setVisibility(View.VISIBLE);
					} else if (menuItems.get(position) == 2131427685) {
						chkButton.setVisibility(View.VISIBLE);
						settingValue.setVisibility(View.GONE);
						settingArrow.setVisibility(View.GONE);
						// Toggling sends LED2 "1" or "0" at once, with no confirmation. The box
						// keeps its new state until a settings refresh repaints it from led2Flag.
						chkButton.setChecked(led2Flag == 1);
						chkButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								sendCommand("LED2", chkButton.isChecked() ? "1" : "0", 1);
							}
						});
					} else if (menuItems.get(position) == 2131427720) {
						// Text for LED spinner values 0, 1 and 2. Other values show nothing.
						if (ledFlag == 0) {
							settingValue.setText(2131427575);
						} else if (ledFlag == 1) {
							settingValue.setText(2131427813);
						} else if (ledFlag == 2) {
							settingValue.setText(2131427687);
						}
						settingValue.setVisibility(View.VISIBLE);
					} else if (menuItems.get(position) == 2131427721) {
						chkButton.setVisibility(View.VISIBLE);
						settingValue.setVisibility(View.GONE);
						settingArrow.setVisibility(View.GONE);
						chkButton.setChecked(ledFlag == 1);
						chkButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// As in the LED dialog, models 72 and 73 send the LED key and the
								// rest send LEDSET.
								if (deviceModel != 72 && deviceModel != 73) {
									sendCommand("LEDSET", chkButton.isChecked() ? "1" : "0", 1);
								} else {
									sendCommand("LED", chkButton.isChecked() ? "1" : "0", 1);
								}
							}
						});
					} else if (menuItems.get(position) == 2131428036) {
						chkButton.setVisibility(View.VISIBLE);
						settingValue.setVisibility(View.GONE);
						settingArrow.setVisibility(View.GONE);
						// Checked when motorFlag is 1. Toggling sends MOTOR "1" or "0".
						chkButton.setChecked(motorFlag == 1);
						chkButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								String motor = chkButton.isChecked() ? "1" : "0";
								sendCommand("MOTOR", motor, 1);
							}
						});
					} else if (menuItems.get(position) != 2131427805
							&& menuItems.get(position) != 2131427866
							&& menuItems.get(position) != 2131427865) {
						if (menuItems.get(position) == 2131427736) {
							chkButton.setVisibility(View.VISIBLE);
							settingValue.setVisibility(View.GONE);
							settingArrow.setVisibility(View.GONE);
							chkButton.setChecked(lowBatFlag == 1);
							// Toggling sends LOWBAT "1" or "0". The row is checked when lowBatFlag
							// is 1.
							chkButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									sendCommand("LOWBAT", chkButton.isChecked() ? "1" : "0", 1);
								}
							});
						} else if (menuItems.get(position) == 2131427745) {
							chkButton.setVisibility(View.VISIBLE);
							settingValue.setVisibility(View.GONE);
							settingArrow.setVisibility(View.GONE);
							chkButton.setChecked(moveFlag == 1);
							// Toggling sends MOVE "1" or "0" based on moveFlag.
							chkButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									sendCommand("MOVE", chkButton.isChecked() ? "1" : "0", 1);
								}
							});
						} else if (menuItems.get(position) == 2131428009) {
							settingValue.setText(upButtonText);
							settingValue.setVisibility(View.VISIBLE);
						} else if (menuItems.get(position) == 2131427664) {
							settingValue.setText(downButtonText);
							settingValue.setVisibility(View.VISIBLE);
						} else if (menuItems.get(position) == 2131427951) {
							// Shows "low,high", which reads "null,null" until a reply with a
							// comma-separated TEMPERATURE arrives.
							settingValue.setText(temperatureLow + "," + temperatureHigh);
							settingValue.setVisibility(View.VISIBLE);
						} else if (menuItems.get(position) == 2131427508) {
							// Both unit labels are shown. Which one is black and which gray flips
							// with tempUnit, while the checkbox stays visible either way.
							if (tempUnit.equals("0")) {
								chkButton.setVisibility(View.VISIBLE);
								temUnitC.setVisibility(View.VISIBLE);
								temUnitF.setVisibility(View.VISIBLE);
								temUnitC.setText(2131427383);
								temUnitF.setText(2131427349);
								temUnitC.setTextColor(Color.BLACK);
								temUnitF.setTextColor(Color.GRAY);
								settingValue.setVisibility(View.GONE);
								settingArrow.setVisibility(View.GONE);
							} else {
								chkButton.setVisibility(View.VISIBLE);
								temUnitC.setVisibility(View.VISIBLE);
								temUnitF.setVisibility(View.VISIBLE);
								temUnitC.setText(2131427383);
								temUnitF.setText(2131427349);
								temUnitF.setTextColor(Color.BLACK);
								temUnitC.setTextColor(Color.GRAY);
								settingValue.setVisibility(View.GONE);
								settingArrow.setVisibility(View.GONE);
							}
							// Integer.valueOf throws on a null or non-numeric tempUnit. The outer
							// catch then hides the checkbox and shows the arrow.
							chkButton.setChecked(Integer.valueOf(tempUnit) == 1);
							chkButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Toggling sends TEMPEUNIT "1" when checked and "0" otherwise.
									String temType = chkButton.isChecked() ? "1" : "0";
									sendCommand("TEMPEUNIT", temType, 1);
								}
							});
						} else if (menuItems.get(position) == 2131427556) {
							chkButton.setVisibility(View.VISIBLE);
							settingValue.setVisibility(View.GONE);
							settingArrow.setVisibility(View.GONE);
							// DEEPSLP and DIDI rows follow the same pattern: checked when the flag
							// is 1, and each toggle sends "1" or "0" under that key.
							chkButton.setChecked(deepSleepFlag == 1);
							chkButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									sendCommand("DEEPSLP", chkButton.isChecked() ? "1" : "0", 1);
								}
							});
						} else if (menuItems.get(position) == 2131427558) {
							chkButton.setVisibility(View.VISIBLE);
							settingValue.setVisibility(View.GONE);
							settingArrow.setVisibility(View.GONE);
							chkButton.setChecked(didiFlag == 1);
							chkButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									sendCommand("DIDI", chkButton.isChecked() ? "1" : "0", 1);
								}
							});
						} else if (menuItems.get(position) == 2131428035) {
							chkButton.setVisibility(View.VISIBLE);
							settingValue.setVisibility(View.GONE);
							settingArrow.setVisibility(View.GONE);
							// The flag and key depend on the model: 93 uses obd0071Value and
							// OBD0071, 72 and 73 use scf2Value and SCF2, and all others use
							// vibrationFlag and BT.
							if (deviceModel == 93) {
								chkButton.setChecked(obd0071Value == 1);
							} else if (deviceModel != 72 && deviceModel != 73) {
								chkButton.setChecked(vibrationFlag == 1);
							} else {
								chkButton.setChecked(scf2Value == 1);
							}
							chkButton.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// toggleFlag is set from the box's new state before the key is
									// chosen, so the sent value always matches what the user sees.
									toggleFlag = chkButton.isChecked() ? 1 : 0;
									if (deviceModel == 93) {
										sendCommand("OBD0071", String.valueOf(toggleFlag), 1);
									} else if (deviceModel != 72 && deviceModel != 73) {
										sendCommand("BT", String.valueOf(toggleFlag), 1);
									} else {
										sendCommand("SCF2", String.valueOf(toggleFlag), 1);
									}
								}
							});
						} else if (menuItems.get(position) == 2131427500) {
							if (obd0055Value != null && obd0055Value.length() > 0) {
								if (SettingsStore.getInstance(Setting.this).getVelocityUnit() == 0) {
									// As for overspeed, a decimal km value is rounded in place,
									// for example "80.4" becomes "80".
									if (obd0055Value.contains(".")) {
										obd0055Value = "" + Math.round(Double.parseDouble(obd0055Value));
									}
									settingValue.setText(obd0055Value
											+ getResources().getString(2131427412));
								} else {
									settingValue.setText((int) Double.parseDouble(DistanceUtils
											.kmToRoundedMilesText(Double.parseDouble(obd0055Value)))
											+ getResources().getString(2131427426));
								}
							}
							settingValue.setVisibility(View.VISIBLE);
						} else if (menuItems.get(position) == 2131427331) {
							settingValue.setText(obd0022Value);
							settingValue.setVisibility(View.VISIBLE);
						} else if (menuItems.get(position) == 2131427363) {
							settingValue.setText(obd0057Value);
							settingValue.setVisibility(View.VISIBLE);
						} else if (menuItems.get(position) == 2131427411) {
							settingValue.setText(obd0030Value);
							settingValue.setVisibility(View.VISIBLE);
						} else if (menuItems.get(position) == 2131427425) {
							settingValue.setText(obd0032Value);
							settingValue.setVisibility(View.VISIBLE);
						} else {
							settingValue.setVisibility(View.GONE);
							chkButton.setVisibility(View.GONE);
							settingArrow.setVisibility(View.VISIBLE);
						}
					} else {
						chkButton.setVisibility(View.VISIBLE);
						settingValue.setVisibility(View.GONE);
						settingArrow.setVisibility(View.GONE);
						// Models 72 and 73 read rmvFlag and send RMV. All others read removeFlag
						// and send REMOVE.
						if (deviceModel != 72 && deviceModel != 73) {
							chkButton.setChecked(removeFlag == 1);
						} else {
							chkButton.setChecked(rmvFlag == 1);
						}
						chkButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (deviceModel != 72 && deviceModel != 73) {
									sendCommand("REMOVE", chkButton.isChecked() ? "1" : "0", 1);
								} else {
									sendCommand("RMV", chkButton.isChecked() ? "1" : "0", 1);
								}
							}
						});
					}
				} else {
					// Work-mode text for 181 and 182 uses the same strings as their dialogs. An
					// unmatched workMode shows nothing.
					if (deviceModel == 181) {
						if (workMode == 1) {
							settingValue.setText(2131427397);
						} else if (workMode == 3) {
							settingValue.setText(2131427399);
						}
					} else if (deviceModel == 182) {
						if (workMode == 1) {
							settingValue.setText(2131427397);
						} else if (workMode == 2) {
							settingValue.setText(2131427398);
						} else if (workMode == 3) {
							settingValue.setText(2131427399);
						}
					} else if (deviceModel != 154 && deviceModel != 156) {
						if (deviceModel == 302) {
							// Model 302: preset values show their string, and any other value
							// shows the number plus string 2131427883.
							switch (uploadInterval) {
							case 10:
								settingValue.setText(2131428018);
								break;
							case 30:
								settingValue.setText(2131428019);
								break;
							case 600:
								settingValue.setText(2131428022);
								break;
							case 3600:
								settingValue.setText(2131428020);
								break;
							case 86400:
								settingValue.setText(2131428023);
								break;
							default:
								settingValue.setText(String.valueOf(uploadInterval)
										+ getResources().getString(2131427883));
								break;
							}
						} else if (deviceModel != 184 && deviceModel != 300
								&& deviceModel != 301 && deviceModel != 304
								&& deviceModel != 305 && deviceModel != 189
								&& deviceModel != 188 && deviceModel != 185
								&& deviceModel != 186 && deviceModel != 187) {
							if (deviceModel != 72 && deviceModel != 73) {
								switch (uploadInterval) {
								case 30:
									settingValue.setText(2131427695);
									break;
								case 3600:
									settingValue.setText(2131427696);
									break;
								case 86400:
									settingValue.setText(2131427698);
									break;
								default:
									settingValue.setText(String.valueOf(uploadInterval)
											+ getResources().getString(2131427883));
									break;
								}
							} else {
								// Models 72 and 73 show the bare number, matching their typed D1
								// dialog.
								settingValue.setText("" + uploadInterval);
							}
						} else {
							switch (uploadInterval) {
							case 30:
								settingValue.setText(2131428019);
								break;
							case 600:
								settingValue.setText(2131428022);
								break;
							case 3600:
								settingValue.setText(2131428020);
								break;
							case 86400:
								settingValue.setText(2131428023);
								break;
							default:
								settingValue.setText(String.valueOf(uploadInterval)
										+ getResources().getString(2131427883));
								break;
							}
						}
					} else {
						// Models 154 and 156 show the work-mode text for 1 or 2.
						if (workMode == 1) {
							settingValue.setText(2131427393);
						} else if (workMode == 2) {
							settingValue.setText(2131427395);
						}
					}
					settingValue.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				settingValue.setVisibility(View.GONE);
				settingArrow.setVisibility(View.VISIBLE);
				chkButton.setVisibility(View.GONE);
			}
			return rowLayout;
		}
	}

	/**
	 * Ends a command wait, after either an answer (1) or the retry limit (0). It always hides the
	 * spinner and cancels the timeout. Only on success does it reload settings so the rows show
	 * the new values.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				hideProgressHandler.sendEmptyMessage(0);
				// Message 1 comes from a poll reply with isResponse not 0. Message 0 reuses string
				// 2131427590, the same text as the 50-second timeout.
				if (msg.what == 1) {
					Toast.makeText(Setting.this, 2131427589, Toast.LENGTH_LONG).show();
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					requestDeviceSetInfo();
				} else {
					Toast.makeText(Setting.this, 2131427590,
							Toast.LENGTH_LONG).show();
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each message sends one GetResponse poll for the current commandId, together with the stored
	 * time zone. Its reply comes back to onResult under response id 2, which decides whether to
	 * poll again.
	 */
	private Handler retryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				WebServiceCaller connector = new WebServiceCaller(Setting.this, 2,
						false, "GetResponse");
				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("CommandID", commandId);
				parameters.put("TimeZones",
						SettingsStore.getInstance(Setting.this).getTimeZone());
				connector.addListener(Setting.this);
				connector.startRequestDirect(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the screen in a fixed order. deviceModel is resolved first because the row list
	 * depends on it. menuItems and iconMap are filled before the adapter reads them. The detail
	 * and settings requests go out last, and their replies later fill deviceInfo and the row
	 * values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131230775);

		// Login type 0 looks the model up in the cached device array by the selected id. Any other
		// login type reads the model stored in SettingsStore.
		if (SettingsStore.getInstance(this).getLoginType() == 0) {
			// Stops at the first entry whose id matches. A bad entry is skipped, and with no match
			// deviceModel stays 0.
			for (int i = 0; i < Application.getDeviceArray().length(); i++) {
				try {
					JSONObject device = Application.getDeviceArray()
							.getJSONObject(i);
					if (SettingsStore.getInstance(this).getSelectedDevice() == device
							.getInt("id")) {
						deviceModel = device.getInt("model");
						break;
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		} else {
			deviceModel = SettingsStore.getInstance(this).getSelectedDeviceModel();
		}

		findViewById(2131099728).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button only finishes this activity. Pending requests and timers are not
				// cancelled here.
				Setting.this.finish();
			}

		});

		findViewById(2131099736).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Setting.this, SettingRecord.class);
						startActivity(intent);
					}
				});

		menuItems = new LinkedList<Integer>();

		// the command flags are stored as "x-x-x-x", one flag per extra command
		if (SettingsStore.getInstance(this).getCommand().length() > 0) {
			String[] commandarg = SettingsStore.getInstance(this).getCommand().split("-");
			// With fewer than four dash-separated parts, none of the four command rows is added. A
			// part that is not a number throws NumberFormatException here.
			if (commandarg.length >= 4) {
				// Example: "1-0-1-0" adds the DY and SF rows in that order.
				if (Integer.parseInt(commandarg[0]) == 1) {
					menuItems.add(2131427808);
				}
				if (Integer.parseInt(commandarg[1]) == 1) {
					menuItems.add(2131427809);
				}
				if (Integer.parseInt(commandarg[2]) == 1) {
					menuItems.add(2131427905);
				}
				if (Integer.parseInt(commandarg[3]) == 1) {
					menuItems.add(2131427867);
				}
			}
		}
		// Model 104 gets a fixed list, and button 2131099748 is disabled.
		if (deviceModel == 104) {
			menuItems.add(2131427853);
			menuItems.add(2131427993);
			menuItems.add(2131428006);
			menuItems.add(2131427694);
			menuItems.add(2131427922);
			menuItems.add(2131427721);
			findViewById(2131099748).setEnabled(false);
			findViewById(2131099748).setBackgroundResource(2131034195);
		} else if (deviceModel != 123 && deviceModel != 126 && deviceModel != 127) {
			if (deviceModel != 150 && deviceModel != 154
					&& deviceModel != 155 && deviceModel != 156
					&& deviceModel != 180 && deviceModel != 181
					&& deviceModel != 182 && deviceModel != 183
					&& deviceModel != 184 && deviceModel != 300
					&& deviceModel != 303 && deviceModel != 302
					&& deviceModel != 301 && deviceModel != 189
					&& deviceModel != 195 && deviceModel != 190
					&& deviceModel != 196 && deviceModel != 193
					&& deviceModel != 194 && deviceModel != 502
					&& deviceModel != 188 && deviceModel != 185
					&& deviceModel != 304 && deviceModel != 305
					&& deviceModel != 186 && deviceModel != 187) {
				// Models not in the list above get a fixed list per model: 152, 153, 151, 93, 72
				// or 73. Any other model gets only the command rows, if any.
				if (deviceModel == 152) {
					menuItems.add(2131427566);
					menuItems.add(2131427933);
					menuItems.add(2131427898);
					menuItems.add(2131427715);
					menuItems.add(2131428045);
					menuItems.add(2131427736);
					menuItems.add(2131428035);
					menuItems.add(2131427805);
					menuItems.add(2131427721);
					findViewById(2131099847).setVisibility(View.GONE);
				} else if (deviceModel == 153) {
					menuItems.add(2131427566);
					menuItems.add(2131427933);
					menuItems.add(2131427898);
					menuItems.add(2131427636);
					menuItems.add(2131427874);
					menuItems.add(2131427721);
					menuItems.add(2131427715);
					menuItems.add(2131428045);
					menuItems.add(2131427736);
					menuItems.add(2131428035);
					menuItems.add(2131427865);
					findViewById(2131099847).setVisibility(View.GONE);
				} else if (deviceModel == 151) {
					menuItems.add(2131427727);
					menuItems.add(2131427566);
					menuItems.add(2131427933);
					menuItems.add(2131427898);
					menuItems.add(2131427715);
					menuItems.add(2131428045);
					menuItems.add(2131427736);
					menuItems.add(2131428035);
					menuItems.add(2131427721);
					findViewById(2131099847).setVisibility(View.GONE);
				} else if (deviceModel == 93) {
					menuItems.add(2131427500);
					menuItems.add(2131427331);
					menuItems.add(2131427363);
					menuItems.add(2131427411);
					menuItems.add(2131427425);
					menuItems.add(2131428035);
					findViewById(2131099847).setVisibility(View.GONE);
				} else if (deviceModel == 72) {
					// Models 72 and 73 clear the list first, dropping any rows added from the
					// command flags. Model 73 then adds the DY and HFY titles back itself.
					menuItems.clear();
					menuItems.add(2131427566);
					menuItems.add(2131427933);
					menuItems.add(2131427903);
					menuItems.add(2131427516);
					menuItems.add(2131427904);
					menuItems.add(2131427932);
					menuItems.add(2131428035);
					menuItems.add(2131427721);
					menuItems.add(2131427865);
					findViewById(2131099847).setVisibility(View.GONE);
				} else if (deviceModel == 73) {
					menuItems.clear();
					menuItems.add(2131427566);
					menuItems.add(2131427933);
					menuItems.add(2131427903);
					menuItems.add(2131427808);
					menuItems.add(2131427809);
					menuItems.add(2131427865);
					menuItems.add(2131427516);
					menuItems.add(2131427904);
					menuItems.add(2131427932);
					menuItems.add(2131428035);
					menuItems.add(2131427721);
					findViewById(2131099847).setVisibility(View.GONE);
				}
			} else {
				// From here, models in the list build their rows piece by piece from the
				// conditions below.
				if (deviceModel != 155 && deviceModel != 186 && deviceModel != 187
						&& deviceModel != 156 && deviceModel != 301
						&& deviceModel != 304 && deviceModel != 195) {
					menuItems.add(2131427566);
					menuItems.add(2131427933);
				}
				if (deviceModel != 181) {
					menuItems.add(2131427898);
				}
				if (deviceModel != 155 && deviceModel != 186 && deviceModel != 187
						&& deviceModel != 156 && deviceModel != 301 && deviceModel != 195) {
					menuItems.add(2131427715);
				}
				if (deviceModel == 183) {
					menuItems.add(2131427866);
				}
				if (deviceModel == 182) {
					menuItems.add(2131427392);
				}
				// Models 155 and 180 to 183 get the 2131428012 upload row. The listed models in
				// the else get the 2131428045 row. Others, such as 151 falling through here, get
				// neither.
				if (deviceModel != 150
						&& deviceModel != 154
						&& deviceModel != 156
						&& deviceModel != 184
						&& deviceModel != 300 && deviceModel != 304
						&& deviceModel != 305
						&& deviceModel != 303
						&& deviceModel != 302
						&& deviceModel != 301
						&& deviceModel != 189
						&& deviceModel != 188
						&& deviceModel != 195
						&& deviceModel != 190
						&& deviceModel != 196
						&& deviceModel != 193
						&& deviceModel != 194
						&& deviceModel != 502
						&& deviceModel != 185 && deviceModel != 186 && deviceModel != 187) {
					if (deviceModel == 155 || deviceModel == 180 || deviceModel == 181
							|| deviceModel == 182 || deviceModel == 183)
						menuItems.add(2131428012);
				} else {
					menuItems.add(2131428045);
				}
				if (deviceModel == 193 || deviceModel == 194) {
					menuItems.add(2131428009);
					menuItems.add(2131427664);
				}
				if (deviceModel == 194) {
					menuItems.add(2131427951);
					menuItems.add(2131427508);
				}
				if (deviceModel == 188) {
					menuItems.add(2131428036);
				}
				if (deviceModel == 189) {
					menuItems.add(2131427805);
				}
				if (deviceModel == 185 || deviceModel == 187) {
					menuItems.add(2131427685);
				}
				// Every model in this group gets the LED checkbox row.
				menuItems.add(2131427721);
				if (deviceModel != 155 && deviceModel != 186 && deviceModel != 187
						&& deviceModel != 156 && deviceModel != 301
						&& deviceModel != 304 && deviceModel != 195) {
					menuItems.add(2131427736);
				}
				if (deviceModel != 181 && deviceModel != 304) {
					menuItems.add(2131428035);
				}
				if (deviceModel == 502 || deviceModel == 193 || deviceModel == 194
						|| deviceModel == 195 || deviceModel == 190 || deviceModel == 196
						|| deviceModel == 304 || deviceModel == 305) {
					menuItems.add(2131427745);
					menuItems.add(2131427556);
				}
				if (deviceModel == 193 || deviceModel == 194) {
					menuItems.add(2131427558);
				}

				if (deviceModel == 196) {
					menuItems.add(2131427805);
				}

				// Every model branch except 104 hides view 2131099847.
				findViewById(2131099847).setVisibility(View.GONE);
			}
		} else {
			// Models 123, 126 and 127 get the S71/330 rows, whose dialogs are in the first half of
			// showSettingDialog.
			menuItems.add(2131427481);
			menuItems.add(2131427391);
			menuItems.add(2131428011);
			menuItems.add(2131427390);
			menuItems.add(2131427389);
			menuItems.add(2131427887);
			menuItems.add(2131427888);
			menuItems.add(2131427993);
			menuItems.add(2131427992);
			menuItems.add(2131427991);
			menuItems.add(2131427462);
			findViewById(2131099847).setVisibility(View.GONE);
		}

		// Must run before the adapter is set, because getView looks up icons as soon as the list
		// draws.
		initIconMap();

		listView = (ListView) findViewById(2131099854);
		adapter = new DeviceSettingAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		// The clicked position indexes menuItems directly. Checkbox rows reach showSettingDialog
		// too, and open no dialog there.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				showSettingDialog(position);
			}
		});

		findViewById(2131099747).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses deviceInfo from the GetDeviceDetail reply and passes it to SMSDevice with
				// sendtype 1. Until a reply with state 0 has come there is none, and nothing opens.
				if (deviceInfo == null)
					return;
				deviceInfo.sendtype = 1;
				Intent intent = new Intent();
				intent.setClass(Setting.this, SMSDevice.class);
				intent.putExtra("device", deviceInfo);
				startActivity(intent);
			}

		});

		findViewById(2131099748).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty mobile number, or no device detail yet, shows toast 2131427448 instead of
				// opening SMSDevice with sendtype 0.
				if (deviceInfo == null || deviceInfo.mobile.length() == 0) {
					Toast.makeText(Setting.this, 2131427448, Toast.LENGTH_LONG)
							.show();
				} else {
					deviceInfo.sendtype = 0;
					Intent intent = new Intent();
					intent.setClass(Setting.this, SMSDevice.class);
					intent.putExtra("device", deviceInfo);
					startActivity(intent);
				}
			}
		});

		// Response id 100 routes this reply to the branch of onResult that fills deviceInfo.
		WebServiceCaller connector = new WebServiceCaller(Setting.this, 100,
				(String) getResources().getText(2131427726),
				"GetDeviceDetail");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DeviceID",
				SettingsStore.getInstance(Setting.this).getSelectedDevice());
		parameters.put("TimeZones",
				SettingsStore.getInstance(Setting.this).getTimeZone());
		connector.addListener(this);
		connector.startRequest(parameters);

		// Both requests are sent without waiting for each other, so the detail and settings
		// replies may arrive in either order.
		requestDeviceSetInfo();
	}
}

package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.DistanceUtils;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.db.SendDao;
import app.model.DeviceInfo;
import app.model.SendRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WebServiceCaller.ResultListener so that both the reply to a server-side send and each
 * later status poll arrive in onResult. The type argument there matches the number each caller was
 * built with: 1 for the send, 2 for polls.
 */
public class SMSDeviceCommand extends Activity implements WebServiceCaller.ResultListener {
	/**
	 * Formats the send time stored in each SendRecord as year/month/day followed by 24-hour hours,
	 * minutes and seconds. It is used only from SMSReceiver, on the main thread.
	 */
	SimpleDateFormat  dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * The same action string names the PendingIntent built in sendCommand and the IntentFilter
	 * registered in onCreate. Both must stay identical, or sent reports no longer reach
	 * SMSReceiver.
	 */
	private static String SEND_ACTION = "lab.sodino.sms.send";
	/**
	 * Delivery-report counterpart of SEND_ACTION, paired the same way between sendCommand and
	 * onCreate.
	 */
	private static String DELIVERY_ACTION = "lab.sodino.sms.delivery";
	
	/**
	 * Index of the row last tapped, written in onItemClick just before the dialog opens.
	 * SMSReceiver reads it when the sent report arrives to record which key was sent, so it must
	 * remain a valid index into commandKeys.
	 */
	private int selectedPosition;
	private ListView listView;
	private CommandAdapter adapter;
	//commandKeys：用来记录命令的缩写；
	private List<String> commandKeys;
	//commandNames：用来记录命令名；
	private HashMap<String, String> commandNames;
	//commandTypes：用来记录命令类型
	private HashMap<String, String> commandTypes;
	//设备信息
	private DeviceInfo device;
	//两种SMS的广播接收器
	private SMSReceiver sendReceiver;
	private SMSReceiver deliveryReceiver;

	
	/**
	 * Single spinner shared by four parts of the code. progressHandler creates it; dismissHandler
	 * and SMSReceiver close it and set it to null. The timeout task treats a non-null value as a
	 * server command still waiting for an answer.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Local store of sent SMS commands. It is built in onCreate and written only when a sent
	 * report says RESULT_OK.
	 */
	private SendDao history;
	/**
	 * SMS text of the latest SMS send. It is set in sendCommand before the message leaves, so
	 * SMSReceiver can save it as the record's description; server sends leave it unchanged.
	 */
	private String lastCommand;
	/**
	 * Number of GetResponse polls asked for the current commandId. It is set to 1 when a command
	 * ID arrives, raised by each not-yet-answered poll result, and compared with 3 to stop
	 * polling.
	 */
	private int retryCount;
	/**
	 * ID returned by the server for the last server-side send. onResult parses it from the type 1
	 * reply, and resultHandler sends it as CommandID on every poll.
	 */
	private int commandId;
	/**
	 * Timeout for the pending server command. A new send cancels the previous one first, and a
	 * final poll result cancels it when it ends the wait. The task itself sets the field to null
	 * after firing.
	 */
	private Timer timer;
	/**
	 * Time zone offsets offered by the "time" command. The selected text itself is sent, not its
	 * index.
	 */
	private String[] timeOptions;
	/**
	 * Two language labels for "LAG". The command carries the tapped index plus one, so the first
	 * label sends 1 and the second sends 2.
	 */
	private String[] lagOptions;
	/**
	 * Labels for "gprs". The tapped index is sent unchanged, so the first label sends 0 and the
	 * second sends 1.
	 */
	private String[] gprsOptions;
	/**
	 * Four mode labels for "sos%@". The tapped index, 0 to 3, becomes the command's parameter.
	 */
	private String[] sosOptions;
	/**
	 * Holds the time picked in the "timingup" dialog. It is reset to the current moment plus one
	 * day each time that dialog opens, and the picker listener overwrites its hour and minute.
	 * Only hour and minute are read when the user confirms.
	 */
	private Calendar calendar;

	
	/**
	 * Built during activity construction, so it runs on the main thread and onResult can show the
	 * spinner through it. The message content is ignored: any message creates and shows a new
	 * dialog.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				//初始化progress，显示在屏幕中间
				progressDialog = new ProgressDialog(SMSDeviceCommand.this);
				progressDialog.setMessage(getResources().getString(
						R.string.getting_info));
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Gives the timeout task, which runs on a Timer thread, a way to close the spinner on the main
	 * thread. Setting the field to null afterwards is what tells the timeout task that nothing is
	 * pending any more.
	 */
	private Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				//如果progressDialog有效，则关闭之
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Each message makes exactly one GetResponse request for commandId. onResult posts these
	 * messages with a 5 s delay.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				//使用WebServiceCaller的GetResponse方法去服务器获得指令返回结果；
				//参数是指令的ID和时区;
				WebServiceCaller caller = new WebServiceCaller(
						SMSDeviceCommand.this, 2,
						false, "GetResponse");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("CommandID", commandId);
				// The time zone setting goes with the CommandID on every poll.
				map.put("TimeZones", SettingsStore.getInstance(
						SMSDeviceCommand.this).getTimeZone());
				caller.addListener(SMSDeviceCommand.this);
				// The reply comes back to onResult with type 2, the number given to this caller,
				// which routes it to the polling branch.
				caller.startRequest(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/*
	 * 设备设置界面的列表适配器，继承于系统的BaseAdapter类。
	 * 需要实现的函数：getCount(得到列表大小)/getItem(得到选项内容)/getItemId(得到item的Id)/getView（显示指令名称）.
	 */
	private class CommandAdapter extends BaseAdapter {

		/**
		 * Used only to get a LayoutInflater for new rows.
		 */
		private Context context;

		public CommandAdapter(Context ctx) {
			this.context = ctx;
		}

		public int getCount() {
			// The row count follows commandKeys. onCreate finishes filling and trimming that list
			// before the adapter is attached and does not change it afterwards, so no change
			// notification is needed.
			return commandKeys.size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than the key. Code that needs the key looks it up
			// in commandKeys.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout row = null;
			// A recycled row is reused as it is and only its label is replaced, so the row
			// layout's root must be a RelativeLayout for the cast to hold.
			if (null == convertView) {
				row = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.list_item_devicemanage, parent, false);
			} else {
				row = (RelativeLayout) convertView;
			}

			TextView textView = (TextView) row.findViewById(R.id.mangaeName);
			// The label is the display name stored for the row's key. A key with no name entry
			// gets null, which shows no text.
			textView.setText(commandNames.get(commandKeys.get(position)));
			return row;
		}

	}
	
	/**
	 * 接收SMS发送信息，显示发送状态
	 */
	public class SMSReceiver extends BroadcastReceiver {
		/**
		 * Two instances of this receiver exist, one registered for each action, and both run this
		 * same code on the main thread.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Result the radio set for the PendingIntent that fired: RESULT_OK or one of
			// SmsManager's error codes for a sent report.
			int resultCode = getResultCode();

			// Any report, sent or delivery, success or failure, closes the spinner first.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (action.equals(SEND_ACTION)) {
				switch (resultCode) {
				// Success shows a toast and stores a record of the send in the local history.
				case Activity.RESULT_OK:
					Toast.makeText(SMSDeviceCommand.this,
							R.string.command_sent, Toast.LENGTH_LONG).show();

					// store the history in DB
					SendRecord record = new SendRecord();
					record.imei = device.imei;
					record.time = dateFormat.format(new Date());
					record.sendType = device.sendtype;
					// The key comes from selectedPosition at the time the report arrives, and the
					// text comes from lastCommand. Both reflect the most recent tap and send.
					record.command = commandKeys.get(selectedPosition);
					record.description = lastCommand;
					
					Toast.makeText(SMSDeviceCommand.this,
							R.string.command_sent, Toast.LENGTH_LONG).show();
					// The record is written only after RESULT_OK, so failed sends never appear in
					// the history.
					history.insertSend(record);
					break;
				// These four codes show a failure toast. Any other result code on a sent report
				// shows nothing and stores nothing.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(SMSDeviceCommand.this, R.string.failed,
							Toast.LENGTH_LONG).show();
					break;
				}
			} else if (action.equals(DELIVERY_ACTION) && resultCode == 2) {
				Toast.makeText(SMSDeviceCommand.this, R.string.failed,
						Toast.LENGTH_LONG).show();
			}

		}

	}
	
	
	
	
	/*
	 * 用来填填充commandNames（命令名）
	 */
	private void putCommandName(int id,String key){
		// A later call with the same key replaces the earlier name; onCreate uses this to rename
		// "run" for device type 1. Several keys may share one string resource.
		commandNames.put(key, getResources().getString(id));
	}
	/*
	 * 用来填填充commandTypes（命令类型）
	 */
	private void putCommandType(String type,String key){
		// The type text may carry fixed parameters after '|' characters. The confirm-only branch
		// of showCommandDialog splits them off before sending.
		commandTypes.put(key, type);
	}
	
	/**
	 * 在输入左侧补'0'，补足到指定长度。
	 */
	public static String zeroPad(String input, int length) {
		// The input's byte length must not exceed length, or the destination offset goes negative
		// and arraycopy throws. Example: zeroPad("7", 3) fills "000", copies '7' to offset 2 and
		// returns "007", while zeroPad("123", 3) returns "123" unchanged.
		byte[] result = new byte[length];
		// Bytes come from the platform default charset, so padding counts bytes rather than
		// characters. Digit input gives one byte per digit.
		byte[] input_bytes = input.getBytes();

		Arrays.fill(result, (byte) '0');
		System.arraycopy(input_bytes, 0, result, length - input_bytes.length,
				input_bytes.length);

		return new String(result);
	}
	
	/**
	 * 发送命令的函数，输入命令类型和命令参数
	 */
	private void sendCommand(String commandType, String content) {
		 // sendtype 1 goes through the server with a type code and parameters. Any other value
		 // sends content by SMS to the device's number, and commandType is then unused.
		 if(device.sendtype == 1){
			// The 1 here is the type onResult gets back, which sends the reply to the branch
			// expecting a command ID or a negative error code.
			WebServiceCaller caller = new WebServiceCaller(this, 1,
					getResources().getString(R.string.sending),
					"SendCommandByAPP");
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The device's imei, id and model identify the target. The key names go into the
			// request exactly as written, so any spelling change alters what the server receives.
			map.put("SN", device.imei);
			map.put("DeviceID", device.deviceId);
			map.put("CommandType", commandType);
			map.put("Model", device.model);
			map.put("Paramter", content);
			// The listener is added before startRequest so the reply has somewhere to go.
			caller.addListener(this);
			caller.startRequest(map);
		 }else{
				// send SMS; the radio's sent and delivery reports reach SMSReceiver, which records it
				lastCommand = content;
				// From API 23 on, FLAG_IMMUTABLE is added, because newer Android versions require
				// an explicit mutability flag on PendingIntents. FLAG_UPDATE_CURRENT keeps a
				// single PendingIntent per action.
				int flags = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
				// Request code 0 and a fixed action mean every SMS send reuses the same two
				// PendingIntents. As a result, the reports of back-to-back sends carry the same
				// action and no per-send data.
				PendingIntent sendPI = PendingIntent.getBroadcast(this, 0, new Intent(SEND_ACTION), flags);
				PendingIntent deliveryPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERY_ACTION), flags);
				// A null service center address uses the default. The destination is the device's
				// own phone number from DeviceInfo, and the two PendingIntents fire the sent and
				// delivery broadcasts.
				SmsManager.getDefault().sendTextMessage(device.mobile, null, content, sendPI, deliveryPI);
		 }
		
	}
		
	/*
	 * 用一个listView来显示设备设置界面的指令列表；list中每一个item显示一个指令。
	 * 点击item之后显示 输入指令参数的界面，这个函数就是用来设计输入指令参数界面。
	 * 它使用了android.AlertDialog.Builder这个类，具体用法参考注释。
	 */
	private void showCommandDialog(final int commandIndex) {
				//获取所选指令
				final String commandKey = commandKeys.get(commandIndex);
				
				//考虑到不同终端发送指令的方式可能不同，
				//对于不同的命令，根据参数个数的不同用不同的方法来定义接口输入的参数界面。
				if (commandKey.equals("adm")) {
					//sendtype=1 通过服务器发送，不需要输入密码；
					if (device.sendtype == 1) {
						//新建一个editText的文本框。
						//管理员号码输入的文本框，只能输入电话号码。
						final EditText input = new EditText(this);
						// Only the admin number is collected here, with a phone keypad, and it is
						// sent unchanged as the request parameter.
						input.setHint(R.string.admin_number);
						input.setInputType(InputType.TYPE_CLASS_PHONE);
						input.setFocusable(true);
						
						//android.AlertDialog.Builder这个类提供了一些简便的用法来得到我们需要的对话框。
						//AlertDialog.Builder.setTitle()设置对话框的标题
						//AlertDialog.Builder.setView()设置输入界面为 输入框input
						//AlertDialog.Builder.setPositiveButton()设置确认按钮以及按钮事件
						//AlertDialog.Builder.setNegativeButton()设置取消按钮以及按钮事件
						
						AlertDialog.Builder adBuilder = new AlertDialog.Builder(
								this);
						adBuilder
								.setTitle(
										commandNames
												.get(commandKeys.get(commandIndex)))
								.setView(input)
								.setNegativeButton(getString(R.string.cancel),
										null)
								.setPositiveButton(getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												String number = input.getText()
														.toString();
												// An empty field reopens this same dialog through
												// showCommandDialog. The button click has already
												// closed the old one, so the user gets fresh, empty
												// fields.
												if (number.length() == 0) {
													showCommandDialog(commandIndex);
													return;
												}
												// For "adm" the type is "S7101", sent with the
												// number as parameter; for example, number 5550100
												// goes out as type S7101 with parameter 5550100.
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, number);
												return;
											}
										});
						adBuilder.create();
						adBuilder.show();
					}else{
					
						// SMS path: a password field and an admin number field, stacked
						// vertically, both required.
						LinearLayout layout = new LinearLayout(this);
						layout.setOrientation(LinearLayout.VERTICAL);
						
						final EditText input = new EditText(this);
						final EditText input1 = new EditText(this);
						input.setHint(R.string.tab_password_);
						input.setFocusable(true);
						
						input1.setHint(R.string.admin_number);
						input1.setInputType(InputType.TYPE_CLASS_PHONE);
						input1.setFocusable(true);
						
						layout.addView(input);
						layout.addView(input1);
						
						AlertDialog.Builder adBuilder = new AlertDialog.Builder(
								this);
						adBuilder
								.setTitle(
										commandNames
												.get(commandKeys.get(commandIndex)))
								.setView(layout)
								.setNegativeButton(getString(R.string.cancel),
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												return;
											}
										})
								.setPositiveButton(getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												String pwd = input.getText().toString();
												String number = input1.getText().toString();
												
												if (pwd.length() == 0) {
													showCommandDialog(commandIndex);
													return;
												}
												
												if (number.length() == 0) {
													showCommandDialog(commandIndex);
													return;
												}
												// The SMS text is the key, the password, a comma and
												// the number: password 0000 with number 5550100
												// gives "adm0000,5550100".
												sendCommand(null,commandKeys.get(commandIndex)+pwd+","+number);
												return;
											}
										});
						adBuilder.create();
						adBuilder.show();
					}
				} else if (commandKey.equals("pw,")) {
					// Old password above, new password below; the new-password field uses a phone
					// keypad.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);

					input1.setHint(R.string.newpass);
					input1.setInputType(InputType.TYPE_CLASS_PHONE);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String newPass = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (newPass.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// This branch builds the same SMS-style text whatever
											// the sendtype: password 0000 and new password 1111
											// give "pw,0000,zx,1111".
											sendCommand(null,
													commandKeys.get(commandIndex)
															+ pwd + ",zx," + newPass);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("222") && device.sendtype == 1) {
					
					// Reached only for server sends. With sendtype 0, "222" falls to the
					// confirm-only branch at the end, and the key itself is sent as the SMS text.
					final EditText input = new EditText(this);
					input.setHint(R.string.admin_number);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					input.setFocusable(true);
					
					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames
											.get(commandKeys.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String number = input.getText()
													.toString();
											if (number.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// The type stored for "222" is "R8", and the entered
											// number is the parameter.
											String type = commandTypes
													.get(commandKeys
															.get(commandIndex));
											sendCommand(type, number);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
					
				}else if (commandKey.equals("sos,")) {
					// Both fields take phone numbers with the same hint. The first and second
					// numbers keep their order in the command.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					input.setHint(R.string.admin_number);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					input.setFocusable(true);

					input1.setHint(R.string.admin_number);
					input1.setInputType(InputType.TYPE_CLASS_PHONE);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String firstNumber = input.getText()
													.toString();
											String secondNumber = input1
													.getText().toString();

											// Neither number is checked for emptiness. The SMS
											// text is the key, the first number, a comma and the
											// second: 111 and 222 give "sos,111,222", and two
											// empty fields give "sos,,". Server sends join the
											// numbers with a dash, "111-222", under type "S7102".
											if (device.sendtype == 0) {
												sendCommand(null, commandKeys
														.get(commandIndex)
														+ firstNumber
														+ ","
														+ secondNumber);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, firstNumber + "-"
														+ secondNumber);
											}
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("pwd")) {
					// Old and new password, both required before anything is sent.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					input1.setHint(R.string.new_password);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String old_pwd = input.getText()
													.toString();
											String new_pwd = input1.getText()
													.toString();

											if (old_pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (new_pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// Changing password 0000 to 1111 gives SMS
											// "pwd0000,1111", or through the server type "S7103"
											// with parameter "0000-1111".
											if (device.sendtype == 0) {
												sendCommand(null, commandKeys
														.get(commandIndex)
														+ old_pwd
														+ ","
														+ new_pwd);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, old_pwd
														+ "-" + new_pwd);
											}
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("t") && device.sendtype == 0) {
					// Only for SMS sends; with sendtype 1 the key "t" falls to the confirm-only
					// branch. Both fields take digits only.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);
					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					input.setHint(R.string.tracker_sec);
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
					input.setFocusable(true);
					input1.setHint(R.string.tracker_min);
					input1.setInputType(InputType.TYPE_CLASS_NUMBER);
					input1.setFocusable(true);
					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String sec = input.getText()
													.toString();
											String min = input1.getText()
													.toString();

											// second max 3, minute max 3: a longer entry reopens
											// the dialog, like an empty one
											if (sec.length() == 0 || sec.length() > 3) {
												showCommandDialog(commandIndex);
												return;
											}

											if (min.length() == 0 || min.length() > 3) {
												showCommandDialog(commandIndex);
												return;
											}

											// Both values are left-padded to three digits: seconds
											// 30 and minutes 5 become "030" and "005", so the text
											// sent is "t030s005n".
											sec = zeroPad(sec, 3);
											min = zeroPad(min, 3);

											sendCommand(null,commandKeys.get(commandIndex)
													+ sec	+ "s" + min + "n");
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("DOMAIN") && device.sendtype == 0) {
					// Only for SMS sends; with sendtype 1, "DOMAIN" falls through to the
					// confirm-only branch.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					input.setHint(R.string.domain);
					input.setFocusable(true);
					input1.setHint(R.string.port);
					input1.setFocusable(true);
					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String domain = input.getText()
													.toString();
											String port = input1.getText()
													.toString();

											if (domain.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (port.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// The text is "DOMAIN=" followed by the domain, a
											// colon and the port, each taken exactly as typed.
											sendCommand(
													null,
													commandKeys
															.get(commandIndex)
															+ "=" + domain
															+ ":" + port);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("adm%@,") && device.sendtype != 1) {
					// SMS only. With sendtype 1 this key reaches the confirm-only branch, which
					// sends type "S7101" with an empty parameter.
					final EditText input = new EditText(this);
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// The key itself is not part of the text: password
											// 0000 gives "adm0000,".
											sendCommand(null, "adm" + pwd + ",");
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("555") || commandKey.equals("666")				
						|| commandKey.equals("format")) {
					// A confirmation password must be typed before these commands go out.
					final EditText input = new EditText(this);
					input.setHint(R.string.confirm_password);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											//未设置短信密码时只接受默认密码"123456"，否则接受默认密码或已设置的密码
											if (SettingsStore.getInstance(
													SMSDeviceCommand.this)
													.getSmsPass() == null
													|| SettingsStore
															.getInstance(
																	SMSDeviceCommand.this)
															.getSmsPass()
															.length() == 0) {
												if (!pwd.equals("123456"))  {
													showCommandDialog(commandIndex);
													return;
												}
											}else{
												if (!pwd.equals("123456"))  {
													if (!pwd.equals(SettingsStore
														.getInstance(
														SMSDeviceCommand.this)
														.getSmsPass())
													) {
														showCommandDialog(commandIndex);
														return;
													}
												}
											}

											// The typed password only gates the send and never
											// becomes part of it. SMS sends carry just the key,
											// e.g. "format"; server sends carry the key's type
											// with an empty parameter.
											if (device.sendtype == 0) {
												sendCommand(null,
														commandKeys.get(commandIndex));
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, "");
											}
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("tim")) {
					// Digits only.
					final EditText input = new EditText(this);
					input.setHint(R.string.get_timezone_tips);
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String timezone = input.getText()
													.toString();
											if (timezone.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// The SMS text is the key followed directly by the
											// value, so 8 gives "tim8". The server gets the value
											// alone under type "S7108".
											if (device.sendtype == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ timezone);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, timezone);
											}

											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("move")) {
					// Free text; no input type is set.
					final EditText input = new EditText(this);
					input.setHint(R.string.command_phone_number);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String move = input.getText()
													.toString();
											if (move.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// SMS text is "move" plus the input. The server gets
											// the input alone under type "S7110".
											if (device.sendtype == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ move);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, move);
											}

											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("sos%@")) {
					// A list dialog: tapping an item sends at once and closes the dialog, so there
					// is no confirm button.
					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setItems(sosOptions,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The tapped position is the mode: the third item
											// gives SMS "sos2", or server parameter "2" under type
											// "S7109SOS".
											if (device.sendtype == 0) {
												sendCommand(null, "sos"
														+ String.valueOf(which));
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(
														type,
														String.valueOf(which));
											}
										}
									}).setNegativeButton(
									getString(R.string.cancel), null);

					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("spd")) {
					final EditText input = new EditText(this);
					// The hint follows the speed unit setting: 0 uses the km hint, any other value
					// the mile hint.
					if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
						input.setHint(R.string.max_speed_km);
					} else {
						input.setHint(R.string.max_speed_mile);
					}
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(
									getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String speed = input.getText()
													.toString();
											if (speed.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// With a non-zero unit setting, the typed value is
											// read as miles and replaced by
											// DistanceUtils.milesToKmRounded's result before
											// padding or sending, so the device receives the
											// converted value.
											if (SettingsStore.getInstance(
													SMSDeviceCommand.this)
													.getVelocityUnit() != 0) {
												if (!TextUtils.isEmpty(speed)) {
													double mile = Double
															.parseDouble(speed);
													speed = DistanceUtils
															.milesToKmRounded(mile);
												}
											}

											// The SMS text is the key plus the speed padded to
											// three digits, so "80" gives "spd080". The server
											// gets the unpadded value.
											if (device.sendtype == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ zeroPad(speed,
																		3));
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, speed);
											}

											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("gprs")) {
					// Same list style as "sos%@": a tap sends immediately.
					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setItems(gprsOptions,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Position 0 gives "gprs0" and position 1 gives
											// "gprs1". The server gets "0" or "1".
											if (device.sendtype == 0) {
												sendCommand(null, "gprs"
														+ String.valueOf(which));
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(
														type,
														String.valueOf(which));
											}

										}
									}).setNegativeButton(
									getString(R.string.cancel), null);
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("LAG")) {
					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setItems(lagOptions,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The index is shifted by one, so the first label
											// sends "LAG1" and the second "LAG2".
											if (device.sendtype == 0) {
												sendCommand(null, "LAG"
														+ String.valueOf(which + 1));
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(
														type,
														String.valueOf(which + 1));
											}
										}
									}).setNegativeButton(
									getString(R.string.cancel), null);
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("time")) {
					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setItems(timeOptions,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The selected offset text follows "time,": "-5" gives
											// "time,-5". The server gets "-5" on its own.
											if (device.sendtype == 0) {
												sendCommand(null, "time,"
														+ timeOptions[which]);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(
														type,
														timeOptions[which]);
											}
										}
									}).setNegativeButton(
									getString(R.string.cancel), null);
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("almcall")) {
					// Free-text parameter, appended directly to the key.
					final EditText input = new EditText(this);
					input.setHint(R.string.command_alarm_all_tips);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String almcall = input.getText()
													.toString();
											if (almcall.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// For example, input 1 gives SMS "almcall1"; the
											// server gets "1".
											if (device.sendtype == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ almcall);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, almcall);
											}

											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("acclt")) {
					// Phone keypad for the time value.
					final EditText input = new EditText(this);
					input.setHint(R.string.input_osd_time);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String acclt = input.getText()
													.toString();
											if (acclt.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// The SMS text puts a comma between key and value, so
											// 30 gives "acclt,30". The server gets "30" under type
											// "S7120".
											if (device.sendtype == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ "," + acclt);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, acclt);
											}
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("accrt")) {
					final EditText input = new EditText(this);
					input.setHint(R.string.input_osd_time);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String accrt = input.getText()
													.toString();
											if (accrt.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// Same format as "acclt": "accrt," plus the value, or
											// the value alone under type "S7121".
											if (device.sendtype == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ "," + accrt);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, accrt);
											}
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("run")) {
					final EditText input = new EditText(this);
					input.setHint(R.string.input_osd_time);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String time = input.getText()
													.toString();
											if (time.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "run," plus the value, or the value alone under type
											// "S7122".
											if (device.sendtype == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ "," + time);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, time);
											}
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("stop")) {
					final EditText input = new EditText(this);
					input.setHint(R.string.input_osd_time);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String time = input.getText()
													.toString();
											if (time.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "stop," plus the value, or the value alone under
											// type "S7123".
											if (device.sendtype == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ "," + time);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, time);
											}
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("SLP,")) {
					// Only the password is asked for.
					final EditText input = new EditText(this);
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// The SMS text is "sleep", the password, a space and
											// "off": 0000 gives "sleep0000 off". The server gets
											// just the password under "S7116", the same type used
											// by "SLP".
											if (device.sendtype == 0) {
												sendCommand(null, "sleep"
														+ pwd + " off");
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, pwd);
											}

											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("DC") || commandKey.equals("DO")) {
					final EditText input = new EditText(this);
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(input)
							.setNegativeButton(getString(R.string.cancel),
									null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// Neither key checks sendtype: the text is the key
											// plus the password, e.g. "DC0000". onCreate removes
											// "DC" and "DO" from the server-send lists.
											sendCommand(
													null,
													commandKeys
															.get(commandIndex)
															+ pwd);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("apn")) {
					// The APN name is required; the user name and password fields may stay empty.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);
					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					final EditText input2 = new EditText(this);
					input.setHint(R.string.command_apn_hint);
					input.setFocusable(true);
					input1.setHint(R.string.command_apn_username_hint);
					input1.setFocusable(true);
					input2.setHint(R.string.command_apn_password_hint);
					input2.setFocusable(true);
					layout.addView(input);
					layout.addView(input1);
					layout.addView(input2);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String apn = input.getText()
													.toString();
											String username = input1.getText()
													.toString();
											String password = input2.getText()
													.toString();
											if (apn.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// The short form "apn,x" is used only when both
											// optional fields are empty. If either is filled, both
											// are sent, so user u with no password gives
											// "apn,x,u,".
											if (username.length() == 0
													&& password.length() == 0) {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ ","
																+ apn);
											} else {
												sendCommand(
														null,
														commandKeys
																.get(commandIndex)
																+ "," + apn + ","
																+ username + ","
																+ password);
											}
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("SLP")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					final Spinner spinner = new Spinner(this);
					input.setHint(R.string.command_apn_password_hint);
					input.setFocusable(true);

					input1.setHint(R.string.command_protect_time_hint);
					input1.setFocusable(true);

					ArrayAdapter adapter = null;
					
					// Device type 2 offers off and on; other types add a middle choice, so spinner
					// positions mean different things per device type.
					if(device.devicetype == 2)
					{
						String[] items = new String[] {
								getResources().getString(
										R.string.command_off_hint),
								getResources().getString(R.string.command_on_hint)
								};

						adapter = new ArrayAdapter(this,
								android.R.layout.simple_spinner_item, items);
					}else
					{
						String[] items = new String[] {
								getResources().getString(
										R.string.command_off_hint),
								getResources().getString(
										R.string.command_shock_alarm_hint_only),
								getResources().getString(R.string.command_on_hint) };

						adapter = new ArrayAdapter(this,
								android.R.layout.simple_spinner_item, items);
					}
					spinner.setAdapter(adapter);

					layout.addView(input);
					layout.addView(spinner);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String time = input1.getText()
													.toString();

											// Position 0 is treated like a missing password and
											// reopens the dialog.
											if (pwd.length() == 0
													|| spinner
															.getSelectedItemPosition() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (time.length() == 0) {
												// An empty time defaults to 5.
												time = "5";
											}

											// Device type 2 always sends "shock". For other types,
											// position 1 sends "time" and position 2 sends
											// "shock".
											String cmd = "shock";
											if(device.devicetype != 2)
											{
												switch (spinner.getSelectedItemPosition()) {
												case 1:
													cmd = "time";
													break;
												case 2:
													break;
												default:
													return;
												}
											}
											
											// Password 0000, device type 3, position 1 and an
											// empty time give SMS "sleep0000 time5", or server
											// parameter "0000-time-5" under "S7116".
											if (device.sendtype == 0) {
												sendCommand(null,
														"sleep" + pwd + " " + cmd	+ time);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, pwd + "-"+ cmd + "-" + time);
											}
											return;
										}
									});

					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("stockade")) {
					// Four bounds, two for latitude and two for longitude, each required.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					final EditText input2 = new EditText(this);
					final EditText input3 = new EditText(this);
					input.setHint(R.string.command_latitude_heigher);
					// TYPE_CLASS_NUMBER without extra flags accepts only digits, so signs and
					// decimal points cannot be typed in any of the four fields.
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
					input.setFocusable(true);

					input1.setHint(R.string.command_latitude_small);
					input1.setInputType(InputType.TYPE_CLASS_NUMBER);
					input1.setFocusable(true);

					input2.setHint(R.string.command_longitude_heigher);
					input2.setInputType(InputType.TYPE_CLASS_NUMBER);
					input2.setFocusable(true);

					input3.setHint(R.string.command_longitude_small);
					input3.setInputType(InputType.TYPE_CLASS_NUMBER);
					input3.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);
					layout.addView(input2);
					layout.addView(input3);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String latitude_heigher = input
													.getText().toString();
											String latitude_small = input1
													.getText().toString();
											String longitude_heigher = input2
													.getText().toString();
											String longitude_small = input3
													.getText().toString();
											if (latitude_heigher.length() == 0
													|| latitude_small.length() == 0
													|| longitude_heigher
															.length() == 0
													|| longitude_small
															.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// The SMS text is "stockade " followed by the two
											// latitude bounds, a semicolon and the two longitude
											// bounds: 1, 2, 3, 4 give "stockade 1,2;3,4". Server
											// sends join all four with dashes, "1-2-3-4", under
											// "S21".
											if (device.sendtype == 0) {
												String cmd = "stockade "
														+ latitude_heigher
														+ ","
														+ latitude_small
														+ ";"
														+ longitude_heigher
														+ ","
														+ longitude_small;
												sendCommand(null,cmd);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(
														type,
														latitude_heigher
																+ "-"
																+ latitude_small
																+ "-"
																+ longitude_heigher
																+ "-"
																+ longitude_small);
											}

											return;
										}
									});

					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("vib")) {
					// A mode spinner above a time field. The mode sent is the spinner position, 0
					// to 3.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final Spinner spinner = new Spinner(this);

					input.setHint(R.string.input_vib_time);
					input.setFocusable(true);

					String[] items = new String[] { getResources().getString(
							R.string.mode_power_only), getResources()
							.getString(R.string.mode_acc), getResources()
							.getString(R.string.mode_move),
							getResources().getString(R.string.mode_vibration) };
					ArrayAdapter adapter = new ArrayAdapter(
							this,
							android.R.layout.simple_spinner_item,
							items);
					spinner.setAdapter(adapter);

					layout.addView(spinner);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String time = input.getText()
													.toString();
											if (time.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// Position 2 with time 10 gives SMS "vib2,10". The
											// server gets "2-10" under "S7109".
											if (device.sendtype == 0) {
												sendCommand(
														null,
														"vib"
																+ String.valueOf(spinner.getSelectedItemPosition())
																+ "," + time);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(
														type,
														String.valueOf(spinner.getSelectedItemPosition())
																+ "-" + time);
											}

											return;
										}
									});

					adBuilder.create();
					adBuilder.show();

				} else if (commandKey.equals("gpswh")) {
					// A single time field with a phone keypad.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					input.setHint(R.string.op_wh_time);
					input.setFocusable(true);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String time = input.getText()
													.toString();
											if (time.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// Integer.valueOf parses the typed text, which is then
											// checked against the accepted range of 5 to 360.
											int temp_time = Integer.valueOf(time);

											// An out-of-range value shows a toast and the dialog
											// stays closed, unlike empty input, which reopens it.
											if (temp_time < 5 || temp_time > 360) {
												Toast.makeText(
														SMSDeviceCommand.this,
														R.string.operationtime,
														Toast.LENGTH_LONG)
														.show();
												return;
											}
											// The SMS pads the value to three digits after "dw": 5
											// gives "dw005", 30 gives "dw030", 120 gives "dw120".
											// The server gets the value unpadded under "330S711".
											if (device.sendtype == 0) {
												String op_time = "";
												if (temp_time < 10) {
													op_time = "00" + time;
												} else if (temp_time < 100) {
													op_time = "0" + time;
												} else {
													op_time = time;
												}
												sendCommand(null,
														"dw" + op_time);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, time);
											}

											return;
										}
									});

					adBuilder.create();
					adBuilder.show();

				} else if (commandKey.equals("gpson")) {
					// The layout is empty, so this dialog is only a confirmation.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											// SMS sends the fixed text "dw999"; server sends pass
											// a null parameter.
											if (device.sendtype == 0) {
												sendCommand(null, "dw999");
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, null);
											}

											return;
										}
									});

					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("gpsoff")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// SMS sends the fixed text "dw005", which is also the
											// prefix of the "uploadi" and "timingup" texts.
											if (device.sendtype == 0) {
												sendCommand(null, "dw005");
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, null);
											}

											return;
										}
									});

					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("uploadi")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					input.setHint(R.string.upload_time);
					input.setFocusable(true);
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String time = input.getText()
													.toString();

											if (time.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											int temp_time = Integer.valueOf(time);

											// The accepted range is 2 to 48; anything else shows
											// the same toast as "gpswh" and sends nothing.
											if (temp_time < 2 || temp_time > 48) {
												Toast.makeText(
														SMSDeviceCommand.this,
														R.string.operationtime,
														Toast.LENGTH_LONG)
														.show();
												return;
											}
											// Values under 10 get one leading zero: 6 gives
											// "dw005,06" and 24 gives "dw005,24". The server gets
											// the plain value under "330S714".
											if (device.sendtype == 0) {
												if (temp_time < 10) {
													time = "0" + time;
												}
												sendCommand(null, "dw005" + ","
														+ time);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, time);
											}
											return;
										}
									});

					adBuilder.create();
					adBuilder.show();
				} else if (commandKey.equals("timingup")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					// First row: a label and the hour-count field.
					LinearLayout hoursLayout = new LinearLayout(this);
					hoursLayout.setOrientation(LinearLayout.HORIZONTAL);
					final TextView tv1 = new TextView(this);
					tv1.setText(getResources().getString(R.string.command_uploadtime)+":");
					// Both row labels are drawn in white.
					tv1.setTextColor(Color.rgb(255, 255, 255));
					
					final EditText input = new EditText(this);
					input.setHint(R.string.hours_time);
					input.setFocusable(true);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					hoursLayout.addView(tv1);
					hoursLayout.addView(input);
					
					LinearLayout timingupLayout = new LinearLayout(this);
					timingupLayout.setOrientation(LinearLayout.HORIZONTAL);
					TextView tv2 = new TextView(this);
					tv2.setText(getResources().getString(R.string.timingup)+":");
					tv2.setTextColor(Color.rgb(255, 255, 255));
					
					// Second row: a 24-hour picker whose changes are copied into calendar.
					TimePicker tp = new TimePicker(this);
					tp.setIs24HourView(true);
					// Because calendar starts from the current moment, confirming without touching
					// the picker sends the current hour and minute. The added day is never read.
					calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_YEAR, 1);
					tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
						
						public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
						}
					});
					
					timingupLayout.addView(tv2);
					timingupLayout.addView(tp);
					
					timingupLayout.setGravity(Gravity.CENTER_VERTICAL);
					layout.addView(hoursLayout);
					layout.addView(timingupLayout);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String hoursTime = input.getText()
													.toString();

											if (hoursTime.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											int temp_hoursTime = Integer.valueOf(hoursTime);

											// The accepted hour count is 2 to 24.
											if (temp_hoursTime < 2 || temp_hoursTime > 24) {
												Toast.makeText(
														SMSDeviceCommand.this,
														R.string.operationtime,
														Toast.LENGTH_LONG)
														.show();
												return;
											}
											
											
											// Hour and minute are padded to two digits each, so
											// 7:05 becomes "07" and "05".
											String hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
											String min = String.valueOf(calendar.get(Calendar.MINUTE));
											if(hours.length() == 1)
											{
												hours = "0"+hours;
											}
											
											if(min.length() == 1)
											{
												min = "0"+min;
											}
											
											// Hour count 8 with 7:05 picked gives SMS
											// "dw005,08,0705". The server gets "8-07:05" under
											// "330S715", with the hour count left unpadded.
											if (device.sendtype == 0) {
												if (temp_hoursTime < 10) {
													hoursTime = "0" + hoursTime;
												}
												sendCommand(null, "dw005" + ","
														+ hoursTime+","+hours+min);
											} else {
												String type = commandTypes
														.get(commandKeys
																.get(commandIndex));
												sendCommand(type, hoursTime+"-"+hours+":"+min);
											}
											return;
										}
									});

					adBuilder.create();
					adBuilder.show();

				}else if (commandKey.equals("adm_TK")) {
					// Device type 5 commands build SMS-style text whatever the sendtype. This one
					// asks for a password and an admin number.
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					
					input1.setHint(R.string.admin_number);
					input1.setInputType(InputType.TYPE_CLASS_PHONE);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String number = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (number.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// Password 0000 and number 5550100 give "Admin0000
											// 5550100", with a space between the parts.
											sendCommand(null,"Admin"+pwd+" "+number);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("adm_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1 = new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					
					input1.setHint(R.string.admin_number);
					input1.setInputType(InputType.TYPE_CLASS_PHONE);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String number = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (number.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											sendCommand(null,"admin"+pwd+" "+number);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("admDe_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);

					layout.addView(input);
					

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// Password 0000 gives "noadmin0000".
											sendCommand(null,"noadmin"+pwd);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("sos_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1= new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					
					input1.setHint(R.string.admin_number);
					input1.setInputType(InputType.TYPE_CLASS_PHONE);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String number = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (number.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "SOS" plus the password, a space and the number,
											// e.g. "SOS0000 5550100".
											sendCommand(null,"SOS"+pwd+" "+number);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("sosDe_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);

					layout.addView(input);
				

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText().toString();
										
											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// "nosos" plus the password.
											sendCommand(null,"nosos"+pwd);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("SMS_location")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);
					final EditText input = new EditText(this);
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// The password is wrapped between "G" and "#", so 0000
											// gives "G0000#".
											sendCommand(null,"G"+pwd+"#");
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("spd_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1= new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					
					if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
						input1.setHint(R.string.max_speed_km);
					} else {
						input1.setHint(R.string.max_speed_mile);
					}
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String speed = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(
														commandIndex);
												return;
											}
											
											// The mile conversion runs before the empty check and
											// only on non-empty text; an empty speed then reopens
											// the dialog.
											if (SettingsStore.getInstance(
													SMSDeviceCommand.this)
													.getVelocityUnit() != 0) {
												if (!TextUtils.isEmpty(speed)) {
													double mile = Double
															.parseDouble(speed);
													speed = DistanceUtils
															.milesToKmRounded(mile);
												}
											}

											if (speed.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// Password 0000 and speed 80 give "Speed0000 80", with
											// no padding.
											sendCommand(null,"Speed"+pwd+" "+speed);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("spd0_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// "nospeed" plus the password.
											sendCommand(null,"nospeed"+pwd);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("GPRS_close_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// "nogprs" plus the password.
											sendCommand(null,"nogprs"+pwd);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("GPRS_open_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											// "GPRS" plus the password.
											sendCommand(null,"GPRS"+pwd);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("APN_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1= new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					
					input1.setHint(R.string.apn_name);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String apn = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (apn.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "apn", the password, a space and the APN name, e.g.
											// "apn0000 x".
											sendCommand(null,"apn"+pwd+" "+apn);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("APN_user_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1= new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					
					input1.setHint(R.string.apn_username);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String user = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (user.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "apnuser", the password, a space and the user name.
											sendCommand(null,"apnuser"+pwd+" "+user);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("APN_pwd_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1= new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					
					input1.setHint(R.string.apn_password);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String apnPassword = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (apnPassword.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "apnpasswd", the password, a space and the APN
											// password.
											sendCommand(null,"apnpasswd"+pwd+" "+apnPassword);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("device_timezone_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					final EditText input1= new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					
					input1.setHint(R.string.zone_time);
					input1.setFocusable(true);

					layout.addView(input);
					layout.addView(input1);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();
											String zone = input1.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}

											if (zone.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "timezone", the password, a space and the zone
											// exactly as typed, e.g. "timezone0000 8".
											sendCommand(null,"timezone"+pwd+" "+zone);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("device_language_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					layout.addView(input);
					
					String[] items = new String[] { getResources().getString(
							R.string.language_simplifiedchinese), getResources()
							.getString(R.string.language_english)};
					ArrayAdapter adapter = new ArrayAdapter(
							this,
							android.R.layout.simple_spinner_item,
							items);
					final Spinner  spinner = new Spinner(this);
					spinner.setAdapter(adapter);
					layout.addView(spinner);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// The spinner position plus one follows the password
											// and a space, so the second item gives "LAG0000 2".
											sendCommand(null,"LAG"+pwd+" "+(spinner.getSelectedItemPosition()+1));
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("reboot_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "begin" plus the password.
											sendCommand(null,"begin"+pwd);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else if (commandKey.equals("check_TK")) {
					LinearLayout layout = new LinearLayout(this);
					layout.setOrientation(LinearLayout.VERTICAL);

					final EditText input = new EditText(this);
					
					input.setHint(R.string.tab_password_);
					input.setFocusable(true);
					layout.addView(input);

					AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setView(layout)
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											return;
										}
									})
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											String pwd = input.getText()
													.toString();

											if (pwd.length() == 0) {
												showCommandDialog(commandIndex);
												return;
											}
											// "check" plus the password.
											sendCommand(null,"check"+pwd);
											return;
										}
									});
					adBuilder.create();
					adBuilder.show();
				}else {
					// Every key without a branch above, and every sendtype-guarded key whose guard
					// failed, gets this message-only confirmation.
					AlertDialog.Builder adBuilder = new AlertDialog.Builder(
							this);
					adBuilder
							.setTitle(
									commandNames.get(commandKeys
											.get(commandIndex)))
							.setMessage(R.string.payed_tips)
							.setNegativeButton(getString(R.string.cancel),null)
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// SMS sends use the key itself as the text, e.g.
											// "where" or "RST"; the empty type is ignored on this
											// path.
											if (device.sendtype == 0) {
												sendCommand(
														"",
														commandKeys
																.get(commandIndex));
											}else{
												//命令类型可带参数，格式为"类型|参数1|参数2"
												String cmd = commandTypes.get(commandKeys.get(commandIndex));
												// How the split works: "S7110|0" gives type S7110
												// and parameter "0". "S7102||" yields one part,
												// because String.split drops trailing empty strings,
												// so it sends type S7102 with an empty parameter.
												// Three or more parts send the second and third
												// joined by a dash and drop the rest. A type without
												// '|' is sent as is with an empty parameter. Any key
												// reaching this path needs a type entry.
												String param = "";
												if(cmd.indexOf("|")>-1){
													String[] items =cmd.split("\\|");
													if(items.length==1){
														cmd = items[0];
													}else if(items.length == 2){
														cmd = items[0];
														param = items[1];
													}else{
														cmd = items[0];
														param = items[1] + "-" + items[2];
													}																
												}
												sendCommand(
														cmd,
														param);
											}
										}
									});
					adBuilder.create();
					adBuilder.show();
				}
			return;
	}
	
	//网络请求返回的结果
	@Override
	public void onResult(String action, int type, String value) {
		// Any exception while handling a reply is printed and dropped, which leaves an open
		// spinner to the 50 s timeout.
		try {
			// Type 1 is the reply to the send itself: a negative code string or the new command
			// ID.
			if (type == 1) {
				// Codes -1 to -5 each map to their own message and end here, before any spinner or
				// timer starts.
				if (value.equals("-1")) {
					Toast.makeText(this, R.string.nodevice, Toast.LENGTH_LONG)
							.show();
					return;
				}

				if (value.equals("-2")) {
					Toast.makeText(this, R.string.both_power_on,
							Toast.LENGTH_LONG).show();
					return;
				}

				if (value.equals("-3")) {
					Toast.makeText(this, R.string.unsupported, Toast.LENGTH_LONG)
							.show();
					return;
				}

				if (value.equals("-4")) {
					Toast.makeText(this, R.string.no_remain, Toast.LENGTH_LONG)
							.show();
					return;
				}

				if (value.equals("-5")) {
					Toast.makeText(this, R.string.book_server, Toast.LENGTH_LONG)
							.show();
					return;
				}

				// From here on the command was accepted, and the spinner stays up while the
				// device's answer is awaited.
				progressHandler.sendEmptyMessage(0);

				//发送了指令，等待命令返回结果，设置进度以及进度条，
				//转了50s还是没有返回结果，则认为指令有误，向用户返回指令错误的信息；
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				
				timer = new Timer();
				// Fires once, 50 s after the send, on the Timer's own thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The TimerTask runs on a timer thread, which needs its own Looper for
						// Toast.makeText to work there.
						Looper.prepare();
						// A non-null dialog means no poll result or SMS report has closed it yet.
						// Closing goes through dismissHandler because the dialog belongs to the
						// main thread.
						if (progressDialog != null) {
							Toast.makeText(SMSDeviceCommand.this,
									R.string.error_command, Toast.LENGTH_LONG)
									.show();
							dismissHandler.sendEmptyMessage(0);
						}
						// Cleared so later code sees no timeout pending.
						timer = null;
						// Ends the loop once a long toast has had its time, so this thread ends.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Looper.myLooper().quit();
							}
						}, 5000);
						Looper.loop();
					}
				}, 50 *1000);
				// This is the first poll, asked 5 s later without holding up this thread; type 2
				// increments the counter, so GetResponse is asked at most three times.
				retryCount = 1;
				commandId = Integer.parseInt(value);
				//用handler强制去执行resultHandler的handleMessage();
				resultHandler.sendEmptyMessageDelayed(0, 5000);
			} else if (type == 2) {
				//用这个函数处理从服务器返回的指令
				try {
					
					// The poll reply is JSON with an integer state and, when state is 0, an
					// integer isResponse. A missing field throws JSONException, which is caught
					// below and leaves the spinner to the timeout.
					JSONObject json = new JSONObject(value);	
					int state = json.getInt("state");
					//state为0表示调用成功，再根据isResponse判断设备是否已响应
					if(state == 0){
						int isResponse = json.getInt("isResponse");
						//isResponse表示设备是否已响应指令
						if(isResponse == 0){
							//设备尚未响应：5秒后再次查询，最多查询3次
							if(retryCount < 3){
								// retryCount goes 1, 2, 3, so polls leave about 5, 10 and 15 s
								// after the command ID arrived. Three not-yet answers end the wait
								// around 15 s, before the 50 s timeout.
								retryCount++;
								resultHandler.sendEmptyMessageDelayed(0, 5000);
							}else{
								// After the third not-yet answer, the same error message as the
								// timeout is shown, and the timer is cancelled so that message
								// does not appear a second time.
								Toast.makeText(this, R.string.error_command, Toast.LENGTH_LONG).show();
								if (timer != null) {
									timer.cancel();
									timer.purge();
								}
								dismissHandler.sendEmptyMessage(0);
								return;
								
							}
						}else{
							// The device has answered: a toast is shown, the timer is cancelled
							// and the spinner closes.
							Toast.makeText(this, R.string.receiving_command, Toast.LENGTH_LONG).show();
						
							if (timer != null) {
								timer.cancel();
								timer.purge();
							}
							dismissHandler.sendEmptyMessage(0);
							return;
							
						}
						//如果state=2002,就说明服务器调用受到限制；
					}else if(state == 2002){
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						dismissHandler.sendEmptyMessage(0);
						Toast.makeText(this, R.string.service_limit, Toast.LENGTH_LONG).show();
						return;

					}else{
						// Any other state ends the wait the same way, with a try-later message.
						if (timer != null) {
							timer.cancel();
							timer.purge();
						}
						dismissHandler.sendEmptyMessage(0);
						Toast.makeText(this, R.string.try_later, Toast.LENGTH_LONG).show();
						return;
						
					}

					
					
				} catch (JSONException e) {
					// JSON errors are printed without closing the spinner, so the 50 s timer
					// closes it.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/*
	 * 对创建设备设置界面的具体信息。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView comes after requestWindowFeature because window features must be
		// requested before content is added.
		setContentView(R.layout.activity_smsdevicecommand);

		// SendDao needs a context; only SMSReceiver writes to it.
		history = new SendDao(this);
		//key：对于指令的缩写
		commandKeys = new ArrayList<String>();
		//names：指令的名称
		commandNames = new HashMap<String, String>();
		//types:指令的类型
		commandTypes = new HashMap<String, String>();
		
		// 25 offsets from -12 to 12 in order, so tapped index 12 is "0".
		timeOptions = new String[] { "-12", "-11", "-10", "-9", "-8", "-7",	"-6", "-5", "-4", "-3", "-2", "-1", "0", "1", "2", "3", "4", "5","6", "7", "8", "9", "10", "11", "12" };
		lagOptions = new String[] {getResources().getString(R.string.display_ch),getResources().getString(R.string.display_en) };
		gprsOptions = new String[] { getResources().getString(R.string.open),getResources().getString(R.string.close) };
		sosOptions = new String[] { getResources().getString(R.string.mode_power_only),getResources().getString(R.string.mode_acc),getResources().getString(R.string.mode_move),getResources().getString(R.string.mode_vibration) };

		//把所有的指令存贮到相应的数据结构里，比如commandNames,commandKeys等
		//这个函数需要设备的信息
		device = (DeviceInfo) getIntent().getSerializableExtra("device");
		 // The caller must put a DeviceInfo under the "device" extra. Everything below reads its
		 // devicetype and sendtype, and this line already dereferences it.
		 System.out.println(device.devicetype+"-----");

		// Labels for the list keys. Some labels are shared, e.g. "adm" and "adm_TK" both use
		// command_admin.
		putCommandName(R.string.command_admin, "adm");
		putCommandName(R.string.command_admin_number, "adm%@,");
		putCommandName(R.string.command_sos, "sos,");
		putCommandName(R.string.command_sos_number, "sos,,");
		putCommandName(R.string.command_sos_alarmmode, "SOS");
		putCommandName(R.string.command_password_is, "pwd");
		putCommandName(R.string.command_password_is_tab, "pw,");
		putCommandName(R.string.demobilization, "DC");
		putCommandName(R.string.mobilization, "DO");
		putCommandName(R.string.command_power_only_mode, "111");
		putCommandName(R.string.mode_alarm_call, "000");
		putCommandName(R.string.server_address, "666");
		putCommandName(R.string.server_domain, "555");
		putCommandName(R.string.apn_, "apn");
		putCommandName(R.string.command_on_auto, "auto1");
		putCommandName(R.string.command_off_auto, "auto0");
		putCommandName(R.string.command_on, "pwr1");
		putCommandName(R.string.command_off, "pwr0");
		putCommandName(R.string.command_timing_subramin, "tim");
		putCommandName(R.string.mode_shock_alarm, "vib");
		putCommandName(R.string.mode_move_sms_call, "sos%@");
		putCommandName(R.string.command_location_mode_move,	"move");
		putCommandName(R.string.command_cancel_location_mode_move,"move0");
		putCommandName(R.string.command_init_speed, "spd");
		putCommandName(R.string.command_init_speed_tab, "spd0");
		putCommandName(R.string.command_gprs, "gprs");
		putCommandName(R.string.command_get_info, "123");
		putCommandName(R.string.get_location, "where");
		putCommandName(R.string.command_report_location, "t");
		putCommandName(R.string.command_cancel_report_location, "notn");
		putCommandName(R.string.command_stockade_alarm, "stockade");
		putCommandName(R.string.command_cancel_stockade_alarm, "nostockade");
		putCommandName(R.string.command_second_ask_status, "222");
		putCommandName(R.string.command_domain, "DOMAIN");
		putCommandName(R.string.command_restore, "RST");
		putCommandName(R.string.command_formatting, "format");
		putCommandName(R.string.command_lag, "LAG");
		putCommandName(R.string.command_time, "time");
		putCommandName(R.string.command_mode_low_energy_consumption, "SLP");
		putCommandName(R.string.command_mode_low_energy_consumption_remove,  "SLP,");
		putCommandName(R.string.command_alarm_all, "almcall");
		putCommandName(R.string.command_report_gprs_mode, "201");
		putCommandName(R.string.command_report_sms_mode, "301");
		putCommandName(R.string.command_get_params, "STATUS");
		putCommandName(R.string.command_get_apn, "PARAM1");
		putCommandName(R.string.command_get_sms_phone, "PARAM2");
		putCommandName(R.string.command_acc_time, "acclt");
		putCommandName(R.string.command_dacc_time, "accrt");
		putCommandName(R.string.command_run, "run");
		putCommandName(R.string.command_stop, "stop");
		putCommandName(R.string.command_accon, "accon");
		putCommandName(R.string.command_accoff, "accoff");
		putCommandName(R.string.command_gps_operatorwh, "gpswh");
		putCommandName(R.string.command_gps_on, "gpson");
		putCommandName(R.string.command_gps_off, "gpsoff");
		putCommandName(R.string.command_uploadtime, "uploadi");
		putCommandName(R.string.command_timingup, "timingup");
		
		// Keys for device type 5, several of which reuse labels from above; "reboot_TK" shows the
		// same label as "format".
		putCommandName(R.string.command_admin, "adm_TK");
		putCommandName(R.string.command_admin_number, "admDe_TK");
		putCommandName(R.string.command_sos, "sos_TK");
		putCommandName(R.string.command_sos_number, "sosDe_TK");
		putCommandName(R.string.sms_get_location, "SMS_location");
		putCommandName(R.string.command_speed_open, "spd_TK");
		putCommandName(R.string.command_speed_close, "spd0_TK");
		putCommandName(R.string.command_gprs_open, "GPRS_open_TK");
		putCommandName(R.string.command_gprs_close, "GPRS_close_TK");
		putCommandName(R.string.command_apn_set, "APN_TK");
		putCommandName(R.string.command_apn_user_set, "APN_user_TK");
		putCommandName(R.string.command_apn_password_set, "APN_pwd_TK");
		putCommandName(R.string.command_timezone_set, "device_timezone_TK");
		putCommandName(R.string.language_set, "device_language_TK");
		putCommandName(R.string.command_formatting, "reboot_TK");
		putCommandName(R.string.command_check, "check_TK");
		
		// Server-side types. Some keys share a type: "adm" and "adm%@," both use S7101, "SLP" and
		// "SLP," both use S7116. Keys with no entry, such as "DC", "STATUS" or "where", are sent
		// only as SMS text or removed from the server-send lists below.
		putCommandType("S7101", "adm");
		putCommandType("S7101", "adm%@,");
		putCommandType("S7102", "sos,");
		putCommandType("S7102||", "sos,,");
		putCommandType("S7103", "pwd");
		putCommandType("SCF0", "111");
		putCommandType("SCF1", "000");
		putCommandType("S200", "666");
		putCommandType("S201", "555");
		putCommandType("S7106111", "auto1");
		putCommandType("S7106000", "auto0");
		putCommandType("S7107111", "pwr1");
		putCommandType("S7107000", "pwr0");
		putCommandType("S7108", "tim");
		putCommandType("S7109", "vib");
		putCommandType("S7109SOS", "sos%@");
		putCommandType("S7110", "move");
		putCommandType("S7110|0", "move0");
		putCommandType("S7111", "spd");
		putCommandType("S7111|0", "spd0");
		putCommandType("S7112", "gprs");
		putCommandType("S21", "stockade");
		putCommandType("S21|---", "nostockade");
		putCommandType("R8", "222");
		putCommandType("R1", "RST");
		putCommandType("S7113", "format");
		putCommandType("S7114", "LAG");
		putCommandType("S7115", "time");
		putCommandType("S7116", "SLP");
		putCommandType("S7116", "SLP,");
		putCommandType("S71171", "201");
		putCommandType("S71170", "301");
		putCommandType("S7118", "PARAM1");
		putCommandType("S7119", "PARAM2");
		putCommandType("S7120", "acclt");
		putCommandType("S7121", "accrt");
		putCommandType("S7122", "run");
		putCommandType("S7123", "stop");
		putCommandType("S7124", "accon");
		putCommandType("S7125", "accoff");
		
		// Types for the device type 4 keys.
		putCommandType("330S711", "gpswh");
		putCommandType("330S712", "gpson");
		putCommandType("330S713", "gpsoff");
		putCommandType("330S714", "uploadi");
		putCommandType("330S715", "timingup");
		
		
		// The "type" extra picks the page: 0 or absent shows the basic title, anything else the
		// advanced one. The same test picks the key lists below.
		if (getIntent().getIntExtra("type", 0) == 0) {
			((TextView) findViewById(R.id.page_title))
					.setText(getResources().getString(R.string.basic_operation));
		} else {
			((TextView) findViewById(R.id.page_title))
					.setText(getResources().getString(R.string.advanced_setting));
		}

		//在设备设置界面中，根据device的不同，填入不用的设置指令；
		if (getIntent().getIntExtra("type", 0) == 0) {

			// For each device type and sendtype, a fixed key list is appended in order. That order
			// becomes the row order that selectedPosition indexes into; an unknown device type
			// leaves the list empty.
			if (device.devicetype == 1) {
				if (device.sendtype == 1) {
					
					String[] names = new String[] { "adm", "adm%@,", "sos,","sos,,","move", "move0", "spd","spd0", "run" };
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}	
				} else {	
					String[] names = new String[] { "adm", "adm%@,", "sos,","sos,,","SOS", "move", "move0", "spd","spd0" , "123" ,"where","SLP", "SLP,", "run"  };
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}				
				}
				
				// Device type 1 replaces the "run" label after its list is built. The name map
				// serves the whole activity, so the new label is used everywhere.
				putCommandName(R.string.command_run_display, "run");
			} else if (device.devicetype == 2) {
				if (device.sendtype == 1) {
					String[] names = new String[] { "adm", "adm%@,", "SOS", "sos,","sos,,", "111","000","666","555","vib","move", "move0", "run", "stop"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}		
				} else {
					// ArrayList keeps repeated keys, so a key written twice in one of these arrays
					// appears as two rows.
					String[] names = new String[] { "adm", "adm%@,", "SOS", "sos,", "sos,,", "SOS", "123" ,"where","111","000","666","555","vib","move", "move0", "run", "stop" ,"SLP", "SLP,"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}				
				}
			} else if (device.devicetype == 3) {
				if (device.sendtype == 1) {
					String[] names = new String[] { "adm", "adm%@,", "sos,", "sos,,","SOS", "111","000","666","555", "vib","move", "move0","spd","spd0","123","where","stockade","nostockade","run","stop","accon","accoff","DC","DO"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}		
				} else {
					String[] names = new String[] { "adm", "adm%@,", "sos,", "sos,,","SOS", "111","000","666","555", "vib","move", "move0","spd","spd0","123","where","stockade","nostockade","run","stop","accon","accoff","DC","DO"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}			
				}
			}else if (device.devicetype == 4) {
				if (device.sendtype == 1) {
					String[] names = new String[] { "adm", "adm%@,", "gpswh","gpson","gpsoff", "uploadi","timingup","format"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}		
				} else {
					String[] names = new String[] { "adm", "adm%@," , "gpswh","gpson","gpsoff", "uploadi","timingup","format"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}			
				}
			}else if (device.devicetype == 5) {
				
					// Device type 5 lists the same keys for both sendtypes, and their dialogs
					// build SMS-style text either way.
					String[] names = new String[] {"adm_TK","admDe_TK", "sos_TK","sosDe_TK", "SMS_location","spd_TK","spd0_TK"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}		
			
			}

		} else {
			
			
			if (device.devicetype == 1) {
				if (device.sendtype == 1) {
					String[] names = new String[] {"pwd","sos%@", "RST", "format", "LAG","time", "301"};			
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}
				} else {
					String[] names = new String[] {"pwd", "apn", "sos%@",  "gprs", "t", "notn","RST",
								"format", "LAG", "time", "301", "PARAM1","PARAM2"};
					
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}
				}
			} else if (device.devicetype == 2) {
				if (device.sendtype == 1) {
					String[] names = new String[] {"sos%@","auto1", "auto0",  "pwr1", "pwr0","spd", "spd0", "tim", "LAG","time", "RST", "format"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}								
				} else {
					String[] names = new String[] {"apn","sos%@", "auto1", "auto0", "pwr1", "pwr0", "spd","spd0" , "tim", "LAG" , "time" ,"RST","format","PARAM1" ,"PARAM2"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}			
				}
			} else if (device.devicetype == 3) {
				// Device type 3 uses one advanced list for both sendtypes; the removal step below
				// trims it for server sends.
				String[] names = new String[] {"pwd","auto1", "auto0", "pwr1", "pwr0", "tim", "sos%@","gprs","RST", "format", "LAG" , "time", "almcall" ,"301","STATUS","PARAM1" ,"PARAM2" ,"acclt","accrt"};
				for(int i=0;i<names.length;i++){
					String item=names[i];
					commandKeys.add(item);
				}			
			} else if(device.devicetype == 4){
				
				if (device.sendtype == 1) {
					
					String[] names = new String[] { "adm", "adm%@,", "gpswh","gpson","gpsoff", "uploadi","timingup","format"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}		
				} else {
					String[] names = new String[] { "adm", "adm%@," , "gpswh","gpson","gpsoff", "uploadi","timingup","format"};
					for(int i=0;i<names.length;i++){
						String item=names[i];
						commandKeys.add(item);
					}			
				}
			}else if(device.devicetype == 5){
				
				String[] names = new String[] { "GPRS_open_TK", "GPRS_close_TK", "APN_TK", "APN_user_TK", "APN_pwd_TK","device_timezone_TK", "device_language_TK", "reboot_TK","check_TK" };
				for(int i=0;i<names.length;i++){
					String item=names[i];
					commandKeys.add(item);
				}		
			}
		}
		
		//通过服务器发送时，部分设备类型去掉不支持的指令
		if (device.devicetype != 1 &&device.devicetype != 4) {
			if (device.sendtype == 1) {
				String[] names = new String[] { "SOS", "123","where", "t", "notn", "DOMAIN", "almcall","STATUS", "gprs", "DC", "DO" };
				for(int i=0;i<names.length;i++){
					String item=names[i];
					// List.remove(Object) removes only the first equal element and ignores keys
					// that are absent.
					commandKeys.remove(item);
				}	
			}
		}
		
		//返回键的函数
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the activity leads to onDestroy, where the receivers are released.
				finish();
			}
		});
		
		//绑定listView和适配器
		listView = (ListView) findViewById(R.id.list);
		// The adapter reads commandKeys and commandNames directly, so both must be complete before
		// this point.
		adapter = new CommandAdapter(this);
		listView.setAdapter(adapter);
		// A zero, meaning transparent, cache hint keeps a solid colour from showing behind the
		// list while it scrolls.
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored before the dialog opens, because SMSReceiver reads it later when the sent
				// report arrives.
				selectedPosition = position;
				// showCommandDialog tests the key against a chain of equals checks, and the first
				// matching branch builds the dialog. Some checks also test sendtype, so "222",
				// "t", "DOMAIN" and "adm%@," can fall to the final confirm-only branch; for
				// example, "adm%@," with sendtype 1 is sent as type "S7101" with an empty
				// parameter. Confirm handlers reopen the dialog on empty required fields.
				showCommandDialog(position);
			}
		});

		// register the broadcast to receive sending result
		sendReceiver = new SMSReceiver();
		IntentFilter sendFilter = new IntentFilter(SEND_ACTION);
		// One receiver per action, both kept for the activity's lifetime. Each registerReceiver
		// here needs its matching unregisterReceiver in onDestroy.
		registerReceiver(sendReceiver, sendFilter);

		// register the broadcast to receive delivery result
		deliveryReceiver = new SMSReceiver();
		IntentFilter deliveryFilter = new IntentFilter(DELIVERY_ACTION);
		registerReceiver(deliveryReceiver, deliveryFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both receivers, so any report arriving after this point is not received.
		unregisterReceiver(sendReceiver);
		unregisterReceiver(deliveryReceiver);
	}
}

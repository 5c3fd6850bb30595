/*
 * Lists the commands sent to the selected device, page by page from the web service, and sends
 * four fixed commands whose buttons a stored setting enables. All web replies arrive in onResult,
 * which tells them apart by type: 0 is a page of the command list, 1 the reply to a sent command,
 * 2 a poll for the device's response and 100 the device detail. After a command is accepted, the
 * screen shows a spinner and polls for the response up to three times, five seconds apart, with a
 * 50-second timer as a second way out. A response reloads the list from page 1. The device detail
 * fills the device field, which the SMS and GPRS buttons pass to SMSDevice.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WebServiceCaller.ResultListener;

import app.model.DeviceInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingRecord extends Activity implements ResultListener {
	private ListView listView;
	private CommandRecordAdapter adapter;
	/**
	 * Rows accumulate across pages; the refresh paths clear the list before reloading page 1.
	 */
	private List<JSONObject> commands;
	/**
	 * One-based number of the page last requested; the scroll listener only advances it while it
	 * is below pageCount.
	 */
	private int pageNo = 1;
	/**
	 * Total pages from the last list reply. It stays zero until the first page arrives, and while
	 * it is zero no further page is requested.
	 */
	private int pageCount;
	/**
	 * Set when a list request starts and cleared at the top of onResult for a reply of any type,
	 * so the scroll listener does not stack page requests.
	 */
	private boolean loading = false;
	/**
	 * One past the last visible row, as reported by the scroll listener; it is compared with the
	 * adapter count to detect the bottom of the list.
	 */
	private int lastVisibleIndex;
	/**
	 * Non-null exactly while the wait spinner is showing; the timeout task uses this to tell
	 * whether the command is still waiting.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Id the server returned for the last sent command; each response poll sends it.
	 */
	private int commandId;
	/**
	 * Counts the response polls made for the current command.
	 */
	private int retryCount;
	Timer timeoutTimer;
	/**
	 * Stays null until the device detail reply arrives; the SMS and GPRS buttons check for this.
	 */
	DeviceInfo device;
	private int model;
	private Button sfButton;
	private Button cfButton;
	private Button hfyButton;
	private Button dyButton;

	/**
	 * Each message creates a new spinner that cannot be cancelled, so it stays until the dismiss
	 * handler closes it.
	 */
	private Handler showProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = new ProgressDialog(SettingRecord.this);
				progressDialog.setMessage(getResources().getString(
						R.string.progress_wait_response));
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Clearing the field after dismissing lets the timeout task see that the wait is over.
	 */
	private Handler dismissProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Each message sends one GetResponse poll for commandId with the stored time zone. The caller
	 * is created with type 2, the branch of onResult that handles its reply.
	 */
	private Handler queryResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				WebServiceCaller caller = new WebServiceCaller(
						SettingRecord.this, 2, false, "GetResponse");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("CommandID", commandId);
				params.put("TimeZones", SettingsStore.getInstance(
						SettingRecord.this).getTimeZone());
				caller.addListener(SettingRecord.this);
				caller.startRequestDirect(params);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Used after a command's response arrives, so the list shows the command's new status starting
	 * from the first page.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);

				commands.clear();
				pageNo = 1;
				requestCommandList();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Asks for page pageNo, 30 rows at a time, for the selected device, in the stored time zone
	 * and the device locale's language. The 30 here must match the page size used to compute
	 * pageCount.
	 */
	private void requestCommandList() {
		loading = true;
		WebServiceCaller caller = new WebServiceCaller(SettingRecord.this, 0,
				true, "GetCommandList");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("SN", "");
		params.put("DeviceID",
				SettingsStore.getInstance(SettingRecord.this).getSelectedDevice());
		params.put("PageNo", pageNo);
		params.put("PageCount", 30);
		params.put("TimeZones",
				SettingsStore.getInstance(SettingRecord.this).getTimeZone());
		params.put("Language", getResources().getConfiguration().locale.getLanguage());
		caller.addListener(SettingRecord.this);
		caller.startRequest(params);
	}
	
	@Override
	public void onResult(String method, int type, String r) {
		try {
			loading = false;
			// Type 0 appends a page of commands to the list. State 2002 means the account is
			// logged in elsewhere; any other non-zero state is reported as a failed request.
			if (type == 0) {
				JSONObject obj = new JSONObject(r);
				int state = obj.getInt("state");
				if (state == 0) {
					JSONArray array = obj.getJSONArray("commandArr");
					// Ceiling division by the page size: 61 results gives (61 + 29) / 30 = 3
					// pages, 60 gives (60 + 29) / 30 = 2.
					pageCount = (obj.getInt("resSize") + 29) / 30;
					for (int i = 0, size = array.length(); i < size; ++i) {
						JSONObject o = array.getJSONObject(i);
						commands.add(o);
					}
					adapter.notifyDataSetChanged();
				} else if (state == 2002) {
					Toast.makeText(this, R.string.text_login_in_other_place,
							3000).show();
				} else {
					Toast.makeText(this, R.string.error_request_failed, 3000)
							.show();
				}
			} else if (type == 1) {
				// Type 1 is a plain string: the codes -1 to -5 each map to their own warning, and
				// any other value is taken as the new command's id.
				if (r.equals("-1")) {
					Toast.makeText(this, R.string.warn_sn, 3000).show();
				} else if (r.equals("-2")) {
					Toast.makeText(this, R.string.warn_paramter, 3000).show();
				} else if (r.equals("-3")) {
					Toast.makeText(this,
							R.string.warn_do_not_have_this_operation, 3000)
							.show();
				} else if (r.equals("-4")) {
					Toast.makeText(this, R.string.warn_has_command_wait, 3000)
							.show();
				} else if (r.equals("-5")) {
					Toast.makeText(this,
							R.string.warn_has_command_send_limitted, 3000)
							.show();
				} else {
					// Starts the wait: shows the spinner, cancels any earlier timer, schedules a
					// fresh 50-second timeout, then pauses five seconds before the first poll.
					showProgressHandler.sendEmptyMessage(0);
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					timeoutTimer = new Timer();
					timeoutTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							// This runs on the timer thread, which has no looper; one is prepared
							// so the Toast can be created there.
							Looper.prepare();
							// Acts only if the spinner is still up. When a poll has already ended
							// the wait, the dismiss handler has set the field to null and nothing
							// is shown.
							if (progressDialog != null) {
								Toast.makeText(
										SettingRecord.this,
										R.string.command_record_response_timeout,
										3000).show();
								dismissProgressHandler.sendEmptyMessage(0);
							}
							// Marks that no timeout is pending any more.
							timeoutTimer = null;
							// Ends the loop once a long toast has had its time, so this thread ends.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									Looper.myLooper().quit();
								}
							}, 5000);
							Looper.loop();
						}
					}, 50000);
					try {
						Thread.sleep(5000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					// Starting the count at 1 allows three polls in all before giving up.
					retryCount = 1;
					commandId = Integer.parseInt(r);
					queryResponseHandler.sendEmptyMessage(0);
				}
			} else if (type == 2) {
				JSONObject obj = new JSONObject(r);
				int state = obj.getInt("state");
				if (state == 0) {
					if (obj.getInt("isResponse") == 0) {
						// Worked trace: after the first poll the count is 1, so 1 < 3 polls again
						// and the count becomes 2. Then 2 < 3 polls once more and it becomes 3. A
						// third unanswered poll finds 3 < 3 false and reports the timeout.
						if (retryCount++ < 3) {
							try {
								Thread.sleep(5000);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
							queryResponseHandler.sendEmptyMessage(0);
						} else {
							Toast.makeText(this,
									R.string.command_record_response_timeout,
									3000).show();
							// The polls have reached a final outcome, so the 50-second timer is
							// cancelled before it can show a second timeout.
							if (timeoutTimer != null) {
								timeoutTimer.cancel();
								timeoutTimer.purge();
							}
							dismissProgressHandler.sendEmptyMessage(0);
						}
					} else {
						Toast.makeText(this,
								R.string.command_record_command_responsed,
								3000).show();
						if (timeoutTimer != null) {
							timeoutTimer.cancel();
							timeoutTimer.purge();
						}
						dismissProgressHandler.sendEmptyMessage(0);
						// The reload comes after the dismiss so that the answered command appears
						// with its new status.
						refreshHandler.sendEmptyMessage(0);
					}
				} else if (state == 2002) {
					// Every final outcome of a poll stops the timer and the spinner, whatever the
					// state.
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					dismissProgressHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.text_login_in_other_place,
							3000).show();
				} else {
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer.purge();
					}
					dismissProgressHandler.sendEmptyMessage(0);
					Toast.makeText(this, R.string.error_request_failed, 3000)
							.show();
				}
			} else if (type == 100) {
				JSONObject object = new JSONObject(r);
				int state = object.getInt("state");
				if (state == 0) {
					model = Integer.parseInt(object.getString("model"));

					device = new DeviceInfo();
					
					// The numeric model picks the device type: 71 gives 2, 72 gives 3, 123 gives
					// 4, and any other model gives 1.
					if (model == 71) {
						device.devicetype = 2;
					} else if (model == 72) {
						device.devicetype = 3;
					} else if (model == 123) {
						device.devicetype = 4;
					} else {
						device.devicetype = 1;
					}
					device.name = object.getString("name");
					device.model = object.getString("model");
					device.mobile = object.getString("phone");
					device.imei = object.getString("sn");
					// A reply with a non-zero state leaves device null, so the SMS and GPRS
					// buttons do nothing.
					device.deviceId = Integer.parseInt(object.getString("id"));
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_records);

		commands = new LinkedList<JSONObject>();
		listView = (ListView) findViewById(R.id.device_records);
		adapter = new CommandRecordAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped with the last row on screen,
				// more pages remain and no request is pending. For example, with 30 rows loaded
				// and 10 visible from index 20, the sum 30 equals the count, so page 2 is
				// requested if pageCount is at least 2.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount()
						&& pageNo < pageCount && !loading) {
					++pageNo;
					requestCommandList();
				}
			}
		});

		findViewById(R.id.button_refresh).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears the list and restarts from page 1, the same steps as the refresh
						// handler.
						commands.clear();
						pageNo = 1;
						requestCommandList();
					}
				});

		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		sfButton = (Button) findViewById(R.id.button_sfss);
		cfButton = (Button) findViewById(R.id.button_cfss);
		hfyButton = (Button) findViewById(R.id.button_hfyccs);
		dyButton = (Button) findViewById(R.id.button_dycfss);
		
		// All four command buttons start disabled; only those flagged in the stored setting are
		// turned on.
		sfButton.setEnabled(false);
		cfButton.setEnabled(false);
		hfyButton.setEnabled(false);
		dyButton.setEnabled(false);
		
		// The setting holds four dash-separated flags in the order DY, HFY, SF, CF. For example,
		// "1-0-1-1" enables the DY, SF and CF buttons and leaves HFY off. With fewer than four
		// parts, every button stays disabled.
		if (SettingsStore.getInstance(this).getCommand().length() > 0) {
			String[] params = SettingsStore.getInstance(this).getCommand().split("-");
			if (params.length >= 4) {
				if (Integer.parseInt(params[0]) == 1) {
					dyButton.setEnabled(true);
				}
				if (Integer.parseInt(params[1]) == 1) {
					hfyButton.setEnabled(true);
				}
				if (Integer.parseInt(params[2]) == 1) {
					sfButton.setEnabled(true);
				}
				if (Integer.parseInt(params[3]) == 1) {
					cfButton.setEnabled(true);
				}
			}
		}

		// The four send buttons differ only in CommandType. Each reply is handled in onResult as
		// type 1, which starts the response wait.
		sfButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebServiceCaller caller = new WebServiceCaller(
						SettingRecord.this, 1, SettingRecord.this.getResources()
								.getString(R.string.progress_instruct_sending),
						"SendCommandByAPP");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("SN", "");
				params.put("Paramter", "");
				params.put("DeviceID", SettingsStore.getInstance(
						SettingRecord.this).getSelectedDevice());
				params.put("Model", 0);
				params.put("CommandType", "SF");
				caller.addListener(SettingRecord.this);
				caller.startRequestDirect(params);

			}
		});
		
		cfButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebServiceCaller caller = new WebServiceCaller(
						SettingRecord.this, 1, SettingRecord.this.getResources()
								.getString(R.string.progress_instruct_sending),
						"SendCommandByAPP");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("SN", "");
				params.put("Paramter", "");
				params.put("DeviceID", SettingsStore.getInstance(
						SettingRecord.this).getSelectedDevice());
				params.put("CommandType", "CF");
				params.put("Model", 0);
				caller.addListener(SettingRecord.this);
				caller.startRequestDirect(params);
			}
		});
		
		hfyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebServiceCaller caller = new WebServiceCaller(
						SettingRecord.this, 1, SettingRecord.this.getResources()
								.getString(R.string.progress_instruct_sending),
						"SendCommandByAPP");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("SN", "");
				params.put("Paramter", "");
				params.put("DeviceID", SettingsStore.getInstance(
						SettingRecord.this).getSelectedDevice());
				params.put("CommandType", "HFY");
				params.put("Model", 0);
				caller.addListener(SettingRecord.this);
				caller.startRequestDirect(params);
			}
		});
		
		dyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebServiceCaller caller = new WebServiceCaller(
						SettingRecord.this, 1, SettingRecord.this.getResources()
								.getString(R.string.progress_instruct_sending),
						"SendCommandByAPP");
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("SN", "");
				params.put("Paramter", "");
				params.put("DeviceID", SettingsStore.getInstance(
						SettingRecord.this).getSelectedDevice());
				params.put("CommandType", "DY");
				params.put("Model", 0);
				caller.addListener(SettingRecord.this);
				caller.startRequestDirect(params);
			}
		});
		
		// The device detail fills the device field; the SMS and GPRS buttons below use it and
		// open nothing until it has arrived.
		WebServiceCaller caller = new WebServiceCaller(SettingRecord.this, 100,
				(String) getResources().getText(R.string.progress_getting_device_detail),
				"GetDeviceDetail");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID",
				SettingsStore.getInstance(SettingRecord.this)
						.getSelectedDevice());
		params.put("TimeZones", SettingsStore.getInstance(
				SettingRecord.this).getTimeZone());

		caller.addListener(SettingRecord.this);
		caller.startRequest(params);

		// The list request goes out right after the detail request, and onResult handles the two
		// replies independently.
		requestCommandList();

		findViewById(R.id.button_sms).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing opens until the device detail has arrived.
				if (device == null)
					return;
				// The SMS button sets sendtype to 1 and the GPRS button sets it to 0, on the same
				// device object, before passing it on.
				device.sendtype = 1;
				
				Intent intent = new Intent();
				intent.setClass(SettingRecord.this, SMSDevice.class);
				intent.putExtra("device", device);
				SettingRecord.this.startActivity(intent);
			}
		});
		
		findViewById(R.id.button_gprs).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The GPRS path needs the device phone number and stops with a warning when it is
				// empty or the device detail has not arrived.
				if (device == null || device.mobile.length() == 0) {
					Toast.makeText(SettingRecord.this, R.string.sms_warn_mobile, 3000).show();
					return;
				}
				device.sendtype = 0;
				
				Intent intent = new Intent();
				intent.setClass(SettingRecord.this, SMSDevice.class);
				intent.putExtra("device", device);
				SettingRecord.this.startActivity(intent);
			}
		});
	}

	/**
	 * Adapter over the commands list; getItem and getItemId return the row position.
	 */
	private class CommandRecordAdapter extends BaseAdapter {
		private Context context;

		public CommandRecordAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return commands.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout = null;

			if (convertView == null) {
				layout = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.setting_record_item, parent, false);
			} else {
				layout = (RelativeLayout) convertView;
			}

			TextView cmd = (TextView) layout.findViewById(R.id.device_name);
			TextView status = (TextView) layout.findViewById(R.id.mobile_phone);
			TextView send = (TextView) layout.findViewById(R.id.running_time);
			TextView response = (TextView) layout.findViewById(R.id.running_mileage);
			TextView resp = (TextView) layout.findViewById(R.id.online_status);

			// Each row reads commandName, sendDate, responseDate, isResponse, isSend and
			// responseText. A missing key throws, and the JSONException is only logged.
			try {
				cmd.setText(commands.get(position).getString("commandName"));
				send.setText(getResources().getString(
						R.string.command_record_send_time)
						+ ":" + commands.get(position).getString("sendDate"));
				if (commands.get(position).getString("responseDate").length() > 0) {
					response.setText(getResources().getString(
							R.string.command_record_response_time)
							+ ":"
							+ commands.get(position).getString("responseDate"));
				} else {
					response.setText("");
				}

				// A response takes precedence over sending: only when neither flag is 1 is the
				// command shown as waiting to be sent.
				if (commands.get(position).getInt("isResponse") == 1) {
					status.setText(R.string.command_record_command_responsed);
				} else if (commands.get(position).getInt("isSend") == 1) {
					status.setText(R.string.command_record_command_ready_response);
				} else {
					status.setText(R.string.command_record_command_ready_send);
				}
				
				// The response row is hidden with GONE rather than left blank, so rows without a
				// reply take up no space for it.
				if (commands.get(position).getString("responseText").length() > 0) {
					resp.setVisibility(View.VISIBLE);
					resp.setText(commands.get(position).getString("responseText"));
				} else {
					resp.setVisibility(View.GONE);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}

			return layout;
		}
	}
}

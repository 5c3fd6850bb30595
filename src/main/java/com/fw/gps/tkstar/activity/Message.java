/*
 * Lists the user's warning messages in pages of 30 and lets one be deleted by long-press.
 * loadWarnList sends GetWarnList (task 0) for the current pageNo, and onResult appends the
 * returned rows to items, which MessageAdapter renders. Scrolling to the bottom loads the next
 * page. A confirmed long-press sends ClearExceptionMessageByID (task 1) for the item at
 * selectedPosition, and any reply to that task removes the row locally.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.service.Alert;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import app.model.SettingItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends Activity implements WebServiceCaller.ResultListener{
	
	private ListView listView;
	private MessageAdapter adapter;
	private List<SettingItem> items;
	/**
	 * One past the last visible row, updated in onScroll; it equals the item count when the list
	 * is scrolled to its end.
	 */
	private int lastVisibleIndex;
	private int pageNo = 1;
	/**
	 * Total number of pages on the server, derived from resSize in each list reply.
	 */
	private int pageCount;
	/**
	 * Row chosen by the last long-press; it goes back to -1 after its delete reply is handled, or on
	 * a refresh.
	 */
	private int selectedPosition = -1;
	private boolean loading = false;

	private void loadWarnList(){
		// Set before the request and cleared by the page reply whatever its outcome, which keeps a
		// second page request from starting while one is pending.
		loading = true;
		WebServiceCaller wsc = new WebServiceCaller(this, 0, true,"GetWarnList");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("ID", SettingsStore.getInstance(this).getUserId());
		param.put("PageNo", pageNo);
		param.put("PageCount",30);
		param.put("TypeID",0);
		param.put("TimeZones",SettingsStore.getInstance(this).getTimeZone());
		param.put("Language", getResources().getConfiguration().locale.getLanguage());
		wsc.addListener(this);
		wsc.startRequest(param);
	}
	
	@Override
	public void onResult(String name, int taskId, String result) {
		if(taskId==0){
			loading = false;
			try {
				JSONObject json =  new JSONObject(result);
				// State 0 means success, 2002 shows a permission error, and any other value shows
				// a generic request error; rows are only added on success.
				int state = json.getInt("state");
				if(state==0){
					JSONArray arr = json.getJSONArray("arr");
					int totalCount = json.getInt("resSize");
					// Rounds up: for resSize 61, (61 + 29) / 30 = 3 pages, while 0 gives 0 pages,
					// so no further page is requested.
					pageCount = (totalCount + 29)/ 30;
					for(int i=0,l=arr.length();i<l;++i){
						JSONObject o = arr.getJSONObject(i);
						SettingItem m = new SettingItem();
						m.id = o.getInt("id");
						// value holds the creation time shown in the warnTime field, title the
						// name and remark the warning text.
						m.value = o.getString("createDate");
						o.getString("deviceDate");
						m.title = o.getString("name");
						m.remark = o.getString("warn");
						items.add(m);
					}
					adapter.notifyDataSetChanged();
				}else if(state==2002){
					Toast.makeText(this, R.string.permission_denied_err, 3000).show();
				}else{
					Toast.makeText(this, R.string.request_err, 3000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Any reply other than task 0 is the delete result; the row at selectedPosition is
			// dropped without the reply text being inspected. A refresh meanwhile sets it to -1,
			// and no row is dropped.
			if (selectedPosition >= 0)
				items.remove(selectedPosition);
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_confirm_message);
		builder.setTitle(R.string.exit_confirm_message_title);
		builder.setPositiveButton(R.string.exit_confirm_yes_text,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Yes stops the Alert service before killing the process.
						Intent intent = new Intent(Message.this,Alert.class);
						stopService(intent);
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		builder.setNegativeButton(R.string.exit_confirm_no_text,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message);
		items = new LinkedList<SettingItem>();
		
		listView = (ListView)findViewById(R.id.listView);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling settles with the last row visible, more
				// pages remain and no request is in flight; with pageCount 3 and pageNo 2, pageNo
				// becomes 3 and that page is appended.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& Message.this.lastVisibleIndex == Message.this.adapter.getCount()) {
					if (pageNo < pageCount && !loading) {
						++pageNo;
						loadWarnList();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Message.this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}
		});
		findViewById(R.id.refreshButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A manual refresh discards all rows and restarts at page 1; pageCount is
						// recomputed from the new reply.
						items.clear();
						adapter.notifyDataSetChanged();
						selectedPosition = -1;
						pageNo = 1;
						loadWarnList();
					}
				});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterview,
					View view, int position, long id) {
				// Kept in a field because the confirm button's listener runs later and reads it to
				// pick the ExceptionID.
				selectedPosition = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(Message.this);
				AlertDialog dialog = builder
						.setTitle(R.string.exit_confirm_message_title)
						.setMessage(R.string.message_clear_message)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						}).create();

				dialog.setButton(
						Message.this.getResources().getString(
								R.string.exit_confirm_yes_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								WebServiceCaller wsc = new WebServiceCaller(Message.this,
										1, true,
										"ClearExceptionMessageByID");
								HashMap<String, Object> param = new HashMap<String, Object>();
								int loginType = SettingsStore.getInstance(Message.this).getLoginType();
								// Login type 0 sends the user id and any other type sends the
								// selected device id; the login type itself goes in TypeID.
								if(loginType==0){
									param.put("ID", SettingsStore.getInstance(Message.this).getUserId());
								}else{
									param.put("ID", SettingsStore.getInstance(Message.this).getSelectedDevice());
								}
								param.put("TypeID", SettingsStore.getInstance(Message.this).getLoginType());
								param.put("ExceptionID", items.get(selectedPosition).id);
								wsc.addListener(Message.this);
								wsc.startRequest(param);
								dialog.dismiss();
							}
						});
				dialog.setButton2(
						Message.this.getResources().getString(
								R.string.exit_confirm_no_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();

				return false;
			}
		});
		
		loadWarnList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private class MessageAdapter extends BaseAdapter{
		
		private Context context;
		
		public MessageAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the SettingItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout;
			// Reuses the row view when the list supplies one and inflates message_list_item only
			// for new rows.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				layout = (RelativeLayout) inflater.inflate(
						R.layout.message_list_item, parent, false);
			} else {
				layout = (RelativeLayout) convertView;
			}
			TextView tv = (TextView)layout.findViewById(R.id.warnName);
			tv.setText(items.get(position).title);
			// Rows whose enabled flag is set are drawn in grey and the rest in black; the same
			// rule applies to all three text fields.
			if (items.get(position).enabled)
				tv.setTextColor(Color.rgb(96, 96, 96));
			else
				tv.setTextColor(Color.rgb(0, 0, 0));
			TextView warnText = (TextView)layout.findViewById(R.id.warnMessage);
			warnText.setText(items.get(position).remark);
			if (items.get(position).enabled)
				warnText.setTextColor(Color.rgb(96, 96, 96));
			else
				warnText.setTextColor(Color.rgb(0, 0, 0));
			TextView timeText = (TextView)layout.findViewById(R.id.warnTime);
			timeText.setText(items.get(position).value);
			if (items.get(position).enabled)
				timeText.setTextColor(Color.rgb(96, 96, 96));
			else
				timeText.setTextColor(Color.rgb(0, 0, 0));
			return layout;
		}
		
	}
}

/*
 * Shows a device's warning messages as a paged list: loadWarnList sends a page request, onResult
 * appends the returned items to the shared messages list, and MessageAdapter renders that list.
 * The scroll listener asks for the next page when scrolling stops with the last row on screen,
 * guarded by pageNo, pageCount and the loading flag. A long press stores selectedPosition and,
 * after the user confirms, sends a delete whose reply removes that row. The refresh control
 * empties the list and starts again from page one.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.AlertPlayer;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WebServiceCaller.ResultListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.model.SettingItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing device warning messages 30 per page, loading the next page when the list is
 * scrolled to the end and deleting an entry on long press. Request id 0 is the page load and 2 is
 * the delete.
 */
public class DeviceMessage extends Activity implements ResultListener {

	private ListView listView;
	/**
	 * One past the index of the last visible row (first visible plus visible count), compared with
	 * the adapter count to detect that the end of the list is on screen.
	 */
	private int lastVisibleIndex;
	private MessageAdapter adapter;
	/**
	 * pageNo is the 1-based page last requested; pageCount comes from each page reply and stays 0
	 * until the first one arrives, so no further page is requested before then.
	 */
	private int pageNo = 1, pageCount;
	private List<SettingItem> messages;
	/**
	 * Row of the long-pressed message awaiting deletion, or -1 when there is none.
	 */
	private int selectedPosition = -1;
	private boolean loading = false;
	
	/**
	 * Sets loading before the request so the scroll listener cannot start a second page load while
	 * this one is in flight; the page reply clears it for any outcome.
	 */
	private void loadWarnList(){
		this.loading = true;
		WebServiceCaller caller = new WebServiceCaller(this, 0, true,
				"GetWarnList");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The device id comes from the launching intent's deviceId extra and falls back to the
		// stored selected device.
		params.put("ID", getIntent().getIntExtra("deviceId", SettingsStore.getInstance(this).getSelectedDevice()));
		params.put("PageNo", this.pageNo);
		params.put("PageCount",  30);
		params.put("TypeID",  1);
		params.put("TimeZones", SettingsStore.getInstance(this).getTimeZone());
		params.put("Language", DeviceMessage.this.getResources().getConfiguration().locale.getLanguage());
		caller.addListener(this);
		caller.startRequest(params);
	}
	
	@Override
	public void onResult(String method, int requestId, String result) {
		if(requestId == 0){
			this.loading = false;
			try {
				JSONObject s = new JSONObject(result);
				int state = s.getInt("state");
				if (state == 0) {
					JSONArray arrs = s.getJSONArray("arr");
					// 30 items per page
					this.pageCount = (s.getInt("resSize") + 29)/30;
					// Items are appended rather than replacing the list, so it grows page by page;
					// value holds createDate, title the name and remark the warn text.
					for (int i = 0; i < arrs.length(); i++) {
						JSONObject loc = arrs.getJSONObject(i);
						SettingItem item = new SettingItem();
						item.id = loc.getInt("id");
						item.value = loc.getString("createDate");
						loc.getString("deviceDate");
						item.title = loc.getString("name");
						item.remark = loc.getString("warn");
						this.messages.add(item);
					}
					adapter.notifyDataSetChanged();
				} else if (state == 2002) {
					// State 2002 means no content, and any other non-zero state reports a
					// connection error; neither case changes the list.
					Toast.makeText(this, R.string.no_content, 3000).show();
				} else {
					Toast.makeText(this, R.string.connect_error, 3000).show();
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, and because loading was already cleared, a
				// later scroll can request again.
				e.printStackTrace();
			}
		} else if(requestId == 2){
			// Relies on selectedPosition still naming the row that was long-pressed; the reply
			// carries no id, so a refresh between the delete request and this result sets it to
			// -1 and no row is removed.
			if (selectedPosition >= 0)
				this.messages.remove(selectedPosition);
			selectedPosition = -1;
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_map_settings_warn);
		
		// The list is shared by the adapter, the page reply and the delete handlers, all of which
		// address it by list position.
		this.messages = new LinkedList<SettingItem>();
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new MessageAdapter(DeviceMessage.this);
		
		this.findViewById(R.id.buttonBack).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				DeviceMessage.this.finish();
			}
			
		});
		
		listView.setAdapter(adapter);
		// A cache color hint of 0 makes the list use a transparent background while scrolling.
		listView.setCacheColorHint(0);
		listView.setTextFilterEnabled(true);

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More items load only when scrolling has stopped with the last row shown: with
				// first visible 25, 5 visible rows and 30 items, lastVisibleIndex is 30 and equals
				// the count.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter.getCount()) {
					// The pageNo < pageCount check stops at the last page, and !loading skips the
					// request while one is still in flight.
					if(pageNo < pageCount && !loading){
						pageNo++;
						loadWarnList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
			}
		});
		// On refresh, the list is emptied and selectedPosition reset before page 1 is requested,
		// so a delete reply still pending removes nothing.
		this.findViewById(R.id.device_trip_deviceaddr)
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messages.clear();
				adapter.notifyDataSetChanged();
				selectedPosition = -1;
				pageNo = 1;
				loadWarnList();
			}
			
		});
		this.listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Set before the dialog opens so that both the delete button and the delete reply
				// act on this row.
				selectedPosition = position;
				AlertDialog dialog = new AlertDialog.Builder(DeviceMessage.this)
						.setTitle(R.string.alert)
						.setMessage(R.string.confirm_delete_item).setOnCancelListener(new OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						}).create();
				dialog.setButton(
						DeviceMessage.this.getResources().getString(R.string.btn_delete),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								WebServiceCaller caller = new WebServiceCaller(DeviceMessage.this, 2, true,
										"ClearExceptionMessageByID");
								HashMap<String, Object> params = new HashMap<String, Object>();
								// Login type 0 sends the user id as ID and any other type sends
								// the selected device; TypeID carries the login type itself.
								if (SettingsStore.getInstance(DeviceMessage.this).getLoginType() == 0) {
									params.put(
											"ID",
											SettingsStore.getInstance(DeviceMessage.this).getUserId());
								} else {
									params.put(
											"ID",
											SettingsStore.getInstance(DeviceMessage.this).getSelectedDevice());
								}
								params.put("TypeID",
										SettingsStore.getInstance(DeviceMessage.this).getLoginType());
								// The message's server id, read from the row stored when the long
								// press happened.
								params.put("ExceptionID", messages.get(selectedPosition).id);
								caller.addListener(DeviceMessage.this);
								caller.startRequest(params);
								dialogInterface.dismiss();
							}
						});
				dialog.setButton2(DeviceMessage.this.getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						});
				dialog.show();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
		// The first page loads only after every listener has been attached.
		this.loadWarnList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Stops every alert sound played through AlertPlayer whenever this screen comes to the
		// front.
		AlertPlayer.getInstance(this).stopAll();
	}
	
	private class MessageAdapter extends BaseAdapter {

		private Context context;

		public MessageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}


		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the item; the rest of the code reads
			// messages by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout line = null;
			// Rows are recycled, so every text and color is set again on each call to avoid stale
			// values from an earlier row.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				line = (RelativeLayout) inflater.inflate(
						R.layout.device_message_item, parent, false);
			} else {
				line = (RelativeLayout) convertView;
			}
			TextView title = (TextView) line.findViewById(R.id.textViewTitle);
			title.setText(messages.get(position).title);
			// Rows with enabled set are drawn grey (96, 96, 96) and all others black; the same
			// rule applies to all three texts.
			if(messages.get(position).enabled){
				title.setTextColor(Color.rgb(96, 96, 96));
			} else {
				title.setTextColor(Color.rgb(0, 0, 0));
			}
			
			TextView remark = (TextView) line.findViewById(R.id.textViewRemark);
			remark.setText(messages.get(position).remark);
			if(messages.get(position).enabled){
				remark.setTextColor(Color.rgb(96, 96, 96));
			} else {
				remark.setTextColor(Color.rgb(0, 0, 0));
			}
			
			TextView value = (TextView) line.findViewById(R.id.textViewValue);
			value.setText(messages.get(position).value);
			if(messages.get(position).enabled){
				value.setTextColor(Color.rgb(96, 96, 96));
			} else {
				value.setTextColor(Color.rgb(0, 0, 0));
			}
			return line;
		}
	}
	
}

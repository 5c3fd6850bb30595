/*
 * Hosts the app's four main screens as tabs of a TabActivity. Each tab is an activity started from
 * an Intent, with an indicator inflated from tabwidget_content. While resumed, it listens for the
 * com.fw.gps.device broadcast, which switches back to the first tab, and it stops any alert audio
 * playing through AlertPlayer. The Back key is intercepted to ask before the whole process is
 * killed.
 */
package com.fw.gps.tkstar.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.AlertPlayer;

public class Main extends TabActivity {
	private TabHost tabHost;
	
	/**
	 * Registered only between onResume and onPause; tab index 0 is the Home tab because it is
	 * added first in onCreate.
	 */
	private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.fw.gps.device")) {
				tabHost.setCurrentTab(0);
			}
		}
	};

	/**
	 * The Yes button ends the app by killing this process outright rather than finishing the
	 * activity, so all of its activities and in-process state go away at once.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.exit_confirm_message);
		builder.setTitle(R.string.exit_confirm_message_title);
		builder.setPositiveButton(R.string.exit_confirm_yes_text,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process.myPid());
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
		// Must run before setContentView, because Android rejects window feature requests after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_tabhost);
		tabHost = getTabHost();

		// 主页
		View tab_home = LayoutInflater.from(Main.this).inflate(
				R.layout.tabwidget_content, null);
		TextView tv_home = (TextView) tab_home
				.findViewById(R.id.tabwidget_text);
		ImageView img_home = (ImageView) tab_home
				.findViewById(R.id.tabwidget_img);
		tv_home.setText(R.string.home_title);
		img_home.setImageResource(R.drawable.footer_photo_off);
		Intent intent_home = new Intent().setClass(this, Home.class);
		// Tabs are added in a fixed order, and the broadcast receiver relies on this one being
		// index 0.
		tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator(tab_home)
				.setContent(intent_home));
		// 设备列表
		View tab_list = LayoutInflater.from(Main.this).inflate(
				R.layout.tabwidget_content, null);
		TextView tv_list = (TextView) tab_list
				.findViewById(R.id.tabwidget_text);
		ImageView img_list = (ImageView) tab_list
				.findViewById(R.id.tabwidget_img);
		tv_list.setText(R.string.list_title);
		img_list.setImageResource(R.drawable.footer_favicon_off);
		Intent intent_list = new Intent().setClass(this, DeviceList.class);
		tabHost.addTab(tabHost.newTabSpec("tab_list").setIndicator(tab_list)
				.setContent(intent_list));
		// 监控
		View tab_monitoring = LayoutInflater.from(Main.this).inflate(
				R.layout.tabwidget_content, null);
		TextView tv_monitoring = (TextView) tab_monitoring
				.findViewById(R.id.tabwidget_text);
		ImageView img_monitoring = (ImageView) tab_monitoring
				.findViewById(R.id.tabwidget_img);
		tv_monitoring.setText(R.string.monitoring_title);
		img_monitoring.setImageResource(R.drawable.footer_public_off);
		Intent intent_monitoring = new Intent();
		intent_monitoring.setClass(this, MonitoringG.class);
		tabHost.addTab(tabHost
				.newTabSpec("tab_monitoring")
				.setIndicator(tab_monitoring)
				.setContent(intent_monitoring));
		// 故障消息
		View tab_message = LayoutInflater.from(Main.this).inflate(
				R.layout.tabwidget_content, null);
		TextView tv_message = (TextView) tab_message
				.findViewById(R.id.tabwidget_text);
		ImageView img_message = (ImageView) tab_message
				.findViewById(R.id.tabwidget_img);
		tv_message.setText(R.string.message_title);
		img_message.setImageResource(R.drawable.footer_render_off);
		Intent intent_message = new Intent().setClass(this, Message.class);
		tabHost.addTab(tabHost.newTabSpec("tab_message")
				.setIndicator(tab_message).setContent(intent_message));

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press event, not auto-repeats, opens the dialog. Returning true for
		// every Back press consumes it, so Back never closes this activity through the default
		// handling; other keys get it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			showExitDialog();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registration in onResume; unregistering a receiver that is not registered
		// throws, so these two calls must stay symmetric.
		unregisterReceiver(deviceReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fw.gps.device");
		registerReceiver(deviceReceiver, filter);
		
		// Returning to the main tabs silences any alert audio that is still playing.
		AlertPlayer.getInstance(this).stopAll();
	}
}

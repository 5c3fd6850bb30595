/*
 * Lists the user's devices with an all/online/offline filter and lets the user pick the current
 * device. The full list is cached in Application. applyFilter copies the matching entries from
 * that cache into devices and refreshes the adapter, or starts a GetDeviceList request when the
 * cache is empty. onResult stores the reply in Application and re-runs applyFilter with the last
 * filter through refreshHandler. Tapping a row saves that device to SettingsStore and broadcasts
 * its id. Back opens a dialog whose OK stops the Alert service and kills the process.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.service.Alert;
import com.fw.gps.util.Application;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceList extends Activity implements View.OnClickListener,
        WebServiceCaller.ResultListener {

    private Button allButton;//所有设备
    private Button onlineButton;//在线
    private Button offlineButton;//离线
    private Button refreshButton;//刷新
    private ListView deviceListView;
    /**
     * Filtered copy of the cached device array, rebuilt on every applyFilter call. ListView
     * positions index directly into it.
     */
    private List<JSONObject> devices;
    private DeviceListAdapter adapter;
    /**
     * 0 is all, 1 is online, 2 is offline, as applied by applyFilter. The value is kept so a later
     * refresh reapplies the same filter.
     */
    private int currentFilter = 0;

    /**
     * Created on the main thread with the activity, so a message sent from onResult runs
     * applyFilter on that thread. Any exception there is only logged.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                applyFilter(currentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 请求所有设备
     */
    private void requestDeviceList() {
        // Uses request id 1. The reply goes to onResult, which does not look at the id.
        WebServiceCaller serviceCaller = new WebServiceCaller(DeviceList.this, 1,
                (String) DeviceList.this.getResources().getText(R.string.loading), "GetDeviceList");
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("ID", SettingsStore.getInstance(this).getUserId());
        // Asks for page 1 with a page size of 10000, so the whole list arrives in one reply.
        args.put("PageNo", 1);
        args.put("PageCount", 10000);
        args.put("TypeID", 0);
        args.put("IsAll", true);
        // Sends the language code of the current locale, e.g. "en".
        args.put("Language", getResources().getConfiguration().locale
                .getLanguage());// 当前语言
        serviceCaller.addListener(DeviceList.this);
        serviceCaller.startRequestDirect(args);
    }
    /**
     * 筛选器
     */
    private void applyFilter(int filter) {
        // devices is cleared first, so a missing cache leaves an empty list until the reply
        // arrives.
        devices.clear();
        currentFilter = filter;
        // All three buttons are reset to the unselected look before the chosen one is highlighted.
        allButton.setBackgroundResource(R.drawable.mini_btn_0);
        onlineButton.setBackgroundResource(R.drawable.mini_btn_0);
        offlineButton.setBackgroundResource(R.drawable.mini_btn_0);
        allButton.setTextColor(Color.rgb(0, 0, 0));
        onlineButton.setTextColor(Color.rgb(0, 0, 0));
        offlineButton.setTextColor(Color.rgb(0, 0, 0));
        switch (currentFilter) {
            case 0:
                allButton.setBackgroundResource(R.drawable.mini_btn_1);
                allButton.setTextColor(Color.rgb(255, 255, 255));
                break;
            case 1:
                onlineButton.setBackgroundResource(R.drawable.mini_btn_1);
                onlineButton.setTextColor(Color.rgb(255, 255, 255));
                break;
            case 2:
                offlineButton.setBackgroundResource(R.drawable.mini_btn_1);
                offlineButton.setTextColor(Color.rgb(255, 255, 255));
            default:
                break;
        }

        try {
            // With no cached array the list stays empty and a fetch starts. The reply re-enters
            // this method through refreshHandler with currentFilter.
            if (Application.getDeviceArray() != null) { // 判断是能获取到"设备数据"
                for (int i = 0; i < Application.getDeviceArray().length(); i++) {
                    JSONObject json = Application.getDeviceArray().getJSONObject(i);
                    int status = 0;
                    // Status is either a plain number or a number and text joined by '-'. Only the
                    // part before the first '-' counts, e.g. "2-abc" gives 2.
                    if (json.getString("status").indexOf("-") >= 0) {
                        status = Integer.parseInt(json.getString("status").split(
                                "-")[0]);
                    } else {
                        status = json.getInt("status");
                    }

                    // Online means status 1 or 2, and offline is every other status, so each
                    // device falls into exactly one of the two filters. Filter values other than 1
                    // or 2 keep every device.
                    switch (filter) {
                        case 1:
                            if (status == 1 || status == 2) {
                                devices.add(json);
                            }
                            break;
                        case 2:
                            if (status != 1 && status != 2) {
                                devices.add(json);
                            }
                            break;
                        case 0:
                        default:
                            devices.add(json);
                            break;

                    }
                }
            } else {
                requestDeviceList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when nothing matched or the fetch is still pending, so the view always matches
        // the cleared or rebuilt list.
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onResult(String method, int requestId, String response) {
        try{
                JSONObject json = new JSONObject(response);
                // Only state 0 replaces the cache, and the whole response string is stored
                // alongside the array.
                if (json.getInt("state") == 0) {
                    ((Application) this.getApplication()).setDeviceArray(json.getJSONArray("arr"),response);
                    // The filter is reapplied through the handler rather than directly from this
                    // callback.
                    refreshHandler.sendEmptyMessage(0);
                } else {
                    Toast.makeText(DeviceList.this, R.string.network_error, 3000).show();
                }
        }catch (JSONException e){
            e.printStackTrace();

        }
    }

    /**
     * Exit confirmation: OK stops the Alert service and then kills this process, ending the app.
     * Cancel only closes the dialog.
     */
    protected void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit_program);// 退出程序
        builder.setTitle(R.string.alert);// 提示
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {// 确定
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // 停止报警service
                Intent serviceStart = new Intent(DeviceList.this, Alert.class);
                stopService(serviceStart);
                // killProcess ends the app at once, so no later lifecycle callbacks of this
                // activity run.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {// 取消
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog diag = builder.create();
        diag.show();
    }

    @Override
    public void onClick(View v) {
        // Button identity maps to the filter codes 0, 1 and 2 used by applyFilter.
        if (v == allButton) {
            applyFilter(0);
        } else if (v == onlineButton) {
            applyFilter(1);
        } else if (v == offlineButton) {
            applyFilter(2);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_list);

        // 所有设备 在线 离线
        allButton = (Button) findViewById(R.id.filterButton);
        onlineButton = (Button) findViewById(R.id.onlineFilter);
        offlineButton = (Button) findViewById(R.id.offlineFilter);
        // 刷新
        refreshButton = (Button) findViewById(R.id.refreshSiverDevice);
        // Refresh always fetches from the server, even when a cached array exists. A filter tap
        // alone would reuse the cache.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeviceList();//刷新数据
            }
        });
        allButton.setOnClickListener(this);
        onlineButton.setOnClickListener(this);
        offlineButton.setOnClickListener(this);
        // devices must exist before the adapter is attached and applyFilter runs below.
        devices = new LinkedList<JSONObject>();
        deviceListView = (ListView) this.findViewById(R.id.deviceListView);
        adapter = new DeviceListAdapter(DeviceList.this);
        deviceListView.setAdapter(adapter);
        deviceListView.setCacheColorHint(0);
        deviceListView.setTextFilterEnabled(true);//设备列表过滤可用
        deviceListView.setCacheColorHint(0);
        deviceListView
                .setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long rowid) {
                        try {
                            // The selected id, name and sendCommand string are stored in
                            // SettingsStore. DeviceInfo reads the selected id from there.
                            SettingsStore.getInstance(DeviceList.this)
                                    .setSelectedDevice(
                                            devices.get(position).getInt("id"));
                            SettingsStore.getInstance(DeviceList.this)
                                    .setSelectedDeviceName(
                                            devices.get(position).getString(
                                                    "name"));
                            SettingsStore.getInstance(DeviceList.this)
                                    .setCommand(
                                            devices.get(position).getString(
                                                    "sendCommand"));
                            // Broadcasts the action com.fw.gps.device with the id as deviceId, so
                            // receivers registered for it can follow the selection.
                            Intent i = new Intent();
                            i.setAction("com.fw.gps.device");
                            i.putExtra("deviceId", devices.get(position).getInt(
                                    "id"));
                            sendBroadcast(i);
                            // Redraws so getView moves the orange highlight to the newly selected
                            // row.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // The initial filter is all. With an empty cache this also starts the first fetch.
        applyFilter(0);
    }

    /**
     * 如果点击按钮是返回键，则显示退出dialog
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every Back press consumes it on this screen; other keys get the
        // default handling. Back with repeat count 0 opens the exit dialog once instead of once
        // per auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return so the highlight follows the selected device now stored in
        // SettingsStore.
        adapter.notifyDataSetChanged();
    }

    private class DeviceListAdapter extends BaseAdapter {

        private Context context;

        public DeviceListAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the device. Row data is read from devices directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = null;
            // Recycles a given view. Both the background and the text colour are set on every
            // call, so a reused row never keeps the colours of another device.
            if (convertView == null) {
                // Inflated against parent without attaching it, so the layout params of the item
                // apply while ListView adds the row itself.
                row = LayoutInflater.from(context)
                        .inflate(R.layout.device_list_item, parent, false);
            } else {
                row = convertView;
            }
            try {
                // The row whose id equals the selected device in SettingsStore gets an orange
                // background, and every other row gets white.
                if (devices.get(position).getInt("id") == SettingsStore.getInstance(
                        DeviceList.this).getSelectedDevice()) {
                    // 点击的效果
                    row.setBackgroundColor(Color.rgb(255, 117, 0));
                } else {
                    row.setBackgroundColor(Color.WHITE);
                }
                TextView deviceNameLabel = (TextView) row
                        .findViewById(R.id.device_item_name);// 设备名称
                deviceNameLabel.setText(devices.get(position).getString("name"));
                TextView deviceStatusLabel = (TextView) row
                        .findViewById(R.id.deviceStatus);
                String statusStr = "";
                int status = 0;
                // Same status format as in applyFilter. The text after the first '-' is kept and
                // shown after the label, e.g. "1-abc" shows the online label, a space and abc.
                if (devices.get(position).getString("status").indexOf("-") >= 0) {
                    String[] temp = devices.get(position).getString("status").split(
                            "-");
                    status = Integer.parseInt(temp[0]);
                    if (temp.length > 1) {
                        statusStr = temp[1];
                    }
                } else {
                    status = devices.get(position).getInt("status");
                }
                // Statuses 0 to 4 choose a label. Any other number shows only the suffix text, or
                // nothing when there is no suffix.
                switch (status) {
                    case 0:
                        statusStr = DeviceList.this.getResources().getString(
                                R.string.device_not_connect)
                                + " " + statusStr; // 未连接
                        break;
                    case 1:
                        statusStr = DeviceList.this.getResources().getString(
                                R.string.device_online)
                                + " " + statusStr; // 静止
                        break;
                    case 2:
                        statusStr = DeviceList.this.getResources().getString(
                                R.string.device_move)
                                + " " + statusStr; // 移动
                        break;
                    case 3:
                        statusStr = DeviceList.this.getResources().getString(
                                R.string.device_alerting)
                                + " " + statusStr; // 报警中
                        break;
                    case 4:
                        statusStr = DeviceList.this.getResources().getString(
                                R.string.expired)
                                + " " + statusStr; // 停机保号
                        break;
                    default:
                        break;
                }
                deviceStatusLabel.setText(statusStr);
                // Green for statuses 1 and 2, the same set the online filter keeps, and gray for
                // all the rest.
                if (status == 1 || status == 2) {
                    deviceNameLabel.setTextColor(Color.GREEN);
                    deviceStatusLabel.setTextColor(Color.GREEN);
                } else {
                    deviceNameLabel.setTextColor(Color.GRAY);
                    deviceStatusLabel.setTextColor(Color.GRAY);
                }
            } catch (JSONException e) {
                // A row with a bad entry is logged and returned with whatever it showed before.
                e.printStackTrace();
            }
            return row;
        }
    }
}

/*
 * Shows one tracking device's details and lets the user edit some of them in place. onCreate
 * builds a read-only screen, hides the edit boxes and asks the service for the selected device's
 * detail. onResult fills both the labels and the edit boxes from that reply. The edit button
 * toggles the editing flag: the first tap swaps labels for edit boxes, and the second sends an
 * update. Only a reply with state 2005 copies the edited text back into the labels and leaves edit
 * mode. The LBS and WiFi check boxes take part only when SettingsStore reports the new API.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo extends Activity implements WebServiceCaller.ResultListener {

    /**
     * True from the first edit tap until a save reply with state 2005. It decides whether the edit
     * button enters edit mode or sends the update, and a failed save leaves it true, so the next
     * tap sends again.
     */
    private boolean editing;
    /**
     * Looked up once in onCreate. They are read and changed only when SettingsStore reports the
     * new API, because their rows are hidden otherwise.
     */
    CheckBox lbsCheckBox;
    CheckBox wifiCheckBox;

    @Override
    public void onResult(String method, int resultCode, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // state is read before any branch, so a reply without it goes straight to the catch
            // and nothing on screen changes.
            int state = json.getInt("state");
            // A code of 0 is handled as the detail load, which onCreate starts with 0. Any other
            // code is handled as the reply to a save, which the edit button starts with 1.
            if (resultCode == 0) {
                // Both the labels and the edit boxes are filled, so entering edit mode starts from
                // the stored values. A missing key stops the fill at that field through the
                // JSONException, leaving the later fields unchanged.
                if (state == 0) {
                    ((TextView) findViewById(R.id.deviceName)).setText(json
                            .getString("name"));
                    ((TextView) findViewById(R.id.deviceSN)).setText(json
                            .getString("sn"));
                    ((TextView) findViewById(R.id.expired)).setText(json
                            .getString("hireExpireTime"));
                    ((TextView) findViewById(R.id.carNumber)).setText(json
                            .getString("carNum"));
                    ((TextView) findViewById(R.id.deviceType)).setText(json
                            .getString("type"));
                    ((TextView) findViewById(R.id.DevicePhoneNumber))
                            .setText(json.getString("phone"));
                    ((TextView) findViewById(R.id.userName)).setText(json
                            .getString("userName"));
                    ((TextView) findViewById(R.id.cellPhone)).setText(json
                            .getString("cellPhone"));
                    ((TextView) findViewById(R.id.iccid)).setText(json
                            .getString("iccid"));
                    ((EditText) findViewById(R.id.txt_edit_deviceName))
                            .setText(json.getString("name"));
                    ((EditText) findViewById(R.id.txt_edit_carNumber))
                            .setText(json.getString("carNum"));
                    ((EditText) findViewById(R.id.txt_edit_DevicePhoneNumber))
                            .setText(json.getString("phone"));
                    ((EditText) findViewById(R.id.txt_edit_userName)).setText(json
                            .getString("userName"));
                    ((EditText) findViewById(R.id.txt_edit_cellPhone))
                            .setText(json.getString("cellPhone"));
                    // IsLBS and IsWifi are read only on the new API. A value of "1" checks the
                    // box, and any other string clears it.
                    if (SettingsStore.getInstance(DeviceInfo.this).isNewApi()) {
                        lbsCheckBox.setChecked(json.getString("IsLBS").equals("1"));
                        wifiCheckBox.setChecked(json.getString("IsWifi").equals("1"));
                    }
                } else {
                    Toast.makeText(DeviceInfo.this, R.string.network_error, 3000).show();
                }
            } else {
                // 2003 shows the phone-already-used message and keeps edit mode, so the user can
                // change the number and tap save again. 2005 is the success reply: the trimmed
                // edit texts are copied into the labels rather than fetched again, then the labels
                // are shown and the edit boxes hidden, which reverses the first edit tap.
                if (state == 2003) {
                    Toast.makeText(DeviceInfo.this, R.string.phone_already_used,
                            3000).show();
                } else if (state == 2005) {
                    ((TextView) findViewById(R.id.carNumber))
                            .setText(((EditText) findViewById(R.id.txt_edit_carNumber))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.deviceName))
                            .setText(((EditText) findViewById(R.id.txt_edit_deviceName))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.DevicePhoneNumber))
                            .setText(((EditText) findViewById(R.id.txt_edit_DevicePhoneNumber))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.userName))
                            .setText(((EditText) findViewById(R.id.txt_edit_userName))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.cellPhone))
                            .setText(((EditText) findViewById(R.id.txt_edit_cellPhone))
                                    .getText().toString().trim());
                    ((TextView) findViewById(R.id.carNumber))
                            .setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.deviceName))
                            .setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.DevicePhoneNumber))
                            .setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.userName))
                            .setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.cellPhone))
                            .setVisibility(View.VISIBLE);
                    ((EditText) findViewById(R.id.txt_edit_carNumber))
                            .setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.txt_edit_deviceName))
                            .setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.txt_edit_DevicePhoneNumber))
                            .setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.txt_edit_userName))
                            .setVisibility(View.GONE);
                    ((EditText) findViewById(R.id.txt_edit_cellPhone))
                            .setVisibility(View.GONE);
                    // The check boxes go back to read-only but keep the values the user set.
                    if (SettingsStore.getInstance(DeviceInfo.this).isNewApi()) {
                        lbsCheckBox.setClickable(false);
                        wifiCheckBox.setClickable(false);
                    }
                    Toast.makeText(DeviceInfo.this, R.string.edit_success, 3000)
                            .show();
                    // Restores the edit icon together with clearing editing below, so the next tap
                    // enters edit mode again.
                    findViewById(R.id.edit).setBackgroundResource(
                            R.drawable.btn_edit);
                    editing = false;
                } else {
                    // Any other non-zero state is a failed save. editing stays true and the edit
                    // boxes stay visible, so the next tap retries with the same text.
                    Toast.makeText(DeviceInfo.this, R.string.edit_failed,
                            3000).show();
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and the screen keeps whatever was set before the
            // failing key.
            e.printStackTrace();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_info);
        // Both boxes are fetched once here, since onResult and the edit handler use them
        // repeatedly.
        lbsCheckBox = (CheckBox) findViewById(R.id.lbsCheckBox);
        wifiCheckBox = (CheckBox) findViewById(R.id.wifiCheckBox);
        this.findViewById(R.id.iccid).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Copies only a non-empty ICCID, so a tap before the detail reply arrives
                        // does nothing.
                        if (((TextView) findViewById(R.id.iccid)).getText()
                                .toString().length() > 0) {
                            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  //获取剪贴板管理器
                            clip.setText((((TextView) findViewById(R.id.iccid)).getText()
                                    .toString())); // 复制
                            Toast.makeText(DeviceInfo.this, R.string.copied, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        this.findViewById(R.id.arrowback).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DeviceInfo.this.finish();
                    }
                });
        this.findViewById(R.id.edit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // First tap: the five read-only labels are swapped for their edit boxes.
                        // SN, type, expiry and ICCID have no edit box and stay read-only.
                        if (!editing) {
                            ((TextView) findViewById(R.id.carNumber))
                                    .setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.deviceName))
                                    .setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.DevicePhoneNumber))
                                    .setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.userName))
                                    .setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.cellPhone))
                                    .setVisibility(View.GONE);
                            ((EditText) findViewById(R.id.txt_edit_carNumber))
                                    .setVisibility(View.VISIBLE);
                            ((EditText) findViewById(R.id.txt_edit_deviceName))
                                    .setVisibility(View.VISIBLE);
                            ((EditText) findViewById(R.id.txt_edit_DevicePhoneNumber))
                                    .setVisibility(View.VISIBLE);
                            ((EditText) findViewById(R.id.txt_edit_userName))
                                    .setVisibility(View.VISIBLE);
                            ((EditText) findViewById(R.id.txt_edit_cellPhone))
                                    .setVisibility(View.VISIBLE);
                            // On the new API the check boxes become clickable only while editing.
                            if (SettingsStore.getInstance(DeviceInfo.this).isNewApi()) {
                                lbsCheckBox.setClickable(true);
                                wifiCheckBox.setClickable(true);
                            }
                            editing = true;
                            // The button now shows as save, and the next tap takes the else branch
                            // and sends the update.
                            findViewById(R.id.edit).setBackgroundResource(
                                    R.drawable.save_btn);
                        } else {
                            WebServiceCaller serviceCaller = null;
                            // The new API uses UpdateDevice2, which also carries the IsLBS and
                            // IsWifi flags added below. Otherwise UpdateDevice is used without
                            // them. Both use request id 1, so the reply reaches the save branch of
                            // onResult.
                            if (SettingsStore.getInstance(DeviceInfo.this).isNewApi()) {
                               serviceCaller = new WebServiceCaller(DeviceInfo.this, 1,
                                        (String) DeviceInfo.this.getResources().getText(R.string.loading), "UpdateDevice2");
                            }
                            else
                                serviceCaller = new WebServiceCaller(DeviceInfo.this, 1,
                                        (String) DeviceInfo.this.getResources().getText(R.string.loading), "UpdateDevice");

                            HashMap<String, Object> args = new HashMap<String, Object>();
                            // DeviceID comes from SettingsStore, i.e. the device chosen in
                            // DeviceList, not from the loaded detail.
                            args.put("DeviceID", SettingsStore.getInstance(DeviceInfo.this).getSelectedDevice());
                            args.put("DeviceName", ((EditText) findViewById(R.id.txt_edit_deviceName)).getText().toString().trim());
                            args.put("CarNum", ((EditText) findViewById(R.id.txt_edit_carNumber)).getText().toString().trim());
                            args.put("PhoneNumbe", ((EditText) findViewById(R.id.txt_edit_DevicePhoneNumber)).getText().toString().trim());
                            args.put("CarUserName", ((EditText) findViewById(R.id.txt_edit_userName)).getText().toString().trim());
                            args.put("CellPhone", ((EditText) findViewById(R.id.txt_edit_cellPhone)).getText().toString().trim());
                            if (SettingsStore.getInstance(DeviceInfo.this).isNewApi()) {
                                // The flags are sent as the strings "1" or "0", the same form
                                // onResult reads back from IsLBS and IsWifi.
                                args.put("IsLBS", lbsCheckBox.isChecked() ? "1" : "0");
                                args.put("IsWifi", wifiCheckBox.isChecked() ? "1" : "0");
                            }
                            // This activity receives the reply, and edit mode is left only in
                            // onResult when state is 2005.
                            serviceCaller.addListener(DeviceInfo.this);
                            serviceCaller.startRequest(args);
                        }
                    }
                });
        ((EditText) findViewById(R.id.txt_edit_carNumber)).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.txt_edit_deviceName)).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.txt_edit_DevicePhoneNumber)).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.txt_edit_userName)).setVisibility(View.GONE);
        ((EditText) findViewById(R.id.txt_edit_cellPhone)).setVisibility(View.GONE);
        // The LBS and WiFi rows are shown only on the new API. Even then their boxes start
        // non-clickable until the edit button is tapped.
        if (SettingsStore.getInstance(DeviceInfo.this).isNewApi()) {
            lbsCheckBox.setClickable(false);
            wifiCheckBox.setClickable(false);
            findViewById(R.id.lbs_line).setVisibility(View.VISIBLE);
            findViewById(R.id.wifi_line).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.lbs_line).setVisibility(View.GONE);
            findViewById(R.id.wifi_line).setVisibility(View.GONE);
        }

        // The detail load uses request id 0, which onResult treats as the fill branch. It starts
        // only after the listeners and the initial view state are set up, and it sends the device
        // id together with the stored time zone.
        WebServiceCaller serviceCaller = new WebServiceCaller(
                DeviceInfo.this, 0,
                (String) DeviceInfo.this.getResources().getText(
                        R.string.loading), "GetDeviceDetail");
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("DeviceID",
                SettingsStore.getInstance(DeviceInfo.this).getSelectedDevice());
        args.put("TimeZones", SettingsStore.getInstance(DeviceInfo.this).getTimeZone());
        serviceCaller.addListener(DeviceInfo.this);
        serviceCaller.startRequest(args);
    }

}

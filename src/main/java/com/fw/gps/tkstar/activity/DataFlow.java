/*
 * Shows live vehicle diagnostic readings for the selected device: two CircleBar gauges and a set
 * of text fields, filled from a "GetOBDData" web request. requestData starts the request, and
 * onResult parses the JSON reply. It either shows the values with unit suffixes, converting to
 * miles when SettingsStore says so, or zeroes everything when the reply carries a state key. While
 * the activity is resumed, a background thread posts a message to refreshHandler each second, and
 * the handler counts refreshCountdown down, requesting again each time it reaches zero. onPause
 * interrupts that thread to end the loop.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.widget.CircleBar;
import com.fw.gps.util.DistanceUtils;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataFlow extends Activity implements View.OnClickListener, WebServiceCaller.ResultListener {

    TextView voltageText;
    TextView loadText;

    TextView coolantText;
    TextView instantFuelText;

    TextView intakeTempText;
    TextView airFlowText;
    TextView intakePressureText;
    TextView throttleText;
    TextView fuelConsumptionText;
    TextView vinText;
    TextView totalMileageText;
    TextView tripMileageText;
    TextView fuelLevelText;
    /**
     * Raw strings from the last data reply, kept between replies; the no-data branch reads vin,
     * tripMileage and fuelLevel from here, and they stay null until a data reply arrives.
     */
    String rpmValue;
    String speedValue;
    String voltageValue;
    String loadValue;
    String coolantValue;
    String instantFuel;
    String intakeTemp;
    String airFlow;
    String intakePressure;
    String throttlePosition;
    String fuelConsumption;
    String vin;
    String totalMileage;
    String tripMileage;
    String fuelLevel;
    private LinearLayout tripPanel;
    private LinearLayout fuelPanel;
    CircleBar rpmBar;
    CircleBar speedBar;
    private int refreshInterval = 15; // 每多少秒刷新1次
    private int refreshCountdown = refreshInterval; // 当前刷新计数器
    private Thread refreshThread = null; // 刷新线程
    /**
     * Created on the main thread with no looper argument, so its messages run there: the counter,
     * requests and view updates all happen on the main thread, and the background thread only
     * posts messages.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            try {
                super.handleMessage(msg);
                // Each message counts one second; with the counter at 3 the third message brings
                // it to 0, sends a request and resets it to refreshInterval.
                refreshCountdown--;
                if (refreshCountdown <= 0) {
                    requestData();
                    refreshCountdown = refreshInterval;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_data_flow);
        findViewById(R.id.btnBack).setOnClickListener(this);
        rpmBar = (CircleBar) findViewById(R.id.cb_rpm);
        speedBar = (CircleBar) findViewById(R.id.cb_speed);
        voltageText = (TextView) findViewById(R.id.tv_voltage);
        loadText = (TextView) findViewById(R.id.tv_load);
        coolantText = (TextView) findViewById(R.id.tv_coolent);
        instantFuelText = (TextView) findViewById(R.id.tv_instant_fuel);
        intakeTempText = (TextView) findViewById(R.id.tv_intake_temp);
        airFlowText = (TextView) findViewById(R.id.tv_air_flow);
        intakePressureText = (TextView) findViewById(R.id.tv_intake_pressure);
        throttleText = (TextView) findViewById(R.id.tv_throttle_position);
        fuelConsumptionText = (TextView) findViewById(R.id.tv_fuel_consumption);
        vinText = (TextView) findViewById(R.id.tv_vin);
        totalMileageText = (TextView) findViewById(R.id.tv_total_mileage);
        tripMileageText = (TextView) findViewById(R.id.tv_trip_mileage);
        fuelLevelText = (TextView) findViewById(R.id.tv_fuel_level);
        tripPanel = (LinearLayout) findViewById(R.id.llTripMileage);
        fuelPanel = (LinearLayout) findViewById(R.id.llFuelLevel);
        // The speed gauge keeps the 400 maximum whether speed is shown in km or miles.
        rpmBar.setMaxNum(8000f);
        rpmBar.setThemeColor(61, 185, 216);
        rpmBar.setUnitLabel("RPM");
        speedBar.setMaxNum(400f);
        speedBar.setThemeColor(248, 112, 26);
        // Unit 0 means km. Until the first reply the mileage views show only the unit label.
        if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
            speedBar.setUnitLabel(getResources().getString(R.string.KM));
            totalMileageText.setText(getResources().getString(R.string.KM));
            tripMileageText.setText(getResources().getString(R.string.KM));
        } else {
            speedBar.setUnitLabel(getResources().getString(R.string.MILE));
            totalMileageText.setText(getResources().getString(R.string.MILE));
            tripMileageText.setText(getResources().getString(R.string.MILE));
        }
        // onResume, which follows, also requests at once, so opening the screen sends two requests
        // close together.
        requestData();
    }

    void requestData() {

        // Request id 1 is the one onResult handles; every refresh uses the same id.
        WebServiceCaller caller = new WebServiceCaller(this, 1, true, false, "GetOBDData");
        HashMap<String, Object> params = new HashMap<String, Object>(); // 调用WebService参数列表
        params.put("DeviceID", SettingsStore.getInstance(this).getSelectedDevice());
        caller.addListener(this);
        caller.startRequest(params);
    }

    @Override
    public void onResult(String action, int requestId, String message) {

        JSONObject jobj = null;
        // Only requestId 1 is handled; the network error string is ignored, so the screen keeps its
        // last values.
        if (requestId == 1) {
            try {
                if (message.equals("waring_internet_error")) {
                    return;
                }
                jobj = new JSONObject(message);
                // A reply with a state key means there is no data; only a reply without one
                // carries readings.
                if (!jobj.has("state")) {
                    // getString throws JSONException on a missing key, and the catch below ends
                    // the update. Fields already read keep their new values while the views keep
                    // the old ones.
                    rpmValue = jobj.getString("fdjzs");
                    speedValue = jobj.getString("cs");
                    voltageValue = jobj.getString("dpdy");
                    loadValue = jobj.getString("fdjfh");
                    coolantValue = jobj.getString("lqywd");
                    instantFuel = jobj.getString("sjyh");
                    intakeTemp = jobj.getString("jqwd");
                    airFlow = jobj.getString("kqll");
                    intakePressure = jobj.getString("jqgjdyl");
                    throttlePosition = jobj.getString("jqmwz");
                    fuelConsumption = jobj.getString("ryyljl");
                    vin = jobj.getString("vin");
                    totalMileage = jobj.getString("zlc");
                    tripMileage = jobj.getString("xhlc");
                    fuelLevel = jobj.getString("yl");
                    // Float.valueOf throws NumberFormatException on a non-numeric value; the catch
                    // below takes it, and the rest of the update is skipped.
                    rpmBar.setValueAnimated(Float.valueOf(rpmValue), 1500);
                    if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
                        speedBar.setValueAnimated(Float.valueOf(speedValue), 1500);
                    } else {
                        // The km value is converted to text by DistanceUtils and parsed back into
                        // a float for the gauge.
                        speedBar.setValueAnimated(Float.valueOf(DistanceUtils.kmToMilesText(Double.parseDouble(speedValue))), 1500);
                    }
                    voltageText.setText(voltageValue + "V");
                    loadText.setText(loadValue + "%");
                    coolantText.setText(coolantValue + "℃");
                    instantFuelText.setText(instantFuel + "L/H");
                    intakeTempText.setText(intakeTemp + "℃");
                    airFlowText.setText(airFlow + "g/s");
                    intakePressureText.setText(intakePressure + "kpa");
                    throttleText.setText(throttlePosition + "%");
                    fuelConsumptionText.setText(fuelConsumption + "kpa");
                    vinText.setText(vin);
                    if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
                        totalMileageText.setText(totalMileage + "km");
                        tripMileageText.setText(tripMileage + "km");
                    } else {
                        // Each parse here can throw NumberFormatException, leaving the views set
                        // above updated and the ones below unchanged.
                        totalMileageText.setText(DistanceUtils.kmToMilesText(Double.parseDouble(totalMileage)) + getResources().getString(R.string.mile));
                        tripMileageText.setText(DistanceUtils.kmToMilesText(Double.parseDouble(tripMileage)) + getResources().getString(R.string.mile));
                    }

                    // A trip mileage or fuel level of 0 hides its panel, and a later non-zero value
                    // shows it again. Both may have decimals, such as "12.5".
                    if (Double.parseDouble(tripMileage) == 0) {
                        tripPanel.setVisibility(View.GONE);
                    } else {
                        tripPanel.setVisibility(View.VISIBLE);
                    }
                    if (Double.parseDouble(fuelLevel) == 0) {
                        fuelPanel.setVisibility(View.GONE);
                    } else {
                        fuelPanel.setVisibility(View.VISIBLE);
                    }
                    fuelLevelText.setText(fuelLevel + "%");
                } else {
                    // The gauges animate down to 0 and each text shows a zero with its suffix;
                    // vinText instead shows the last received vin.
                    Toast.makeText(this, R.string.no_results, Toast.LENGTH_LONG).show();
                    rpmBar.setValueAnimated(0f, 1500);
                    speedBar.setValueAnimated(0f, 1500);
                    voltageText.setText("0V");
                    loadText.setText("0%");
                    coolantText.setText("0℃");
                    instantFuelText.setText("0L/H");
                    intakeTempText.setText("0℃");
                    airFlowText.setText("0g/s");
                    intakePressureText.setText("0kpa");
                    throttleText.setText("0%");
                    fuelConsumptionText.setText("0kpa");
                    vinText.setText(vin);
                    // The miles form joins "0" with R.string.mile, so no space is added.
                    totalMileageText.setText(SettingsStore.getInstance(this).getVelocityUnit() == 0 ? "0km" : "0" + getResources().getString(R.string.mile));
                    // Before any data reply the last values are still null, and no panel is hidden.
                    if (tripMileage != null && Double.parseDouble(tripMileage) == 0) {
                        tripPanel.setVisibility(View.GONE);
                    }
                    tripMileageText.setText(SettingsStore.getInstance(this).getVelocityUnit() == 0 ? "0km" : "0" + getResources().getString(R.string.mile));
                    if (fuelLevel != null && Double.parseDouble(fuelLevel) == 0) {
                        fuelPanel.setVisibility(View.GONE);
                    }
                    fuelLevelText.setText("0%");
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnBack) {
            DataFlow.this.finish();
        }
    }

    /**
     * Nothing is released here; the refresh thread is already stopped in onPause.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // An interrupt during sleep throws InterruptedException and ends the loop. An interrupt
        // between sleeps sets the flag, so the next sleep throws at once.
        if (refreshThread != null)
            refreshThread.interrupt();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // With the counter at 1, the message sent next brings it to 0 and requests immediately.
        refreshCountdown = 1; // 立即刷新
        refreshHandler.sendEmptyMessage(0); // 发送刷新消息
        // A new thread is made on each resume, and the previous one was interrupted in the
        // matching onPause.
        refreshThread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // The resume message requests and resets the counter to 15, and this thread's
                    // first message lowers it to 14. The next request therefore comes after about
                    // 14 seconds and then about every 15.
                    while (true) {
                        refreshHandler.sendEmptyMessage(0); // 发送刷新消息
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        refreshThread.start(); // 开启线程
    }
}

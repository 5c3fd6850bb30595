package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.fw.gps.tkstar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The date screen TravelReport's date button starts for a result: a day up to today, handed back
 * as "yyyy/MM/dd" in the "Date" extra.
 */
public class CalendarView extends Activity implements View.OnClickListener {

	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_view);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		datePicker.setMaxDate(System.currentTimeMillis());
		findViewById(R.id.okButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Calendar day = Calendar.getInstance();
		day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		setResult(RESULT_OK, new Intent().putExtra("Date", new SimpleDateFormat("yyyy/MM/dd").format(day.getTime())));
		finish();
	}
}

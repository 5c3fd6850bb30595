/*
 * Shows a screen with no title bar whose only behaviour is the back button finishing the activity.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fw.gps.tkstar.R;

public class Control extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131230721);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				Control.this.finish();
			}
		});
	}
}

/*
 * Splash screen shown full screen without a title bar for one second before it opens Login.
 */
package com.fw.gps.tkstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.fw.gps.tkstar.R;

public class Loading extends Activity {

	
	/**
	 * Runs on the main thread; it starts Login and finishes this activity so Back does not return
	 * to the splash.
	 */
	public Handler handler = new Handler() {  
		  
        @Override  
        public void handleMessage(android.os.Message msg) {  
            Intent intent = new Intent();  
            intent.setClass(Loading.this, Login.class);  
            Loading.this.startActivity(intent);  
            Loading.this.finish();   
        }  
    };  
    Runnable  navigateRunnable = new Runnable() {

		@Override
		public void run() {
			android.os.Message msg = android.os.Message.obtain();  
	        msg.what = 0;  
	        handler.sendMessage(msg);  
		}
    	
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		            WindowManager.LayoutParams.FLAG_FULLSCREEN);         
		setContentView(R.layout.loading);
		// After 1000 ms the runnable sends this same handler the message that triggers navigation.
		handler.postDelayed(navigateRunnable, 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu stays empty.
		return true;
	}

}

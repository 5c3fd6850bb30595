/*
 * Sends one SOAP call to a web service on a background thread and hands the text result to
 * registered listeners. A caller is built for one method name, gets listeners through addListener,
 * then startRequest adds the parameters and an access key and starts a worker thread running
 * requestTask. That task asks the creating thread's handlers to show a progress dialog, runs
 * callService, and delivers the result either through notifyHandler or straight on the worker
 * thread. The handler fields bind to the looper of the thread that builds the object, so
 * construction must happen on a thread that has one, such as the main thread.
 */
package com.fw.gps.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceCaller {

	private Context context;
	private String url;
	private String methodName;
	private Vector<ResultListener> listeners;
	/**
	 * Written by the worker thread and read by notifyHandler; stays null when the call fails.
	 */
	private String result = null;
	private String defaultKey = "YOUR_API_KEY";
	private Lock lock;
	private SoapObject request;
	/**
	 * A non-null value turns on both the progress dialog and the error toast; null runs the
	 * request silently.
	 */
	private String progressMessage;
	private Dialog progressDialog;
	private SoapSerializationEnvelope envelope;
	private Thread worker = null;
	/**
	 * When true, listeners run on the worker thread instead of the constructing thread.
	 */
	private boolean direct;
	private int requestId;
	/**
	 * requestId is echoed back unchanged, so one listener can tell apart several callers that
	 * share a method name.
	 */
	public interface ResultListener extends EventListener {
		void onResult(String methodName, int requestId, String result);
	}

	/**
	 * The server path comes from SettingsStore, and isWait only selects the stock please-wait text
	 * as the progress message.
	 */
	public WebServiceCaller(Context context, int requestId, boolean isWait,
			String methodName) {
		listeners = new Vector<ResultListener>();
		lock = new ReentrantLock();
		this.methodName = methodName;
		request = new SoapObject("http://tempuri.org/", methodName);
		this.context = context;
		this.url = SettingsStore.getInstance(context).getServerPath();
		this.requestId = requestId;
		if (isWait) {
			this.progressMessage = (String) context.getResources().getText(
					R.string.please_wait);
		}
	}
	
	/**
	 * Same as the first constructor, but direct is fixed here instead of in startRequestDirect.
	 */
	public WebServiceCaller(Context context, int requestId, boolean isWait,
			boolean direct, String methodName) {
		listeners = new Vector<ResultListener>();
		lock = new ReentrantLock();
		this.methodName = methodName;
		request = new SoapObject("http://tempuri.org/", methodName);
		this.context = context;
		this.url = SettingsStore.getInstance(context).getServerPath();
		this.requestId = requestId;
		this.direct = direct;
		if (isWait) {
			this.progressMessage = (String) context.getResources().getText(
					R.string.please_wait);
		}
	}

	/**
	 * Targets the given url instead of the stored server path.
	 */
	public WebServiceCaller(Context context, String url, int requestId,
			boolean isWait, String methodName) {
		listeners = new Vector<ResultListener>();
		lock = new ReentrantLock();
		this.methodName = methodName;
		request = new SoapObject("http://tempuri.org/", methodName);
		this.context = context;
		this.url = url;
		this.requestId = requestId;
		if (isWait) {
			this.progressMessage = (String) context.getResources().getText(
					R.string.please_wait);
		}
	}

	
	/**
	 * The progress text is taken as given, so passing null disables the dialog and the error
	 * toast.
	 */
	public WebServiceCaller(Context context, int requestId,
			String progressTitle, String methodName) {
		listeners = new Vector<ResultListener>();
		lock = new ReentrantLock();
		this.methodName = methodName;
		this.context = context;
		this.url = SettingsStore.getInstance(this.context).getServerPath();
		request = new SoapObject("http://tempuri.org/", this.methodName);
		this.requestId = requestId;
		this.progressMessage = progressTitle;
	}

	/**
	 * Runs on the worker thread. Looper.prepare lets the thread own a message queue, so a direct
	 * listener can show a toast here; Looper.loop then runs it for a long toast's time and quits,
	 * so the thread ends after its request.
	 */
	private Runnable requestTask = new Runnable() {
		public void run() {
			Looper.prepare();
			if (progressMessage != null)
				showHandler.sendEmptyMessage(0);
			result = callService();
			// Posting to notifyHandler moves the listener calls onto the constructing thread,
			// where UI work is allowed.
			if(!direct)
				notifyHandler.sendEmptyMessage(0);
			else{
				notifyListeners(methodName, requestId, result);
			}
			if (progressMessage != null)
				dismissHandler.sendEmptyMessage(0);
			// The quit is queued before loop() is entered, because loop() blocks until the looper
			// quits.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Looper.myLooper().quit();
				}
			}, 5000);
			Looper.loop();
		}
	};

	/**
	 * Returns the value of the response property named after the method plus "Result", for example
	 * "LoginResult" for Login. The SOAP action is the namespace plus the method name.
	 */
	private String callService() {
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// Registers base64 marshalling so byte-array parameters can be serialized.
		new MarshalBase64().register(envelope);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		androidHttpTransport.debug = true;
		try {
			Log.i("WebService.Get", methodName);
			androidHttpTransport.call("http://tempuri.org/" + methodName,
					envelope);
			SoapObject response = (SoapObject)envelope.bodyIn;
			return response.getProperty(methodName + "Result")
					.toString();
		} catch (Exception exception) {
			// Any failure ends here, whether network, a cast of the reply body or a missing
			// property, and listeners then receive null.
			errorHandler.sendEmptyMessage(0);
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Created on the constructing thread, so its messages are handled on that thread's looper.
	 */
	private Handler notifyHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				notifyListeners(methodName, requestId, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Builds the loading dialog with an animated image and the given text, and leaves showing it
	 * to the caller.
	 */
	public static Dialog createProgressDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_info, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		loadingImage.startAnimation(loadingAnimation);
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		dialog.setCancelable(false);// 不可以用“返回键”取消
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return dialog;
	}

	private Handler showHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				progressDialog = createProgressDialog(context, progressMessage);// 得到加载view
				progressDialog.show();// 显示加载框
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * The null check covers the case where showing the dialog threw before the field was set.
	 */
	private Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	private Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// Only requests with a progress message report errors to the user.
				if (progressMessage != null) {
					Toast.makeText(
							context,
							R.string.error,
							3000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Changes the caller's map by putting a "Key" entry into it. Login, or a missing or empty
	 * stored key, falls back to defaultKey. Parameters are added to the request in the map's
	 * iteration order.
	 */
	public void startRequest(HashMap<String, Object> properties) {
		if (!methodName.equals("Login")
				&& SettingsStore.getInstance(context).getKey2018() != null
				&& SettingsStore.getInstance(context).getKey2018().length() > 0)
			properties.put("Key", SettingsStore.getInstance(context)
					.getKey2018());
		else
			properties.put("Key", defaultKey);
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			request.addProperty(entry.getKey(), entry.getValue());
		}
		// Each call starts a new thread over the same request object, so properties added by
		// earlier calls stay in it.
		worker = new Thread(requestTask);
		worker.start();
	}
	
	public void startRequestDirect(HashMap<String, Object> properties) {
		// Stays set for later calls on this object, because nothing resets it.
		direct = true;
		if (!methodName.equals("Login")
				&& SettingsStore.getInstance(context).getKey2018() != null
				&& SettingsStore.getInstance(context).getKey2018().length() > 0)
			properties.put("Key", SettingsStore.getInstance(context)
					.getKey2018());
		else
			properties.put("Key", defaultKey);
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			request.addProperty(entry.getKey(), entry.getValue());
		}
		worker = new Thread(requestTask);
		worker.start();
	}
	
	/**
	 * Listeners added after the result has been delivered are not called, so add them before
	 * starting the request.
	 */
	public void addListener(ResultListener l) {
		lock.lock();
		try {
			listeners.addElement(l);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Runs without the lock and walks the Vector's enumeration. A listener that throws stops the
	 * rest from being called, and the exception is only printed.
	 */
	public void notifyListeners(String methodName, int requestId, String result) {
		try {
			Enumeration<ResultListener> e = listeners.elements();
			while (e.hasMoreElements()) {
				ResultListener l = e.nextElement();
				l.onResult(methodName, requestId, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	
}

/*
 * Installs itself as the default uncaught-exception handler. On a crash it shows the message in a
 * toast and writes the stack trace to a timestamped file under the app's external "crash" folder.
 * It then gathers package and Build fields into a map, waits three seconds and kills the process.
 * init must run with a context before any crash, because that stored context serves the toast, the
 * file path and the package lookup.
 */
package com.fw.gps.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	// 用来存储设备信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	// 用于格式话日期，作为日志文件名的一部分
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * Eager singleton created at class load; the private constructor keeps it the only instance.
	 */
	private static CrashHandler instance = new CrashHandler();
	private CrashHandler() {}
	public static CrashHandler getInstance() {
		return instance;
	}

	/* 记录异常信息
     * 自定义异常处理,开发人员根据自己的情况来自定义异常处理
     */
	private boolean handleException(final Throwable ex) {
		// A null throwable returns false, which lets uncaughtException pass it to the saved
		// default handler.
		if (ex == null) {
			return false;
		}

		final String msg = ex.getLocalizedMessage();
		// The toast is shown on a new thread that prepares its own Looper, because Toast needs a
		// looper thread and the crashing thread may not have one. loop() keeps that thread running
		// so the toast can be displayed.
		new Thread() {
			public void run() {
				Looper.prepare();
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		saveCrashLog(ex);
		collectDeviceInfo(context);

		return true;
	}

	private String saveCrashLog(Throwable e) {
		StringBuffer sb = new StringBuffer();

		final StringWriter info = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(info);
		// The full trace goes into an in-memory writer, and each nested cause is then printed into
		// the same writer and logged.
		e.printStackTrace(printWriter);
		Throwable cause = e.getCause();
		while (cause != null) {
			Log.i("jsmith","cause:"+cause.toString()+"--");
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = info.toString();
		Log.i("jsmith","result:"+result);

		sb.append(result);

		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// The name is "crash-", then the time in yyyy-MM-dd-HH-mm-ss form, then "-", the
			// millisecond timestamp and ".log". The millisecond part keeps names distinct within
			// one second.
			String fileName = "crash-" + time + "-" + timestamp + ".log";
			// Writes only when external storage is mounted. Otherwise nothing is written, but the
			// file name is still returned.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = context.getExternalFilesDir("crash").getPath() + "/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// try-with-resources closes the stream even if the write throws. Any exception
				// reaches the catch below, and the method returns null. The bytes use the platform
				// default charset.
				try (FileOutputStream fos = new FileOutputStream(path + fileName)) {
					fos.write(sb.toString().getBytes());
				}
			}

			return fileName;
		}
		catch (Exception exception) {
			Log.e("CrashHandler", "an error occured while writing file...", exception);
		}

		return null;
	}

	/** 收集设备参数信息 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}
		// Every declared field of Build is read as a static value through get(null). A field
		// holding null throws on toString, and each such failure is logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			}
			catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default handler is kept so uncaughtException can delegate to it.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true for any non-null throwable, so delegation happens only for
		// a null one when a default handler was saved. Every other path sleeps and then kills the
		// process.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果系统提供了默认的异常处理器，则交给系统去结束程序，否则就由自己结束自己
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The three-second pause gives the toast thread time to show before the process
				// ends.
				Thread.sleep(3000);
			}
			catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}

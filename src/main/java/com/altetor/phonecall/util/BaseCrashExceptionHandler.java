/*
 * Handles any uncaught exception by scheduling MainActivity to start again and then killing the
 * current process. init must run first, since it stores the context used for the restart intent
 * and registers the single shared instance as the default handler. Relaunch comes about eight
 * seconds after the crash: a three-second sleep, then a five-second alarm.
 */
package com.altetor.phonecall.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.altetor.phonecall.activity.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 捕获系统异常，延迟后重启应用
 */
public class BaseCrashExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Private so that eh stays the only instance.
	 */
	private BaseCrashExceptionHandler() {
	}

	/** 异常处理类实例 */
	private static BaseCrashExceptionHandler eh = new BaseCrashExceptionHandler();

	/** 上下文变量 */
	private static Context context;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {


		/**堆栈信息 */
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);

		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();


		String json = null;
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("info", sw.toString());
			jsonObject.put("time", System.currentTimeMillis());
			jsonArray.put(jsonObject);
			json = jsonArray.toString();

		} catch (Exception e) {
			json = "[{\"info\":\"" + sw.toString().replaceAll("\"", "\'")
					+ "\",\"time\":\"" + System.currentTimeMillis() + "\"}]";
		}

		try{
			// 延迟3000毫秒
			Thread.sleep(3000);
		}catch (Exception e){
			e.printStackTrace();
		}

		//建立Intent对象
		Intent intent = new Intent(context, MainActivity.class);
		Log.e("MainActivityintent","BaseCrashExceptionHandler");
		//建立PendingIntent作为设定递延时间到时候的动作
		PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		//获取AlarmManager系统服务，5秒后重启
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake a sleeping device, so the restart may wait
		// until it wakes.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, restartIntent);
		//退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 初始化
	 * 
	 */
	public static void init(Context context) {
		BaseCrashExceptionHandler.context = context;
		Thread.setDefaultUncaughtExceptionHandler(eh);
	}

}

/*
 * Application subclass that installs a chain of crash handlers at startup. It also offers helpers
 * for string values kept in a private shared-preferences file named "SP", plus one in-memory
 * string.
 */
package com.altetor.phonecall.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class BaseApplication extends Application {

    private static BaseApplication app ;
    /**
     * Kept only in memory; starts empty and is lost when the process ends.
     */
    private String backresult="";

    @Override
    public void onCreate() {
        // The handler set just below logs an uncaught exception, then hands it to the one init
        // installs, which restarts the app.
        BaseCrashExceptionHandler.init(this);
        // Read after init so that the captured handler is the restarting one; the wrapper below
        // depends on that order.
        final Thread.UncaughtExceptionHandler restart = Thread.getDefaultUncaughtExceptionHandler();
        //设置一个异常处理
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("异常", String.valueOf(e));
                restart.uncaughtException(t, e);
            }
        });
        super.onCreate();
    }

    /**
     * Creates an instance on the first call and returns that same object on later calls.
     */
    public static BaseApplication getInstance() {
        if (null == app) {
            app = new BaseApplication();
        }
        return app;
    }

    @Override
    public void onTerminate() {
        System.out.println("================onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        System.out.println("================onLowMemory");
        super.onLowMemory();
    }

    public String getSpValue(Context mContext,String key){
        SharedPreferences sp = mContext.getSharedPreferences("SP",MODE_PRIVATE);
        // Returns null when the key has never been stored.
        String value = sp.getString(key, null);
        return value;
    }

    public void setSpValue(Context mContext,String key,String value){
        SharedPreferences sp = mContext.getSharedPreferences("SP",MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key,value);
        // commit writes the change synchronously on the calling thread.
        edit.commit();

    }


    public String getBackresult() {
        return backresult;
    }

    public void setBackresult(String backresult) {
        this.backresult = backresult;
    }
}

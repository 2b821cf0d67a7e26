/*
 * Reads this app's own version code or version name from the package manager, returning 0 or an
 * empty string when the package lookup fails. The instance method uses the context passed to its
 * constructor and can be called from a WebView's JavaScript. The two static methods instead use
 * the static context held by MainActivity, which must be set before they are called.
 */
package com.altetor.phonecall.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.altetor.phonecall.activity.MainActivity;

/**
 * 获取版本号，不加前缀
 */
public class APKVersionCodeUtils {

       /**
        * Used only by the instance method getVersionCode.
        */
       private Context mContext;

       public APKVersionCodeUtils(Context mContext) {
           this.mContext = mContext;
        }

        /**
         * Marks the method as callable from JavaScript once this object is registered on a
         * WebView.
         */
        @JavascriptInterface
       public int getVersionCode() {
           int versionCode = 0;
           try {
                // 获取packagemanager的实例
                PackageManager packageManager = mContext.getPackageManager();
                // getPackageName()是你当前类的包名， 0代表是获取版本信息
               PackageInfo packInfo = null;
               // A flags value of 0 requests the basic package info, which already includes both
               // version fields.
               packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
               versionCode = packInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
               Log.e("MainActivity", "getVersionCode" + e.getMessage());
            }
           return versionCode;
        }




    /**
     * 获取当前程序的版本号
     */
    public static int getVersioncode() {
        //获取packagemanager的实例
        int versionCode = 0;
        // Same lookup as getVersionCode, but through MainActivity's static context rather than a
        // stored one.
        try {
            PackageManager packageManager = MainActivity.mContext.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(MainActivity.mContext.getPackageName(),0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MainActivity", "getVersionCode"+e.getMessage());
        }
        return versionCode;

    }

    /**
     * 获取当前程序的版本名称
     */
    public static String getVersionname() {
        //获取packagemanager的實例

        String versionname = "";
        try {
            PackageManager packageManager = MainActivity.mContext.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            versionname = packageManager.getPackageInfo(MainActivity.mContext.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MainActivity", "getVersionCode"+e.getMessage());
        }
        return versionname;

    }

}

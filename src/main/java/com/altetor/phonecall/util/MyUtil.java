/*
 * Collects static helpers the app's screens share. These decode base64 image data, format
 * timestamps and durations, and build message ids. They also parse the parking list to find the
 * entry for the current seat and cover system tasks such as overlay checks, bringing the task to
 * the front and posting notifications. sockebeat runs at most one keep-alive thread at a time; it
 * posts the camera ids every 23 minutes and returns to login when the server answers code 2.
 * Several helpers read CacheUtil's static session fields, so those must be set first.
 */
package com.altetor.phonecall.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.altetor.phonecall.R;
import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.bean.ParkingBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUtil {
    /**
     * Only sockebeat assigns this; it holds the keep-alive thread so repeated calls do not start a
     * second one.
     */
    public static Thread thread;

    public static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Decodes only the part after the first comma of a data-URI style string. With no
            // comma the index fails and the exception is caught, so null is returned, as it also
            // is when the bytes are not an image.
            String[] str = string.split(",");
            bitmapArray = Base64.decode(str[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void showtaost(Context mainActivity,String toast){
         // Fixed 5000 ms before CustomToast hides the message.
         CustomToast.showToast(mainActivity,toast,5000);
    }

    public static String longtotime(long time) {
        if(time==0){
            return "";
        }else {
            // time is in seconds since the epoch, so it is scaled to milliseconds; formatting uses
            // the device's default time zone.
            Date date = new Date(time * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String newtime = sdf.format(date);
            return newtime;
        }
    }


    public static String getduring(long curr, long local){
        // Both arguments are in seconds and their difference is cast to int before formatting.
        return timeformat((int) (curr - local));
    }

    /**
     * Picks the shortest form: 125 gives 02:05, 3725 gives 1:02:05, and 90061 gives 1:01:01:01 as
     * days, hours, minutes and seconds.
     */
    private static String timeformat(int intTime) {
        if (intTime < 60 * 60) {
            return String.format("%1$02d:%2$02d", intTime / 60, intTime % 60);
        } else if (intTime < 24 * 60 * 60) {
            return String.format("%1$d:%2$02d:%3$02d", intTime / 60 / 60, intTime % (60 * 60) / 60, intTime % 60);
        } else {
            return String.format("%1$d:%2$02d:%3$02d:%4$02d", intTime / (24 * 60 * 60), intTime % (24 * 60 * 60) / (60 * 60), intTime % (60 * 60) / 60, intTime % 60);
        }
    }

    public static String getcalltime(String uuid){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        // With an empty uuid the result ends in a bare dash, as in CacheUtil.login, which appends
        // random digits after it.
        return formatter.format(date)+"-"+uuid;
    }



    public static String getparking(String string) {
        ParkingBean parkingbean = new ParkingBean();
        try {
            // Any JSON error is rethrown unchecked, so a malformed response reaches the caller as
            // a RuntimeException instead of the fallback string.
            JSONObject jsonObject = new JSONObject(string);
            JSONObject data = jsonObject.getJSONObject("data");
            Iterator<String> it = data.keys();
            // Walks every parking entry under data and each of its lanes, returning on the first
            // lane whose seat serial equals CacheUtil.seatserial as name&lane&type&pid.
            while (it.hasNext()) {
                JSONObject item = data.getJSONObject(it.next());
                parkingbean = new Gson().fromJson(item.toString(), ParkingBean.class);
                for (int i = 0; i < parkingbean.getChedao_data().size(); i++) {
                    ParkingBean.ChedaoDataBean chedaodata = parkingbean.getChedao_data().get(i);
                    if (CacheUtil.seatserial.equals(chedaodata.getSeat_serial())){
                        return parkingbean.getParking_name() + "&" + chedaodata.getChedao_name() + "&" + chedaodata.getChedao_type()+"&"+parkingbean.getPid();
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // With no match the name comes from the last entry parsed, or from an empty ParkingBean
        // when data had no keys, followed by blank fields so splitting on & still yields four
        // parts.
        return parkingbean.getParking_name() + "&"+"  "+"&  &  ";
    }

    public static void sockebeat(Context mainActivity) {
        // 已结束的线程不能再次启动，需要重新创建
        if(thread==null || thread.getState()==Thread.State.TERMINATED){
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // carmreaId is re-read only at the top of each pass, so clearing it stops the
                    // loop after the current sleep ends.
                    while (!TextUtils.isEmpty(CacheUtil.carmreaId)) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("url", CacheUtil.socketiobeat);
                            Log.e("carmreaId",CacheUtil.carmreaId);
                            object.put("method", "POST");
                            Map<String, String> map = new HashMap<>();
                            map.put("camera_ids", CacheUtil.carmreaId);
                            object.put("param", com.alibaba.fastjson.JSONObject.toJSONString(map));
                            BaseHttpRequest r = new BaseHttpRequest(mainActivity);
                            String s = r.loadStringThrowsExp(object.toString());
                            Log.e("socketiobeat", s);
                            JSONObject o = new JSONObject(s);
                            // Code 2 clears the stored PHPSESSID, opens LoginActivity with
                            // CLEAR_TOP and SINGLE_TOP so an existing instance is reused, and ends
                            // the loop.
                            if (o.getInt("code") == 2) {
                                CacheUtil.dbSet(mainActivity, "PHPSESSID", "");
                                mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                break;
                            }
                            // 1380000 ms is 23 minutes between keep-alive posts.
                            Thread.sleep(1380000);
                        } catch (Exception e) {
                            // A failed keep-alive ends the loop; picking a lane starts it again.
                            Log.e("updatem1", String.valueOf(e));
                            break;
                        }
                    }
                }
            });
        }

        // A freshly created thread is not alive, so it starts here; a running one is left alone
        // and keeps the context captured when it was created.
        if(
                !thread.isAlive()){
            thread.start();
        }
    }



    /**
     * packageName's UID is checked for the overlay-window op. An unknown package or a missing
     * AppOpsManager gives false.
     */
    public static boolean checkOverlayPermission(Context context,String packageName) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
            //这里的第一个参数注意看源码，第二个是获取某个程序的UID
            int mode=appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,info.uid,packageName);
            return mode == AppOpsManager.MODE_ALLOWED|| mode == AppOpsManager.MODE_IGNORED;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 判断App是否在前台打开
     * @param context
     * @return
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        // Only a process whose name equals this app's and whose importance is
        // IMPORTANCE_FOREGROUND counts; a null or empty list gives false.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null && list.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.importance == ActivityManager.RunningAppProcessInfo
                        .IMPORTANCE_FOREGROUND && process.processName.equals(context
                        .getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
    public static void setTopApp(Context context){
        //判断app是否在前台
        if(!isForeground(context)) {

                //将app设置为任务栈顶
                ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                // Looks at up to 100 running tasks and moves the first whose top activity belongs
                // to this package to the front; nothing happens when none matches.
                List<ActivityManager.RunningTaskInfo> infos = manager.getRunningTasks(100);

                for (ActivityManager.RunningTaskInfo runningTaskInfo : infos) {
                    //打开activity 所在的进程和task一致
                    Log.e("MainActivity","进程Task："+runningTaskInfo.topActivity.getPackageName());
                    if(runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                        manager.moveTaskToFront(runningTaskInfo.id, 0);
                        break;
                    }
                }
            }
    }


    public static Notification sendNotification(Context context,String message) {
        //创建一个Notification Channel的id
        String id= CacheUtil.id;
        Notification notification=null;
        //android8.0以上发送通知需要notificationChannel
        if (Build.VERSION.SDK_INT >= 26) {
            notification = new Notification.Builder(context, id)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentTitle("云坐席")
                    .setContentText(message)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.icon_head)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.icon_head))
                    .setContentIntent(getPending(context))
                    .build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(id, CacheUtil.id, NotificationManager.IMPORTANCE_HIGH);
            //不播放声音
            channel.setSound(null, null);
            //锁屏显示通知  锁屏是否显示此渠道的通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // FLAG_NO_CLEAR is added after build so the notification survives the user's clear-all
            // action.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            if (id != null) {
                try {
                    manager.createNotificationChannel
            (channel);
                    // The fixed id 1123 means each call replaces the previous notification;
                    // exceptions from channel creation or notify are swallowed.
                    manager.notify(1123, notification);
                }catch (Exception e){

                }
            }
        }
        return notification;
    }


    public static PendingIntent getPending(Context context) {
        // Request code 0 with FLAG_IMMUTABLE, so every call yields an equivalent PendingIntent
        // that opens MainActivity.
        return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),PendingIntent.FLAG_IMMUTABLE);
    }

    public static String randomtoken6() {
        StringBuilder stringBuilder = new StringBuilder(6);
        char[] chars = "1234567890".toCharArray();
        Random random = new Random();
        // Each of the six digits is drawn independently, so leading zeros and repeats are
        // possible; the result is also printed to standard output.
        for (int i = 0; i < 6; i++) {
            int index = random.nextInt(chars.length);
            stringBuilder.append(chars[index]);
        }
        System.out.println(stringBuilder);
        return stringBuilder.toString();
    }
}

/*
 * Holds the app's shared constants and session state as static members. These are endpoint URLs
 * built on one base address, message command names, preference keys, and mutable fields such as
 * the user id and seat serial that other classes set and read. The string builders turn those
 * fields into JSON command messages, so the fields must be filled before a message is built.
 * Preference reads and writes are forwarded to BaseApplication.
 */
package com.altetor.phonecall.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtil {
    /**
     * Every endpoint below that starts with baseurl is fixed at class load, so changing this one
     * value moves all of them.
     */
    public static final String baseurl = "https://seat.service.example";
    public final static String getCameraUrl = baseurl + "/Parking/Api_Seat_Admin/getCameraUrl?page=1&limit=9&pid=66&chedao_ids=&type=1";
    public static final String codeqr = baseurl + "/new_captcha.html?id=LAY-user-get-vercode&height=36&width=125&font_size=16";
    public static final String LEVEL="";
    public static final String login = baseurl + "/admin/public/dologin";

    public static final String logout = baseurl + "/admin/public/logout";
    public static final String KEEPLOGIN = baseurl + "/admin/base/keepLogin";
    public static final String getchedaoinfo = baseurl + "/coupon/management/getchedaocarshow";
    public static final String getcartravel = baseurl + "/Parking/Api_Seat_Admin/getChedao";
    public static final String getchedaourl = baseurl + "/Parking/Api_Seat_Admin/getChedaoSeat";
    public static final String chedaoaction = baseurl + "/parking/config/CameraAction";
    public static final String getseat = baseurl + "/Parking/Api_Seat_Admin/getSeat";
    public static final String rukoufx = baseurl + "/coupon/management/release";
    public static final String chukoufx = baseurl + "/coupon/management/outcarpost";
    public static final String socketiobeat = baseurl + "/coupon/management/keepLogin";
    public static final String getpadbydate = baseurl + "/coupon/management/search_record/search/1/count/1.html";
    public static final String changecarno = baseurl + "/coupon/management/car_refresh";
    public static final String changepswd = baseurl + "/admin/setting/passwordpost1";
    public static final String chagepad = baseurl + "/coupon/management/car_refresh.html";

    public static final String MQTTCALLRSP = "device_trtc_call_rsp";
    public static final String Devicetrtccall = "device_trtc_call";
    public static final String Usertrtccallrsp = "user_trtc_call_rsp";
    public static final String Othercallanswered = "other_call_answered";
    public static final String MQTTHANGUP = "trtc_hangup";
    /**
     * Ends with userId= so the caller appends the user id directly to the URL.
     */
    public static final String getUserSig = baseurl + "/parking/api/getUserSig?userId=";

    public static int roomid ;
    //版本更新接口
    public static final String getversion = "http://update.service.example/parking/api/yunzuoxi_update";
    /**
     * Evaluated once at class load from the external storage root; UpdateUtil downloads the update
     * APK into this directory and MyReceiver installs from it.
     */
    public static final String SAVEAPK = Environment.getExternalStorageDirectory().toString()+ File.separator+"/Android/data/"+ "com.altetor.phonecall"+ "/";

    public static final String account = "account";
    public static final String admin_remember = "admin_remember";
    public static final String USERID = "userid";
    public static final String TRTCCAL = "trtccall";
    /**
     * id is the user id placed in every message built below; seatserial starts as "0" and fills
     * the sn field and the seat match in MyUtil.getparking.
     */
    public static String id = "";
    public static String allseatserial = "";
    public static String seatserial = "0";
    /**
     * MyUtil.sockebeat keeps looping only while this is non-empty.
     */
    public static String carmreaId = "";
    public static String userSig = "";
    public static String userId = "";
    public static String sdkAppId = "";
    public static String sn = "";



    /**
     * msg_id is getcalltime with an empty uuid plus six random digits, so it has the form
     * yyyyMMddHHmmss- followed by six digits.
     */
    public static String login(){
        return "{\"cmd\":\"heartbeat\",\"user_type\":\"1\",\"msg_id\":\""+MyUtil.getcalltime("")+MyUtil.randomtoken6()+"\",\"userId\":\""+id+"\"}";
    } //用户登录到mqtt心跳

    //呼叫
    public static String makecall(String uuid,int page){
        // call_number is written as a bare JSON number while every other value is quoted, so page
        // goes in unquoted.
        return "{\"cmd\":\"user_trtc_call\",\"user_type\":\"2\",\"sn\":\""+seatserial+"\",\"msg_id\":\""+uuid+"\",\"userId\":\""+id+"\",\"call_number\":"+page+"}";
    }
    public static String hangupall(String uuid) {
        // Sends the fixed reasonCode "1" with its description; sn and userId come from the current
        // static fields.
        return "{\"cmd\":\"user_trtc_hangup\",\"reasonCode\":\"1\",\"sn\":\""+seatserial+"\",\"reasonDesc\":\"正常挂断\",\"msg_id\":\""+uuid+"\",\"userId\":\""+id+"\"}";
    } //用户挂断

    public static String callanswered(String uuid) {
        // The same uuid fills both msg_id and call_msg_id.
        return "{\"cmd\":\"user_call_answered\",\"user_type\":\"1\",\"sn\":\""+seatserial+"\",\"msg_id\":\""+uuid+"\",\"call_msg_id\":\""+uuid+"\",\"userId\":\""+id+"\"}";
    } //接通呼叫 用户方


    //封装sp键值对库
    public static void dbSet(Context mainActivity, String dbKey,String dbValue) {
        // Both helpers only forward to BaseApplication.getInstance(), keyed by dbKey.
        BaseApplication.getInstance().setSpValue(mainActivity, dbKey, dbValue);
    }

    public static String dbGet(Context mainActivity,String dbKey) {
        return BaseApplication.getInstance().getSpValue(mainActivity,dbKey);
    }


}

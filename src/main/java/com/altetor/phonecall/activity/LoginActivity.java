/*
 * Shows a login form for account, password and captcha code. It loads the captcha image on one
 * background thread and posts the login form on another. Both threads report back only through the
 * handler, which hides the progress bar and then opens the main screen, shows an error and reloads
 * the captcha, or shows the new image. The static binding and mContext are set in init and read by
 * every later step, so init must run first. A saved "admin_remember" value skips the form
 * entirely.
 */
package com.altetor.phonecall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.altetor.phonecall.bean.LoginBean;
import com.altetor.phonecall.databinding.ActivityLoginBinding;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.CustomToast;
import com.altetor.phonecall.util.MyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    public static ActivityLoginBinding binding;
    public static Context mContext;
    /**
     * Codes: 0 opens the main screen and closes this one; 1 shows msg.obj as a toast and fetches a
     * new captcha, so the user gets a fresh code to type after a failed try; 2 puts the Bitmap in
     * msg.obj on the captcha button and clears the typed code; 3 opens the web screen. Any other
     * code only hides the progress bar. Built with no Looper argument, so it runs on the thread
     * that creates the activity, the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            binding.pbLoading.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on the stack instead
                    // of stacking a second one.
                    startActivity(new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                    break;
                case 1:
                    CustomToast.showToast(mContext,msg.obj.toString(),5000);
                    getcodeimg();
                    break;
                case 2:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    binding.ibCode.setImageBitmap(bitmap);
                    binding.etCode.setText("");
                    break;
                case 3:
                    startActivity(new Intent(mContext, WebActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before setctrl, because setctrl attaches listeners to the binding that
        // init inflates.
        init();
        setctrl();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so coming back to this screen always shows a
        // newly fetched captcha.
        getcodeimg();
    }

    private void init(){
        mContext = getApplicationContext();
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The fields are refilled from the values saved by the last login attempt; a missing or
        // empty value leaves the field blank.
        if(!TextUtils.isEmpty(CacheUtil.dbGet(LoginActivity.mContext,"account"))){
            binding.etAccont.setText(CacheUtil.dbGet(LoginActivity.mContext,"account"));
        }
        if(!TextUtils.isEmpty(CacheUtil.dbGet(LoginActivity.mContext,"password"))) {
            binding.etPswd.setText(CacheUtil.dbGet(LoginActivity.mContext, "password"));
        }
        // The remember value is stored only after a successful login. When it is present, the form
        // is skipped, and finish drops this screen so Back does not return to it.
        if(!TextUtils.isEmpty(CacheUtil.dbGet(LoginActivity.mContext,"admin_remember"))){
            startActivity(new Intent(LoginActivity.mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    private void setctrl(){
        binding.btJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(binding.etAccont.getText().toString(),binding.etPswd.getText().toString(),binding.etCode.getText().toString());
            }
        });

        binding.ibShowpswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the visible-password type and the masked text-password type;
                // any other starting type becomes visible on the first tap.
                if(binding.etPswd.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                    binding.etPswd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
                }else{
                    binding.etPswd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        binding.ibCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getcodeimg();
            }
        });
    }

    //获取session和验证码
    private void getcodeimg(){
        // Blanks the cached session id, and then clearSessionId clears it again, before the
        // request, so no earlier session goes out with the captcha fetch.
        CacheUtil.dbSet(LoginActivity.mContext,"PHPSESSID","");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject requestjson = new JSONObject();
                try{
                    requestjson.put("url","https://portal.example/new_captcha.html?id=LAY-user-get-vercode&height=36&width=125&font_size=16");
                    requestjson.put("method","GET");
                    String parm = com.alibaba.fastjson.JSONObject.toJSONString(new HashMap<>());
                    requestjson.put("param",parm);
                    BaseHttpRequest getsessiontask = new BaseHttpRequest(LoginActivity.mContext);
                    getsessiontask.clearSessionId("PHPSESSID");
                    // decodeStream returns null when the bytes are not an image, and that null is
                    // then sent as message 2, which leaves the button with no image.
                    Bitmap bitmap = BitmapFactory.decodeStream(getsessiontask.loadStream("GET",
                            "https://portal.example/new_captcha.html?id=LAY-user-get-vercode&height=36&width=125&font_size=16",
                            parm,
                            BaseHttpRequest.CONNECT_TIMEOUT));
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = bitmap;
                    handler.sendMessage(msg);
                }catch(Exception e){
                    // No image: the user taps it to try again.
                    Log.e("getsession",String.valueOf(e));
                    // post runs the toast on the main thread; unlike message 1 it does not fetch
                    // again, so repeated failures cannot loop.
                    handler.post(() -> CustomToast.showToast(mContext, "网络异常", 5000));
                }
            }
        }).start();

    }

    /**
     * Checks account, password and code in that order and shows a prompt for the first empty one
     * without sending anything; only when all three are filled does it save the fields, show the
     * spinner and post on a worker thread.
     */
    private void login(String accont,String pswd,String code){
        if(TextUtils.isEmpty(accont)){
            MyUtil.showtaost(LoginActivity.mContext,"请输入账号");
        }else if(TextUtils.isEmpty(pswd)){
            MyUtil.showtaost(LoginActivity.mContext,"请输入密码");
        }else if(TextUtils.isEmpty(code)){
            MyUtil.showtaost(LoginActivity.mContext,"请输入验证码");
        }else {
            // Saved before the request, so the fields are refilled next time even when the login
            // fails.
            CacheUtil.dbSet(LoginActivity.mContext, "account", accont);
            CacheUtil.dbSet(LoginActivity.mContext, "password", pswd);
            binding.pbLoading.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("url", "https://portal.example/admin/public/dologin");
                        jsonObject.put("method", "POST");
                        Map<String, String> parms = new HashMap<>();
                        parms.put("rule", "adminLogin");
                        parms.put("username", accont);
                        parms.put("password", pswd);
                        parms.put("captcha", code);
                        jsonObject.put("param", com.alibaba.fastjson.JSONObject.toJSONString(parms));
                        BaseHttpRequest server = new BaseHttpRequest(LoginActivity.mContext);
                        // A network error, a reply that is not JSON or a missing "code" all land
                        // in the catch, which sends message 1 with a network-error text.
                        String result = server.loadStringThrowsExp(jsonObject.toString());
                        Gson gson = new Gson();
                        JSONObject resultobject = new JSONObject(result);
                        // Only code 1 counts as success; any other code shows the server's "msg"
                        // and reloads the captcha.
                        if (resultobject.getInt("code") == 1) {
                            // Stops the WebSocket service and clears MainActivity's reference
                            // before the new user's data is stored, so no connection from an
                            // earlier login stays open.
                            stopService(new Intent(LoginActivity.this, WebSocketService.class));
                            MainActivity.webservice = null;
                            LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                            // An empty "data" string counts as a failure and shows "msg"; if
                            // "data" is missing, getString throws and the catch handles it.
                            if (!TextUtils.isEmpty(resultobject.getString("data"))) {
                                CacheUtil.dbSet(LoginActivity.mContext, "userid", loginBean.getData().getUser_id() + "");
                                CacheUtil.dbSet(LoginActivity.mContext, CacheUtil.LEVEL, loginBean.getData().getLevel() + "");
                                CacheUtil.dbSet(LoginActivity.mContext, "admin_remember", loginBean.getData().getAdmin_remember());
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendMessage(handler.obtainMessage(1, resultobject.getString("msg")));
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = resultobject.getString("msg");
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Log.e("login", String.valueOf(e));
                        handler.sendMessage(handler.obtainMessage(1, "网络异常"));
                    }
                }
            }).start();
        }
    }
}

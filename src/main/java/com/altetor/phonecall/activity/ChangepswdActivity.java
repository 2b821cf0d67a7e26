/*
 * Lets a signed-in user change the password: the OK button passes three input fields to
 * changepswd, which checks them on the UI thread and then posts the change from a worker thread
 * through BaseHttpRequest. The reply's code picks the path: 2 clears the session id and opens
 * login, 1 calls logout(), and any other code shows the server's msg. Worker threads reach the UI
 * through handler messages (what 0 clears stored credentials and opens login, what 1 shows a
 * toast) or by starting LoginActivity and finishing directly.
 */
package com.altetor.phonecall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.altetor.phonecall.databinding.ActivityChangepswdBinding;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.CustomToast;
import com.altetor.phonecall.util.MyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangepswdActivity extends Activity {

    private ActivityChangepswdBinding binding;
    /**
     * Holds this activity; the handler and both worker threads use it for cache writes, toasts and
     * requests.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChangepswdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mContext = this;
        binding.icTop.tvTitle.setText("修改密码");
        binding.icTop.btBack.setVisibility(View.VISIBLE);
        binding.icTop.btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read at click time; the field named username supplies the
                // current password.
                changepswd(binding.username.getText().toString(), binding.password.getText().toString(), binding.password2.getText().toString());
            }
        });
    }

    /**
     * Built with no Looper argument while the activity is constructed, so it is bound to the main
     * thread and handleMessage runs there for messages posted by workers.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity forward and drops the
                // activities above it instead of stacking a new copy.
                case 0:
                    CacheUtil.dbSet(mContext, "userid", "");
                    CacheUtil.dbSet(mContext, "account", "");
                    CacheUtil.dbSet(mContext, "password", "");
                    CacheUtil.dbSet(mContext, "PHPSESSID", "");
                    startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                    break;
                case 1:
                    // msg.obj must be non-null here; it holds either the server's msg or the
                    // network error text.
                    CustomToast.showToast(mContext, msg.obj.toString(),5000);
                    break;
            }
        }
    };

    /**
     * Checks run in order: current password empty, then either new field empty, then a mismatch.
     * Only when all pass is a request made.
     */
    private void changepswd(final String oldpassword,final String password,final String password2)
    {
        if(TextUtils.isEmpty(oldpassword))
        {
            MyUtil.showtaost(mContext,"请输入当前密码");
        }
        else if(TextUtils.isEmpty(password)||TextUtils.isEmpty(password2))
        {
            MyUtil.showtaost(mContext,"请输入新密码");
        }
        else if(!password.equals(password2))
        {
            MyUtil.showtaost(mContext,"两次密码必须相同");
        }
        else
        {
            // Runs off the main thread; the three final parameters are captured by the Runnable.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jparamet = new JSONObject();
                        String url="https://api.backend.example/admin/setting/passwordpost1";
                        // The envelope nests the form as a JSON string, e.g.
                        // {"url":"…","method":"POST","param":"{\"old_password\":\"a\",\"password\":\"b\",\"re_password\":\"b\"}"};
                        // HashMap key order is not fixed.
                        jparamet.put("url",url);
                        jparamet.put("method","POST");
                        Map<String,Object> map=new HashMap<>();
                        map.put("old_password",oldpassword);
                        map.put("password",password);
                        map.put("re_password",password2);
                        String param = com.alibaba.fastjson.JSONObject.toJSONString(map);
                        jparamet.put("param",param);
                        BaseHttpRequest httpRequest=new BaseHttpRequest(mContext);
                        // Any failure thrown here skips the code checks and goes to the catch
                        // block.
                        String response=httpRequest.loadStringThrowsExp(jparamet.toString());
                        Log.e("updatec",response);
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 2) {
                            CacheUtil.dbSet(mContext, "PHPSESSID", "");
                            startActivity(new Intent(mContext, LoginActivity.class));
                            finish();
                        } else if (code == 1) {
                            // Code 1 ends the session through logout(), which runs its own request
                            // on a further thread.
                            logout();
                        }
                        else
                        {
                            Message message=new Message();
                            message.what=1;
                            // getString throws if the reply has no msg, which also ends in the
                            // catch block.
                            message.obj=jsonObject.getString("msg");
                            handler.sendMessage(message);
                        }
                    }catch (Exception e)
                    {
                        // A failed request, a non-JSON reply or a missing "code" also lands here and
                        // is shown as a network error.
                        Log.e("update",String.valueOf(e));
                        handler.sendMessage(handler.obtainMessage(1, "网络异常"));
                    }
                }
            }).start();

        }
    }

    /**
     * Called from changepswd's worker thread; the service is stopped and MainActivity.webservice
     * cleared before the request, so both happen whatever the server answers.
     */
    private void logout()
    {
        Intent serviceIntent = new Intent(this, WebSocketService.class);
        stopService(serviceIntent);
        MainActivity.webservice=null;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject jparamet = new JSONObject();
                    String url = "https://api.backend.example/admin/public/logout";
                    jparamet.put("url", url);
                    jparamet.put("method", "POST");
                    Map<String,String> map=new HashMap<>();
                    // The empty map makes param the string "{}".
                    String param=com.alibaba.fastjson.JSONObject.toJSONString(map);
                    jparamet.put("param",param);
                    BaseHttpRequest httpRequest = new BaseHttpRequest(mContext);
                    String response = httpRequest.loadStringThrowsExp(jparamet.toString());
                    Log.e("logout", response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 2 clears only PHPSESSID, code 1 also clears userid; both open login.
                    // Any other code leaves this activity open.
                    if (code == 2) {
                        CacheUtil.dbSet(mContext, "PHPSESSID", "");
                        startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                    } else if (!TextUtils.isEmpty(response)) {
                        if (code == 1) {
                            CacheUtil.dbSet(mContext, "PHPSESSID", "");
                            CacheUtil.dbSet(mContext, "userid", "");
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }catch (Exception e)
                {
                    // The password has changed: without a logout answer, the stored login is
                    // cleared here and login is shown (what 0).
                    Log.e("session",String.valueOf(e));
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
}

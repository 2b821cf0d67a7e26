/*
 * Gives the same captcha login form as the other login screen, without the WebSocket shutdown. On
 * the first open it also reads a user list from an asset and posts each user's score to a points
 * service, one worker thread per entry, each started with a longer delay. Helper methods read
 * asset text as one line, decode backslash escapes, register card users from the same list, and
 * post one fixed station record. Worker threads touch the UI only through the handler; the score
 * threads only log their replies. A cache flag limits the score posting to one run.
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
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.CustomToast;
import com.altetor.phonecall.util.MyUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2 extends Activity {
    public static ActivityLoginBinding binding;
    public static Context mContext;
    /**
     * Codes: 0 opens the main screen, 1 shows msg.obj and reloads the captcha, 2 shows the captcha
     * Bitmap and clears the typed code, 3 opens the web screen. Each message first hides the
     * progress bar. Bound to the main thread because it is created with the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            binding.pbLoading.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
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
        // init sets mContext, which the flag check below reads, so it must come first.
        init();
        setctrl();
        // The scores are posted once, on the first open of this screen.
        if (TextUtils.isEmpty(CacheUtil.dbGet(LoginActivity2.mContext, "checkscroe"))) {
            checkscroe();
            // The flag is written right after the threads are started, not after they finish, so a
            // post that fails is not tried again on a later open.
            CacheUtil.dbSet(LoginActivity2.mContext, "checkscroe", "1");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches a new captcha, so the image shown always belongs to the latest
        // request.
        getcodeimg();
    }

    private void init(){
        mContext = getApplicationContext();
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Refills account and password from the values cached by the last attempt; blank values
        // leave the fields empty.
        if(!TextUtils.isEmpty(CacheUtil.dbGet(LoginActivity2.mContext,"account"))){
            binding.etAccont.setText(CacheUtil.dbGet(LoginActivity2.mContext,"account"));
        }
        if(!TextUtils.isEmpty(CacheUtil.dbGet(LoginActivity2.mContext,"password"))) {
            binding.etPswd.setText(CacheUtil.dbGet(LoginActivity2.mContext, "password"));
        }
        // A stored remember value, written only on a successful login, sends the user straight to
        // the main screen and closes this one.
        if(!TextUtils.isEmpty(CacheUtil.dbGet(LoginActivity2.mContext,"admin_remember"))){
            startActivity(new Intent(LoginActivity2.mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP));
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
                // Visible-password type goes back to masked text; any other type, including the
                // starting one, becomes visible.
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
        // Blanks the cached session id and clears it in the request object before fetching, so the
        // image comes with no earlier session attached.
        CacheUtil.dbSet(LoginActivity2.mContext,"PHPSESSID","");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject requestjson = new JSONObject();
                try{
                    requestjson.put("url","https://portal.example/new_captcha.html?id=LAY-user-get-vercode&height=36&width=125&font_size=16");
                    requestjson.put("method","GET");
                    String parm = com.alibaba.fastjson.JSONObject.toJSONString(new HashMap<>());
                    requestjson.put("param",parm);
                    BaseHttpRequest getsessiontask = new BaseHttpRequest(LoginActivity2.mContext);
                    getsessiontask.clearSessionId("PHPSESSID");
                    // decodeStream gives null for bytes that are not an image; that null is still
                    // sent as message 2 and leaves the button blank.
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
                    // Shows the error on the main thread without retrying; the user starts the
                    // next try by tapping the image.
                    handler.post(() -> CustomToast.showToast(mContext, "网络异常", 5000));
                }
            }
        }).start();

    }

    /**
     * Checks account, password and code in order and prompts for the first empty one with no
     * request. When all three are filled, it saves the account and password, shows the spinner and
     * posts the form on a worker thread.
     */
    private void login(String accont,String pswd,String code){
        if(TextUtils.isEmpty(accont)){
            MyUtil.showtaost(LoginActivity2.mContext,"请输入账号");
        }else if(TextUtils.isEmpty(pswd)){
            MyUtil.showtaost(LoginActivity2.mContext,"请输入密码");
        }else if(TextUtils.isEmpty(code)){
            MyUtil.showtaost(LoginActivity2.mContext,"请输入验证码");
        }else {
            CacheUtil.dbSet(LoginActivity2.mContext, "account", accont);
            CacheUtil.dbSet(LoginActivity2.mContext, "password", pswd);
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
                        BaseHttpRequest server = new BaseHttpRequest(LoginActivity2.mContext);
                        // Network failures, non-JSON replies and a missing "code" key all end in
                        // the catch and become message 1 with a network-error text.
                        String result = server.loadStringThrowsExp(jsonObject.toString());
                        Gson gson = new Gson();
                        JSONObject resultobject = new JSONObject(result);
                        // Code 1 is success; any other value shows the server's "msg" through
                        // message 1, which also reloads the captcha.
                        if (resultobject.getInt("code") == 1) {
                            LoginBean loginBean = gson.fromJson(result, LoginBean.class);
                            // An empty "data" string shows "msg" instead; a missing "data" key
                            // throws and goes to the catch.
                            if (!TextUtils.isEmpty(resultobject.getString("data"))) {
                                CacheUtil.dbSet(LoginActivity2.mContext, "userid", loginBean.getData().getUser_id() + "");
                                CacheUtil.dbSet(LoginActivity2.mContext, CacheUtil.LEVEL, loginBean.getData().getLevel() + "");
                                CacheUtil.dbSet(LoginActivity2.mContext, "admin_remember", loginBean.getData().getAdmin_remember());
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

    /**
     * Reads the named asset line by line and joins the lines with no separator, so line breaks
     * vanish: lines "a" and "b" come back as "ab". Any error, such as a missing file, is printed
     * and returns an empty string, which the callers parse as an empty list.
     */
    public String getFromAssets(String fileName){
        try{

            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            String result= "";
            while((line = bufReader.readLine()) != null){
                result += line;
            }

            return result;
        } catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Turns backslash escapes into characters. A backslash and u followed by four hex digits of
     * either case becomes that char; t, r, n and f become tab, return, newline and form feed; any
     * other escaped char stands for itself, so two backslashes give one. Example: the escape for
     * 0041 followed by "b" yields value 65, so the result is "Ab".
     */
    private static String decodeUnicode(String original) {
        int i;
        char c;
        int len = original.length();
        StringBuffer result = new StringBuffer(len);
        for (i = 0; i < len; ) {
            c = original.charAt(i++);
            if (c == '\\') {
                c = original.charAt(i++);
                if (c == 'u') {
                    // 读取4个16进制数
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        c = original.charAt(i++);
                        switch (c) {
                            case '0': case '1': case '2': case '3': case '4': case '5':
                            case '6': case '7': case '8': case '9':
                                // Each digit shifts the value four bits left and adds its own
                                // value: for "004F" the steps are 0, 0, 4, then 4*16+15 = 79.
                                value = (value << 4) + c - '0';
                                break;
                            case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
                                value = (value << 4) + 10 + c - 'a';
                                break;
                            case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
                                value = (value << 4) + 10 + c - 'A';
                                break;
                            default:
                                // A non-hex char throws here; an input that ends inside an escape
                                // throws from charAt instead.
                                throw new IllegalArgumentException( "Malformed   \\uxxxx   encoding.");
                        }
                    }
                    result.append((char) value);
                    continue;
                }
                if (c == 't') {
                    c = '\t';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 'f') {
                    c = '\f';
                }
                result.append(c);
                continue;
            }
            result.append(c);
        }
        return result.toString();
    }
    /**
     * Strips spaces, newlines and tabs from the asset and wraps it in brackets, so the file holds
     * comma-separated objects with no outer array. Spaces inside values are removed too. A parse
     * error becomes a RuntimeException on the calling thread.
     */
    private void checkfile(){
        JSONArray rank;
        try {
            String rankstr = getFromAssets("runsheng.txt").replace(" ", "").replace("\n", "").replace("\t", "");
            rank = new JSONArray("[" + rankstr + "]");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        try {
            for (int i=0;i<rank.length();i++){
                // Sleeps on the calling thread, so the request threads start 200 ms apart and the
                // caller is held for 200 ms per entry, for example 2 s for ten entries.
                Thread.sleep(200);
                JSONObject jsonObject  = rank.getJSONObject(i);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject requestjson = new JSONObject();
                        try{
                            requestjson.put("url","https://points.example:89/api/user/registericcarduser");
                            requestjson.put("method","POST");
                            Map<String,Object> parm = new HashMap<>();
                            parm.put("address"," ");
                            // getString throws when the key is absent, so the empty check only
                            // covers a key that is present with an empty value.
                            parm.put("icCardNumber",TextUtils.isEmpty(jsonObject.getString("ic_card_number"))?"":jsonObject.getString("ic_card_number"));
                            // Escapes in the nickname are decoded before it is sent.
                            parm.put("nickname",decodeUnicode(TextUtils.isEmpty(jsonObject.getString("nickname"))?"":jsonObject.getString("nickname")));
                            parm.put("userNumber",jsonObject.getString("user_number"));
                            parm.put("userPassword","<DEFAULT_USER_PASSWORD>");
                            requestjson.put("param",com.alibaba.fastjson.JSONObject.toJSONString(parm));
                            BaseHttpRequest server = new BaseHttpRequest(LoginActivity2.mContext);
                            String ret = server.loadStringThrowsExp(requestjson.toString());
                            Log.e("checkfile",ret);
                        }catch(Exception e){
                            Log.e("checkfile",e.getMessage());
                            // Rethrowing ends only this worker thread with an uncaught exception;
                            // the loop that started it has already moved on.
                            throw new RuntimeException(e);
                        }
                    }
                }).start();
            }
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    private void checkscroe(){
        JSONArray rank;
        try {
            // Full-width commas are turned into ASCII commas before parsing, so entries separated
            // by either kind of comma parse the same way.
            String rankstr = getFromAssets("runsheng.txt").replace("，", ",").replace(" ", "").replace("\n", "").replace("\t", "");
            rank = new JSONArray("[" + rankstr + "]");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        try {
            for (int i=0;i<rank.length();i++){
                // each post 200 ms after the one before, waited for on its own thread
                long delay = 200L * (i + 1);
                JSONObject jsonObject  = rank.getJSONObject(i);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject requestjson = new JSONObject();
                        try{
                            // Waiting inside each thread instead of in the loop lets onCreate
                            // return at once. For entry i the wait is 200*(i+1) ms: 200 ms for the
                            // first and 600 ms for the third.
                            Thread.sleep(delay);
                            requestjson.put("url","https://points.example:89/api/test/setuserscore");
                            requestjson.put("method","POST");
                            Map<String,Object> parm = new HashMap<>();
                            parm.put("carirrerNumber","carrier001");
                            // currentScore and totalScore both take the entry's current_score, and
                            // usedScore and type are both 0; details repeats the same number
                            // inside fixed text.
                            parm.put("currentScore",jsonObject.getString("current_score"));
                            parm.put("details","加"+jsonObject.getString("current_score")+"分");
                            parm.put("operateNumber","13800000000");
                            parm.put("operateReson","激活");
                            parm.put("totalScore",jsonObject.getString("current_score"));
                            parm.put("type",0);
                            parm.put("usedScore",0);
                            parm.put("userNumber",jsonObject.getString("user_number"));
                            requestjson.put("param",com.alibaba.fastjson.JSONObject.toJSONString(parm));
                            BaseHttpRequest server = new BaseHttpRequest(LoginActivity2.mContext);
                            String ret = server.loadStringThrowsExp(requestjson.toString());
                            Log.e("checkfile",ret);
                        }catch(Exception e){
                            // Errors are only logged, so one failed entry does not stop the
                            // others.
                            Log.e("checkfile",String.valueOf(e));
                        }
                    }
                }).start();
            }
        }catch(Exception e){
            // Reached when an entry in the list is not a JSON object and getJSONObject throws;
            // errors inside the threads never reach here.
            throw new RuntimeException(e);
        }

    }

    /**
     * Posts one fixed station record on a worker thread. Nested fields use bracket keys such as
     * "rubbishCabins[0][cabinType]" in one flat map: four rubbish cabins with indexes 2 to 5 and
     * one goods cabin at index 1, sent as a single JSON string.
     */
    private void addstation(){
        try {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject requestjson = new JSONObject();
                    try{
                        requestjson.put("url","https://points.example/adminapi/station_importinfo");
                        requestjson.put("method","POST");
                        Map<String,Object> parm = new HashMap<>();
                        parm.put("carrierNumber","carrier002");
                        parm.put("stationName","112300");
                        parm.put("mac","11234534dd");
                        parm.put("locateInfo[longitude]","1");
                        parm.put("locateInfo[latitude]","1");
                        parm.put("rubbishCabins[0][cabinType]","PAPER");
                        parm.put("rubbishCabins[0][index]","2");
                        parm.put("rubbishCabins[0][number]","20001");
                        parm.put("rubbishCabins[0][goodsScore]","1");
                        parm.put("rubbishCabins[1][cabinType]","GLASS");
                        parm.put("rubbishCabins[1][index]","3");
                        parm.put("rubbishCabins[1][number]","30001");
                        parm.put("rubbishCabins[1][goodsScore]","1");
                        parm.put("rubbishCabins[2][cabinType]","METAL");
                        parm.put("rubbishCabins[2][index]","4");
                        parm.put("rubbishCabins[2][number]","40001");
                        parm.put("rubbishCabins[2][goodsScore]","1");
                        parm.put("rubbishCabins[3][cabinType]","PLASTIC");
                        parm.put("rubbishCabins[3][number]","50001");
                        parm.put("rubbishCabins[3][index]","5");
                        parm.put("rubbishCabins[3][goodsScore]","1");
                        parm.put("goodsCabin[index]","1");
                        parm.put("goodsCabin[number]","10001");
                        parm.put("goodsCabin[templateNumber]","1");

                        requestjson.put("param",com.alibaba.fastjson.JSONObject.toJSONString(parm));
                        // Logs the full request before sending, so the parameters can be checked
                        // even when the call fails.
                        Log.e("addstationbean",requestjson.toString());
                        BaseHttpRequest server = new BaseHttpRequest(LoginActivity2.mContext);
                        String ret = server.loadStringThrowsExp(requestjson.toString());
                        Log.e("addstationbean",ret);
                    }catch(Exception e){
                        Log.e("addstationbean",e.getMessage());
                        throw new RuntimeException(e);
                    }
                }
            }).start();
        }catch(Exception e){
            // Catches only failures to create or start the thread; request errors occur later on
            // the worker thread and are handled there.
            throw new RuntimeException(e);
        }
    }
}

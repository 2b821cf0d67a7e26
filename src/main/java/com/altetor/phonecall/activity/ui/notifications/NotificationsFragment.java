/*
 * Shows the account page: a greeting with the stored account name, the app version, a row that
 * opens the password-change screen and a row that asks to log out. onCreateView inflates the
 * binding and wires both rows through setctrl, and onStart refills the texts each time the page
 * becomes visible. Confirming the logout dialog calls logout. It stops WebSocketService and clears
 * MainActivity.webservice at once. It then posts to the logout endpoint on a background thread
 * and, depending on the reply code or any exception, wipes stored session values, opens
 * LoginActivity and finishes the host activity.
 */
package com.altetor.phonecall.activity.ui.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.altetor.phonecall.activity.ChangepswdActivity;
import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.databinding.FragmentNotificationsBinding;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.APKVersionCodeUtils;
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class NotificationsFragment extends Fragment {
    /**
     * View binding, set in onCreateView and set to null in onDestroyView; onStart and the row
     * listeners reach the views through it, so they only work while the view exists.
     */
    private FragmentNotificationsBinding binding;
    private Context mContext;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        NotificationsViewModel notificationsViewModel =
                new ViewModelProvider(this).get(NotificationsViewModel.class);

        binding = FragmentNotificationsBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // The hosting activity is kept here. logout() uses it to stop the service, to build the
        // HTTP request and to end the session, also when the reply comes after the page is left.
        mContext = getActivity();
        init();
        // setctrl reads binding, so it must run after the inflate above.
        setctrl();
        return root;
    }
    private  void init(){

    }
    @Override
    public void onStart() {

        // Runs on every start, so the greeting shows whatever is saved under "account" in
        // CacheUtil at that moment, not just the value from the first display.
        binding.tvNeek.setText("您好！ "+CacheUtil.dbGet(getActivity(),"account"));
        binding.tvVersion.setText("当前版本："+ APKVersionCodeUtils.getVersionname());

        super.onStart();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released because the fragment can outlive its view; onCreateView sets it again when the
        // view is rebuilt.
        binding = null;
    }
    private  void setctrl(){
        binding.llChangepswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChangepswdActivity.class));
            }
        });
        binding.llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showlogout();
            }
        });
    }
    /**
     * Stopping the service happens on the calling thread. Only the network request and what
     * follows run on a new thread, because Android does not allow network calls on the main
     * thread.
     */
    private  void logout(){
        if (mContext != null) {
            mContext.stopService(new Intent(mContext, WebSocketService.class));
            // The static field is reset so code that reads MainActivity.webservice finds no
            // service after logout.
            MainActivity.webservice=null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request is described as one JSON string for BaseHttpRequest: target url,
                    // HTTP method and the parameters, here an empty map that fastjson serialises
                    // to "{}".
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("url","https://api.phonecall.example/admin/public/logout");
                    jsonObject.put("method","POST");
                    HashMap<String, String> params = new HashMap<>();
                    String js = com.alibaba.fastjson.JSONObject.toJSONString(params);
                    jsonObject.put("param",js);
                    String result = new BaseHttpRequest(mContext).loadStringThrowsExp(jsonObject.toString());
                    Log.e("logout",result);
                    JSONObject jsonObject1 = new JSONObject(result);
                    // Reply code 2 only clears PHPSESSID before going to login; admin_remember and
                    // userid stay stored. A code other than 1 or 2 changes nothing and the page
                    // stays open.
                    if (jsonObject1.getInt("code") == 2) {
                        CacheUtil.dbSet(mContext, "PHPSESSID", "");
                        // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task
                        // and removes the activities above it; the host activity is then finished
                        // too.
                        mContext.startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        ((Activity) mContext).finish();
                        return;
                    }
                    // Code 1 clears the session id, the remember value and the user id, then makes
                    // the same jump to login as the other paths.
                    if (!TextUtils.isEmpty(result)&&jsonObject1.getInt("code")==1){
                        // only log whether a session id is stored, never its value
                        Log.e("PHPSESSID",TextUtils.isEmpty(CacheUtil.dbGet(mContext,"PHPSESSID")) ? "empty" : "set");
                        CacheUtil.dbSet(mContext, "PHPSESSID", "");
                        Log.e("PHPSESSID",TextUtils.isEmpty(CacheUtil.dbGet(mContext,"PHPSESSID")) ? "empty" : "set");
                        CacheUtil.dbSet(mContext, "admin_remember", "");
                        CacheUtil.dbSet(mContext, "userid", "");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();

                    }
                } catch (Exception e) {
                    // On any failure, such as a network error, a reply that is not JSON or a
                    // missing "code", the local session is still cleared and login is shown.
                    Log.e("session", String.valueOf(e));
                    CacheUtil.dbSet(mContext, "PHPSESSID", "");
                    CacheUtil.dbSet(mContext, "admin_remember", "");
                    CacheUtil.dbSet(mContext, "userid", "");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                }
            }
        }).start();
    }
    /**
     * Builds the confirmation dialog. Only the button labelled 确定, set as the negative button,
     * starts logout; the positive button 取消 just closes the dialog.
     */
    public void showlogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("                  退出登录     ");
        builder.setMessage("                        是否退出？");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                logout();
            }
        });
        builder.show();
    }
}

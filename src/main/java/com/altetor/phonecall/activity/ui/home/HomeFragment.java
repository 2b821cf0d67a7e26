/*
 * Runs a parking-lot attendant screen. It loads the lanes of one parking lot, lets the user pick
 * an entrance or exit lane, and then shows that lane's snapshot, live video, panorama and latest
 * vehicle record, with barrier, release, plate-change and video-call actions. Each server call
 * runs on a new background thread, sends a JSON request descriptor through BaseHttpRequest, and
 * reports back by sending a numbered Message to the one handler, which updates the views. Socket
 * pushes arrive through a broadcast receiver that is registered when the view is built and
 * unregistered in onDestroyView. Lane state lives in fields shared by the worker threads and the
 * handler, while call state is read from static fields of WebSocketService, MainActivity and
 * CacheUtil.
 */
package com.altetor.phonecall.activity.ui.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.trtc.TRTCCloudDef;
import com.altetor.phonecall.R;
import com.altetor.phonecall.activity.ChapadActivity;
import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.SearchActivity;
import com.altetor.phonecall.adapter.ChedaoAdapter;
import com.altetor.phonecall.bean.ChedaoUrlBean;
import com.altetor.phonecall.bean.ChedaoinfoBean;
import com.altetor.phonecall.bean.FangxingBean;
import com.altetor.phonecall.bean.ParkingBean;
import com.altetor.phonecall.broadcastreceiver.WebsocketBroadcastReceiver;
import com.altetor.phonecall.databinding.FragmentHomeBinding;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.CustomToast;
import com.altetor.phonecall.util.MyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lane fields such as chedaoId, trid, gate and the three media URLs are written both on request
 * threads and on the handler's thread. A lane click, a record push or a parking reload can each
 * replace them.
 */
public class HomeFragment extends Fragment {
    /**
     * User id read from the cache in each onCreateView and copied into CacheUtil.id. The call
     * button builds the call id from it with MyUtil.getcalltime.
     */
    public static String id;
    /**
     * Call-waiting dialog. showcallloading builds it without showing it; the call button shows it,
     * and handler message 7 dismisses it once the remote video starts.
     */
    public static Dialog loaddialog;
    private FragmentHomeBinding binding;

    /**
     * isextime is true when the selected lane's seat expiry time is 0; while it is set, the call
     * button refuses to call.
     */
    private boolean isextime, iserror;//云坐席是否已过期
    /**
     * Replaced by new list objects on every getParking load; lanes with chedao_type "1" land here.
     */
    private List<ParkingBean.ChedaoDataBean> listrukou;//入口车道list
    /**
     * Holds every lane whose chedao_type is non-empty and not "1"; lanes with an empty type are in
     * neither list.
     */
    private List<ParkingBean.ChedaoDataBean> listchukou;//出口车道list
    ChedaoAdapter chedaoAdapterrukou, chedaoAdapterchukou;
    /**
     * Read from the stored "pid" value; picks which lot of the getChedao reply is shown and is
     * passed to the plate-change screen.
     */
    private int pid;//停车场id
    /**
     * Id of the record last shown by showioinfo; a record id of 0 keeps the previous value.
     * Release and plate change send it as tr_id.
     */
    private int trid;//记录id
    /**
     * Set from a record's non-zero chedao_type; it chooses the release endpoint, the release
     * button text and which payment fields are filled.
     */
    private int gate = 1;   //道闸类型  1入口 2出口
    /**
     * Loaded into the image tab by Glide; clearinfo empties it, and so does a manual snapshot
     * whose reply code is 0.
     */
    private String chedaoimg = ""; //车道实时图片
    /**
     * Empty when the server returned a video_msg instead of a video URL; then videomsg carries the
     * text shown on tab 1.
     */
    private String chedaourl = "";
    /**
     * An empty value makes the panorama tab show the "未配置全景视频" text instead of loading a page.
     */
    private String quanjing = "";
    /**
     * 0 means no lane is selected: barrier, snapshot and call actions refuse while it is 0. Pushed
     * records are matched against it, and handler message 6 uses it to re-select a lane after a
     * reload.
     */
    private int chedaoId; //车道id
    private String videomsg = "";//无视频提示
    /**
     * Copied from the clicked lane's is_open_remark. A value of 1 makes the open button ask for a
     * reason through showmark and send it with action 1.
     */
    private int remark;  //是否需要原因
    WebsocketBroadcastReceiver websocketBroadcastReceiver;
    /**
     * Set only after registration, so onDestroyView unregisters exactly once; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean websocketReceiverRegistered;
    /**
     * Kept so repeated onResume calls do not stack copies, and so onDestroyView can dismiss it.
     */
    private AlertDialog overlayPermissionDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // init runs first so the lane lists exist before any receiver push or handler message
        // reads them.
        init();
        id = CacheUtil.dbGet(getActivity(), "userid");
        CacheUtil.id = id;
        initSettingsWebView(binding.vvChedao);
        initSettingsWebView(binding.vvQuanjing);
        // The dialog is built against the activity here but only shown later by the call button.
        showcallloading(getActivity());
        setctrl();
        // chedaoId is non-zero only when this fragment instance already had a lane selected, as
        // when the view is rebuilt on the same instance. Type 5 makes the handler re-select that
        // lane after the list reloads; type 0 only shows the list.
        if (chedaoId != 0){
            getParking(5);
        }else {
            getParking(0);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the system settings page either skips the
        // guide (right granted) or shows it again.
        showOverlayPermissionGuideIfNeeded();
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration done in setctrl; the activity check avoids calling into a
        // detached fragment.
        if (websocketReceiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(websocketBroadcastReceiver);
            websocketReceiverRegistered = false;
        }
        if (overlayPermissionDialog != null) {
            overlayPermissionDialog.dismiss();
            overlayPermissionDialog = null;
        }
        super.onDestroyView();
    }

    private void showOverlayPermissionGuideIfNeeded() {
        // Nothing to do when detached, finishing, or when the overlay right is already granted.
        if (getActivity() == null || getActivity().isFinishing() || Settings.canDrawOverlays(getActivity())) {
            return;
        }
        // A guide that is still on screen is left as it is instead of opening a second one.
        if (overlayPermissionDialog != null && overlayPermissionDialog.isShowing()) {
            return;
        }
        // "暂不" passes a null listener, so it only closes the dialog; "去开启" opens the overlay
        // settings page for this package, and the outcome is checked again on the next onResume.
        overlayPermissionDialog = new AlertDialog.Builder(getActivity())
                .setTitle("开启来电弹窗权限")
                .setMessage("为确保收到 MQTT 来电时能够正常显示接听弹窗，请在系统设置中开启“显示在其他应用上层”权限。")
                .setNegativeButton("暂不", null)
                .setPositiveButton("去开启", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + requireActivity().getPackageName()));
                    startActivity(intent);
                })
                .create();
        // Outside taps do not close it; only the two buttons do.
        overlayPermissionDialog.setCanceledOnTouchOutside(false);
        overlayPermissionDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the SearchActivity picker that both lot-name taps start.
        // Setting chedaoId to 0 and seatserial to "0" makes the call and barrier buttons refuse
        // until a new lane is picked, and loading the empty URLs blanks both WebViews.
        if (requestCode == 1 && resultCode == 1) {
            chedaoId = 0;//车道id
            CacheUtil.seatserial = "0";
            chedaoimg = "";//车道实时图片
            chedaourl = "";
            quanjing = "";
            videomsg = "";//无视频提示
            binding.vvChedao.loadUrl(chedaourl);
            binding.vvQuanjing.loadUrl(quanjing);
            binding.tvTxvv.setText("请选择车道");
            binding.tvChedao.setText("请选择车道");
            binding.tvQuanjing.setText("请选择车道");
            // Type 0 reloads the lane list without re-selecting any lane.
            getParking(0);
        }
    }

    private void init() {

        listrukou = new ArrayList<>();
        listchukou = new ArrayList<>();
    }

    /**
     * Registers the socket receiver and every click and tab listener. It runs once per
     * onCreateView and must stay paired with the unregister in onDestroyView, or a second
     * registration would deliver each push twice.
     */
    private void setctrl() {

        //注册广播
        websocketBroadcastReceiver =
                new WebsocketBroadcastReceiver(new WebsocketBroadcastReceiver.WebsocketListener() {
                    @Override
                    public void getmsg(int type, String msg) {
                        // Example of the escaping: "a%20b%" becomes "a%20b%25" and decodes to "a
                        // b%". A bare trailing "%" would otherwise make URLDecoder throw
                        // IllegalArgumentException.
                        String message;
                        try {
                            // Only case 7 uses the decoded text; the other cases use the raw msg.
                            // A "%" that starts no escape is kept as it is.
                            message = URLDecoder.decode(msg.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8").trim();
                            switch (type) {
                                // Waits 3000 ms, then message 7 switches to the video tab and
                                // starts the remote view for the current seat serial.
                                case 2: //无信息呼叫
                                    handler.sendEmptyMessageDelayed(7, 3000);
                                    break;
                                // Resets the call UI: the button goes back to "呼叫", the video view
                                // is hidden and the no-call hint is shown.
                                case 3:
                                    binding.btHujiao.setText("呼叫");
                                    binding.vvTx.setVisibility(View.GONE);
                                    binding.tvTxvv.setText("当前暂无视频通话");
                                    break;
                                // msg is a lane record JSON. showioinfo with type 0 applies it
                                // only when it belongs to the selected lane, and it may run
                                // remarkaction.
                                case 4: //入场信息出场信息
                                    showioinfo(msg, 0);
                                    break;
                                // Any open phone dialog is closed first. An empty msg means the
                                // call was accepted, so the room is entered through handler
                                // message 4; a non-empty msg is shown as a toast.
                                case 5: //来电
                                    if (MainActivity.dialogphone != null && MainActivity.dialogphone.isShowing()) {
                                        MainActivity.dialogphone.dismiss();
                                    }
                                    if (TextUtils.isEmpty(msg)) {
                                        joinroom();
                                    } else {
                                        CustomToast.showToast(getActivity(), msg, 5000);
                                    }
                                    break;
                                // Type 5 reloads the lanes and then re-selects the lane whose seat
                                // serial matches, before the room is joined.
                                case 6://更新车场名称并重新加载车道
                                    binding.tvParkingname.setText(msg);
                                    getParking(5);
                                    joinroom();
                                    break;
                                // The only branch that uses the decoded text rather than the raw
                                // msg.
                                case 7://showphone
                                    MainActivity.showphone(message);
                                    break;
                                case 8://hidephone
                                    // Dismisses only when a dialog object exists; dismissing one
                                    // that is already hidden does nothing.
                                    if (MainActivity.dialogphone != null) {
                                        MainActivity.dialogphone.dismiss();
                                    }
                                    break;
                            }
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this branch
                            // is not reached in practice.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void upload(int type, String msg) {

                    }
                });
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are delivered to the same receiver object.
        intentFilter.addAction(WebsocketBroadcastReceiver.ACTION);
        intentFilter.addAction(WebsocketBroadcastReceiver.UPLOAD);
        // Not exported: only this app's own broadcasts (sent to its package) reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flag overload exists from API 33; older releases use the two-argument form,
            // which has no export flag.
            getActivity().registerReceiver(websocketBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(websocketBroadcastReceiver, intentFilter);
        }
        // Set after registering so onDestroyView knows there is something to unregister.
        websocketReceiverRegistered = true;

        // selecttab first makes only the chosen panel visible, then the switch reloads that tab's
        // content from the current fields. Tab 3, the call view, needs no reload.
        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selecttab(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        // 处理标签一的逻辑
                        if (getContext() != null) {
                            // Glide needs an attached context, so the load is skipped when the
                            // fragment has none.
                            Glide.with(getActivity()).load(chedaoimg).into(binding.ivChedao);
                        }
                        break;
                    case 1:
                        // 处理标签二的逻辑
                        binding.vvChedao.loadUrl(chedaourl);
                        break;
                    case 2:
                        // 处理标签三的逻辑
                        binding.vvQuanjing.loadUrl(quanjing);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //车场名称
        binding.tvParkingname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing lots is refused during a call; otherwise the result comes back in
                // onActivityResult with request code 1.
                if (WebSocketService.inRoom){
                    CustomToast.showToast(getActivity(), "视频通话中，不可更换", 5000);
                }else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivityForResult(intent, 1);
                }

            }
        });
        //切换车场
        binding.tvChangepark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the lot-name tap: no lot change while WebSocketService.inRoom is
                // set.
                if (WebSocketService.inRoom){
                    CustomToast.showToast(getActivity(), "视频通话中，不可更换", 5000);
                }else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivityForResult(intent, 1);
                }

            }
        });
        //抓拍
        binding.btZhuapai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action 19 asks the camera for a new snapshot; chedaoaction itself refuses when
                // no lane is selected.
                chedaoaction(19, "");
            }
        });
        //开闸
        binding.btKaizhha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no lane selected, only a toast is shown. Otherwise remark 1 opens the
                // reason dialog, whose confirm sends action 1 with the text; any other remark
                // value sends action 1 at once.
                if (chedaoId == 0) {
                    CustomToast.showToast(getActivity(), "请选择车道", 5000);

                } else {
                    if (remark == 1) {
                        showmark();
                    } else {
                        chedaoaction(1, "");
                    }
                }

            }
        });
        //关闸
        binding.btGuanzha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action 42 closes the barrier.
                chedaoaction(42, "");
            }
        });
        //修改车牌号
        binding.ivChangenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the lot id, the plate text now on screen, the gate type and the record
                // id; no result is awaited.
                startActivity(new Intent(getActivity(), ChapadActivity.class)
                        .putExtra("pid", pid).putExtra("carpad", binding.tvCarno.getText().toString())
                        .putExtra("gate", gate)
                        .putExtra("trid", trid));
            }
        });
        //放行
        binding.btFangxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases record trid through the endpoint chosen by gate.
                fangxin(gate);
            }
        });
        //视频通话
        binding.btHujiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: an empty serial means the seat is not provisioned; no lane,
                // or a serial still "0" after a reload, means pick a lane; isextime means the seat
                // expired. Example: after getParking the serial is "0" until a lane click or
                // message 6 sets it.
                if (TextUtils.isEmpty(CacheUtil.seatserial)) {
                    CustomToast.showToast(getActivity(), "未开通云坐席功能", 5000);
                } else {
                    if (chedaoId == 0) {
                        CustomToast.showToast(getActivity(), "请选择车道", 5000);
                    } else if (CacheUtil.seatserial.equals("0")) {
                        CustomToast.showToast(getActivity(), "请选择车道", 5000);
                    } else if (isextime) {
                        CustomToast.showToast(getActivity(), "云坐席已过期", 5000);
                    } else {
                        // The button toggles: during a call it leaves the TRTC room and publishes
                        // a hang-up for the current rtcid; otherwise it starts a call.
                        if (WebSocketService.inRoom) {
                            WebSocketService.mTRTCCloud.exitRoom();
                            //呼叫挂断
                            WebSocketService.publishmessageplus(CacheUtil.hangupall(WebSocketService.rtcid));
                        } else {
                            // rtcid is built once per call and reused by the hang-up, so both
                            // messages refer to the same call.
                            loaddialog.show();
                            WebSocketService.iscall = true;
                            WebSocketService.rtcid = MyUtil.getcalltime(id);
                            WebSocketService.publishmessageplus(CacheUtil.makecall(WebSocketService.rtcid, 1));
                            // The service calls again every 5 s until the room is entered, up to the
                            // fifth call.
                            WebSocketService.handler.sendEmptyMessage(0);
                        }
                    }


                }
            }
        });

    }

    /**
     * Rebuilds both lane adapters over whatever lists the fields hold now, so it must run after
     * getParking has filled them; the handler calls it only from messages 0 and 5. Type 5
     * re-selects the previous lane afterwards.
     */
    private void setChedaoAdapter(int type) {
        //点击listview跳转到nav默认界面
        MainActivity.binding.navView.setSelectedItemId(0);

        chedaoAdapterrukou = new ChedaoAdapter(getActivity(), listrukou);
        chedaoAdapterchukou = new ChedaoAdapter(getActivity(), listchukou);

        binding.rvRukou.setAdapter(chedaoAdapterrukou);
        binding.rvChukou.setAdapter(chedaoAdapterchukou);

        // Each RecyclerView needs its own layout manager; both lists scroll horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.rvRukou.setLayoutManager(linearLayoutManager);
        binding.rvChukou.setLayoutManager(linearLayoutManager2);

        chedaoAdapterrukou.setOnClickListener(new ChedaoAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (WebSocketService.inRoom){
                    CustomToast.showToast(getActivity(), "视频通话中，不可更换", 5000);
                }else {
                    chedaoAdapterchukou.check(binding.rvChukou, -1);
                    chedaoAdapterrukou.check(binding.rvRukou, position);
                    clearinfo();
                    chedaoId = listrukou.get(position).getChedao_id();
                    remark = listrukou.get(position).getIs_open_remark();//0不需要，1需要
                    CacheUtil.seatserial = listrukou.get(position).getSeat_serial();
                    CacheUtil.carmreaId = listrukou.get(position).getCamera_id();
                    //云坐席过期标识
                    if (listrukou.get(position).getSeat_exp_time() == 0) {
                        isextime = true;
                    } else {
                        isextime = false;
                    }
                    // Runs after the seat serial and camera id are set in CacheUtil, so it sees
                    // the new lane's values.
                    MyUtil.sockebeat(getActivity());
                    getchedaoUrl();
                    getchedaoinfo();
                    // The spinner stays until the first of the two requests posts a handler
                    // message.
                    binding.pbLoading.setVisibility(View.VISIBLE);
                    Log.e("pbLoading","1");
                }

            }
        });
        chedaoAdapterchukou.setOnClickListener(new ChedaoAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (WebSocketService.inRoom){
                    CustomToast.showToast(getActivity(), "视频通话中，不可更换", 5000);
                }else {
                    chedaoAdapterrukou.check(binding.rvRukou, -1);
                    chedaoAdapterchukou.check(binding.rvChukou, position);
                    clearinfo();
                    chedaoId = listchukou.get(position).getChedao_id();
                    remark = listchukou.get(position).getIs_open_remark();//0不需要，1需要
                    CacheUtil.seatserial = listchukou.get(position).getSeat_serial();
                    CacheUtil.carmreaId = listchukou.get(position).getCamera_id();
                    if (listchukou.get(position).getSeat_exp_time() == 0) {
                        isextime = true;
                    } else {
                        isextime = false;
                    }
                    MyUtil.sockebeat(getActivity());
                    getchedaoUrl();
                    getchedaoinfo();
                    binding.pbLoading.setVisibility(View.VISIBLE);
                    Log.e("pbLoading","3");
                }

            }
        });

        //切换车场后重新选中当前车道
        if (type == 5) {
            handler.sendEmptyMessage(6);
        }


    }

    /**
     * Loads the lots and lanes; type becomes the handler code on success (0 shows the list, 5
     * shows it and re-selects the lane). Every failure path leaves the message at code 3.
     */
    private void getParking(int type) {
        binding.pbLoading.setVisibility(View.VISIBLE);
        Log.e("pbLoading","2");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 3;
                message.obj = "网络异常";
                // The descriptor carries url, method and param, where param is the request body as
                // a JSON string.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("url", "https://rtc.parking.example/Parking/Api_Seat_Admin/getChedao");
                    obj.put("method", "POST");
                    Map<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("name", "");
                    hashMap.put("seat", 0);
                    obj.put("param", com.alibaba.fastjson.JSONObject.toJSONString(hashMap));
                    String result = new BaseHttpRequest(getActivity()).loadStringThrowsExp(obj.toString()); //执行远程连接，开始进行数据请求
                    Log.e("update2", result);
                    //响应中包含“登录成功”时再请求一次
                    if (result.contains("登录成功")) {
                        result = new BaseHttpRequest(getActivity()).loadStringThrowsExp(obj.toString()); //执行远程连接，开始进行数据请求
                    }


                    // An empty reply, or one starting with "e", counts as a failure and sends the
                    // default "网络异常" toast.
                    if (!TextUtils.isEmpty(result) && !result.startsWith("e")) {
                        JSONObject res = new JSONObject(result);
                        // Code 2 clears the stored session and returns to LoginActivity with the
                        // back stack above it cleared.
                        if (res.getInt("code") == 2) {
                            //重新登录
                            CacheUtil.dbSet(getActivity(), "PHPSESSID", "");
                            startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            getActivity().finish();
                        } else {
                            ParkingBean parkingBean = new ParkingBean();
                            // pid is taken from storage only when it is non-blank; otherwise it
                            // keeps its current value, 0 on a new fragment.
                            if (CacheUtil.dbGet(getActivity(), "pid") != null) {
                                if (!TextUtils.isEmpty(CacheUtil.dbGet(getActivity(), "pid").trim())) {
                                    pid = Integer.valueOf(CacheUtil.dbGet(getActivity(), "pid"));
                                }
                            }
                            if (res.getInt("code") == 1) {
                                // The raw reply is kept in WebSocketService.parkings.
                                WebSocketService.parkings = result;
                                //可用车道
                                JSONObject object = res.getJSONObject("data");
                                // Walks the lots in key order, parsing each, and stops at the one
                                // whose pid equals the stored pid. If none matches, the last lot
                                // visited is used. Example: lots with pid 3 and then 7 give lot 7
                                // for a stored pid of 7, and also for a stored pid of 9.
                                Iterator<String> it = object.keys();
                                while (it.hasNext()) {
                                    //对应停车场的key
                                    String key = it.next();
                                    JSONObject object1 = object.getJSONObject(key);
                                    parkingBean = new Gson().fromJson(object1.toString(), ParkingBean.class);
                                    Log.e("dev", key + "--------->" + object1);
                                    if (object1.getInt("pid") == pid) {
                                        break;
                                    }
                                }

                                listrukou = new ArrayList<>();
                                listchukou = new ArrayList<>();
                                for (int i = 0; i < parkingBean.getChedao_data().size(); i++) {
                                    // On a first load with no stored pid, the chosen lot's pid is
                                    // saved, so later loads pick the same lot.
                                    if (TextUtils.isEmpty(CacheUtil.dbGet(getActivity(), "pid"))) {
                                        CacheUtil.dbSet(getActivity(), "pid", "" + parkingBean.getPid());
                                    }
                                    ParkingBean.ChedaoDataBean chedaoDataBean = parkingBean.getChedao_data().get(i);
                                    //分离车道信息
                                    if (!TextUtils.isEmpty(chedaoDataBean.getChedao_type())) {
                                        if (chedaoDataBean.getChedao_type().equals("1")) {
                                            listrukou.add(chedaoDataBean);
                                        } else {
                                            listchukou.add(chedaoDataBean);
                                        }
                                    }
                                    // The lane whose seat serial equals the cached one becomes
                                    // chedaoId; if several match, the last one wins, and if none
                                    // match, chedaoId is unchanged.
                                    if (!TextUtils.isEmpty(chedaoDataBean.getSeat_serial()) && chedaoDataBean.getSeat_serial().equals(CacheUtil.seatserial)) {
                                        chedaoId = chedaoDataBean.getChedao_id();
                                    }

                                }
                                // Reset only after matching, so the call button refuses until a
                                // lane is clicked or re-selected.
                                CacheUtil.seatserial = "0";
                                message.what = type;
                                message.obj = parkingBean.getParking_name();
                                handler.sendMessage(message);
                            } else {
                                // A code other than 1 and 2 shows the server's msg as a toast.
                                message.obj = res.getString("msg");
                                handler.sendMessage(message);
                            }
                        }
                    } else {
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Network and JSON errors alike end in the default toast prepared above.
                    Log.e("update4", e.getMessage());
                    handler.sendMessage(message);
                }


            }
        }).start();
    }

    /**
     * Reads chedaoId when the thread runs, so a quick second lane click can change which lane is
     * queried.
     */
    private void getchedaoUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("url", "https://rtc.parking.example/Parking/Api_Seat_Admin/getChedaoSeat");
                    obj.put("method", "POST");
                    Map<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("chedao_id", chedaoId);
                    obj.put("param", com.alibaba.fastjson.JSONObject.toJSONString(hashMap));
                    String result = new BaseHttpRequest(getActivity()).loadStringThrowsExp(obj.toString()); //执行远程连接，开始进行数据请求
                    Log.e("getchedaoUrl", result);

                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") == 2) {
                        //重新登录
                        CacheUtil.dbSet(getActivity(), "PHPSESSID", "");
                        startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        getActivity().finish();
                    } else {


                        if (!TextUtils.isEmpty(result)) {
                            ChedaoUrlBean chedaoUrlBean = new Gson().fromJson(result, ChedaoUrlBean.class);

                            // A video URL and a video message are mutually exclusive: one is set
                            // and the other emptied.
                            if (chedaoUrlBean.getCode() == 1) {
                                //车道视频
                                if (TextUtils.isEmpty(chedaoUrlBean.getData().getVideo_url())) {
                                    chedaourl = "";
                                    videomsg = chedaoUrlBean.getData().getVideo_msg();
                                } else {
                                    chedaourl = chedaoUrlBean.getData().getVideo_url();
                                    videomsg = "";

                                }
                                if (TextUtils.isEmpty(chedaoUrlBean.getData().getMonitor_url())) {
                                    quanjing = "";
                                } else {
                                    quanjing = chedaoUrlBean.getData().getMonitor_url();
                                }
                                //tab信息
                                handler.sendEmptyMessage(1);

                            }

                        }
                    }
                } catch (Exception e) {
                    Log.e("update5", String.valueOf(e));
                    // Any failure, including an unparsable reply, ends in the "网络异常" toast.
                    handler.sendMessage(handler.obtainMessage(3, "网络异常"));
                }

            }
        }).start();
    }

    /**
     * Applied to both the lane-video and panorama WebViews before anything is loaded into them.
     */
    private void initSettingsWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);// 设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置是否使用内置的缩放机制
        //是否显示缩放按钮，默认false
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        // Uses a cached copy whenever one exists, and the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
        webSettings.setAllowFileAccess(true);  //允许访问文件
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setDomStorageEnabled(true);
        // Lets an https page load http sub-resources such as video streams.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Colour 0 is fully transparent ARGB, so the layout behind shows until the page paints.
        webView.setBackgroundColor(0); // 设置背景色透明
        //使用当前WebView处理跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL into the same view and returning true keeps every link inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    //更改车牌号
    private void changecarnodialog(String carno) {
        // Reuses the seat-search layout as a plate editor pinned to the top: the search icon is
        // hidden, the button is relabelled "确定" and the field is prefilled with carno.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = View.inflate(getActivity(), R.layout.dialog_seat, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView iv_search = dialog.findViewById(R.id.iv_search);
        EditText et_parckname = dialog.findViewById(R.id.et_parckname);
        RecyclerView rv_pad = dialog.findViewById(R.id.rv_pad);
        et_parckname.setText(carno);
        Button bt_search = dialog.findViewById(R.id.bt_search);
        iv_search.setVisibility(View.GONE);
        bt_search.setText("确定");
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty plate keeps the dialog open with a toast; otherwise the change is sent
                // and the dialog closes.
                if (TextUtils.isEmpty(et_parckname.getText().toString())) {
                    CustomToast.showToast(getActivity(), "请输入车牌号", 5000);
                } else {
                    changecarno(et_parckname.getText().toString());
                    dialog.dismiss();
                }

            }
        });


        dialog.show();

    }

    //查询车道信息
    private void getchedaoinfo() {
        // On code 1 with non-empty data, the record goes to handler message 2, which calls
        // showioinfo with type 1, so remarkaction is not run. Any code other than 1 and 2 shows
        // the server's msg and requests a new snapshot; code 1 with empty data posts nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("url", "https://rtc.parking.example/coupon/management/getchedaocarshow");
                    obj.put("method", "POST");
                    Map<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("chedao_id", chedaoId);
                    hashMap.put("rule", "api");
                    obj.put("param", com.alibaba.fastjson.JSONObject.toJSONString(hashMap));
                    String result = new BaseHttpRequest(getActivity()).loadStringThrowsExp(obj.toString()); //执行远程连接，开始进行数据请求
                    Log.e("getchedaoinfo", result);
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") == 2) {
                        //重新登录
                        CacheUtil.dbSet(getActivity(), "PHPSESSID", "");
                        startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        getActivity().finish();
                    } else {

                        if (res.getInt("code") == 1) {
                            if (!TextUtils.isEmpty(res.getString("data"))) {
                                message.what = 2;
                                message.obj = res.getString("data");
                                handler.sendMessage(message);

                            }

                        } else {
                            message.what = 3;
                            message.obj = res.getString("msg");
                            handler.sendMessage(message);
                            //重新拍摄
                            chedaoaction(19, "");
                        }
                    }
                } catch (Exception e) {
                    Log.e("update6", String.valueOf(e));
                    handler.sendMessage(handler.obtainMessage(3, "网络异常"));
                }
            }
        }).start();
    }

    //车道控制
    private void chedaoaction(int action, String remarkstr) {
        // Both the lane id and the remark flag are read again when the thread runs. The action
        // codes used here are 1 open, 19 snapshot and 42 close.
        if (chedaoId == 0) {
            CustomToast.showToast(getActivity(), "请选择车道", 5000);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {


                    JSONObject obj = new JSONObject();
                    try {

                        obj.put("url", "https://rtc.parking.example/parking/config/CameraAction");
                        obj.put("method", "POST");
                        Map<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("chedao_id", chedaoId);
                        hashMap.put("action", action);
                        // The reason is sent only for an open on a lane that requires one.
                        if (remark == 1 && action == 1) {
                            hashMap.put("remark", remarkstr);
                        }
                        obj.put("param", com.alibaba.fastjson.JSONObject.toJSONString(hashMap));

                        String result = new BaseHttpRequest(getActivity()).loadStringThrowsExp(obj.toString()); //执行远程连接，开始进行数据请求

                        Log.e("chedaoaction", result);

                        JSONObject res = new JSONObject(result);
                        if (res.getInt("code") == 2) {
                            //重新登录
                            CacheUtil.dbSet(getActivity(), "PHPSESSID", "");
                            startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            getActivity().finish();
                        } else {

                            // A snapshot answered with code 0 empties chedaoimg, so the next image
                            // load shows nothing.
                            if (res.getInt("code") == 0) {
                                if (action == 19) {//手动抓拍但是没有车道图片
                                    chedaoimg = "";
                                }
                            }
                            // For every code except 2, the server's msg is shown as a toast.
                            Message message = new Message();
                            message.what = 3;
                            message.obj = res.getString("msg");
                            handler.sendMessage(message);

                        }
                    } catch (Exception e) {
                        Log.e("update7", String.valueOf(e));
                        handler.sendMessage(handler.obtainMessage(3, "网络异常"));
                    }

                }
            }).start();
        }

    }

    //flag1入口栏杆，2出口
    private void fangxin(int flag) {
        // Posts the current trid; flag 1 uses the release endpoint, and any other value uses
        // outcarpost.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = new JSONObject();
                try {
                    if (flag == 1) {
                        obj.put("url", "https://rtc.parking.example/coupon/management/release");
                    } else {
                        obj.put("url", "https://rtc.parking.example/coupon/management/outcarpost");
                    }

                    obj.put("method", "POST");
                    Map<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("tr_id", trid);
                    obj.put("param", com.alibaba.fastjson.JSONObject.toJSONString(hashMap));

                    String result = new BaseHttpRequest(getActivity()).loadStringThrowsExp(obj.toString()); //执行远程连接，开始进行数据请求

                    Log.e("fangxing", result);

                    Gson gson = new Gson();
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") == 2) {
                        //重新登录
                        CacheUtil.dbSet(getActivity(), "PHPSESSID", "");
                        startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        getActivity().finish();
                    } else {
                        // Success goes to handler message 9, which shows the msg and clears the
                        // record panel.
                        if (res.getInt("code") == 1) {
                            FangxingBean fangxingBean = gson.fromJson(result, FangxingBean.class);
                            Message message = new Message();
                            message.what = 9;
                            message.obj = fangxingBean.getMsg();
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = res.getString("msg");
                            handler.sendMessage(message);
                        }


                    }
                } catch (Exception e) {
                    Log.e("update8", String.valueOf(e));
                    handler.sendMessage(handler.obtainMessage(3, "网络异常"));
                }

            }
        }).start();
    }

    //修改车牌号
    private void changecarno(String carno) {
        // Sends the new plate with plate_color fixed at 1; for every code except 2, the server's
        // msg is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {


                JSONObject obj = new JSONObject();
                try {
                    obj.put("url", "https://rtc.parking.example/coupon/management/car_refresh");
                    obj.put("method", "POST");
                    Map<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("tr_id", trid);
                    hashMap.put("car_number", carno);
                    hashMap.put("plate_color", 1);
                    obj.put("param", com.alibaba.fastjson.JSONObject.toJSONString(hashMap));
                    String result = new BaseHttpRequest(getActivity()).loadStringThrowsExp(obj.toString()); //执行远程连接，开始进行数据请求
                    Log.e("getchedaoinfo", result);
                    JSONObject res = new JSONObject(result);
                    if (res.getInt("code") == 2) {
                        //重新登录
                        CacheUtil.dbSet(getActivity(), "PHPSESSID", "");
                        startActivity(new Intent(getActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        getActivity().finish();
                    } else {

                        Message message = new Message();
                        message.what = 3;
                        message.obj = res.getString("msg");
                        handler.sendMessage(message);


                    }
                } catch (Exception e) {
                    // Unlike the other requests, failures here are rethrown on the worker thread
                    // instead of becoming a toast.
                    Log.e("update9", e.getMessage());
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }


    /**
     * Receives every worker result: 0 lot loaded, 1 lane URLs ready, 2 lane record, 3 toast, 4
     * enter room, 5 lot switched, 6 re-select lane, 7 show call video, 9 release done. It hides
     * pbLoading first, so any message, errors included, ends the spinner.
     */
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //加载车道或者视频结束
            binding.pbLoading.setVisibility(View.GONE);
            switch (msg.what) {
                case 0: //车场
                    // The old record is cleared before the lot name and the lane adapters are
                    // replaced.
                    clearinfo();
                    binding.tvParkingname.setText(msg.obj.toString());
                    setChedaoAdapter(0);
                    break;

                case 1: //车道信息
                    showtabinfo();
                    break;
                case 2://车道图片信息
                    showioinfo(msg.obj.toString(), 1);
                    break;
                case 3: //网络异常
                    CustomToast.showToast(getActivity(), msg.obj.toString(), 5000);
                    break;
                case 4://进入通话房间
                    // Builds the room parameters from values cached in CacheUtil. sdkAppId is kept
                    // as a string and parsed here, so a non-numeric value throws
                    // NumberFormatException. The scene argument 2 is passed as given.
                    TRTCCloudDef.TRTCParams mTRTCParams = new TRTCCloudDef.TRTCParams();
                    mTRTCParams.sdkAppId = Integer.parseInt(CacheUtil.sdkAppId);
                    mTRTCParams.userId = CacheUtil.userId;
                    mTRTCParams.roomId = CacheUtil.roomid;
                    mTRTCParams.userSig = CacheUtil.userSig;
                    WebSocketService.mTRTCCloud.enterRoom(mTRTCParams, 2);
                    binding.tvTxvv.setText("");
                    break;

                case 5: //切换车场
                    // Like case 0, but the lot name is not set here, and setChedaoAdapter(5) then
                    // posts message 6.
                    clearinfo();
                    setChedaoAdapter(5);
                    break;
                case 6://重新选择车道id
                    // Scans the exit lanes and then the entrance lanes for chedaoId, re-checks the
                    // match, and fetches its URLs and record again. Unlike a click, remark and
                    // isextime keep their previous values.
                    for (int i = 0; i < listchukou.size(); i++) {
                        if (listchukou.get(i).getChedao_id() == chedaoId) {
                            clearinfo();
                            CacheUtil.seatserial = listchukou.get(i).getSeat_serial();
                            CacheUtil.carmreaId = listchukou.get(i).getCamera_id();
                            MyUtil.sockebeat(getActivity());
                            chedaoAdapterchukou.check(binding.rvChukou, i);
                            getchedaoUrl();
                            getchedaoinfo();
                        }
                    }
                    for (int j = 0; j < listrukou.size(); j++) {
                        if (listrukou.get(j).getChedao_id() == chedaoId) {
                            clearinfo();
                            CacheUtil.seatserial = listrukou.get(j).getSeat_serial();
                            CacheUtil.carmreaId = listrukou.get(j).getCamera_id();
                            MyUtil.sockebeat(getActivity());
                            chedaoAdapterrukou.check(binding.rvRukou, j);
                            getchedaoUrl();
                            getchedaoinfo();
                        }
                    }
                    break;
                case 7://无信息横屏显示视频
                    // Selecting tab 3 fires the tab listener, whose selecttab call shows the call
                    // panel.
                    binding.btHujiao.setText("挂断");
                    binding.tabs.getTabAt(3).select();
                    // 挂断按钮
                    binding.vvTx.setVisibility(View.VISIBLE);
                    binding.tvTxvv.setText("");

                    //暂停播放器并显示远端视频 (only a ringing player: pausing one that never started
                    // breaks it for the next incoming call)
                    if (MainActivity.player.isPlaying()) {
                        MainActivity.player.pause();
                    }
                    // The remote user id passed is the lane's seat serial.
                    WebSocketService.mTRTCCloud.startRemoteView(CacheUtil.seatserial, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, binding.vvTx);

                    loaddialog.dismiss();

                    break;

                case 9: //放行提示
                    CustomToast.showToast(getActivity(), msg.obj.toString(), 5000);
                    // Clears the released record from the panel after the toast.
                    clearinfo();
                    break;
            }
        }
    };


    /**
     * Hides all four panels, then shows the one for position; any other position leaves all of
     * them hidden.
     */
    private void selecttab(int position) {
        binding.ivChedao.setVisibility(View.GONE);
        binding.rlChedaovv.setVisibility(View.GONE);
        binding.rlQuanjingvv.setVisibility(View.GONE);
        binding.rlTxvv.setVisibility(View.GONE);

        switch (position) {
            case 0:
                binding.ivChedao.setVisibility(View.VISIBLE);
                break;
            case 1:
                binding.rlChedaovv.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.rlQuanjingvv.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.rlTxvv.setVisibility(View.VISIBLE);

                break;
        }


    }

    /**
     * Loads the image, lane video and hint texts from the fields. The panorama page is loaded only
     * when quanjing is set; otherwise the "未配置全景视频" text is shown instead.
     */
    private void showtabinfo() {
        if (getContext() != null) {
            Glide.with(getActivity()).load(chedaoimg).into(binding.ivChedao);
        }
        binding.vvChedao.loadUrl(chedaourl);
        binding.tvChedao.setText(videomsg);
        // The no-call hint is shown only when WebSocketService.inRoom is false.
        if (WebSocketService.inRoom){
            binding.tvTxvv.setText("");
        }else {
            binding.tvTxvv.setText("当前暂无视频通话");
        }
        if (!TextUtils.isEmpty(quanjing)) {
            binding.vvQuanjing.loadUrl(quanjing);
            binding.tvQuanjing.setText("");
        } else {
            binding.tvQuanjing.setText("未配置全景视频");
        }
    }

    /**
     * Empties the record panel and chedaoimg, then loads the empty image so the old snapshot
     * disappears.
     */
    private void clearinfo() {
        chedaoimg = "";
        binding.tvCarno.setText("");
        // Hidden with GONE here, while showioinfo switches between VISIBLE and INVISIBLE.
        binding.ivChangenum.setVisibility(View.GONE);
        binding.tvCartype.setText("");
        binding.tvTime.setText("");
        binding.tvRemark.setText("");
        //收费信息
        binding.tvIntime.setText("");
        binding.tvDuringtime.setText("");
        binding.tvPay.setText("");
        binding.llPayinfo.setVisibility(View.GONE);
        if (getContext() != null) {
            Glide.with(getActivity()).load(chedaoimg).into(binding.ivChedao);
        }
    }

    /**
     * Called only for no_reason values above 19 on pushed records. 101 shows the release button
     * and clears the panel; 90 jumps to the snapshot tab unless a call is active and shows the
     * button; 99 and 100 hide it. Any other code leaves the button as it was.
     */
    private void remarkaction(int remarkcode) {

        switch (remarkcode) {
            case 101:
                binding.btFangxing.setVisibility(View.VISIBLE);
                clearinfo();
                break;
            case 90:
                if (!WebSocketService.inRoom) {
                    binding.tabs.getTabAt(0).select();
                }
                binding.btFangxing.setVisibility(View.VISIBLE);
                break;
            case 99:
            case 100:
                binding.btFangxing.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * type 0 is a socket push and type 1 a fetched record; only pushes run remarkaction.
     */
    private void showioinfo(String msg, int type) {
        ChedaoinfoBean.DataBean dataBean = new Gson().fromJson(msg, ChedaoinfoBean.DataBean.class);
        // Records for any lane other than the selected one are ignored.
        if (dataBean.getChedao_id() == chedaoId) {
            clearinfo();
            // A zero record id or lane type keeps the previous trid or gate.
            if (dataBean.getId() != 0) {
                trid = dataBean.getId();
            }
            if (dataBean.getChedao_type() != 0) {
                gate = dataBean.getChedao_type();
            }
            //车道图片信息
            chedaoimg = dataBean.getTrigger_img();
            //车牌号
            binding.tvCarno.setText(dataBean.getCar_number());
            //禁止修改车牌号
            if (TextUtils.isEmpty(dataBean.getCar_number()) || dataBean.getChedao_type() == 1) {
                binding.ivChangenum.setVisibility(View.INVISIBLE);
            } else {
                binding.ivChangenum.setVisibility(View.VISIBLE);
            }
            //车辆类型
            binding.tvCartype.setText(ChedaoinfoBean.cartype[dataBean.getType()]);
            //触发时间
            binding.tvTime.setText(MyUtil.longtotime(dataBean.getTrigger_time()));
            //进场描述
            if (dataBean.getNo_reason() <= 19) {
                binding.tvRemark.setText(ChedaoinfoBean.getremark(dataBean.getNo_reason()));
                binding.llPayinfo.setVisibility(View.VISIBLE);
                binding.btFangxing.setVisibility(View.VISIBLE);
            } else {
                if (type == 0) {
                    remarkaction(dataBean.getNo_reason());
                }
                binding.llPayinfo.setVisibility(View.GONE);
            }
            //收费信息

            if (gate == 1) {
                binding.btFangxing.setText("确认放行");
                //入场时间
                binding.tvIntime.setText(MyUtil.longtotime(dataBean.getTrigger_time()));
            } else if (gate == 2) {
                binding.btFangxing.setText("收费放行");
                if (dataBean.getEnter_time() == 0) {
                    binding.tvIntime.setText("未查到入场时间");
                    binding.tvDuringtime.setText("");
                } else {
                    //入场时间
                    binding.tvIntime.setText(MyUtil.longtotime(dataBean.getEnter_time()));
                    //停车时长
                    binding.tvDuringtime.setText(MyUtil.getduring(dataBean.getTrigger_time(), dataBean.getEnter_time()));
                }

                //支付金额
                binding.tvPay.setText(dataBean.getMoney() + "");

            }
            if (WebSocketService.inRoom){
                binding.tvTxvv.setText("");
            }else {
                binding.tvTxvv.setText("当前暂无视频通话");
            }
            if (!TextUtils.isEmpty(quanjing)) {
                binding.tvQuanjing.setText("");
            } else {
                binding.tvQuanjing.setText("未配置全景视频");
            }

            if (getContext() != null) {
                //api_type不为1且正在显示车道图片时等待500毫秒
                if (dataBean.getApi_type() != 1 && binding.ivChedao.getVisibility() == View.VISIBLE) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                Glide.with(getActivity()).load(chedaoimg).into(binding.ivChedao);
            }
        }

    }


    /**
     * Posts message 4 so that room entry runs in the handler; the receiver calls it for push types
     * 5 and 6.
     */
    public void joinroom() {
        handler.sendEmptyMessage(4);

    }

    /**
     * Each call replaces the shared loaddialog with a new dialog on the given context; nothing is
     * shown here.
     */
    public static void showcallloading(Context context) {
        loaddialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_loading, null);
        loaddialog.setContentView(view);
        Window window = loaddialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //设置全局Alert (only with the overlay right; without it the dialog is a window of this screen)
        if (Settings.canDrawOverlays(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                loaddialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                loaddialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 开闸前填写原因
     */
    private void showmark() {
        // Built on MainActivity.mContext. Each of the six preset TextViews copies its own text
        // into the reason field, and the confirm button sends action 1 with that text. The
        // builder's positive button closes the dialog after the listener runs, so an empty reason
        // only shows a toast, and the user must tap open again.
        View view = LayoutInflater.from(MainActivity.mContext).inflate(R.layout.dialog_remark, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mContext);
        // 将自定义的布局文件设置给dialog
        builder.setView(view);
        TextView bt_cfjf, bt_ldcl, bt_jfbtg, bt_cswc, bt_cswj, bt_fbcl;
        bt_cfjf = view.findViewById(R.id.bt_cfjf);
        bt_ldcl = view.findViewById(R.id.bt_ldcl);
        bt_jfbtg = view.findViewById(R.id.bt_jfbtg);
        bt_cswc = view.findViewById(R.id.bt_cswc);
        bt_cswj = view.findViewById(R.id.bt_cswj);
        bt_fbcl = view.findViewById(R.id.bt_fbcl);
        EditText et_remark = view.findViewById(R.id.et_remark);
        View.OnClickListener ontextClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView textView = (TextView) view;
                et_remark.setText(textView.getText().toString());
            }
        };
        bt_cfjf.setOnClickListener(ontextClick);
        bt_ldcl.setOnClickListener(ontextClick);
        bt_jfbtg.setOnClickListener(ontextClick);
        bt_cswc.setOnClickListener(ontextClick);
        bt_cswj.setOnClickListener(ontextClick);
        bt_fbcl.setOnClickListener(ontextClick);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (TextUtils.isEmpty(et_remark.getText().toString())) {
                    CustomToast.showToast(MainActivity.mContext, "请输入原因", 5000);
                } else {
                    chedaoaction(1, et_remark.getText().toString());
                }

            }
        });
        builder.show();
    }
}

/*
 * Lets the user pick a parking lot from a server list and records the pick as the cached pid.
 * onCreate loads the full list with an empty name, and the search button reloads it filtered by
 * the typed name. getParking runs the request on a worker thread and posts to handler. Message 0
 * shows the list in the RecyclerView; message 1 shows a toast with the server's message or the
 * network-error text. Choosing a row saves its pid and finishes with result 0 when it equals the
 * pid cached at start, or 1 when it differs.
 */
package com.altetor.phonecall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.altetor.phonecall.adapter.ParkingAdapter;
import com.altetor.phonecall.bean.ParkingBean;
import com.altetor.phonecall.databinding.ActivitySearchBinding;
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActivity extends Activity {
    @SuppressLint("StaticFieldLeak")
    public static ActivitySearchBinding binding;
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;
    /**
     * Rebuilt by each successful load on the worker thread and read by the handler and row clicks
     * on the main thread.
     */
    private List<ParkingBean> list;
    /**
     * The pid cached when the screen opened, or 0 if none was cached or it was not all digits;
     * compared with the chosen row to pick the result code.
     */
    private int pid;
    /**
     * Bound to the thread that constructs the activity, the main thread, so results from the
     * worker reach the views there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Hides the spinner for both outcomes before handling the message.
            binding.pbLoading.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    LinearLayoutManager pListLinearlayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                    // Passes the cached pid to the adapter, with a blank value mapped to 0.
                    ParkingAdapter parkPlaceAdapter = new ParkingAdapter(mContext, list, Integer.valueOf(TextUtils.isEmpty(CacheUtil.dbGet(mContext, "pid").trim()) ? "0" : CacheUtil.dbGet(mContext, "pid")));
                    binding.rvParking.setAdapter(parkPlaceAdapter);
                    binding.rvParking.setLayoutManager(pListLinearlayoutManager);
                    parkPlaceAdapter.setOnClickListener(new ParkingAdapter.OnClickListener() {
                        @Override
                        public void onClick(View view, int index) {
                            CacheUtil.dbSet(mContext, "pid", list.get(index).getPid() + "");
                            Intent intent = new Intent();
                            // Result 0 means the same lot as when the screen opened, 1 a different
                            // one; for example, opened with pid 5, tapping pid 5 returns 0 and pid
                            // 8 returns 1.
                            SearchActivity.this.setResult(pid == list.get(index).getPid() ? 0 : 1, intent);
                            SearchActivity.this.finish();
                        }
                    });
                    break;
                case 1:
                    CustomToast.showToast(mContext, msg.obj.toString(), 5000);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setctrl();
        getParking("");
    }

    private void init() {
        // The static field holds the application context, not this activity.
        mContext = getApplicationContext();
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.icTop.btBack.setVisibility(View.VISIBLE);
        binding.icTop.tvTitle.setText("车场切换");
        // Only an all-digit cached pid is parsed; otherwise pid stays 0, e.g. "12" gives 12, while
        // "" or "a1" gives 0.
        if (CacheUtil.dbGet(mContext, "pid") != null && CacheUtil.dbGet(mContext, "pid").matches("\\d+")) {
            pid = Integer.parseInt(CacheUtil.dbGet(mContext, "pid"));
        }
    }

    private void setctrl() {
        binding.btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new request; an empty box sends an empty name, the same as the
                // first load.
                getParking(binding.etParckname.getText().toString());
            }
        });
        binding.icTop.btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts to getChedao with the given name and seat 0, then turns each value of the data object
     * into one ParkingBean via Gson.
     */
    private void getParking(String name) {
        binding.pbLoading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject j1 = new JSONObject();
                try {
                    j1.put("url", "https://api.parking-seat.example/Parking/Api_Seat_Admin/getChedao");
                    j1.put("method", "POST");
                    Map map = new HashMap();
                    map.put("name", name);
                    map.put("seat", 0);
                    j1.put("param", com.alibaba.fastjson.JSONObject.toJSONString(map));
                    BaseHttpRequest bh = new BaseHttpRequest(mContext);
                    String res = bh.loadStringThrowsExp(j1.toString());
                    Log.e("getParking", res);
                    if (!TextUtils.isEmpty(res)) {
                        JSONObject r = new JSONObject(res);
                        // Code 2 clears the cached session id and reopens LoginActivity without
                        // posting any message to the handler.
                        if (r.getInt("code") == 2) {
                            CacheUtil.dbSet(mContext, "PHPSESSID", "");
                            startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            finish();
                        } else {
                            ParkingBean p = new ParkingBean();
                            if (r.getInt("code") == 1) {
                                JSONObject jsRes = r.getJSONObject("data");
                                Iterator<String> key = jsRes.keys();
                                // A fresh list for each response, so the handler never sees
                                // entries from an earlier search.
                                list = new ArrayList<>();
                                while (key.hasNext()) {
                                    String k = key.next();
                                    JSONObject res1 = jsRes.getJSONObject(k);
                                    Gson gson = new Gson();
                                    p = gson.fromJson(res1.toString(), ParkingBean.class);
                                    list.add(p);
                                    Log.e("zmm", k + "--------->" + res1);
                                }
                                Message msg = new Message();
                                msg.what = 0;
                                // obj holds the last parsed lot's name, or null when data was
                                // empty; case 0 does not read it.
                                msg.obj = p.getParking_name();
                                handler.sendMessage(msg);
                            } else {
                                // Any code other than 1 or 2 shows the server's msg text.
                                handler.sendMessage(handler.obtainMessage(1, r.getString("msg")));
                            }
                        }
                    } else {
                        // An empty response and any exception, such as bad JSON or a missing
                        // field, both show the same network-error toast.
                        handler.sendMessage(handler.obtainMessage(1, "网络异常"));
                    }
                } catch (Exception e) {
                    Log.e("update", String.valueOf(e));
                    handler.sendMessage(handler.obtainMessage(1, "网络异常"));
                }
            }
        }).start();
    }
}

/*
 * Searches parking records by plate number within a date-time window and submits a plate change
 * for the record whose id arrives as the "trid" extra. init sets the view, list and adapter,
 * defaults the window to the first of the current month through the end of today, reads pid from
 * the cache and the "carpad" extra, then runs the first search. getParking pages through results
 * 10 at a time: the search button resets to page 1, and scrolling to the bottom fetches the next
 * page and appends it. chengecarnumber posts either the typed plate or a row's plate with its
 * colour, and finishes on code 1. Worker threads report back through the shared handler, which
 * also hides the progress bar.
 */
package com.altetor.phonecall.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.altetor.phonecall.adapter.PadsAdapter;
import com.altetor.phonecall.bean.PadsBean;
import com.altetor.phonecall.databinding.ActivityChapadBinding;
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ChapadActivity extends Activity {
    /**
     * Static, so the most recently created instance's binding and the application context are
     * reachable class-wide.
     */
    public static ActivityChapadBinding binding;
    public static Context mContext;

    /**
     * 1-based page index sent with each search.
     */
    private int page=1;
    private LinearLayoutManager mLinearLayoutManager;
    private PadsAdapter padsAdapter;
    /**
     * The same list instance is held by padsAdapter, so changes show after notifyDataSetChanged;
     * it is cleared and appended only on the UI thread.
     */
    private List<PadsBean.DataBeans> list;

    /**
     * Shared by both pickers: the date is set first, then the time, then the whole value is
     * formatted.
     */
    private Calendar selectedCalendar;
    /**
     * Picked values have no seconds ("… 08:30"), while the defaults written in init() end in ":00"
     * or ":59".
     */
    private SimpleDateFormat dateTimeFormat;

    /**
     * Replaced with today's date in init(); they seed the date picker.
     */
    int year = 2025;
    int month = 1;  // Calendar 的月份从 0 开始（0=1月）
    int day = 1;

    /**
     * Stays 0 unless the cached "pid" is all digits.
     */
    private int pid;

    private String carpad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setctrl();
    }

    private void init()
    {
        // The application context, not the activity, is what the adapter, toasts, cache and
        // requests receive.
        mContext=getApplicationContext();
        binding=ActivityChapadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.icTop.btBack.setVisibility(View.VISIBLE);
        binding.icTop.tvTitle.setText("修改车牌号");
        mLinearLayoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        binding.rvPad.setLayoutManager(mLinearLayoutManager);
        list=new ArrayList<>();
        padsAdapter=new PadsAdapter(mContext,list);
        binding.rvPad.setAdapter(padsAdapter);

        //初始化时间选择器
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        selectedCalendar = Calendar.getInstance();
        // Month is 0-based: a month value of 2 gives month+1 = 3, padded to "03"; the end field
        // pads the day too, so day 7 becomes "07".
        binding.tvStrtime.setText(year+"-"+(month+1<10?"0":"")+(month+1)+"-01 00:00:00");
        binding.tvEndtime.setText(year+"-"+(month+1<10?"0":"")+(month+1)+"-"+(day<10?"0":"")+day+" 23:59:59");
        // The digits-only match keeps parseInt from throwing on an empty or non-numeric value.
        if (CacheUtil.dbGet(mContext, "pid") != null && CacheUtil.dbGet(mContext, "pid").matches("\\d+")) {
            pid = Integer.parseInt(CacheUtil.dbGet(mContext, "pid"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("carpad"))) {
            carpad = getIntent().getStringExtra("carpad");
            binding.etPad.setText(carpad);
            // Filling the search field lets the first getParking() search for this plate; without
            // the extra the field may hold under 3 characters and only a toast appears.
            binding.etParckname.setText(carpad);
        }
        getParking();
    }
    private void setctrl()
    {
        binding.btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting page, clearing and notifying before fetching keeps a new search from
                // being appended to the old rows.
                page=1;
                list.clear();
                padsAdapter.notifyDataSetChanged();
                getParking();
            }
        });
        binding.icTop.btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.rvPad.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops at the end of the list, the next page is requested and
                // appended.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // page advances before the call so the worker captures the next page number.
                    page++;
                    getParking();
                }
            }
        });
        binding.btChpad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isauto true: the typed plate is sent without plate_color.
                chengecarnumber(binding.etPad.getText().toString(),true,0);
            }
        });
        binding.tvStrtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 marks the start field, 1 the end field.
                showDatePickerDialog((TextView) v,0);
            }
        });
        binding.tvEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog((TextView) v,1);
            }
        });
        padsAdapter.setOnItemchengeButtonClickListener(new PadsAdapter.ItemchengeButtonClickListener() {
            @Override
            public void OnItemchengeButtonClickListener(int pos) {
                // isauto false: the row's plate and its plate_color are sent.
                chengecarnumber(list.get(pos).getCar_number().toString(),false,list.get(pos).getPlate_color());
            }
        });
    }

    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message hides the progress bar first, whatever its what.
            binding.pbLoading.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    padsAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    CustomToast.showToast(mContext, msg.obj.toString(), 5000);
                    break;
            }
        }
    };

    /**
     * field is 1 for the end field, whose picker opens on today. Otherwise it opens on day 1. year
     * and month stay those set in init().
     */
    public void showDatePickerDialog(TextView v,int field) {
        if(field==1)
        {
            Calendar current_time = Calendar.getInstance();
            day = current_time.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            day = 1;
        }
        // The lambda's year parameter shadows the field; the dialog opens on the field year and
        // month with the day chosen above, and picking a date chains straight into the time
        // picker.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    selectedCalendar.set(Calendar.YEAR, year);
                    selectedCalendar.set(Calendar.MONTH, monthOfYear);
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    showTimePicker(v,field);
                }, year, month, day);
        datePickerDialog.show();
    }

    private void showTimePicker(TextView v,int field) {
        int h=0;
        int m=0;
        if(field==1)
        {
            h=23;
            m=59;
        }
        // The time picker opens at 00:00 for the start field and 23:59 for the end field, in
        // 24-hour mode.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                (view, hourOfDay, minuteOfHour) -> {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    selectedCalendar.set(Calendar.MINUTE, minuteOfHour);
                    v.setText(dateTimeFormat.format(selectedCalendar.getTime()));
                },h, m , true);
        timePickerDialog.show();
    }

    private void getParking()
    {
        // Shorter search text only shows a toast; no request is made and page is not reset.
        if(binding.etParckname.getText().toString().length()<3)
        {
            Toast.makeText(mContext,"请输入3位以上车牌号码",Toast.LENGTH_LONG).show();
        }
        else
        {
            binding.pbLoading.setVisibility(View.VISIBLE);
            // the page asked for now, whatever page becomes before the worker reads it
            int thispage = page;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jparamet = new JSONObject();
                        String url = "https://api.backend.example/coupon/management/search_record/search/1/count/1.html";
                        jparamet.put("url", url);
                        jparamet.put("method", "POST");
                        Map<String, Object> map = new HashMap<>();
                        // param becomes a JSON string such as
                        // {"page":1,"limit":10,"car_number":"…","timeStart":"…","timeEnd":"…","pid":0};
                        // key order is not fixed.
                        map.put("page", thispage);
                        map.put("limit", 10);
                        // The field texts are read on the worker thread when the request is built.
                        map.put("car_number", binding.etParckname.getText().toString());
                        map.put("timeStart", binding.tvStrtime.getText().toString());
                        map.put("timeEnd", binding.tvEndtime.getText().toString());
                        map.put("pid", pid);
                        String param = com.alibaba.fastjson.JSONObject.toJSONString(map);
                        jparamet.put("param", param);
                        Log.e("parameters",param);
                        BaseHttpRequest httpRequest = new BaseHttpRequest(mContext);
                        String response = httpRequest.loadStringThrowsExp(jparamet.toString());
                        Log.e("getPad", response);
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("code")) {
                                int code = jsonObject.getInt("code");
                                // Code 2 clears PHPSESSID and returns to login. Code 1 appends
                                // rows on the main thread, toasts msg if present, then posts what
                                // 0 to refresh.
                                if (code == 2) {
                                    CacheUtil.dbSet(mContext, "PHPSESSID", "");
                                    startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    finish();
                                } else if (code == 1) {
                                    Gson gson = new Gson();
                                    PadsBean pads = gson.fromJson(response, PadsBean.class);
                                    // runOnUiThread and handler both queue on the main looper in
                                    // order, so the rows are appended before what 0 calls
                                    // notifyDataSetChanged.
                                    runOnUiThread(() -> list.addAll(pads.getData()));
                                    if (jsonObject.has("msg")) {
                                        Message message = new Message();
                                        message.obj = jsonObject.getString("msg");
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                    handler.sendEmptyMessage(0);
                                }
                            } else {
                                Message message = new Message();
                                // getString throws if msg is also missing, which lands in the
                                // catch block.
                                message.obj = jsonObject.getString("msg");
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("update", String.valueOf(e));
                        handler.sendMessage(handler.obtainMessage(1, "网络异常"));
                    }
                }
            }).start();
        }
    }

    /**
     * isauto true leaves plate_color out of the request; tr_id comes from the "trid" extra.
     */
    private void chengecarnumber(final String carnumber,final boolean isauto,final int plate_color)
    {
        binding.pbLoading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jparamet = new JSONObject();
                    String url = "https://api.backend.example/coupon/management/car_refresh.html";
                    jparamet.put("url", url);
                    jparamet.put("method", "POST");
                    Map<String, Object> map = new HashMap<>();
                    if(!isauto)
                    {
                        map.put("plate_color",plate_color);
                    }
                    // getIntExtra returns 0 when the extra is absent.
                    map.put("tr_id",getIntent().getIntExtra("trid",0));
                    map.put("car_number",carnumber);
                    String param = com.alibaba.fastjson.JSONObject.toJSONString(map);
                    jparamet.put("param",param);
                    BaseHttpRequest httpRequest = new BaseHttpRequest(mContext);
                    String response = httpRequest.loadStringThrowsExp(jparamet.toString());
                    Log.e("chPad", response);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 2) {
                                CacheUtil.dbSet(mContext, "PHPSESSID", "");
                                startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                finish();
                            } else if (code == 1) {
                                Message message = new Message();
                                message.obj = jsonObject.getString("msg");
                                message.what = 1;
                                handler.sendMessage(message);
                                // Code 1 queues the server's msg as a toast and closes the
                                // activity straight away.
                                finish();
                            } else {
                                Message message = new Message();
                                message.obj = jsonObject.getString("msg");
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        } else {
                            Message message = new Message();
                            message.obj = jsonObject.getString("msg");
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                    // This runs after every reply branch, including an empty reply that sends no
                    // message; the catch path hides the bar through the handler instead.
                    runOnUiThread(() -> binding.pbLoading.setVisibility(View.GONE));
                } catch (Exception e) {
                    Log.e("update", String.valueOf(e));
                    handler.sendMessage(handler.obtainMessage(1, "网络异常"));
                }
            }
        }).start();
    }
}

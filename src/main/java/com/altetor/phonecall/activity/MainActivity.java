/*
 * Hosts the main screen with bottom navigation, starts the WebSocket foreground service and shows
 * the incoming-call dialog. onCreate chooses the navigation graph and menu from the cached level
 * and creates the looping alarm player. With no remembered login cached, it sends the user to
 * LoginActivity and finishes; otherwise it asks for permissions and the battery exemption and
 * loads the seat serials on a worker thread. The static fields binding, mContext, player,
 * dialogphone and powerManager are shared with the static showphone, so showphone needs onCreate
 * to have run first.
 */
package com.altetor.phonecall.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.altetor.phonecall.R;
import com.altetor.phonecall.broadcastreceiver.WebsocketBroadcastReceiver;
import com.altetor.phonecall.databinding.ActivityMainBinding;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.MyUtil;
import com.altetor.phonecall.util.UpdateUtil;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so that other classes and the static showphone can reach the views; each onCreate
     * replaces it with the newest instance.
     */
    public static ActivityMainBinding binding;
    public static Context mContext;
    /**
     * Alarm for incoming calls; created in each onCreate, looped, and paused rather than stopped
     * by the dialog so it can start again.
     */
    public static MediaPlayer player;
    /**
     * The incoming-call dialog; kept so that a second call while it is showing is ignored.
     */
    public static Dialog dialogphone;
    /**
     * Kept across activity instances; a non-null value means the service was already started.
     */
    public static Intent webservice;
    static NavController navController;
    /**
     * Requested all at once, with request code 1, each time setctrl runs.
     */
    String[] permissions = new String[]{
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WAKE_LOCK,
    };
    static PowerManager powerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull makes a theme without an action bar fail here with a
        // NullPointerException.
        Objects.requireNonNull(getSupportActionBar()).hide();
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_total);
        mContext = this;
        binding.icTop.tvTitle.setText("云坐席");
        // Top-level destinations for the default graph; replaced below when the security graph is
        // chosen.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.item_troroes, R.id.item_packlot, R.id.item_mine)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main2);
        // Cached values 35 and 34 switch to the security navigation graph and menu
        if (!TextUtils.isEmpty(CacheUtil.dbGet(mContext, CacheUtil.LEVEL)) && (CacheUtil.dbGet(mContext, CacheUtil.LEVEL).equals("35") || CacheUtil.dbGet(mContext, CacheUtil.LEVEL).equals("34"))) {
            appBarConfiguration = new AppBarConfiguration.Builder(R.id.item_packlot, R.id.item_mine)
                    .build();
            navController.setGraph(R.navigation.security_navigation);
            binding.navView.inflateMenu(R.menu.bottom_security_menu);
        } else {
            binding.navView.inflateMenu(R.menu.bottom_nav_menu);
        }
        // Must run after the graph is chosen so that the action bar and bottom bar follow the
        // graph actually in use.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(binding.navView, navController);
        // A null tint list keeps the menu icons' own colors instead of tinting them.
        binding.navView.setItemIconTintList(null);
        // Uses the static mContext, so it must come after mContext = this.
        player = MediaPlayer.create(MainActivity.mContext, R.raw.alarm);
        player.setLooping(true);
        // An empty or absent remembered login reopens LoginActivity and closes this screen;
        // otherwise permissions and the seat list are loaded.
        if (TextUtils.isEmpty(CacheUtil.dbGet(mContext, "admin_remember")) || CacheUtil.dbGet(mContext, "admin_remember").equals("")) {
            startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            this.finish();
        } else {
            setctrl();
        }
        // Kept static for showphone, which builds its wake lock from it; showphone fails if it
        // runs before this line.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        UpdateUtil.getnewversion();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static intent is set only here, so the service starts on the first resume only;
        // later resumes and new MainActivity instances skip it.
        if (webservice == null) {
            webservice = new Intent(mContext, WebSocketService.class);
            // Copies the cached user id into CacheUtil.id before the service is started.
            CacheUtil.id = CacheUtil.dbGet(getApplicationContext(), "userid");
            ContextCompat.startForegroundService(this, webservice);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared alarm; a stopped MediaPlayer cannot start again without being prepared,
        // so a later showphone relies on the next onCreate creating a new player.
        if (MainActivity.player != null) {
            MainActivity.player.stop();
        }
        // Leaves the TRTC room only when the service reports being in one.
        if (WebSocketService.inRoom) {
            WebSocketService.mTRTCCloud.exitRoom();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on its first press, not an auto-repeat, sends the task to the home screen instead
        // of finishing, so this activity and its state stay alive.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setctrl() {
        getPermission();
        getseat();
    }

    /**
     * Asks for the runtime permissions, then opens the system screen that exempts this package
     * from battery optimization, every time a saved login reaches setctrl.
     */
    private void getPermission() {
        ActivityCompat.requestPermissions(this, permissions, 1);

        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

        // 设置目标应用的包名
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Fetches the seat record on a worker thread and stores its serials in
     * CacheUtil.allseatserial.
     */
    private void getseat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject j1 = new JSONObject();
                try {
                    j1.put("url", "https://api.parking-seat.example/Parking/Api_Seat_Admin/getSeat");
                    j1.put("method", "POST");
                    // The POST body is an empty JSON object built by fastjson.
                    j1.put("param", com.alibaba.fastjson.JSONObject.toJSONString(new HashMap<>()));
                    BaseHttpRequest bh = new BaseHttpRequest(mContext);
                    String res = bh.loadStringThrowsExp(j1.toString());
                    Log.e("getseat", res);
                    JSONObject jsres = new JSONObject(res);
                    // Code 2 clears the cached session id and reopens LoginActivity; code 1 stores
                    // data.serials; any other code leaves the cache as it is.
                    if (jsres.getInt("code") == 2) {
                        CacheUtil.dbSet(mContext, "PHPSESSID", "");
                        startActivity(new Intent(mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                    } else if (!TextUtils.isEmpty(res)) {
                        JSONObject r = new JSONObject(res);
                        if (r.getInt("code") == 1) {
                            JSONObject jsRes = r.getJSONObject("data");
                            CacheUtil.allseatserial = jsRes.getString("serials");
                        }
                    }
                } catch (Exception e) {
                    Log.e("updatema1", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Plays the alarm and shows the bottom incoming-call dialog for the parking in
     * WebSocketService.parkings; returns at once while an earlier dialog is still showing.
     */
    public static void showphone(String message) {
        if (dialogphone != null && dialogphone.isShowing()) {
            return;
        }
        player.start();
        try {
            // Rejects messages that are not valid JSON
            new JSONObject(message);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        dialogphone = new Dialog(mContext, R.style.DialogTheme);
        View view = View.inflate(mContext, R.layout.dialog_phone, null);
        dialogphone.setContentView(view);

        Window window = dialogphone.getWindow();

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);  //动画效果

        // From API 26, windows over other apps must use TYPE_APPLICATION_OVERLAY. Older releases
        // use TYPE_SYSTEM_ALERT. Both need the overlay right; without it the dialog is a window of
        // this screen.
        if (Settings.canDrawOverlays(mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogphone.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialogphone.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        // Dims the screen behind to 70 percent and spans the full width with content height.
        window.setDimAmount(0.7F);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_park;
        TextView tv_chedao;
        TextView tv_gate;
        ImageView iv_ref;
        ImageView iv_acc;
        String[] chedaoinfo;
        tv_park = dialogphone.findViewById(R.id.tv_park);
        tv_chedao = dialogphone.findViewById(R.id.tv_chedao);
        tv_gate = dialogphone.findViewById(R.id.tv_gate);
        iv_ref = dialogphone.findViewById(R.id.iv_ref);
        iv_acc = dialogphone.findViewById(R.id.iv_acc);
        // The parking string is split on '&': field 0 is the park name, 1 the lane, 2 the gate
        // flag where "1" means entry, and 3 the pid saved on accept. For example, A&B&1&7 shows A,
        // B and the entry label, and saves pid 7. Fewer than three fields throws here.
        chedaoinfo = MyUtil.getparking(WebSocketService.parkings).split("&");
        tv_park.setText(chedaoinfo[0]);
        tv_chedao.setText(chedaoinfo[1]);
        tv_gate.setText(chedaoinfo[2].equals("1") ? "入口" : "出口");
        iv_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject, accept and dismiss all pause the alarm: a stopped player would not start
                // again for the next call.
                player.pause();
                // Asks the service to publish a hang-up for the current rtcid.
                WebSocketService.publishmessageplus(CacheUtil.hangupall(WebSocketService.rtcid));
                dialogphone.dismiss();
            }
        });
        iv_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the call as taken, saves the lane's pid, broadcasts action 6 with the park
                // name and publishes the answered message before closing the dialog.
                WebSocketService.iscall = true;
                CacheUtil.dbSet(mContext, "pid", chedaoinfo[3]);
                WebsocketBroadcastReceiver.sendBroadcast(mContext, 6, chedaoinfo[0]);
                WebSocketService.publishmessageplus(CacheUtil.callanswered(WebSocketService.rtcid));
                dialogphone.dismiss();
                player.pause();
            }
        });
        // Any dismissal path pauses the alarm if it is still playing.
        dialogphone.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        });
        // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. The
        // 5-minute timeout (300000 ms) is only a ceiling, since the finally block releases the
        // lock once the foreground check is done.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,

                "MyApp::WakeLockTag");
        wakeLock.acquire(5 * 60 * 1000);
        try {
            // 在这里执行需要持有唤醒锁的操作
            if (!MyUtil.isForeground(mContext)) {
                MyUtil.setTopApp(mContext);
            }
        } finally {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        // Shown last, after the views, listeners and window type are set.
        if (!dialogphone.isShowing()) {
            dialogphone.show();
        }
    }

    /**
     * Pending chooser callback, answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request code 1 with a pending callback, passes the returned data URI when resultCode
        // is 1 and the intent has data, or null otherwise; the field is then cleared so the
        // callback is answered only once.
        if (requestCode == 1 && mUploadCallbackAboveL != null) {
            Uri[] results = null;
            if (resultCode == 1) {
                Uri result = intent.getData();
                if (result != null) {
                    results = new Uri[]{result};
                }
            }
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }
}

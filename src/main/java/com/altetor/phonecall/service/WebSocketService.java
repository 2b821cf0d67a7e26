/*
 * Runs as a foreground service that keeps signalling links open for call requests and drives the
 * voice-call lifecycle through static state shared with the app. onCreate stores the application
 * context, posts the notification, then starts an MQTT client and a Socket.IO socket. MQTT
 * messages on the per-user topic are parsed into CacheUtil fields and turned into local
 * broadcasts, and outgoing commands go through publishmessageplus. A lost connection starts one
 * backoff thread, a main-thread heartbeat republishes the login every 30 seconds, and a scheduler
 * calls the keep-login endpoint at the same period. The room listener sets inRoom and iscall,
 * which gate redials, incoming-call timeouts and message handling.
 */
package com.altetor.phonecall.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.tencent.liteav.base.ThreadUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;
import com.altetor.phonecall.R;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.activity.ui.home.HomeFragment;
import com.altetor.phonecall.broadcastreceiver.WebsocketBroadcastReceiver;
import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.altetor.phonecall.util.CustomToast;
import com.altetor.phonecall.util.MyUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketService extends Service {

    // MQTT配置
    public static String mqtt_pub_topic = "/screen/abc/update";
    /**
     * Neither initial topic is used to subscribe or publish, because client only exists after
     * Mqtt_init has replaced both with topics built from the user ID.
     */
    public static String mqtt_sub_topic = "/screen/abc/get";
    private static final String host = "ssl://mqtt.broker.example:8883";
    /**
     * Read only when Mqtt_init builds the connect options, so a change takes effect at the next
     * init and connect.
     */
    public static String userName = "YOUR_MQTT_USERNAME";
    public static String passWord = "YOUR_MQTT_PASSWORD";
    /**
     * Created once in Mqtt_init with the user ID as client ID, then closed and nulled in
     * onDestroy, so the next onCreate builds a new one.
     */
    static MqttClient client;
    /**
     * Rebuilt on every Mqtt_init; startReconnect does nothing while it is still null.
     */
    private static MqttConnectOptions options;
    // 管理消息发送和接收
    public static Socket mSocket;
    /**
     * True from a successful room entry until room exit. While it is true, incoming MQTT messages
     * are ignored, redial ticks stop and the incoming-call timeout thread ends without firing.
     */
    public static boolean inRoom = false;
    /**
     * Shared by every checktimeout thread, so a later checktimeout call resets the start time that
     * earlier threads also measure from.
     */
    private static long videostarttime, videoendtime;
    public static Thread keeptheard;
    public static TRTCCloud mTRTCCloud;
    /**
     * Set in onCreate. Mqtt_init does nothing until it is set, and the static methods use it for
     * broadcasts, toasts and HTTP requests.
     */
    private static Context appContext;
    /**
     * A single thread, so keep-login requests never run at the same time.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Holds the running keep-login task; it is checked so that repeated Mqtt_init calls do not
     * schedule the task twice.
     */
    private static ScheduledFuture<?> scheduledFuture;

    // 通话状态管理
    public static String rtcid;
    /**
     * Cleared on room exit or when redialing gives up; while it is false, pending redial ticks
     * stop and call responses are ignored. rtcid above holds the msg_id of the latest accepted
     * MQTT message and serves as the call ID for redial, answer and hang-up messages.
     */
    public static boolean iscall = false;
    public static String oldrtcid = "";
    public static String parkings = "";

    private static final String CHANNEL_ID = "call_connection";
    private static final int FOREGROUND_NOTIFICATION_ID = 1001;

    private static final long HEART_BEAT_RATE = 30_000;
    /**
     * Reconnect backoff starts at 5 s and doubles up to a 60 s cap; see the trace in
     * startReconnect.
     */
    private static final long RECONNECT_INITIAL_DELAY_MS = 5_000;
    private static final long RECONNECT_MAX_DELAY_MS = 60_000;
    /**
     * Volatile because the reconnect thread reads it to know when to stop. reconnecting keeps at
     * most one reconnect thread alive.
     */
    private static volatile boolean serviceRunning = false;
    private static volatile boolean reconnecting = false;

    /**
     * Counts the attempts of the current outgoing call; it is set to 1 when the call is placed and
     * reset when redialing gives up.
     */
    private static int callnumber = 0;

    /**
     * Bound to the main looper, so the heartbeat and the post-connect login both publish from the
     * main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private static Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Publishing with a disconnected client makes publishmessageplus re-init and
            // reconnect. The repost runs every time, so the chain continues until onDestroy
            // removes it.
            if (client != null) {
                publishmessageplus(CacheUtil.login());
            } else {
                Mqtt_init();
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /** 0: a call was placed; 1: no room yet, call again (up to call 5) or give up. */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: message 0 at t=0 sets callnumber to 1. Ticks at 5, 10, 15 and 20 s publish
            // calls 2 to 5, and the tick at 25 s makes callnumber 6 and gives up, unless room
            // entry or a cleared iscall stops the ticks earlier. The no-argument Handler binds to
            // the looper of the thread that first loads this class.
            switch (msg.what) {
                case 0:
                    if (HomeFragment.loaddialog != null) {
                        if (!inRoom) HomeFragment.loaddialog.show();
                    }
                    callnumber = 1;
                    handler.sendEmptyMessageDelayed(1, 5000);
                    break;
                case 1:
                    // iscall turns false once the call ends, so an ended call is not placed again.
                    if (!inRoom && iscall) {
                        if (++callnumber <= 5) {
                            publishmessageplus(CacheUtil.makecall(rtcid, callnumber));
                            handler.sendEmptyMessageDelayed(1, 5000);
                        } else {
                            CustomToast.showToast(appContext, "对方不在线", 5000);
                            iscall = false;
                            callnumber = 0;
                            HomeFragment.loaddialog.dismiss();
                        }
                    }
                    break;
            }
        }
    };
    /***********************Service*********************/


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, including sticky restarts, but only reinitializes MQTT when
        // there is no client or it is disconnected. START_STICKY asks the system to recreate the
        // service after it is killed.
        serviceRunning = true;
        if (client == null || !client.isConnected()) {
            try {
                Mqtt_init();
            } catch (Exception e) {
                Log.e("mqtt", "MQTT restart initialization failed", e);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before Mqtt_init, which returns at once while appContext is null.
        appContext = getApplicationContext();
        serviceRunning = true;
        // Each init below has its own try, so a failure in one still lets the other run.
        startForeground(FOREGROUND_NOTIFICATION_ID, createForegroundNotification());
        try {
            Mqtt_init();
        } catch (Exception e) {
            Log.e("mqtt", "MQTT initialization failed", e);
        }
        try {
            initWebSocket();
        } catch (Exception e) {
            Log.e("socketio", "Socket.IO initialization failed", e);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The flags are cleared first so the reconnect loop exits at its next check and
        // startReconnect refuses new threads during teardown.
        serviceRunning = false;
        reconnecting = false;
        mHandler.removeCallbacks(heartBeatRunnable);
        if (scheduledFuture != null) {
            // cancel(true) interrupts a keep-login request in progress and stops later runs.
            // Nulling the field lets the next Mqtt_init schedule the task again.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket = null;
        }
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                // If disconnect throws, close is skipped, but the field is still nulled below.
                client.close();
            } catch (MqttException e) {
                Log.w("mqtt", "Failed to close MQTT client", e);
            }
            client = null;
        }
        super.onDestroy();
        // true also removes the ongoing notification.
        stopForeground(true);
    }

    private NotificationCompat.Builder createNotificationBuilder() {
        // 创建通知（点击通知回到主界面）
        Intent notificationIntent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later. CLEAR_TOP with
        // SINGLE_TOP brings an existing MainActivity forward instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 创建 Notification
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_head)
                .setContentTitle("云坐席运行中")
                .setContentText("正在保持来电连接")
                .setContentIntent(pendingIntent)
                .setOngoing(true)                // 常驻通知
                .setCategory("service")
                .setPriority(NotificationCompat.PRIORITY_LOW);
    }

    private Notification createForegroundNotification() {
        // Notification channels exist only from API 26. Creating one with an existing ID does not
        // duplicate it, so repeating this on each onCreate is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "来电连接服务", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("保持云坐席来电消息连接");
            manager.createNotificationChannel(channel);
        }
        return createNotificationBuilder().build();
    }

    private void initWebSocket() {
        String baseurl = "rtc.ws.service.example:2120";
        Log.e("websocket", "websocket的地址是：" + baseurl);
        try {
            IO.Options option = new IO.Options();
            // The uid goes in the handshake query, and the connect listener also emits login with
            // the same ID, so the server is told who the user is on every connect and reconnect.
            option.query = "uid=" + CacheUtil.id;
            mSocket = IO.socket("https://" + baseurl, option);
            mSocket.connect();
            mSocket.on("new_msg", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Socket.IO calls listeners on its own threads, so each listener moves to the
                    // UI thread before touching the socket or broadcasting. The first argument of
                    // new_msg is forwarded as a type 4 broadcast.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("socketio", "socketioconnect：" + args[0].toString());
                            WebsocketBroadcastReceiver.sendBroadcast(appContext, 4, args[0].toString());
                        }
                    });
                }
            });
            mSocket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("socketio", "mSocketconnect");
                            mSocket.emit("login", CacheUtil.id);
                        }
                    });
                }
            });
            mSocket.on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("socketio", "socketiodisconnect");
                            // mSocket is cleared when the service is destroyed
                            if (mSocket != null) {
                                mSocket.connect();
                            }
                        }
                    });
                }
            });
        } catch (URISyntaxException e) {
            Log.e("socketio", "socketioerror：" + e.getMessage());
            // IO.socket throws before the assignment, so mSocket keeps its previous value, and the
            // unchecked rethrow is logged by onCreate's catch.
            throw new RuntimeException(e);
        }
    }

    public static void checktimeout(String tmessage) {
        // Sends a type 7 broadcast with the raw message at once, then polls about once a second.
        // If inRoom turns true the thread ends silently; otherwise, once 30000 ms or more have
        // passed (around the 30th check), it sends a type 8 broadcast with the same message.
        videostarttime = System.currentTimeMillis();
        WebsocketBroadcastReceiver.sendBroadcast(appContext, 7, tmessage);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (!inRoom) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        videoendtime = System.currentTimeMillis();
                        if ((videoendtime - videostarttime) >= 30000) {
                            WebsocketBroadcastReceiver.sendBroadcast(appContext, 8, tmessage);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 设置TRTC的监听器，监听当前远端用户的状态
     */
    public static void settrtclistener() {
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                Log.e("onEnterRoom", result + "");
                // Only a positive result starts local audio, sets inRoom and broadcasts type 2.
                // Other results leave the state as it was, so redial ticks go on.
                if (result > 0) {
                    mTRTCCloud.startLocalAudio(2);
                    inRoom = true;
                    WebsocketBroadcastReceiver.sendBroadcast(appContext, 2, "");
                }
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                // Publishes a hang-up for the current rtcid and clears both flags, which stops
                // pending redials and lets MQTT messages be processed again; then broadcasts type
                // 3.
                publishmessageplus(CacheUtil.hangupall(rtcid));
                inRoom = false;
                iscall = false;
                WebsocketBroadcastReceiver.sendBroadcast(appContext, 3, "");
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                super.onRemoteUserEnterRoom(userId);
                Log.e("onRemoteUserEnterRoom", userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                Log.e("onRemoteUserLeaveRoom", userId + "-" + reason);
                // Leaves the room when the remote user goes and publishes a hang-up. When the SDK
                // reports the exit through onExitRoom, a hang-up is published again and the flags
                // are cleared.
                mTRTCCloud.exitRoom();
                publishmessageplus(CacheUtil.hangupall(rtcid));
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                Log.e("error", errCode + "," + errMsg);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                super.onUserVideoAvailable(userId, available);
                Log.e("VideoAvailable", userId + "," + available);
            }

            @Override
            public void onMicDidReady() {
                super.onMicDidReady();
                Log.e("onMicDidReady", "onMicDidReady");
            }
        });
    }

    /****************************MQTT***********************************/
    private synchronized static void Mqtt_init() {
        // Mqtt_init and startReconnect share the class lock; startReconnect is called from inside
        // here, which works because the lock is reentrant.
        if (appContext == null) return;
        // Falls back to the stored user ID. If it is still empty, the method returns before
        // setting the listener, topics, client, heartbeat or keep-login, so nothing starts until a
        // later call finds an ID.
        if (TextUtils.isEmpty(CacheUtil.id)) {
            CacheUtil.id = CacheUtil.dbGet(appContext, "userid");
        }
        if (TextUtils.isEmpty(CacheUtil.id)) {
            Log.w("mqtt", "Skip MQTT connection because the user id is empty");
            return;
        }
        // The room listener is installed again on each init, replacing the previous one.
        mTRTCCloud = TRTCCloud.sharedInstance(appContext);
        settrtclistener();
        mqtt_sub_topic = "/yzx/" + CacheUtil.id + "/get";
        mqtt_pub_topic = "/yzx/" + CacheUtil.id + "/update";
        try {
            //host为主机名，CacheUtil.id为clientid即连接MQTT的客户端ID，MemoryPersistence设置clientid的保存形式，为以内存保存
            if (client == null) {
                // Later inits reuse this client and only replace its options, callback and topics.
                // With clean session off, the broker keeps this client ID's subscription and
                // queued QoS 1 messages while it is offline, so requests sent during a disconnect
                // can arrive after reconnecting.
                client = new MqttClient(host, CacheUtil.id, new MemoryPersistence());
            }
            //MQTT的连接设置
            options = new MqttConnectOptions();
            //设置是否清空session,false表示服务器会保留客户端的连接记录，true表示每次连接到服务器都以新的身份连接
            options.setCleanSession(false);
            //设置连接的用户名
            options.setUserName(userName);
            //设置连接的密码
            options.setPassword(passWord.toCharArray());
            // 设置超时时间 单位为秒
            options.setConnectionTimeout(10);
            // 设置会话心跳时间 单位为秒
            options.setKeepAliveInterval(20);
            //设置回调
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable throwable) {
                    Log.e("mqtt", "连接丢失后");
                    // Starts the backoff thread; does nothing if one is already running or the
                    // service has stopped.
                    startReconnect();
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
                    Log.e("mqtt", "publish发送消息" + iMqttDeliveryToken.isComplete());
                }

                @Override
                public void messageArrived(String s, MqttMessage mqttMessage) {
                    Log.e("mqtt", "接收消息" + s + "/" + mqttMessage.toString());
                    try {
                        // Ignoring messages while in a room keeps rtcid and the CacheUtil call
                        // fields of the current call unchanged.
                        if (!inRoom) {
                            JSONObject datas = new JSONObject(mqttMessage.toString());
                            String cmd = datas.getString("cmd");

                            // Optional fields fall back to "" or 0, so every accepted message
                            // overwrites the previous values. cmd and msg_id are required: a
                            // message with cmd and sn but no msg_id still overwrites these fields,
                            // then throws at msg_id and is logged and dropped.
                            CacheUtil.userSig = datas.has("userSig") ? datas.getString("userSig") : "";
                            CacheUtil.userId = datas.has("userId") ? datas.getString("userId") : "";
                            CacheUtil.sdkAppId = datas.has("sdkAppId") ? datas.getString("sdkAppId") : "";
                            CacheUtil.roomid = datas.has("roomId") ? datas.getInt("roomId") : 0;
                            CacheUtil.sn = datas.has("sn") ? datas.getString("sn") : "";
                            rtcid = datas.getString("msg_id");
                            switch (cmd) {
                                case CacheUtil.Usertrtccallrsp:
                                    // A response counts only while a call is in progress; it then
                                    // publishes the answer for rtcid and broadcasts type 5.
                                    if (datas.getString("status").equals("ok")) {
                                        if (iscall) {
                                            iscall = true;
                                            publishmessageplus(CacheUtil.callanswered(rtcid));
                                            WebsocketBroadcastReceiver.sendBroadcast(appContext, 5, "");
                                        }
                                    }
                                    break;
                                case CacheUtil.Devicetrtccall:
                                    // An incoming call with no sn, or an empty one, is ignored.
                                    if (datas.has("sn") && !TextUtils.isEmpty(datas.getString("sn"))) {
                                        MyUtil.sendNotification(appContext, "您收到一条通话请求");
                                        CacheUtil.seatserial = datas.getString("sn");
                                        checktimeout(mqttMessage.toString());
                                    }
                                    break;
                                case CacheUtil.Othercallanswered:
                                    // Uses the same broadcast type 8 as the incoming-call timeout,
                                    // but with an empty payload.
                                    WebsocketBroadcastReceiver.sendBroadcast(appContext, 8, "");
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("mqtt", "Ignore malformed MQTT message", e);
                    }
                }
            });
            // The first beat goes out as soon as the connection is made (startReconnect).
            mHandler.removeCallbacks(heartBeatRunnable);
            // Removing before posting keeps one heartbeat chain, however many times init runs.
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
            // startReconnect also makes the first connection, and its first attempt has no delay.
            startReconnect();
        } catch (Exception e) {
            // The failure is only logged, so keep-login scheduling below still runs when MQTT
            // setup fails.
            Log.e("mqtt", "Failed to initialize MQTT", e);
        }
        /***************************保持登录**********************/
        if (scheduledFuture != null && !scheduledFuture.isDone()) {
            // Reached on every re-init after the first; the MQTT setup above has already been
            // redone by then.
            System.out.println("任务已在运行中，无需重复启动");
            return;
        }
        // 定时任务逻辑
        final Runnable task = () -> {
            // Everything is caught because a scheduleAtFixedRate task that throws has all its
            // later runs cancelled.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", "https://rtc.service.example/admin/base/keepLogin");
                jsonObject.put("method", "POST");
                jsonObject.put("param", com.alibaba.fastjson.JSONObject.toJSONString(new HashMap<String, Object>()));
                BaseHttpRequest baseHttpRequest = new BaseHttpRequest(appContext);
                Log.e("keeptheard", baseHttpRequest.loadStringThrowsExp(jsonObject.toString()));
            } catch (Exception exception) {
                System.err.println("业务代码执行异常：" + exception.getMessage());
                exception.printStackTrace();
            }
        };
        // Runs at once and then every 30 s until onDestroy cancels it. If a request takes longer
        // than 30 s, the next run starts right after it, never alongside it.
        scheduledFuture = scheduler.scheduleAtFixedRate(task,
                0,
                30,
                TimeUnit.SECONDS);
    }

    private synchronized static void startReconnect() {
        // Without client or options there is nothing to connect, and the reconnecting flag stops a
        // second thread from starting.
        if (!serviceRunning || reconnecting || client == null || options == null) {
            return;
        }
        reconnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long delayMs = 0L;
                // The loop also ends if the service stops, the client is nulled, or another path
                // has already connected the client.
                while (serviceRunning && client != null && !client.isConnected()) {
                    try {
                        if (delayMs > 0L) {
                            Thread.sleep(delayMs);
                        }
                        client.connect(options);
                        // The subscription is repeated after every connect, with QoS 1.
                        client.subscribe(mqtt_sub_topic, 1);
                        Log.i("mqtt", "MQTT connected and subscribed to " + mqtt_sub_topic);
                        // The login is posted to the main thread, where the heartbeat also
                        // publishes.
                        mHandler.post(() -> publishmessageplus(CacheUtil.login()));
                        reconnecting = false;
                        return;
                    } catch (Exception e) {
                        // Backoff trace: first attempt at once, then waits of 5, 10, 20 and 40 s,
                        // then min(80, 60) = 60 s for every later retry.
                        delayMs = delayMs == 0L
                                ? RECONNECT_INITIAL_DELAY_MS
                                : Math.min(delayMs * 2L, RECONNECT_MAX_DELAY_MS);
                        Log.w("mqtt", "MQTT reconnect failed; retrying in " + delayMs + "ms", e);
                    }
                }
                // Cleared when the loop ends without connecting, so a later connectionLost or
                // publish can start a new thread.
                reconnecting = false;
            }
        }, "mqtt-reconnect").start();
    }

    //消息发布
    public static void publishmessageplus(String text) {
        // When the client is not connected the text is dropped, not queued.
        if (client != null && client.isConnected())//是否连接
        {
            MqttMessage message = new MqttMessage();
            // getBytes uses the platform default charset.
            message.setPayload(text.getBytes());
            Log.e("publishmqtt", text);
            try {
                client.publish(mqtt_pub_topic, message);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            // Mqtt_init already calls startReconnect; the second call returns at its guard while a
            // reconnect thread is running, but it still matters when Mqtt_init failed before that
            // point.
            Mqtt_init();
            startReconnect();
        }

    }
}

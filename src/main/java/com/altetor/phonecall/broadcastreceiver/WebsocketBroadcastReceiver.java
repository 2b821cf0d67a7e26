/*
 * Carries server events and upload notices inside the app as broadcasts. Static helpers build an
 * Intent with action Messageput or upload, restrict it to the app's own package and attach an int
 * cmd and a string message. A registered instance reads both extras in onReceive and passes them
 * to its WebsocketListener, calling getmsg for Messageput and upload for upload. onServerStart,
 * onServerStop and onServerError send cmd 0, 1 and 2.
 */
package com.altetor.phonecall.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Websocket消息广播消息监听器
 */
public class WebsocketBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "Messageput";
    public static final String UPLOAD = "upload";

    private static final String CMD_KEY = "CMD_KEY";
    private static final String MESSAGE_KEY = "MESSAGE_KEY";

    private WebsocketListener messageListener;

    /**
     * The listener must be non-null, since onReceive calls it without a check.
     */
    public WebsocketBroadcastReceiver(WebsocketListener messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing cmd extra reads as 0, the same value that onServerStart sends.
        int cmd = intent.getIntExtra(CMD_KEY, 0);
        String message = intent.getStringExtra(MESSAGE_KEY);

        // A switch on a String throws NullPointerException if the intent has no action; actions
        // other than the two constants match no case and are ignored.
        switch (action) {
            case UPLOAD:
                messageListener.upload(cmd,message);
                break;
            case ACTION:
                messageListener.getmsg(cmd, message);
                break;
        }
    }

    public static abstract class WebsocketListener {

        public abstract void getmsg(int cmd, String message);
        public abstract void upload(int cmd, String message);

    }

    public static void onServerStart(Context context, String message) {
        sendBroadcast(context, 0, message);
    }

    public static void onServerStop(Context context) {
        sendBroadcast(context, 1, null);
    }

    public static void onServerError(Context context, String message) {
        sendBroadcast(context, 2, message);
    }

    public static void sendBroadcast(Context context, int cmd, String message) {
        Intent it = new Intent(ACTION);
        // Setting the package makes the broadcast explicit to this app, so receivers in other apps
        // do not get it.
        it.setPackage(context.getPackageName());
        it.putExtra(CMD_KEY, cmd);
        it.putExtra(MESSAGE_KEY, message);
        context.sendBroadcast(it);
    }


    public static void senduploadBroadcast(Context context, int cmd, String message) {
        Intent it = new Intent(UPLOAD);
        it.setPackage(context.getPackageName());
        it.putExtra(CMD_KEY, cmd);
        it.putExtra(MESSAGE_KEY, message);
        context.sendBroadcast(it);
    }
}

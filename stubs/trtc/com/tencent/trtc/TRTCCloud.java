// Stand-in for the TRTC video-call SDK's TRTCCloud: the real SDK loads Android native libraries
// that cannot load on the JVM (Robolectric). It carries no audio or video; it only reports room
// entry and exit to the listener on the main thread, as the SDK does.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    private static TRTCCloud instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the time taken in ms (at least 1) when sdkAppId, roomId and userSig are set, else -1.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        boolean valid = params.sdkAppId != 0 && params.roomId != 0 && !TextUtils.isEmpty(params.userSig);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(valid ? Math.max(1, SystemClock.elapsedRealtime() - start) : -1);
            }
        });
    }

    public void exitRoom() {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onExitRoom(0);
            }
        });
    }

    public void startLocalAudio(int quality) {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }
}

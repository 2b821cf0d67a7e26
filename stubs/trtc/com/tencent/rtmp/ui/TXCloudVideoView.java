// Stand-in for the TRTC SDK's video view (see com/tencent/trtc/TRTCCloud.java): a plain container,
// as the stand-in renders no video.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

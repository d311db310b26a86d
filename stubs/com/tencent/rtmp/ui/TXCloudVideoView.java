// Stand-in for the LiteAV player's render view (com.tencent.rtmp.ui.TXCloudVideoView): a plain
// frame; TXLivePlayer puts its state and URL in it instead of decoded frames.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDestroy() {
        removeAllViews();
    }
}

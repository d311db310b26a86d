/*
 * Plays a video stream whose URL-encoded address arrives in the "url" intent extra, full screen
 * and without a toolbar. setViewData builds a TXLivePlayer bound to the videoVideo view, gives it
 * an auto-adjusting cache and starts playback. It then wires three click handlers: tapping the
 * video toggles pause and resume, the ivPlay icon is made visible on pause and hidden on resume
 * (and resumes playback when tapped), and ivBack closes the screen. onDestroy stops the player and
 * releases the view, so it relies on setViewData having already set mTXLivePlayer.
 */
package great.easychat.help.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import great.easychat.help.BaseActivity
import great.easychat.help.R
import great.easychat.help.viewModel.CommonViewModel

import java.net.URLDecoder

class VideoPlayerActivity : BaseActivity<CommonViewModel>(){

    /**
     * Assigned only in setViewData; because it is lateinit, onDestroy throws
     * UninitializedPropertyAccessException if it runs before that assignment.
     */
    lateinit var mTXLivePlayer: TXLivePlayer

    override fun requestLayoutId(): Int {
        return R.layout.activity_video_player;
    }
    override fun isToolBarEnable()=false

    override fun isNeedRed()=false

    override fun observeLiveData() {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val videoUrl = intent.getStringExtra("url");
        // Keeps the display awake while this window is shown, so the screen timeout does not
        // interrupt playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTXLivePlayer = TXLivePlayer(this);
        mTXLivePlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoVideo));
        mTXLivePlayer.setRenderRotation(0);
        mTXLivePlayer.setRenderMode(1);
        //自动调节缓存大小
        val config = TXLivePlayConfig()
        config.setAutoAdjustCacheTime(true);
        //设置自动调节缓存的时间范围，单位秒
        config.setMinAutoAdjustCacheTime(1f);
        config.setMaxAutoAdjustCacheTime(5f);

        mTXLivePlayer.setConfig(config);
        // A missing or empty extra leaves the player idle. Otherwise the extra is decoded as UTF-8
        // first, so an address carrying %3A or %2F is turned back into a plain URL before it is
        // played.
        if (!TextUtils.isEmpty(videoUrl)) {
            mTXLivePlayer.startPlay(URLDecoder.decode(videoUrl, "UTF-8"), 4);
        }
        findViewById<TXCloudVideoView>(R.id.videoVideo).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (mTXLivePlayer.isPlaying()) {
                    findViewById<ImageView>(R.id.ivPlay).setVisibility(View.VISIBLE);
                    mTXLivePlayer.pause();
                } else {
                    findViewById<ImageView>(R.id.ivPlay).setVisibility(View.GONE);
                    mTXLivePlayer.resume();
                }
            }
        });
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                findViewById<ImageView>(R.id.ivPlay).setVisibility(View.GONE);
                mTXLivePlayer.resume();
            }
        })
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                this@VideoPlayerActivity.finish()
            }
        })
    }
    override fun onDestroy() {
        // Playback is stopped before the view's own onDestroy and before super.onDestroy, so the
        // player is shut down while its view still exists.
        mTXLivePlayer.stopPlay(true);
        findViewById<TXCloudVideoView>(R.id.videoVideo).onDestroy();
        super.onDestroy()
    }

}

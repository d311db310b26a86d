/*
 * Wraps a Fresco SimpleDraweeView to load images from assets, resources or network URIs. It keeps
 * the controller builder from the last load so that the playback setters can reconfigure it and
 * rebuild the controller. When an animated image is finally set, each listener stores its
 * AnimatedDrawable2, and start, stop and isRuning act on that stored drawable. A load method must
 * run before any setter, because the builder field stays null until then.
 */
package great.easychat.help.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class SimpleWebpView extends SimpleDraweeView {

    /**
     * Assigned only inside the onFinalImageSet callbacks, so it stays null until an image has been
     * set; until then start and stop do nothing and isRuning returns false.
     */
    private AnimatedDrawable2 mAnimatable = null;
    /**
     * Set only by load; the setAutoPlay and setPlayControRepeat methods call methods on it
     * directly and throw NullPointerException if no load ran first.
     */
    private PipelineDraweeControllerBuilder builder;

    public SimpleWebpView(Context context) {
        super(context);

    }


    public SimpleWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    public void loadAsset(String source) {
        load(Uri.parse("asset:///" + source));
    }


    public void loadRes(int resId) {
        load(Uri.parse("res:///" + resId));
    }


    public void loadNet(String source) {
        // The string is parsed as is, so it must already be a full URI with its scheme.
        load(Uri.parse(source));
    }


    private void load(Uri uri) {

        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // A new builder replaces the old one, so autoplay and listener settings from earlier
        // setter calls do not carry over to the new image.
        builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(imageRequestBuilder.build());
        setController(builder.build());


    }

    /**
     * 设置是否自动播放 和播放事件回调
     *
     * @param isAuto
     * @param animationListener
     */
    public void setAutoPlay(boolean isAuto, final AnimationListener animationListener) {
        // Reuses the builder from the last load, keeping its image request, and the setController
        // call at the end of this method installs a controller built again with the new settings.
        builder.setAutoPlayAnimations(isAuto);
        builder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                Log.d("setAutoPlayControRepeat", "onFinalImageSet");
                // A static image passes a null anim, and the cast keeps it null, so mAnimatable
                // becomes null and no listener is attached.
                AnimatedDrawable2 drawable = (AnimatedDrawable2) anim;

                mAnimatable = drawable;
                if (animationListener != null && drawable != null) {
                    drawable.setAnimationListener(animationListener);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }

            @Override
            public void onRelease(String id) {

            }
        });
        setController(builder.build());

    }


    /**
     * 设置是否自动播放
     *
     * @param isAuto
     */

    public void setAutoPlay(boolean isAuto) {

        builder.setAutoPlayAnimations(isAuto);
        builder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

                // This variant stores the drawable without attaching an animation listener.
                AnimatedDrawable2 drawable = (AnimatedDrawable2) anim;

                mAnimatable = drawable;
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }

            @Override
            public void onRelease(String id) {

            }
        });
        setController(builder.build());

    }


    /**
     * 开始播放
     */
    public void start() {
        if (mAnimatable != null) {
            mAnimatable.start();
        }
    }


    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isRuning() {
        if (mAnimatable != null) {
            return mAnimatable.isRunning();
        } else {
            return false;
        }
    }


    /**
     * 停止播放
     */
    public void stop() {
        if (mAnimatable != null) {
            mAnimatable.stop();
        }
    }


    /**
     * 设置是否自动播放 和播放事件回调
     *
     * @param isAuto
     * @param animationListener
     */
    public void setPlayControRepeat(boolean isAuto, final AnimationListener animationListener) {
        // Applies the same configuration as the two-argument setAutoPlay, but also logs every
        // controller event under one tag.
        builder.setAutoPlayAnimations(isAuto);
        builder.setControllerListener(new ControllerListener<ImageInfo>() {

            @Override
            public void onSubmit(String id, Object callerContext) {
                Log.d("setAutoPlayControRepeat", "onSubmit");
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                Log.d("setAutoPlayControRepeat", "onFinalImageSet");
                AnimatedDrawable2 drawable = (AnimatedDrawable2) anim;

                mAnimatable = drawable;
                if (animationListener != null && drawable != null) {
                    drawable.setAnimationListener(animationListener);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.d("setAutoPlayControRepeat", "onIntermediateImageSet");
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                Log.d("setAutoPlayControRepeat", "onIntermediateImageFailed");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.d("setAutoPlayControRepeat", "onFailure");
            }

            @Override
            public void onRelease(String id) {
                Log.d("setAutoPlayControRepeat", "onRelease");
            }
        });
        setController(builder.build());

    }
}

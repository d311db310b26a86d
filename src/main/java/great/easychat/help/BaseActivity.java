/*
 * Base activity that ties a view model's loading LiveData to a lazily built LoadDialog, marks the
 * window secure and forwards lifecycle callbacks, lifecycle binding and event-bus registration to
 * an ActivityProxyImpl helper. The proxy is created in onActivityCreateStart, and every forwarding
 * method dereferences it, so none of them may be called before that hook runs. The loading dialog
 * is reused after its first show and dismissed in preDestroy. A floating view is attached in
 * onStart and detached in onStop whenever isNeedRed returns true.
 */
package great.easychat.help;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.imuxuan.floatingview.FloatingView;
import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.logger.LogUtil;

import great.easychat.help.dialog.LoadDialog;
import great.easychat.help.util.Util;

/**
 * 描述： view基类
 */
public abstract class BaseActivity<M extends BaseViewModel> extends FinalVMActivity<M>
        implements IActivityProxy {

    //辅助类
    private ActivityProxyImpl activityProxy = null;
    /**
     * Null until the first showLoadDialog call, then reused for every later show; hideLoadDialog
     * tolerates the null case.
     */
    private LoadDialog loadDialog = null;


    @Override
    protected boolean checkData(Bundle savedInstanceState) {
        // Always returns true, so this class puts no condition on the incoming Bundle.
        return true;
    }

    @Override
    protected void onActivityCreateStart() {
        // Created before anything else in this hook so the forwarders below find it non-null;
        // calling any of them earlier would throw NullPointerException.
        activityProxy = new ActivityProxyImpl(this);
        super.onActivityCreateStart();
        LogUtil.d("onCreate--> " + BaseActivity.class.getName());
        if (viewModel != null) {
            //注册吐司;
            viewModel.getShowToastLiveData().observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String message) {
                }
            });
            //注册Loading;
            viewModel.getShowLoadingLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isShow) {
                    // isShow is a boxed Boolean, so a null value posted to this LiveData would
                    // fail when unboxed here.
                    if (isShow) {
                        // Passes no text, so the dialog is shown without a custom message.
                        showLoadDialog(null);
                    } else {
                        hideLoadDialog();
                    }

                }
            });
        }
    }

    @Override
    public void changeTheme() {
        activityProxy.changeTheme();
    }

    @Override
    protected void initView(View viewRoot) {
        // viewRoot is not used; only the normal-mode title colour and toolbar background are
        // applied.
        initNormalMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE blocks screenshots and display on non-secure screens.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

        }
        // Leaves the orientation to the system instead of locking it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


    protected boolean isSupportDark() {
        return false;
    }

    @Override
    protected int requestNavigationIcon() {
        return R.drawable.btn_back_black;
    }

    @Override
    protected boolean isTitleCenter() {
        return true;
    }


    /**
     * 是否需要红点
     */
    protected boolean isNeedRed() {
        // The floating view is shown only when Util.isAudio reports false for this activity.
        return !Util.isAudio(this);
    }

    @Override
    protected Drawable requestToolBarBackground() {
        // Resolves the id from requestToolBarBackgroundRes, so subclasses change the toolbar
        // background by overriding that id method.
        return ContextCompat.getDrawable(this, requestToolBarBackgroundRes());
    }

    /**
     * 需要toolbar时可进行修改
     */
    protected int requestToolBarBackgroundRes() {
        return R.drawable.base_shape_toolbar_bg;
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityProxy.onStart();
        // Matches the same check in onStop, so attach and detach pair up as long as isNeedRed
        // gives the same answer at start and stop.
        if (isNeedRed()) {
            FloatingView.get().attach(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityProxy.onStop();
        if (isNeedRed()) {
            FloatingView.get().detach(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityProxy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityProxy.onPause();
    }



    @Override
    protected void preDestroy() {
        // Dismisses a visible loading dialog before the activity is destroyed, so the dialog does
        // not outlive its window.
        hideLoadDialog();
    }

    @Override
    protected void onDestroy() {
        // The proxy is torn down before super.onDestroy runs.
        activityProxy.onDestroy();
        // Pauses the requests of the application-scoped Glide manager, not only those of this
        // activity.
        Glide.with(getApplicationContext()).pauseRequests();

        super.onDestroy();
    }


    public LoadDialog getLoadDialog() {
        return loadDialog;
    }

    protected void showLoadDialog(@Nullable String text) {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this);
        }
        // The same dialog instance is shown each time; text may be null.
        loadDialog.showOnce(text);
    }

    public void hideLoadDialog() {
        // A no-op when the dialog was never created or is already hidden, so repeated calls are
        // harmless.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }



    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return activityProxy.bindUntilEvent(event);
    }

    @Override
    public void registerEventBus(Object subscriber) {
        activityProxy.registerEventBus(subscriber);
    }

    @Override
    public void unregisterEventBus(Object subscriber) {
        activityProxy.unregisterEventBus(subscriber);

    }

    private void initNormalMode() {
        setTitleTextColorRes(R.color.color_title_text_normal);
        // A layout without a toolbar skips only the background step; the title colour is still
        // set.
        if (getToolbar() != null) {
            getToolbar().setBackgroundResource(R.color.color_title_back_normal);

        }
    }

}

/*
 * Base popup that fills the screen and, while shown, lays a separate half-transparent black mask
 * window over the activity, fading it in and out over 200 ms. Subclasses supply the content
 * through getView, which the constructor calls. show adds the mask before showing the popup.
 * dismiss closes the popup at once, while the mask fades and is removed when the animation ends.
 */
package great.easychat.help.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import great.easychat.help.R;

public abstract  class BasePopup extends PopupWindow {
    public Context mContext;
    public View view;
    private WindowManager windowManager;
    public View maskView;

    public BasePopup(Context context) {
        super(context);
        mContext = context;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // getView runs inside this constructor, before any subclass field initializers, so it must
        // not rely on subclass state.
        view = getView();
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.anim_chat_link_pup);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * 显示popup
     * @param activity activity
     */
    public void show(Activity activity) {
        // The content view's window token ties the mask panel to the activity's window; a panel
        // window cannot be added without a token.
        IBinder token = activity.getWindow().getDecorView().findViewById(android.R.id.content).getWindowToken();
        addMask(token);
        // The popup is shown after the mask was added, so it sits above the dimming layer.
        showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(maskView, "Alpha", 0.0f, 1.0f);
        alpha.setDuration(200);
        alpha.start();
    }

    /**
     * 添加一个遮层
     *
     * @param token 所属窗口的token
     */
    private void addMask(IBinder token) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        //窗口的类型，作为面板附着在当前窗口的上面显示
        params.type = WindowManager.LayoutParams
                .TYPE_APPLICATION_PANEL;
        //绑定token，missing window token异常解决方法
        params.token = token;
        maskView = new View(mContext);
        // ARGB 0x7F000000 is black at alpha 127 of 255, about half opaque.
        maskView.setBackgroundColor(0x7F000000);
        maskView.setFitsSystemWindows(false);
        windowManager.addView(maskView, params);
    }

    /**
     * 移除遮层
     */
    private void removeMask() {
        if (maskView != null) {
            // Clearing maskView turns a second removal into a no-op.
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

    @Override
    public void dismiss() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(maskView, "Alpha", 1.0f, 0.0f);
        alpha.setDuration(200);
        alpha.start();
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeMask();
            }
        });
        // The popup closes immediately; only the mask waits for its fade to end before being
        // removed.
        super.dismiss();
    }
    public abstract View getView() ;
}

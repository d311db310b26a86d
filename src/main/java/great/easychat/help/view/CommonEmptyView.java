/*
 * Shows an empty-state panel with an image and a message, chosen by the error type passed to
 * setErrorType. The view starts hidden. A network error shows a fixed text and image. The two
 * no-data types show the custom tip or a default text. Hiding the view in any way resets the
 * stored state to HIDE_LAYOUT. Clicks on the panel or its image go to one handler, which drops
 * them in the network-error state and otherwise forwards them to the listener set with
 * setOnLayoutClickListener.
 */
package great.easychat.help.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quararen.ut.NetUtil;

import great.easychat.help.R;

/**
 * 暂无数据View
 */
public class CommonEmptyView extends FrameLayout implements View.OnClickListener, IEmptyView {
    ImageView img;
    TextView emptyText;
    LinearLayout empty_view;

    private boolean clickEnable = true;
    private View.OnClickListener listener;
    private String strNoDataContent = "";
    /**
     * Holds the type last applied. Because init hides the view through the overridden
     * setVisibility, this starts as HIDE_LAYOUT (3), not 0.
     */
    private int mErrorState;
    boolean isSupportDark = true;

    public CommonEmptyView(Context context) {
        super(context);
        init(context);
    }

    public CommonEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSupportDark(boolean supportDark) {
        isSupportDark = supportDark;

        // Stores the flag and resets both the outer view and the inner panel to a white
        // background.
        setBackgroundColor(getResources().getColor(R.color.white));
        empty_view.setBackgroundColor(getResources().getColor(R.color.white));

    }

    private void init(Context context) {
        // Inflating into this view must come before the findViewById calls below, which look up
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_custom_empty, this);
        setVisibility(GONE);
        // Both the whole view and the image send clicks to onClick, so tapping either one reaches
        // the listener.
        setOnClickListener(this);
        img = findViewById(R.id.img);
        emptyText = findViewById(R.id.empty_text);
        empty_view = findViewById(R.id.empty_view);
        img.setOnClickListener(this);
        setBackgroundColor(getResources().getColor(R.color.white));
        empty_view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 设置暂无数据的提示
     *
     * @param strNoDataContent
     */
    public void setEmptyTips(String strNoDataContent) {
        // The text is stored so that a later NODATA or NODATA_ENABLE_CLICK call can apply it again
        // through refreshEmptyView.
        this.strNoDataContent = strNoDataContent;
        if (emptyText != null) {
            emptyText.setText(this.strNoDataContent);
        }
    }


    public void setEmptyTips(@StringRes int strId) {
        setEmptyTips(getContext().getString(strId));

    }

    public void setEmptyIcon(int resId) {
    }

    @Override
    public void setErrorType(int type) {
        // The view is made visible first, so every type except HIDE_LAYOUT leaves it shown; an
        // unknown type only shows it and keeps the previous state.
        setVisibility(VISIBLE);
        NetUtil.isNetworkAvailable(getContext());

        setBackgroundColor(getResources().getColor(R.color.white));
        empty_view.setBackgroundColor(getResources().getColor(R.color.white));

        switch (type) {
            case IEmptyView.HIDE_LAYOUT: {
                setVisibility(GONE);
                break;
            }
            case IEmptyView.NETWORK_ERROR: {
                mErrorState = IEmptyView.NETWORK_ERROR;
                // A network error always shows this fixed text and ignores any tip set with
                // setEmptyTips.
                emptyText.setText("网络异常");
                img.setBackgroundResource(R.drawable.pic_empty_network);
                img.setVisibility(VISIBLE);
                clickEnable = true;
                break;
            }
            case IEmptyView.NODATA: {
                mErrorState = NODATA;
                img.setVisibility(GONE);
                refreshEmptyView();
                clickEnable = true;
                break;
            }
            case IEmptyView.NODATA_ENABLE_CLICK: {
                mErrorState = NODATA_ENABLE_CLICK;
                img.setVisibility(VISIBLE);
                refreshEmptyView();
                clickEnable = true;
                break;
            }
        }
    }


    private void refreshEmptyView() {
        // A null or empty tip falls back to the default text, so setEmptyTips("") followed by
        // NODATA shows the default.
        emptyText.setText(TextUtils.isEmpty(strNoDataContent) ? "暂无内容" : strNoDataContent);
    }

    public int getErrorState() {
        return mErrorState;
    }

    /**
     * 单击重新加载数据
     *
     * @param listener
     */
    public void setOnLayoutClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any call that hides the view records HIDE_LAYOUT, so getErrorState returns 3 after
        // hiding.
        if (visibility == View.GONE) {
            mErrorState = IEmptyView.HIDE_LAYOUT;
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (clickEnable) {
            // In the network-error state, taps are dropped here even though clickEnable is true;
            // in the other states they reach the listener when one is set.
            if (mErrorState == NETWORK_ERROR) {
                return;
            }
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}

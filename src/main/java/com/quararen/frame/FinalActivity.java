/*
 * Builds each screen's view tree in onCreate from a layout id, optionally stacking a code-built
 * toolbar above it in a vertical column, and calls the subclass hooks in a fixed order around
 * that. The toolbar and its title view are kept in fields so that later title changes, colour
 * changes and getToolbar can reach them. Both stay null when isToolBarEnable() is false or when
 * checkData refused the data.
 */
package com.quararen.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

/**
 * The framework's activity: onActivityCreateStart, changeTheme, checkData, then the layout (under its
 * own toolbar when isToolBarEnable()), initView, observeLiveData and setViewData, in that order.
 */
public abstract class FinalActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityCreateStart();
        changeTheme();
        // When checkData returns false the activity finishes before any view is set, so initView,
        // observeLiveData and setViewData never run; onDestroy, and with it preDestroy, still runs
        // later.
        if (!checkData(savedInstanceState)) {
            finish();
            return;
        }
        // Inflated without a parent, so the layout params on the layout's own root are dropped;
        // the column below, or the window itself, decides its size.
        View content = LayoutInflater.from(this).inflate(requestLayoutId(), null, false);
        View root = content;
        if (isToolBarEnable()) {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(createToolbar(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A height of 0 with weight 1 lets the content take all the height the toolbar leaves.
            column.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            root = column;
        }
        setContentView(root);
        initView(root);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    private Toolbar createToolbar() {
        toolbar = new Toolbar(this);
        // 48 dp is converted to pixels and truncated by the int cast: density 2.75 gives 132,
        // density 1.5 gives 72.
        toolbar.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        int icon = requestNavigationIcon();
        // An icon of 0 means no navigation icon, and then no back click handler is set either.
        if (icon != 0) {
            toolbar.setNavigationIcon(icon);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        Drawable background = requestToolBarBackground();
        if (background != null) {
            toolbar.setBackground(background);
        }
        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                isTitleCenter() ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        toolbar.addView(titleView, params);
        // Starts from the activity's current title; onTitleChanged keeps the text in step
        // afterwards.
        titleView.setText(getTitle());
        return toolbar;
    }

    protected abstract int requestLayoutId();

    protected abstract void setViewData(Bundle savedInstanceState);

    protected void onActivityCreateStart() {
    }

    protected boolean checkData(Bundle savedInstanceState) {
        return true;
    }

    public void changeTheme() {
    }

    protected void initView(View root) {
    }

    protected void observeLiveData() {
    }

    protected boolean isToolBarEnable() {
        return true;
    }

    protected int requestNavigationIcon() {
        return 0;
    }

    protected boolean isTitleCenter() {
        return false;
    }

    protected Drawable requestToolBarBackground() {
        return null;
    }

    protected void setTitleTextColorRes(int colorRes) {
        if (titleView != null) {
            titleView.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // titleView is null when no toolbar was made, so a title change then only reaches the
        // framework.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public FragmentManager getSupportFM() {
        return getSupportFragmentManager();
    }

    public Activity getActivityContext() {
        return this;
    }

    public void hideSoftInputView() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void preDestroy() {
    }

    @Override
    protected void onDestroy() {
        preDestroy();
        super.onDestroy();
    }
}

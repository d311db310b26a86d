/*
 * Runs a draggable search overlay drawn over other apps. It shows as an icon that expands into a
 * search box with a result list. A query from the box, a tip label or the keyboard's search key
 * goes through search(), which hands it to searchHelper. Replies arrive on searchLiveData, whose
 * observer in onCreate parses the JSON into rows, adds at most one preloaded native ad and
 * refreshes searchAdapter. The service is its own LifecycleOwner so that observer follows start,
 * bind and destroy. The window is unfocusable by default: serviceInput toggles focusability for
 * typing, and InputTimeout reverts it after six idle seconds.
 */
package great.easychat.help.service;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.ScreenUtil;
import com.quararen.ut.anim.SimpleAnimatorListener;
import com.quararen.ut.helper.ActivityManager;

import great.easychat.help.R;
import great.easychat.help.SearchActivity;
import great.easychat.help.SearchAdapter;
import great.easychat.help.activity.VipActivity;
import great.easychat.help.bean.SearchBean;
import great.easychat.help.bean.SearchListBean;
import great.easychat.help.bean.SearchMsgBean;
import great.easychat.help.bean.SearchResultBean;
import great.easychat.help.util.AdListHelper;
import great.easychat.help.util.DebugLog;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.Util;
import great.easychat.help.viewModel.SearchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the LifecycleOwner for its own LiveData observer and as the click listener for the five
 * tip labels.
 */
public class FloatingImageDisplayService extends Service implements View.OnClickListener, LifecycleOwner {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * All view fields stay null when overlay permission is missing, because showFloatingWindow
     * only inflates and binds them in that case.
     */
    ImageView ivIcon, ivExpand, ivClearInput;
    LinearLayout llSearch;
    EditText et_input;
    TextView tvSearch, tvState, tvicp;
    RecyclerView rcvResult;
    RelativeLayout rlRcv;
    TextView tvTip1, tvTip2, tvTip3, tvTip4, tvTip5;
    private View displayView;
    /**
     * Action and extra key of the broadcast that openVip sends when the VIP screen is already on
     * top; BACK_TASK is the only command value sent here.
     */
    public static final String CONTROL_CMD = "CONTROL_CMD";
    public static final int BACK_TASK = 1;
    public static final String CMD_TYPE = "CMD_TYPE";
    SearchHelper searchHelper = new SearchHelper();
    SearchAdapter searchAdapter;
    /**
     * Static flag set in onCreate and cleared in onDestroy, so it can be read without a service
     * reference.
     */
    public static boolean isStarted = false;
    /**
     * Handed to searchHelper in onCreate; each value posted to it is one search reply and drives
     * the observer.
     */
    MutableLiveData<SearchMsgBean> searchLiveData = new MutableLiveData<>();
    MYBinder myBinder = new MYBinder();
    /**
     * Driven by hand from the service callbacks: ON_CREATE in onCreate, ON_START in onStart,
     * ON_RESUME in onBind, ON_PAUSE in onUnbind and ON_DESTROY in onDestroy.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    /**
     * The same list instance the adapter is built on; the observer rebuilds it in place and passes
     * it back through setNewData.
     */
    List<SearchListBean> searchListBeans = new ArrayList<>();
    /**
     * A single shared instance, so removeCallbacks can cancel the pending run before a new one is
     * posted.
     */
    InputTimeout inputTimeout = new InputTimeout();
    /**
     * Pool of ads that are loaded but not yet shown; the load callback appends to it, and each
     * search result takes at most the first entry.
     */
    List<TTNativeExpressAd> adList = new ArrayList<>();
    /**
     * Set by back() to whether the results list was visible, so expand() reopens the list once its
     * animation ends.
     */
    boolean isNeedShowList = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Puts the owner in CREATED state. LiveData delivers only while its owner is at least
        // STARTED, so the observer added below stays inactive until onStart or onBind moves the
        // state on.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        searchHelper.setSearchLiveData(searchLiveData);
        searchLiveData.observe(this, new Observer<SearchMsgBean>() {
            @Override
            public void onChanged(SearchMsgBean searchMsgBean) {
                DebugLog.d("btnSearch" + searchMsgBean.getResult());
                // search() made the list INVISIBLE; it reappears here for both empty and filled
                // replies.
                rcvResult.setVisibility(View.VISIBLE);
                rcvResult.smoothScrollToPosition(0);//让RecyclerView滑动到指定位置
                // A reply whose raw text contains the no-data marker is treated as no result
                // without parsing, and the previous rows are dropped from the adapter.
                if (searchMsgBean.getResult().contains("查询无数据")) {
                    tvState.setText("查询无数据");
                    searchAdapter.setNewData(null);
                    searchHelper.searchLog(searchMsgBean.getSearchMsg(), false);
                    ToastUtil.show("无结果，换个关键词试试");
                } else {
                    tvState.setText("");

                    // Rows are rebuilt from scratch for every non-empty result; processData fills
                    // searchListBeans from each SearchBean. The ads of the old ad rows are released.
                    SearchAdapter.destroyAds(searchListBeans);
                    searchListBeans.clear();
                    searchAdapter.setKeyWord(searchMsgBean.getMsg());
                    try {
                        SearchResultBean searchResultBean = JSON.parseObject(searchMsgBean.getResult(), SearchResultBean.class);
                        List<SearchBean> list = searchResultBean.getJoke();
                        // Only a non-empty joke list counts as a hit. It is logged as a success
                        // and passed to addDataPost before the rows are built.
                        if (list != null && !list.isEmpty()) {
                            searchHelper.searchLog(searchMsgBean.getSearchMsg(), true);
                            searchHelper.addDataPost(list);
                            for (SearchBean bean : list) {
                                SearchActivity.processData(bean, searchAdapter, searchListBeans);
                            }
                            // Requests one more ad for a later search. The ad placed below is
                            // whatever adList already holds at this point; new ads arrive through
                            // the callback set in showFloatingWindow.
                            adhelp.loadListAd(1);
                            if (!adList.isEmpty() && searchListBeans.size() > 0) {
                                // Lists longer than 11 rows get the ad at index 10, making it the
                                // eleventh row; shorter lists get it at the end. With 15 rows the
                                // ad lands at index 10 and the list grows to 16; with exactly 11
                                // rows it is appended as row 12.
                                if (searchListBeans.size() > 11) {
                                    searchListBeans.add(10, new SearchListBean(adList.remove(0)));
                                } else {
                                    searchListBeans.add(new SearchListBean(adList.remove(0)));
                                }
                            }
                            searchAdapter.setNewData(searchListBeans);
                        } else {
                            searchAdapter.setNewData(null);
                            searchHelper.searchLog(searchMsgBean.getSearchMsg(), false);
                            ToastUtil.show("无结果，换个关键词试试");
                        }
                    } catch (Exception e) {
                        // On a parse failure the emptied list is shown with a toast, and searchLog
                        // is not called.
                        searchAdapter.notifyDataSetChanged();
                        ToastUtil.show("查询无结果,请换个关键字");
                        e.printStackTrace();
                    }
                }
            }
        });
        // Set before the window is built, so it is true even when overlay permission is missing
        // and no window exists.
        isStarted = true;
        windowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Starts unfocusable so key input keeps going to the app underneath. NOT_TOUCH_MODAL lets
        // touches outside the overlay reach other windows. serviceInput switches only the first
        // flag.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //每次显示的位置为 x=50,y=260
        layoutParams.x = 50;
        layoutParams.y = 260;
        // Needs windowManager and layoutParams to be set first, because it adds the view with
        // them.
        showFloatingWindow();

    }


    @Override
    public void onClick(View v) {
        // Each tip label searches with its own text; clicks on any other view are ignored.
        if (v == tvTip1) {
            search(tvTip1.getText().toString());
        } else if (v == tvTip2) {
            search(tvTip2.getText().toString());
        } else if (v == tvTip3) {
            search(tvTip3.getText().toString());
        } else if (v == tvTip4) {
            search(tvTip4.getText().toString());
        } else if (v == tvTip5) {
            search(tvTip5.getText().toString());
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * Handed to binding clients so they can hide or show the overlay without stopping the service.
     * Both calls use displayView, which exists only when overlay permission was granted.
     */
    public class MYBinder extends Binder {
        public void hide() {
            displayView.setVisibility(View.GONE);
        }

        public void show() {
            displayView.setVisibility(View.VISIBLE);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding moves the lifecycle to RESUMED, so the search observer is active even when the
        // service is only bound.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return myBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Moves the lifecycle back to STARTED: the overlay stays shown, so the search observer
        // stays active.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeat start shows the overlay again after a client hid it through MYBinder.hide.
        if (displayView != null) {
            displayView.setVisibility(View.VISIBLE);
        }
        // The default implementation calls onStart below, which moves the lifecycle to STARTED.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onDestroy() {
        DebugLog.d("服务销毁了");
        // Cancelled first: a late InputTimeout would call updateViewLayout on the removed view,
        // which WindowManager rejects.
        MainThreadHelper.removeCallbacks(inputTimeout);
        // Ad rows and ads not yet shown hold native ads that are destroyed here before the window
        // is removed. Without overlay permission there is no window and no adapter.
        for (TTNativeExpressAd ad : adList) {
            ad.destroy();
        }
        if (displayView != null) {
            SearchAdapter.destroyAds(searchAdapter.getData());
            windowManager.removeView(displayView);
        }
        isStarted = false;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        searchLiveData.removeObservers(this);
        super.onDestroy();
    }

    private void showFloatingWindow() {
        // Without overlay permission nothing is inflated, so displayView and every view field stay
        // null; only the ad helper further down is still set up.
        if (Settings.canDrawOverlays(this)) {
            displayView = LayoutInflater.from(this).inflate(R.layout.float_view, null);
            et_input = displayView.findViewById(R.id.et_input);
            tvicp = displayView.findViewById(R.id.tvicp);
            tvSearch = displayView.findViewById(R.id.tvSearch);
            rcvResult = displayView.findViewById(R.id.rcvResult);
            rlRcv = displayView.findViewById(R.id.rlRcv);
            ivIcon = displayView.findViewById(R.id.ivIcon);
            ivClearInput = displayView.findViewById(R.id.ivClearInput);
            ivExpand = displayView.findViewById(R.id.ivExpand);
            llSearch = displayView.findViewById(R.id.llSearch);
            tvState = displayView.findViewById(R.id.tvState);
            tvTip1 = displayView.findViewById(R.id.tvTip1);
            tvTip2 = displayView.findViewById(R.id.tvTip2);
            tvTip3 = displayView.findViewById(R.id.tvTip3);
            tvTip4 = displayView.findViewById(R.id.tvTip4);
            tvTip5 = displayView.findViewById(R.id.tvTip5);
            tvTip1.setOnClickListener(this);
            tvTip2.setOnClickListener(this);
            tvTip3.setOnClickListener(this);
            tvTip4.setOnClickListener(this);
            tvTip5.setOnClickListener(this);
            // The paste button appears after a long press on the input. Tapping it fills the input
            // with the clipboard text, or with empty text when the clipboard holds none.
            tvicp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvicp.setVisibility(View.GONE);
                    et_input.setText(get_copy());
                }
            });
            ivClearInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_input.setText("");
                    ivClearInput.setVisibility(View.GONE);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // The adapter wraps searchListBeans itself, so the in-place edits made in the observer
            // are what it shows.
            searchAdapter = new SearchAdapter(R.layout.item_float_search, searchListBeans);
            rcvResult.setLayoutManager(linearLayoutManager);
            rcvResult.setAdapter(searchAdapter);
            rcvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Dragging the results closes the keyboard and makes the window unfocusable
                    // again, which hands key input back to the app below.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        Util.closeKeybord(et_input, getApplicationContext());
                        serviceInput(false);
                    }
                    DebugLog.d("onScrollStateChanged-->" + newState);
                }
            });
            searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Any child click first ends typing, so the window does not keep focus while
                    // the user reads or copies.
                    Util.closeKeybord(et_input, getApplicationContext());
                    serviceInput(false);
                    if (view.getId() == R.id.btnCopy) {
                        // The button label decides the action: a label containing the copy word
                        // copies the row, and any other label marks a locked row and opens the VIP
                        // screen.
                        if (((TextView) view).getText().toString().contains(("复制"))) {
                            String content = searchAdapter.getData().get(position).getChatContent();
                            // The first two characters of the row's chat content are dropped
                            // before it is copied.
                            content = content.substring(2);
                            setClipboard(content);
                            ToastUtil.show("复制成功！");
                        } else {
                            ToastUtil.show("开通会员可查看！");
                            openVip();
                        }
                    } else if (view.getId() == R.id.tvChat) {
                        // Chat text masked with three asterisks is a locked row; tapping unmasked
                        // text does nothing beyond ending the input.
                        if (((TextView) view).getText().toString().contains(("***"))) {
                            ToastUtil.show("开通会员可查看！");
                            openVip();
                        }
                    } else if (view.getId() == R.id.tvSkipAd) {
                        openVip();
                    }
                }
            });
            et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any editor action hides the paste button; only the search key starts a query
                    // and is consumed.
                    tvicp.setVisibility(View.GONE);
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search(et_input.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
            et_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    DebugLog.d("et_input beforeTextChanged");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    DebugLog.d("et_input onTextChanged");

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button is shown only while the input is non-empty.
                    tvicp.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(s.toString())) {
                        ivClearInput.setVisibility(View.GONE);
                    } else {
                        ivClearInput.setVisibility(View.VISIBLE);
                    }
                    DebugLog.d("et_input afterTextChanged");
                    MainThreadHelper.removeCallbacks(inputTimeout);
                    // Each edit restarts a 6000 ms countdown: removeCallbacks first, so only one
                    // pending run exists. After 6 s with no typing, long click or click,
                    // InputTimeout makes the window unfocusable again and closes the keyboard.
                    MainThreadHelper.postDelayed(inputTimeout, 6000);
                }
            });
            ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow toggles the result panel according to its current visibility.
                    if (rlRcv.isShown()) {
                        rcyBack();
                    } else {
                        rcyExpand();
                    }
                }
            });
            et_input.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press makes the window focusable, shows the paste button and starts
                    // the same six-second timeout. Returning false lets the EditText's own
                    // long-press handling still run.
                    serviceInput(true);
                    tvicp.setVisibility(View.VISIBLE);
                    MainThreadHelper.removeCallbacks(inputTimeout);
                    MainThreadHelper.postDelayed(inputTimeout, 6000);
                    return false;
                }
            });
            et_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The window is made focusable before the keyboard opens, because an
                    // unfocusable window cannot receive IME input.
                    tvicp.setVisibility(View.GONE);
                    serviceInput(true);
                    Util.openKeybord(et_input, getApplicationContext());
                    MainThreadHelper.removeCallbacks(inputTimeout);
                    MainThreadHelper.postDelayed(inputTimeout, 6000);
                }
            });

            tvSearch.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onClick(View view) {
                    String input = et_input.getText().toString();
                    // Blank input only shows a toast; search() repeats this check for the tip and
                    // keyboard paths.
                    if (TextUtils.isEmpty(input)) {
                        ToastUtil.show("请输入妹子说的话");
                        return;
                    }
                    search(input);
                }
            });
            // The icon's drag listener is attached only after the view is added, because it
            // updates the layout of that window.
            windowManager.addView(displayView, layoutParams);
            ivIcon.setOnTouchListener(new FloatingOnTouchListener());
        }
        if (displayView != null) {
            // Runs after the first layout pass, when getWidth reports the measured width; the
            // value is only logged.
            displayView.post(new Runnable() {
                @Override
                public void run() {
                    int width = displayView.getWidth();
                    DebugLog.d("getWidth--> " + width);
                }
            });
        }
        // Ads are sized to the screen width in dp minus 40, with 0 as the height. Every delivered
        // ad is appended to adList, and load errors are ignored. One ad is requested up front so
        // the first search can already place one.
        adhelp = new AdListHelper(this, Util.px2dip(this, ScreenUtil.getScreenWidth()) - 40, 0, "YOUR_AD_CODE_ID");
        adhelp.setCallListAdBack(new AdListHelper.CallListAdBack() {
            @Override
            public void getAdSucc(List<TTNativeExpressAd> adList) {
                FloatingImageDisplayService.this.adList.addAll(adList);
            }

            @Override
            public void getAdError() {

            }
        });
        adhelp.loadListAd(1);
    }

    public void setClipboard(String content) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        clip.setPrimaryClip(clipData);
    }

    /**
     * Returns the text of the first clip item. It returns empty text when there is no clip, no
     * item or no text, because any exception along the chain is caught.
     */
    private String get_copy() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String copy;
        try {
            copy = clip.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            copy = "";
        }
        return copy;
    }

    /**
     * Shared entry point for every query. Blank input is refused. Otherwise typing ends, the query
     * is written into the box, the list is hidden behind a status text and the panel opens before
     * searchHelper is called. The reply is rendered by the observer in onCreate.
     */
    private void search(String input) {
        if (TextUtils.isEmpty(input)) {
            ToastUtil.show("请输入妹子说的话");
            return;
        }
        Util.closeKeybord(et_input, getApplicationContext());
        serviceInput(false);
        // Writing the text fires the text watcher, so a tip search also schedules a fresh
        // InputTimeout.
        et_input.setText(input);
        // The observer makes the list visible again when the reply arrives.
        rcvResult.setVisibility(View.INVISIBLE);
        tvState.setText("正在查询。。。");
        rcyExpand();
        searchHelper.search(input);
    }

    AdListHelper adhelp;

    /**
     * Switches between focusable, so the keyboard can type into et_input, and FLAG_NOT_FOCUSABLE.
     * NOT_TOUCH_MODAL stays set in both cases so outside touches still pass through. displayView
     * must already be added to the window.
     */
    public void serviceInput(boolean isNeedInput) {//是否需要输入法输入
        if (isNeedInput) {
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManager.updateViewLayout(displayView, layoutParams);

        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManager.updateViewLayout(displayView, layoutParams);
        }

    }

    /**
     * Opens the result panel and turns the arrow from 0 to 180 degrees over 300 ms; the isShown
     * check makes a second call do nothing.
     */
    public void rcyExpand() {//展开
        if (!rlRcv.isShown()) {
            tvicp.setVisibility(View.GONE);
            rlRcv.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivExpand, "rotation", 0f, 180f);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    /**
     * Closes the panel and turns the arrow from its current angle back to 0, so an interrupted
     * opening still ends level.
     */
    public void rcyBack() {//收起
        if (rlRcv.isShown()) {
            tvicp.setVisibility(View.GONE);
            rlRcv.setVisibility(View.GONE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivExpand, "rotation", ivExpand.getRotation(), 0);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    /**
     * Grows the search bar from its left edge (pivot 0), scaling and fading it in over 300 ms. At
     * the end the list reopens only if it was visible when back() last ran.
     */
    public void expand() {//展开
        tvicp.setVisibility(View.GONE);
        ivIcon.setImageResource(R.drawable.float_un);
        llSearch.setVisibility(View.VISIBLE);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(llSearch, "scaleX", 0f, 1f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(llSearch, "alpha", 0f, 1f);
        llSearch.setPivotX(0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isNeedShowList) {
                    rcyExpand();
                }
            }
        });
        animatorSet.start();
    }

    public void back() {//收起
        tvicp.setVisibility(View.GONE);
        ivIcon.setImageResource(R.drawable.float_on);
        // Read before rcyBack hides the panel, because isShown would be false afterwards.
        isNeedShowList = rcvResult.isShown();
        rcyBack();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(llSearch, "scaleX", 1f, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(llSearch, "alpha", 1f, 0f);
        llSearch.setPivotX(0);
        AnimatorSet animatorSet = new AnimatorSet();
        // The bar is set GONE only when the shrink animation ends, so it stays visible while
        // animating.
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                llSearch.setVisibility(View.GONE);
            }
        });
        animatorSet.playTogether(scaleXAnimator, alphaAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Drags the whole window by the icon and turns a short tap on it into expand or collapse.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        long timeDown;
        long timeUp;
        /**
         * Screen and window sizes are captured on each ACTION_DOWN and serve as the bounds for the
         * rest of that drag.
         */
        int scW;
        int scH;
        int viewW;
        int viewH;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    scW = ScreenUtil.getScreenWidth();
                    scH = ScreenUtil.getScreenHeight();
                    viewW = displayView.getWidth();
                    viewH = displayView.getHeight();
                    timeDown = System.currentTimeMillis();
                    // Resets the window origin from the touch: the raw screen point minus the
                    // offset inside the icon, and for y also minus the status bar height.
                    layoutParams.x = x - (int) event.getX();
                    layoutParams.y = y - (int) event.getY() - ScreenUtil.getStatusBarHeight(getApplicationContext());
                    serviceInput(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // The window moves by the change since the last event, not since the press, so
                    // x and y are updated to the current point each time.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    int newX = layoutParams.x + movedX;
                    int newY = layoutParams.y + movedY;
                    DebugLog.d("onTouch--> " + newX + " -- " + newY);
                    //只在屏幕范围内移动
                    int maxX = scW - viewW;
                    int maxY = scH - viewH;
                    // Each axis is applied only when strictly between 0 and its max; otherwise it
                    // keeps its last value. With a 1080 px screen and a 300 px wide window, maxX
                    // is 780: newX 500 is taken, while 790 or 0 is not.
                    if (newX > 0 && newX < maxX) {
                        layoutParams.x = newX;
                    }
                    if (newY > 0 && newY < maxY) {
                        layoutParams.y = newY;
                    }
                    DebugLog.d("onTouch scti--> " + layoutParams.x + " -- " + layoutParams.y);
                    windowManager.updateViewLayout(displayView, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    timeUp = System.currentTimeMillis();
                    // A press released within 120 ms counts as a tap; longer presses are drags and
                    // change nothing here. A bar that is fully scaled and shown collapses; any
                    // other state expands.
                    if ((timeUp - timeDown) < 120) {
                        if (llSearch.getScaleX() == 1 && llSearch.isShown()) {
                            back();
                        } else {
                            expand();
                        }
                    }
                    break;
            }
            // Returns false so the event still goes on to the icon's own handling.
            return false;
        }


    }

    /**
     * Opens the VIP screen in one of two ways. If the app is in the foreground and the current
     * activity's local class name equals the literal VipActivity, it sends a CONTROL_CMD broadcast
     * with BACK_TASK instead of launching again. Otherwise it starts VipActivity through a
     * PendingIntent with SINGLE_TOP, and a cancelled intent is only logged.
     */
    private void openVip() {
        Activity activity = ActivityManager.get().currentActivity();
        String runningActivity = "";
        if (activity != null) {
            runningActivity = activity.getLocalClassName();
        }
        DebugLog.d("getRunningActivityName--> " + runningActivity);
        boolean isForeground = Util.isForeground(getApplicationContext());
        if (isForeground && runningActivity.equals("VipActivity")) {
            Intent intent = new Intent(CONTROL_CMD);
            intent.putExtra(CMD_TYPE, BACK_TASK);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), VipActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 1.创建一个延时的意图
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted 6000 ms after the last edit, tap or long press on the input; when it fires, typing
     * ends just as it does when the list is dragged.
     */
    class InputTimeout implements Runnable {
        @Override
        public void run() {
            serviceInput(false);
            Util.closeKeybord(et_input, getApplicationContext());
        }
    }
}

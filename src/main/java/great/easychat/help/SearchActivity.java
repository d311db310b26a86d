/*
 * Search screen that turns a keyword into a list of chat lines, with a header that also controls a
 * floating-window service. A query comes from the search box, a preset tag, the search key or the
 * "msg" intent extra, is checked in search(String) and sent to the view model. The result arrives
 * later through observeLiveData, where JSON entries are expanded by processData into a title row
 * plus speaker-tagged chat rows, and one preloaded native ad may be inserted. Those rows live in
 * searchListBeans, the same list the adapter was built with. The header checkbox, a saved "float"
 * flag and the service binder are kept in step through the checkbox listener, the
 * overlay-permission flow and mServiceConnection.
 */
package great.easychat.help;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quararen.ut.ScreenUtil;
import com.quararen.ut.SpUtil;

import great.easychat.help.activity.VipActivity;
import great.easychat.help.bean.SearchBean;
import great.easychat.help.bean.SearchListBean;
import great.easychat.help.bean.SearchMsgBean;
import great.easychat.help.bean.SearchResultBean;
import great.easychat.help.dialog.FloatPemissionDialog;
import great.easychat.help.dialog.RechargeDialog;
import great.easychat.help.service.FloatingImageDisplayService;
import great.easychat.help.util.AdListHelper;
import great.easychat.help.util.DebugLog;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.UpdateHelper;
import great.easychat.help.util.Util;
import great.easychat.help.viewModel.CommonViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity<CommonViewModel> implements  View.OnClickListener{
    SearchAdapter searchAdapter;
    EditText etSearch;
    TextView tvSearch,tvFloat;
    ImageView ivClose,ivTop;
    TextView tvOne1,tvTwo1,tvThree1,tvFour1;
    /**
     * Shared with searchAdapter from construction, so it is cleared and refilled on each result
     * and handed back to setNewData rather than replaced.
     */
    List<SearchListBean> searchListBeans=new ArrayList<>();
    RecyclerView rcvSearch;
    CheckBox cbWindow;
    @Override
    public int requestLayoutId() {
        return R.layout.activity_search;
    }
    AdListHelper adhelp;
    /**
     * Ads delivered by the AdListHelper callback wait here until a search result takes one, the
     * first one only, and inserts it as a row.
     */
    List<TTNativeExpressAd> adList=new ArrayList<>();
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // The ad width is the full screen width converted from pixels to dp.
        adhelp=new AdListHelper(this, Util.px2dip(this, ScreenUtil.getScreenWidth()) -0, 0, "YOUR_AD_SLOT_ID");
        adhelp.setCallListAdBack(new AdListHelper.CallListAdBack() {
            @Override
            public void getAdSucc(List<TTNativeExpressAd> ads) {
                adList.addAll(ads);
            }

            @Override
            public void getAdError() {
            }
        });
        // The first ad is requested at startup so one can already be waiting when the first result
        // arrives.
        adhelp.loadListAd(1);
        rcvSearch =findViewById(R.id.rcvSearch);
        ivTop =findViewById(R.id.ivTop);
        searchAdapter=new SearchAdapter(R.layout.item_search,searchListBeans);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        View headerView = LayoutInflater.from(this).inflate(R.layout.search_header, null, false);
        etSearch =headerView.findViewById(R.id.etSearch);
        tvSearch =headerView.findViewById(R.id.tvSearch);
        ivClose =headerView.findViewById(R.id.ivClose);
        cbWindow =headerView.findViewById(R.id.cbWindow);
        tvFloat =headerView.findViewById(R.id.tvFloat);
        boolean floatSaved = SpUtil.get("config").readBoolean("float",false);
        // The checkbox is hidden only when the service reports it is running and the saved flag is
        // also true; otherwise the label invites the user to turn the floating window on.
        if(FloatingImageDisplayService.isStarted&&floatSaved){
            cbWindow.setVisibility(View.GONE);
        }else {
            tvFloat.setText("开启悬浮窗-> ");
            tvFloat.setTextColor(getResources().getColor(R.color.red3));
        }
        cbWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The saved flag is written before anything else, so a later failure, such as a
                // refused permission, has to set the checkbox back to false to undo it.
                SpUtil.get("config").saveData("float",isChecked);
                if(isChecked){
                    // myBinder is assigned only in mServiceConnection.onServiceConnected; while it
                    // is null the service is started instead of being shown.
                    if(myBinder!=null){
                        myBinder.show();
                    }else {
                        startFloatingImageDisplayService();
                    }
                    tvFloat.setText("悬浮窗已开启");
                    tvFloat.setTextColor(getResources().getColor(R.color.greytext));
                    cbWindow.setVisibility(View.GONE);
                }else {
                    if(myBinder!=null){
                        myBinder.hide();
                    }
                    cbWindow.setVisibility(View.VISIBLE);
                    tvFloat.setText("开启悬浮窗-> ");
                    tvFloat.setTextColor(getResources().getColor(R.color.red3));
                }
            }
        });
         tvOne1 =headerView.findViewById(R.id.tvOne1);
         tvTwo1 =headerView.findViewById(R.id.tvTwo1);
         tvThree1 =headerView.findViewById(R.id.tvThree1);
         tvFour1 =headerView.findViewById(R.id.tvFour1);
         tvOne1.setOnClickListener(this);
        tvTwo1.setOnClickListener(this);
        tvThree1.setOnClickListener(this);
        tvFour1.setOnClickListener(this);
        ivTop.setOnClickListener(this);
        searchAdapter.addHeaderView(headerView);
        rcvSearch.setLayoutManager(manager);
        View emptyView = getLayoutInflater().inflate(R.layout.rv_empty, null);
        searchAdapter.setHeaderAndEmpty(true);
        searchAdapter.setEmptyView(emptyView);
        rcvSearch.setAdapter(searchAdapter);
        rcvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSoftInput(etSearch);
                }
                DebugLog.d("onScrollStateChanged-->"+newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                DebugLog.d("onScrolled-->"+dx+" --- "+dy);
                if (recyclerView == null) {
                    return;
                }
                View firstChildView = recyclerView.getLayoutManager().getChildAt(0);
                if(firstChildView!=null) {
                    // The header counts as adapter position 0, so the back-to-top button appears
                    // only once the first visible row is at position 2 or further.
                    int firstChildAdapterPos = recyclerView.getLayoutManager().getPosition(firstChildView);
                    DebugLog.d("onScrolled--> recyclerView position--> "+firstChildAdapterPos+" value--> "+getScollYDistance(recyclerView));
                    if (firstChildAdapterPos >= 2) {
                        ivTop.setVisibility(View.VISIBLE);
                    } else {
                        ivTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Each row prefixes its chat content with a two-character speaker tag from processData,
        // which is why the copy branch drops the first two characters; rows whose copy label or
        // chat text is masked open the recharge dialog instead.
        searchAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btnCopy) {
                TextView textView = (TextView) view;
                if (textView.getText().toString().contains("复制")) {
                    String chatContent =    searchAdapter.getData().get(position).getChatContent();
                    setClipboard(chatContent.substring(2));
                    ToastUtil.show("复制成功！");
                } else {
                    RechargeDialog rechargeDialog=new RechargeDialog();
                    rechargeDialog.show(SearchActivity.this,true);
                }
            } else if (view.getId() == R.id.tvChat) {
                TextView textView = (TextView) view;
                if (textView.getText().toString().contains("***")) {
                    RechargeDialog rechargeDialog1=new RechargeDialog();
                    rechargeDialog1.show(SearchActivity.this,true);
                }
            } else if (view.getId() == R.id.tvSkipAd) {
                Intent intent = new Intent(this, VipActivity.class);
                startActivity(intent);
            }
        });
        tvSearch.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DebugLog.d("beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DebugLog.d("onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                DebugLog.d("afterTextChanged");
            }
        });
        // When the screen is opened with a "msg" extra, the search runs at once, and the list is
        // scrolled to position 1 to get past the header to the first result.
        String msg = getIntent().getStringExtra("msg");
        if(!TextUtils.isEmpty(msg)){
            search(msg);
            etSearch.setText(msg);
            hideSoftInput(etSearch);
            rcvSearch.scrollToPosition(1);
        }
    }
    /**
     * Estimates the scroll offset as position times the first visible row's height minus its top;
     * for example, position 3, height 200 and top -50 give 650. It assumes that all rows share one
     * height, and it is used only for logging.
     */
    private int getScollYDistance (RecyclerView recyclerView) {
        int position;
        if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView =  linearLayoutManager.findViewByPosition(position);
        int itemHeight = firstVisibleChildView.getHeight();
        return (position) * itemHeight - firstVisibleChildView.getTop();
    }
    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding is attempted only when the input method manager exists and is active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }

    }

    @Override
    public void onClick(View v) {
        if(v==tvSearch){
            search();
        }else if(v==ivTop){
            rcvSearch.smoothScrollToPosition(0);
        }else  if(v== tvOne1){
            etSearch.setText(tvOne1.getText());
            search();
            hideSoftInput(etSearch);
        }else if(v==tvTwo1){
            etSearch.setText(tvTwo1.getText());
            search();
            hideSoftInput(etSearch);
        }else if(v==tvThree1){
            etSearch.setText(tvThree1.getText());
            search();
            hideSoftInput(etSearch);
        }else if(v==tvFour1){
            etSearch.setText(tvFour1.getText());
            search();
            hideSoftInput(etSearch);
        }else if(v==ivClose){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateHelper.startCheck(this);
        // Every row is re-bound each time the activity returns to the foreground.
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void search(){
        // The text is trimmed first, so input that is only whitespace counts as empty in
        // search(String).
        search(etSearch.getText().toString().trim());
}
    @Override
    protected void observeLiveData() {
        viewModel.getSearchLiveData().observe(this, new Observer<SearchMsgBean>() {
            @Override
            public void onChanged(SearchMsgBean resultBean) {
                // A result carrying the no-data marker clears the list and logs the search as
                // failed, before any JSON parsing is tried.
                if(resultBean.getResult().contains("查询无数据")){
                    ToastUtil.show("无结果，换个关键词试试");
                    searchAdapter.setNewData(null);
                    viewModel.searchLog(resultBean.getSearchMsg(),false);
                    return;
                }
                // searchListBeans is the list the adapter was built with, so it is cleared before
                // new rows are added; the ads of its ad rows are released first.
                SearchAdapter.destroyAds(searchListBeans);
                searchListBeans.clear();
                // The keyword comes from getMsg, while logging uses getSearchMsg.
                searchAdapter.setKeyWord(resultBean.getMsg());
                try {
                    SearchResultBean searchResultBean = JSON.parseObject(resultBean.getResult(), SearchResultBean.class);
                    List<SearchBean> joke = searchResultBean.getJoke();
                    if(joke==null||joke.isEmpty()){
                        searchAdapter.setNewData(null);
                        viewModel.searchLog(resultBean.getSearchMsg(),false);
                        ToastUtil.show("无结果，换个关键词试试");
                        return;
                    }
                    // The search is logged as successful only after at least one entry has been
                    // parsed.
                    viewModel.searchLog(resultBean.getSearchMsg(),true);
                    viewModel.addDataPost(joke);
                    for(SearchBean data:joke){
                        processData(data,searchAdapter,searchListBeans);
                    }
                    // A further ad is requested for a later result; this one arrives
                    // asynchronously, so any ad inserted below was loaded earlier.
                    adhelp.loadListAd(1);
                    if(!adList.isEmpty()&&searchListBeans.size()>0) {
                        // With more than 11 rows the ad becomes the row at index 10; for example,
                        // with 15 rows it sits between the tenth and eleventh of 16 rows. With 11
                        // rows or fewer it goes at the end.
                        if(searchListBeans.size()>11){
                            searchListBeans.add(10,new SearchListBean(adList.remove(0)));
                        }else {
                            searchListBeans.add(new SearchListBean(adList.remove(0)));
                        }

                    }
                    searchAdapter.setNewData(searchListBeans);
                }catch (Exception e){
                    // The list was already cleared above, so on a parse failure this refresh shows
                    // the empty view.
                    searchAdapter.notifyDataSetChanged();
                    ToastUtil.show("查询无结果,请换个关键字");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty input and input rejected by Util.checkMsg stop here with a toast; only valid text
     * reaches viewModel.search, whose answer is handled in observeLiveData.
     */
    private void search(String msg) {
        if(TextUtils.isEmpty(msg)){
            ToastUtil.show("请输入关键词");
    }else {
            if (!Util.checkMsg(msg)) {
                ToastUtil.show("不支持特殊字符");
            } else {
                viewModel.search(msg);
            }
        }
        }
    /**
     * Appends the rows for one entry to searchListBeans. Text with a "男:" or "男：" tag is split
     * into alternating speaker lines; any other text becomes one "男:" line for each "<br>"
     * segment. In both cases a title row with the entry's direc_name comes first.
     */
    public  static   void  processData(SearchBean data, SearchAdapter searchAdapter, List<SearchListBean> searchListBeans) {
        String jokeContent = data.getJoke_content().replace("\"","");
        DebugLog.d("length-->"+jokeContent.length());
        String jokeName = data.getJoke_name();
        // A name that starts with a speaker character is joined in front of the content, so it can
        // be split out as a tagged line.
        jokeContent=jokeName.startsWith("男")||jokeName.startsWith("女")?jokeName+"<br>"+jokeContent:jokeContent;
        jokeContent = searchAdapter.filter(jokeContent);
          if(jokeContent.contains("男:")||jokeContent.contains("男：")){
            jokeContent=jokeContent.replace("<br>","");
            // Dialogue longer than 1000 characters after the "<br>" markers are removed is dropped
            // completely, without adding even a title row.
            if(jokeContent.length()>1000){
                return;
            }
            SearchListBean titleBean = new SearchListBean();
            titleBean.setTitle(data.getDirec_name());
            searchListBeans.add(titleBean);
            List<String> texts=new ArrayList<>();
             int manIndex=jokeContent.indexOf("男:");
            int womanIndex=jokeContent.indexOf("女:");
             // The splitting starts from whichever tag appears first. Example: "男:你好女:嗨男:再见" has
             // "男:" at 0 and "女:" at 3, so a split on "男:" gives "", "你好女:嗨" and "再见". The first
             // piece is skipped, the second yields "男:你好" and "女:嗨", and the third yields "男:再见".
             if((womanIndex>manIndex)||(womanIndex==-1)){
                String[] segments = jokeContent.split("男:");
                for (int x = 1; x < segments.length; x++) {
                    String[] lines = segments[x].split("女:");
                    // split drops trailing empty strings, so a piece made only of the other tag
                    // yields no lines; the piece is then kept whole under this speaker's tag.
                    if(lines.length==0){
                        texts.add("男:"+segments[x]);
                    }
                    for(int y=0;y<lines.length;y++){
                        String line = lines[y];
                        if(y==0){
                            texts.add("男:"+line);
                        }else {
                            texts.add("女:"+line);
                        }
                    }
                }
            }else {
              // Mirror of the branch above, for text where "女:" comes before the first "男:".
              String[] segments = jokeContent.split("女:");
                for (int x = 1; x < segments.length; x++) {
                    String[] lines = segments[x].split("男:");
                    if(lines.length==0){
                        texts.add("女:"+segments[x]);
                    }
                    for(int y=0;y<lines.length;y++){
                        String line = lines[y];
                        if(y==0){
                            texts.add("女:"+line);
                        }else {
                            texts.add("男:"+line);
                        }
                    }
                }
            }
            for (String word : texts) {
                // Pieces that are blank, or that hold nothing but a speaker tag, are not turned
                // into rows.
                if (!word.trim().isEmpty()&&!word.equals("男:")&&!word.equals("女:")) {
                    DebugLog.d("word-->" + word);
                    SearchListBean chatBean = new SearchListBean();
                    chatBean.setChatContent(word);
                    searchListBeans.add(chatBean);
                }
            }
        }else {
              // The name is prepended here only when the top of this method did not already do it,
              // so it appears once, as the first line.
              jokeContent = jokeName.startsWith("男")||jokeName.startsWith("女")?jokeContent:jokeName+"<br>"+jokeContent;
            SearchListBean titleBean = new SearchListBean();
            titleBean.setTitle(data.getDirec_name());
            searchListBeans.add(titleBean);
            // Each non-blank segment becomes its own chat row, always tagged "男:" so that it keeps
            // the two-character prefix the copy button removes.
            String[] lines = jokeContent.split("<br>");
            for (String word : lines) {
                if (!word.trim().isEmpty()) {
                    DebugLog.d("word-->" + word);
                    SearchListBean chatBean = new SearchListBean();
                    chatBean.setChatContent("男:" + word);
                    searchListBeans.add(chatBean);
                }
            }
        }
    }

    /**
     * Puts the text on the system clipboard as plain text, with "Label" as its description.
     */
    public void setClipboard(String text) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建剪贴数据
        ClipData clip = ClipData.newPlainText("Label", text);
        // 设置剪贴数据
        clipboard.setPrimaryClip(clip);
    }
    @Override
    protected void onDestroy() {
        // Releases the ad held by every adapter row, and the ads not yet shown, before the
        // activity goes away.
        SearchAdapter.destroyAds(searchAdapter.getData());
        for (TTNativeExpressAd ad : adList) {
            ad.destroy();
        }
        super.onDestroy();
    }

    /**
     * Assigned by mServiceConnection when the service connects; the checkbox listener uses it to
     * show or hide the window without restarting the service.
     */
    FloatingImageDisplayService.MYBinder myBinder;
    /**
     * Without overlay permission, a dialog offers the settings screen, opened with request code 1
     * so onActivityResult can finish the flow; closing the dialog unchecks the box, which fires
     * the checkbox listener and saves false.
     */
    public void startFloatingImageDisplayService() {
         // 判断悬浮窗权限
            if (!Settings.canDrawOverlays(this)) {
                new FloatPemissionDialog().show(this, new FloatPemissionDialog.Callback() {
                    @Override
                    public void onClickOpen() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onClose() {
                        cbWindow.setChecked(false);
                        ToastUtil.show("请授权打开悬浮窗权限，以便在微信中使用");
                        tvFloat.setText("开启悬浮窗-> ");
                        tvFloat.setTextColor(getResources().getColor(R.color.red3));
                    }
                });
            } else {
                startService(new Intent(this, FloatingImageDisplayService.class));
            }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the overlay-permission screen. If permission is still missing,
        // unchecking the box fires the listener, which saves false and shows the checkbox again;
        // otherwise the service is started.
        if (requestCode == 1){
            if (!Settings.canDrawOverlays(this)) {
                cbWindow.setChecked(false);
                ToastUtil.show("请授权打开悬浮窗权限，以便在微信中使用");
                tvFloat.setText("开启悬浮窗-> ");
                tvFloat.setTextColor(getResources().getColor(R.color.red3));
            }  else {
                startService(new Intent(this, FloatingImageDisplayService.class));
            }
        }
    }
    /**
     * Connecting stores the binder and marks the window as on. setChecked(true) fires the checkbox
     * listener, which now finds myBinder set and calls show. Disconnecting sets the box to false,
     * which fires the listener again, saving false and calling hide on the old binder.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (FloatingImageDisplayService.MYBinder) service;
            cbWindow.setChecked(true);
            tvFloat.setText("悬浮窗已开启");
            tvFloat.setTextColor(getResources().getColor(R.color.greytext));
            cbWindow.setVisibility(View.GONE);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.d("service is disconnected");
            cbWindow.setChecked(false);
            tvFloat.setText("开启悬浮窗-> ");
            tvFloat.setTextColor(getResources().getColor(R.color.red3));
        }
    };
}

/*
 * Shows one article in a WebView, together with ads, a recommended-articles list, a members-only
 * mask and a timed coin reward. setViewData wires the views, builds the WebView and picks a
 * source: inline HTML, a URL, or a page code fetched through the view model, whose result arrives
 * in observeLiveData. When loading reaches 100 percent, the loader hides, the mask appears for
 * non-members on member pages, and recommendations are requested. Recommendations return through
 * the list observer, which splices preloaded list ads into them. A delayed runnable credits coins
 * ten seconds after opening; onDestroy cancels it and releases the ads and the WebView.
 */
package great.easychat.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.quararen.ut.ScreenUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import great.easychat.help.activity.VipActivity;
import great.easychat.help.bean.MainMuilBean;
import great.easychat.help.bean.MiBean;
import great.easychat.help.http.HttpReposity;
import great.easychat.help.util.AdBannerHelper;
import great.easychat.help.util.AdListHelper;
import great.easychat.help.util.AdVideoHelper;
import great.easychat.help.util.HtmlFormat;
import great.easychat.help.util.RandomUtil;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.UserInfoManger;
import great.easychat.help.util.Util;
import great.easychat.help.view.SimpleWebpView;
import great.easychat.help.viewModel.CommonViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebUrlActivity extends BaseActivity<CommonViewModel> implements View.OnClickListener {
    /**
     * This is the request code startFor passes, so the caller can match the result when this
     * screen returns.
     */
    public static final int REQUEST = 1001;
    LinearLayout llMore;
    LinearLayout llRoot;
    LinearLayout llAd1;
    LinearLayout llAd2;
    FrameLayout fmTopAd;
    FrameLayout fmBottomAd;
    RelativeLayout rl_vip_mask;
    Button btn_buy_vip;
    Button btn_share;

    LinearLayout llLoading;
    TextView tvTitle;
    TextView tvSkipAd1;
    TextView tvSkipAd2;
    SimpleWebpView loadWebp;
    ImageView ivBack;

    RecyclerView rcvRecommend;

    WebView webView;
    /**
     * Set from the intent extra at startup and overwritten when a page fetched by code arrives; it
     * decides whether the mask and the coin timer apply.
     */
    boolean isVipPage = false;
    List<MainMuilBean> listMainData = new ArrayList<>();
    RecommendAdapter recommendAdapter;
    /**
     * Filled asynchronously by the list ad loader; at most its first three entries are spliced
     * into recommendations, and only if they arrived before the list did.
     */
    List<TTNativeExpressAd> adList = new ArrayList<>();

    AdBannerHelper adBannerTop;
    AdBannerHelper adBannerBottom;
    AdVideoHelper adVideoHelper;
    /**
     * A single shared instance lets the same reference be posted and later removed from the
     * main-thread handler.
     */
    MyRunnable myRunnable = new MyRunnable();

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_web_url;
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }


    @Override
    protected void observeLiveData() {
        viewModel.getListBeanLiveData().observe(this, new Observer<List<MainMuilBean>>() {
            @Override
            public void onChanged(List<MainMuilBean> mainMuilBeans) {
                if (mainMuilBeans != null) {
                    // Ads are inserted only when there are more than 46 items, so every index is
                    // valid. Each insert shifts later items: with 47 items, ad one lands at 4, ad
                    // two at 24 of the 48-item list, and ad three at 45 of the 49-item list.
                    if (mainMuilBeans.size() > 46) {
                        for (int i = 0; i < adList.size(); i++) {
                            if (i == 0) {
                                mainMuilBeans.add(4, new MainMuilBean(adList.get(i)));
                            } else if (i == 1) {
                                mainMuilBeans.add(24, new MainMuilBean(adList.get(i)));
                            } else if (i == 2) {
                                mainMuilBeans.add(45, new MainMuilBean(adList.get(i)));
                            }
                        }
                    }
                    // setNewData replaces the adapter contents with this list, ads included.
                    recommendAdapter.setNewData(mainMuilBeans);
                }
            }
        });
        viewModel.getWebPageLiveData().observe(this, new Observer<MiBean>() {
            @Override
            public void onChanged(MiBean info) {
                if (info != null) {
                    // A code-fetched page can turn out to be members-only; for a non-member the
                    // pending coin reward is then cancelled.
                    isVipPage = info.getIsMember().equals("1");
                    if (isVipPage && !UserInfoManger.isVip()) {
                        MainThreadHelper.removeCallbacks(myRunnable);
                    }
                    tvTitle.setText(info.getTitle());
                    // The HTML is rewritten by HtmlFormat and loaded with no base URL. The WebView
                    // goes in at index 0 of llRoot, unlike the index 1 used for the content and
                    // URL sources.
                    webView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(info.getContent(), WebUrlActivity.this), "text/html", "utf-8", null);
                    llRoot.addView(webView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    /**
     * Every start overload funnels into the six-argument form, filling blank content, false for
     * isVipPage, and an empty code where these are not given.
     */
    public static void start(Context context, String url, String title, String code) {
        start(context, url, "", title, false, code);
    }

    public static void start(Context context, String url, String title) {
        start(context, url, "", title, false, "");
    }

    public static void start(Context context, String url, String content, String title, boolean isVipPage) {
        start(context, url, content, title, isVipPage, "");
    }

    public static void start(Context context, String url, String content, String title, boolean isVipPage, String code) {
        Intent intent = new Intent(context, WebUrlActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("isVipPage", isVipPage);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    /**
     * Only the URL and title are passed, so setViewData reads null content and code and false for
     * isVipPage.
     */
    public static void startFor(Activity context, String url, String title) {
        Intent intent = new Intent(context, WebUrlActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        context.startActivityForResult(intent, REQUEST);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        llLoading = findViewById(R.id.llLoadingPage);
        llMore = findViewById(R.id.llMore);
        llRoot = findViewById(R.id.llRoot);
        llAd1 = findViewById(R.id.llAd1);
        llAd2 = findViewById(R.id.llAd2);
        fmTopAd = findViewById(R.id.fmTopAd);
        fmBottomAd = findViewById(R.id.fmBottomAd);
        rl_vip_mask = findViewById(R.id.rl_vip_mask);
        tvTitle = findViewById(R.id.tvTitle);
        tvSkipAd1 = findViewById(R.id.tvSkipAd1);
        tvSkipAd2 = findViewById(R.id.tvSkipAd2);
        ivBack = findViewById(R.id.ivBack);
        loadWebp = findViewById(R.id.loadWebp);
        btn_buy_vip = findViewById(R.id.btn_buy_vip);
        btn_share = findViewById(R.id.btn_share);
        rcvRecommend = findViewById(R.id.rcvRecommend);//推荐列表

        loadWebp.loadRes(R.drawable.h5_loding);
        loadWebp.setAutoPlay(true);
        loadWebp.start();
        btn_buy_vip.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSkipAd1.setOnClickListener(this);
        tvSkipAd2.setOnClickListener(this);
        webView = new WebView(this);
        webView.setBackgroundColor(0xfff7f7f7);
        // List ads are sized to the screen width in dp minus 20, and three are requested; results
        // only accumulate in adList, and failures are ignored.
        AdListHelper adListHelper = new AdListHelper(this, Util.px2dip(this, ScreenUtil.getScreenWidth()) - 20, 0, "945986044");
        adListHelper.setCallListAdBack(new AdListHelper.CallListAdBack() {
            @Override
            public void getAdSucc(List<TTNativeExpressAd> ads) {
                adList.addAll(ads);
            }

            @Override
            public void getAdError() {

            }
        });
        adListHelper.loadListAd(3);
        //推荐列表
        rcvRecommend.setHasFixedSize(true);
        rcvRecommend.setNestedScrollingEnabled(false);
        recommendAdapter = new RecommendAdapter(listMainData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvRecommend.setLayoutManager(layoutManager);
        rcvRecommend.setAdapter(recommendAdapter);
        //listener
        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The skip label inside an ad row opens the membership screen.
                if (view.getId() == R.id.tvSkipAd) {
                    Intent intent = new Intent(WebUrlActivity.this, VipActivity.class);
                    startActivity(intent);
                }
            }
        });
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a recommendation opens another instance of this screen for that item,
                // treating it as a member page when its flag is the string "1".
                MainMuilBean muilBean =
                        recommendAdapter.getData().get(position);
                if (muilBean != null) {
                    WebUrlActivity.start(WebUrlActivity.this, muilBean.getPage_url(),
                            muilBean.getContent(), muilBean.getTitle(),
                            muilBean.getIsMember().equals("1"));
                }
            }
        });
        String code = getIntent().getStringExtra("code");
        String url = getIntent().getStringExtra("web_url");
        String content = getIntent().getStringExtra("content");
        String title = getIntent().getStringExtra("title");
        isVipPage = getIntent().getBooleanExtra("isVipPage", false);
        tvTitle.setText(title);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for article pages while file access from pages is
        // disabled; text zoom is fixed at 100 percent.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setTextZoom(100);
        webSettings.setSavePassword(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The web app cache is kept in a subfolder of the app's private cache directory.
        String cachePath = getCacheDir().getAbsolutePath() + File.separator + "web_cacha";
        Log.i("cachePath", cachePath);
        webSettings.setAppCachePath(cachePath);
        // 支持缩放
        webSettings.setSupportZoom(true);
        //设置 缓存模式
        webSettings.setAppCacheEnabled(true);

        webView.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        LogUtil.d("onProgressChanged---> " + url);
                        // Loading is treated as complete when progress reaches 100. At that point
                        // the loader hides, the mask shows for a non-member on a member page, and
                        // recommendations are requested unless Util.isAudio returns true.
                        if (newProgress == 100) {
                            loadWebp.stop();
                            llLoading.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                            if (isVipPage && !UserInfoManger.isVip()) {
                                rl_vip_mask.setVisibility(View.VISIBLE);
                            }
                            if (!Util.isAudio(WebUrlActivity.this)) {
                                viewModel.getRecommendData();
                            }
                        }
                    }
                });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returns false in every case, so the WebView loads every URL itself; the scheme
                // checks only decide whether a toast is shown.
                if (url == null) {
                    return false;
                }
                try {
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")
                            || url.startsWith("mailto://") || url.startsWith("tel://")
                    ) {
                        // 这些外部协议不做处理
                    } else if (url.startsWith("tbopen://")) {
                        ToastUtil.show("网络异常请重新连接");
                    }
                } catch (Exception e) {

                }
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        // Sources are tried in order: inline content, then URL, then page code. The code path adds
        // the WebView later, in the page observer, and with none of the three the WebView is never
        // added.
        if (!TextUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(content, this), "text/html", "utf-8", null);
            llRoot.addView(webView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            llRoot.addView(webView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else if (!TextUtils.isEmpty(code)) {
            viewModel.getPageById(code);
        }
        initAd();
        // The reward timer starts only for free pages or for members; a code-fetched page may
        // still cancel it in the observer.
        if (!isVipPage || UserInfoManger.isVip()) {
            MainThreadHelper.postDelayed(myRunnable, 10 * 1000);
        }
    }

    class MyRunnable implements Runnable {
        @Override
        public void run() {
            // When the timer fires, this shows a toast and credits a random coin amount from
            // RandomUtil.getNum(30, 100).
            int coin = RandomUtil.getNum(30, 100);
            ToastUtil.show(coin + "金币奖励已到账");
            addCoin(coin + "");
        }
    }

    public void addCoin(String coin) {
        // Sends the coin amount as text through the repository's changeNumber call, with a
        // condition matching the current user's name; subscribe() with no observer just starts the
        // request.
        ReposityManager.get()
                .getRepo(HttpReposity.class)
                .changeNumber("YOUR_APP_KEY",
                        "uesr_info_new",
                        "and",
                        "coin",
                        coin + "",
                        // 用户名按 JSON 字符串转义后再拼入查询条件
                        "[[\"userName\", \"=\", " + JSON.toJSONString(UserInfoManger.getUserInfo().getUserName()) + "]]", "")
                .subscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the mask once the user has become a member, for example after returning from the
        // membership screen.
        if (isVipPage && UserInfoManger.isVip()) {
            rl_vip_mask.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The ad helpers are destroyed, the pending reward is cancelled, and the WebView is
        // detached from llRoot before it is destroyed.
        if (adBannerBottom != null) {
            adBannerBottom.destroy();
        }
        if (adVideoHelper != null) {
            adVideoHelper.destroy();
        }
        if (adBannerTop != null) {
            adBannerTop.destroy();
        }
        MainThreadHelper.removeCallbacks(myRunnable);
        llRoot.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_buy_vip) {
            startActivity(new Intent(this, VipActivity.class));
        } else if (v == btn_share) {
            // A rewarded video unlocks the article: when it ends, the mask is hidden without
            // changing membership or isVipPage.
            adVideoHelper.load(new AdVideoHelper.CallBack() {
                @Override
                public void onAdOver() {
                    ToastUtil.show("文章已解锁");
                    rl_vip_mask.setVisibility(View.GONE);
                }
            });
        } else if (v == ivBack) {
            finish();
        } else if (v == tvSkipAd1 || v == tvSkipAd2) {
            startActivity(new Intent(this, VipActivity.class));
        }
    }

    private void initAd() {
        // Banner width is the screen width in dp minus 20. For example, 360 dp gives 340 wide,
        // with the bottom banner 2/3 of that (about 226.7) and the top banner 3/20 (51).
        float adWidth = Util.px2dip(this, ScreenUtil.getScreenWidth()) - 20;
        adVideoHelper = new AdVideoHelper(this);
        adBannerBottom = new AdBannerHelper(this);
        adBannerBottom.loadListAd(adWidth, adWidth * (2f / 3f), "945985638", fmBottomAd, llAd2);
        adBannerBottom.setCallListAdBack(new AdBannerHelper.CallListAdBack() {
            @Override
            public void getAdSucc() {
                // The skip label appears only after its banner has loaded.
                tvSkipAd2.setVisibility(View.VISIBLE);
            }
        });
        adBannerTop = new AdBannerHelper(this);
        adBannerTop.loadListAd(adWidth, adWidth * (3f / 20f), "945985641", fmTopAd, llAd1);
        adBannerTop.setCallListAdBack(new AdBannerHelper.CallListAdBack() {
            @Override
            public void getAdSucc() {
                tvSkipAd1.setVisibility(View.VISIBLE);
            }
        });
    }
}

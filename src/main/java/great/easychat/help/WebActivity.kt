/*
 * Displays a web page in the com.tencent.smtt WebView, taking the URL and title from intent extras
 * that the companion start() method fills in. setViewData configures the WebView settings, starts
 * a looping loading animation, and installs a WebChromeClient that hides the loading layout and
 * reveals the WebView once progress reaches 100. Only after that setup is the URL loaded.
 */
package great.easychat.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import great.easychat.help.view.SimpleWebpView
import great.easychat.help.viewModel.CommonViewModel
import java.io.File

class WebActivity : BaseActivity<CommonViewModel>() {
    override fun isNeedRed(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val url = intent.getStringExtra("web_url")
        setTitle(intent.getStringExtra("title"))

        val webSettings = findViewById<WebView>(R.id.webView).settings
        // JavaScript, DOM storage and the database are enabled while file access, file-URL access
        // and saved passwords are off; textZoom 100 keeps page text at its own size.
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.textZoom = 100
        webSettings.savePassword = false
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setAppCacheEnabled(true)
        // The application cache lives in a "web_cacha" folder under the app's cache directory.
        val appCachePath = (cacheDir.absolutePath + File.separator + "web_cacha")
        Log.i("cachePath", appCachePath)
        webSettings.setAppCachePath(appCachePath)
        webSettings.setSupportZoom(true)
        webSettings.setAppCacheEnabled(true) //设置缓存

        findViewById<SimpleWebpView>(R.id.loadWebp).loadRes(R.drawable.h5_loding)
        findViewById<SimpleWebpView>(R.id.loadWebp).setAutoPlay(true)
        findViewById<SimpleWebpView>(R.id.loadWebp).start()
        findViewById<WebView>(R.id.webView).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Intermediate progress values are ignored; the animation stops and the page
                // appears only at exactly 100.
                if (newProgress == 100) {
                    findViewById<SimpleWebpView>(R.id.loadWebp).stop()
                    findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
                    findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
                }
            }
        })
        // A null or empty URL loads nothing, so the progress callback never reaches 100 and the
        // loading animation keeps running.
        if (!TextUtils.isEmpty(url)) {
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }
    }

    override fun observeLiveData() {

    }

    companion object {
        /**
         * Both url and title are nullable and are stored in the extras as given.
         */
        fun start(context: Context, url: String?, title: String?) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("web_url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

    }

}

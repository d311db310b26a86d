/*
 * Collects the payee's real name and account for a withdrawal and submits it through
 * RedViewModel.applyCash. The amount ("cash") and coin cost ("coin") arrive as intent extras from
 * CashActivity. The name and account are pre-filled from the "config" store. The submit button is
 * disabled on tap and re-enabled by the cashLiveData observer, so another request can only be sent
 * after a result comes back. A successful result opens a confirmation dialog that closes this
 * screen and CashActivity.
 */
package great.easychat.help.redPack

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager

import great.easychat.help.BaseActivity
import great.easychat.help.R
import great.easychat.help.dialog.CommonDialog
import great.easychat.help.util.ToastUtil

class AlipayActivity : BaseActivity<RedViewModel>() {
    override fun observeLiveData() {
       // The button is re-enabled for both outcomes. Only a true result gets further feedback.
       viewModel.cashLiveData.observe(this, Observer {
            findViewById<TextView>(R.id.tvSure).run {
                isEnabled =true
            }

            if(it){
                val dialog = CommonDialog()
                dialog.setContent("提现申请已提交，将在3个工作日内到账！")
                dialog.hideCancel()
                dialog.show(this@AlipayActivity, object : CommonDialog.Callback {
                    override fun sure() {
                        // CashActivity is closed as well, so the user does not land back on the
                        // withdrawal screen after confirming.
                        ActivityManager.get().finishActivity(CashActivity::class.java)
                        finish()
                    }

                    override fun cancel() {
                    }

                })

            }
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_alipay
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("输入提现账号")
        // These defaults equal the values CashActivity sends for its lowest tier: 0.3 cash for
        // 3000 coin.
        val cash = intent.getDoubleExtra("cash", 0.3)
        val coin = intent.getIntExtra("coin", 3000)
        findViewById<TextView>(R.id.tvCash).text = "${cash}元"

        val name = SpUtil.get("config").readString("name", "")
        val account = SpUtil.get("config").readString("account", "")
        // Saved values are filled in only when both are present. A half-saved pair leaves both
        // fields blank.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(account)){
            findViewById<EditText>(R.id.edtName).setText(name)
            findViewById<EditText>(R.id.edtAccount).setText(account)
        }

        findViewById<TextView>(R.id.tvSure).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val name = findViewById<EditText>(R.id.edtName).text.toString()
                val account = findViewById<EditText>(R.id.edtAccount).text.toString()

                if (TextUtils.isEmpty(name)){
                   ToastUtil.show("请输入支付宝实名姓名")
                    return
                }
                if (TextUtils.isEmpty(account)){
                    ToastUtil.show("请输入支付宝账号")
                    return
                }

                findViewById<TextView>(R.id.tvSure).run {
                    isEnabled =false
                }
                // The coin cost is sent negated, so 3000 becomes -3000. Cash is sent as text, for
                // example "0.3".
                viewModel.applyCash(name,account,-coin,"${cash}")
                // The entries are saved once the request is sent, whatever its result, so the next
                // visit pre-fills them.
                SpUtil.get("config").saveData("name",name)
                SpUtil.get("config").saveData("account",account)
            }

        })
    }

    override fun isNeedRed() = false

}

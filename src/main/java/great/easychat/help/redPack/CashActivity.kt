/*
 * Runs the withdrawal hub. It shows the balance passed in the string extra "cash" and three amount
 * buttons (0.3, 2.0, 15.0) in a PayFlowLayout, whose selection is stored in `type`. It also offers
 * WeChat binding and a link to the record list. When the start button is tapped, `type` picks the
 * tier: tiers 1 and 2 check membership and balance locally and open AlipayActivity directly. Any
 * other value asks the server through applyCheck, and the checkLiveData observer then opens
 * AlipayActivity. For binding, the OAuth callbacks of this activity feed getWeiXin, and
 * bindLiveData marks the row as bound.
 */
package great.easychat.help.redPack

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare

import great.easychat.help.BaseActivity
import great.easychat.help.R
import great.easychat.help.util.DebugLog
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.util.Util

class CashActivity : BaseActivity<RedViewModel>(), UAuthListener{

    /**
     * This holds the balance text. It is replaced from the intent in setViewData and later parsed
     * with toFloat, so it must be numeric.
     */
    var cash:String = "0.00"
    /**
     * This holds the last value reported by the PayFlowLayout callback. The value 1 means the 2.0
     * tier and 2 the 15.0 tier. Anything else, including the initial 0, is treated as the 0.3
     * tier.
     */
    var type = 0
    override fun observeLiveData() {

        viewModel.bindLiveData.observe(this, Observer {
            if(it){
                findViewById<TextView>(R.id.tvWxName).run {
                    text = "已绑定"
                }
                findViewById<LinearLayout>(R.id.llBind).run {
                    isEnabled = false
                }
            }
        })

        viewModel.checkLiveData.observe(this, Observer {
            // The start button was disabled before applyCheck, and it is re-enabled here whatever
            // the answer.
            findViewById<TextView>(R.id.tvStart).run {
                isEnabled =true
            }
            if(it){
                val intent = Intent(this,AlipayActivity::class.java)
                intent.putExtra("coin",3000)
                intent.putExtra("cash",0.3)
                startActivity(intent)
            }else{
                ToastUtil.show("当日提现次数已满")
            }

        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_cash
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("提现")

        val amounts = arrayOf(0.3,2.0,15.0)
        // If the activity was started without a "cash" string extra, the `!!` throws here.
        cash = intent.getStringExtra("cash")!!
        findViewById<TextView>(R.id.tvCash).run {
            text = cash
        }

        // One button is added per amount, in array order.
        amounts.forEach {
            val button = AmountButtonView(this@CashActivity, it)
            findViewById<PayFlowLayout>(R.id.flowlayout).addView(button)
        }
        val user = UserInfoManger.getUserInfo()
        // If the user already has a WeChat name, the bind row is disabled and shows that name
        // instead of the bound label.
        if(!TextUtils.isEmpty(user.weixin_name)){
            findViewById<LinearLayout>(R.id.llBind).run {
                isEnabled = false
            }
            val user = UserInfoManger.getUserInfo()
            findViewById<TextView>(R.id.tvWxName).run {
                text = user.weixin_name
            }
        }

        findViewById<LinearLayout>(R.id.llBind).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The previous authorization is removed first, so the login asks for consent
                // again. The result comes back in onSuccess or onError below.
                UShare.deleteOauth(this@CashActivity, Platform.Wechat, null)
                UShare.oauthLogin(this@CashActivity, Platform.Wechat, this@CashActivity)
            }

        })
        findViewById<TextView>(R.id.tvStart).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                val intent = Intent(this@CashActivity,AlipayActivity::class.java)

                val vipTime = UserInfoManger.userInfoBean.vip_expiration_time
                val ischate = UserInfoManger.userInfoBean.isCharge

                // The VIP expiry string is converted so it can be compared with currentTime.
                val time = Util.strToDate(vipTime)

                if(type == 1){
                    // The 2.0 tier requires isCharge to equal "1" and the VIP expiry to be later
                    // than currentTime. Only then is the balance checked.
                    if(!TextUtils.equals(ischate,"1") || time<= UserInfoManger.currentTime){
                        ToastUtil.show("月度会员可用")
                    }else{
                        if(cash?.toFloat()!!>=2){
                            intent.putExtra("coin",20000)
                            intent.putExtra("cash",2.0)
                            startActivity(intent)
                        }else{
                            ToastUtil.show("可提现余额不足")
                        }
                    }
                }else if (type ==2){
                    // The 15.0 tier requires expiry more than 10 years past currentTime:
                    // 10*365*24*3600*1000 = 315,360,000,000 ms. For example, an expiry 5 years
                    // ahead is rejected. The Long literals keep the product from overflowing Int.
                    if(!TextUtils.equals(ischate,"1") || time<= 10 *365L* 24L * 3600L *1000L + UserInfoManger.currentTime){
                        ToastUtil.show("终身会员专享")
                    }else{
                        if(cash?.toFloat()!!>=15){
                            intent.putExtra("coin",150000)
                            intent.putExtra("cash",15.0)
                            startActivity(intent)
                        }else{
                            ToastUtil.show("可提现余额不足")
                        }
                    }

                }else{
                    // The lowest tier goes to the server instead of AlipayActivity. The button
                    // stays disabled until checkLiveData answers, which blocks repeated taps.
                    if(cash?.toFloat()!!>=0.3){
                       findViewById<TextView>(R.id.tvStart).run {
                           isEnabled = false
                       }
                        viewModel.applyCheck()
                    }else{
                        ToastUtil.show("可提现余额不足")
                    }
                }

            }

        })


        findViewById<LinearLayout>(R.id.llRecord).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@CashActivity, CashRecordActivity::class.java))
            }

        })

        findViewById<PayFlowLayout>(R.id.flowlayout).setChangeListener(object :PayFlowLayout.ChangeCallback{
            override fun onChangeSelect(view: AmountButtonView, select: Int) {
                DebugLog.d("setChangeListener--> $select")
                // Only the value is stored. Nothing else on screen reacts until the start button
                // is tapped.
                type = select
            }

        })




    }

    override fun isNeedRed() = false

    override fun onSuccess(uLoginBean: ULoginBean?) {
        DebugLog.d("oauthLogin" + uLoginBean)

        viewModel.getWeiXin(uLoginBean!!.accessToken,uLoginBean.openid)

    }

    /**
     * A failed authorization is only logged. The bind row is left unchanged.
     */
    override fun onError(errorCode: Int, msg: String?) {
        DebugLog.d("oauthLogin-onError" + errorCode + " --- " + msg)

    }



}

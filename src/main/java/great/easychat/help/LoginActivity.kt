/*
 * Login screen backed by SplashViewModel. Manual login, a registration result and guest sign-up
 * all end in login, which checks input, shows a load dialog and calls the view model. On success
 * loginLiveData saves account and password under the "login" preferences, updates UserInfoManger
 * and opens MainNewActivity. Guest sign-up registers a freshly generated account and, when
 * registerLiveData reports 0, logs in with it.
 */
package great.easychat.help

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.quararen.ut.SpUtil
import great.easychat.help.activity.MainNewActivity
import great.easychat.help.bean.UserInfoBean
import great.easychat.help.uinque.UUIDUtils
import great.easychat.help.util.RandomUtil
import great.easychat.help.util.ToastUtil
import great.easychat.help.util.UserInfoManger
import great.easychat.help.viewModel.SplashViewModel

class LoginActivity: BaseActivity<SplashViewModel>(){

    /**
     * Regenerated on each guest tap and kept in fields so the registerLiveData observer logs in
     * with the same credentials.
     */
    var guestAccount = "guest_" + RandomUtil.getNumSize(8)
    var guestPsd = RandomUtil.getNumSize(6)


    override fun observeLiveData() {
        viewModel.loginLiveData.observe(this, Observer { bean->
            getLoadDialog().cancel()
            if (bean == null){
                ToastUtil.show("账号或密码错误")
            }else{
                //登录成功。保存当前用户信息
                SpUtil.get("login").saveData("account",bean.userName)
                SpUtil.get("login").saveData("password",bean.psd)
                UserInfoManger.update(bean)
                startActivity(Intent(this@LoginActivity,MainNewActivity::class.java))
                this.finish()

            }
        })
        // Result codes: 0 logs in as the new guest, 3 shows that the account exists, null and
        // other values do nothing.
        viewModel.registerLiveData.observe(this, Observer {
            if (it == null){

            }else if (it == 0){
                login(guestAccount,guestPsd)
            }else if (it == 3){
                ToastUtil.show("账号已存在")
            }
        })
    }

    /**
     * 登录操作
     */
    fun login(account : String,password : String){
        // Rejects input before any request: an empty field or a password containing & or ? shows a
        // toast and returns.
        if (account.isEmpty() || password.isEmpty()){
            hideSoftInputView()
            ToastUtil.show("请输入账号或密码")
            return
        }
        if (!check(password)){
            hideSoftInputView()
            ToastUtil.show("密码不能包含特殊字符")
            return
        }
        //登录
        showLoadDialog("正在登陆...")
        viewModel.login(account,password)
    }


    fun check(password : String) : Boolean{
        // Only & and ? are rejected; for example "a&b" returns false and "a#b" returns true.
        if (password.contains("&") || password.contains("?")){
            return false
        }
        return true

    }


    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvRegister).setOnClickListener {
            // Request code 100 is matched in onActivityResult to log in after registration.
            startActivityForResult(Intent(this,RegisterActivity::class.java),100)
        }
        // Prefills the last saved account only; the password field is not restored.
        val account = SpUtil.get("login").readString("account")
        if (!TextUtils.isEmpty(account)){
            findViewById<EditText>(R.id.etUserId).setText(account)
        }

        findViewById<Button>(R.id.btn_login).setOnClickListener {
            // Both fields are trimmed, so a password of only spaces counts as empty.
            val account = findViewById<EditText>(R.id.etUserId).text.toString().trim()
            val password = findViewById<EditText>(R.id.etPassWord).text.toString().trim()
            login(account,password)

        }
        findViewById<TextView>(R.id.tvGuest).setOnClickListener {
            guestAccount = "guest_" + RandomUtil.getNumSize(8)
            guestPsd = RandomUtil.getNumSize(6)
            val bean = UserInfoBean(UUIDUtils.getInstance().newUuid,RandomUtil.getNumLargeSmallLetter(5),"",viewModel.getExpTime(),guestAccount,guestPsd)
            viewModel.register(bean)
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode : Int,resultCode: Int,data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //注册完成跳转登录
        if (requestCode == 100 && resultCode == RESULT_OK && data != null){
            // Missing extras become empty strings, which login rejects with a prompt.
            val account = data.getStringExtra("user")
            val password = data.getStringExtra("psd")
            login(account ?: "", password ?: "")
        }
    }
}

/*
 * Collects an account id and two password entries, checks them on the client, and submits a new
 * UserInfoBean through SplashViewModel.register. The load dialog is shown just before submission
 * and is cancelled by the registerLiveData observer, which reads the numeric result; on success
 * the trimmed id and password are returned to the caller with RESULT_OK and the screen closes.
 */
package great.easychat.help

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import great.easychat.help.bean.UserInfoBean
import great.easychat.help.uinque.UUIDUtils
import great.easychat.help.util.RandomUtil
import great.easychat.help.util.ToastUtil
import great.easychat.help.viewModel.SplashViewModel
import kotlinx.android.synthetic.main.register_activity.*

class RegisterActivity : BaseActivity<SplashViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.register_activity
    }

    override fun observeLiveData() {
        viewModel.registerLiveData.observe(this, Observer {
            loadDialog.cancel()
            // Only codes 0 and 3 are handled; any other value just closes the dialog without a
            // message.
            when (it) {
                0 -> {
                    ToastUtil.show("注册成功")
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("user", etUserId.text.toString().trim())
                    intent.putExtra("psd", etPassWord.text.toString().trim())
                    setResult(RESULT_OK, intent)
                    finish()
                }
                3 -> ToastUtil.show("账号已存在")
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("注册")
        btn_register.setOnClickListener {
            val userId = etUserId.text.toString().trim()
            val password = etPassWord.text.toString().trim()
            val password2 = etPassWord2.text.toString().trim()
            // Checks run in a fixed order and stop at the first failure, each showing its toast
            // and hiding the keyboard; e.g. id "1234567" with matching passwords fails the
            // 11-character check before any password length rule runs.
            if (userId.isEmpty()) {
                ToastUtil.show("请输入账号")
                hideSoftInputView()
                return@setOnClickListener
            }
            if (password.isEmpty() || password2.isEmpty()) {
                ToastUtil.show("请输入密码")
                hideSoftInputView()
                return@setOnClickListener
            }
            if (password != password2) {
                ToastUtil.show("请输入相同密码")
                hideSoftInputView()
                return@setOnClickListener
            }
            // Only the length is checked, so any 11 characters pass.
            if (userId.length != 11) {
                ToastUtil.show("请输入11位手机号")
                hideSoftInputView()
                return@setOnClickListener
            }
            // Together with the next check this keeps the password between 6 and 15 characters
            // inclusive: "abc12" (5) is rejected, "abc123" (6) passes.
            if (password.length < 6) {
                ToastUtil.show("密码不能小于6位")
                hideSoftInputView()
                return@setOnClickListener
            }
            if (password.length > 15) {
                ToastUtil.show("密码不能超过15位")
                hideSoftInputView()
                return@setOnClickListener
            }

            if (!check(password)) {
                ToastUtil.show("密码不能包含特殊字符")
                hideSoftInputView()
                return@setOnClickListener
            }
            showLoadDialog("正在注册...")
            // The id comes from UUIDUtils, the second field from
            // RandomUtil.getNumLargeSmallLetter(5) and the expiry from viewModel.getExpTime(); the
            // third field is left blank.
            viewModel.register(
                UserInfoBean(
                    UUIDUtils.getInstance().newUuid,
                    RandomUtil.getNumLargeSmallLetter(5),
                    "",
                    viewModel.getExpTime(),
                    userId,
                    password
                )
            )
        }
    }

    // Returns false when the password contains '&' or '?', e.g. "pass&word" fails while
    // "pass_word" passes; no other character is rejected here.
    fun check(password: String) = !(password.contains("&") || password.contains("?"))
}

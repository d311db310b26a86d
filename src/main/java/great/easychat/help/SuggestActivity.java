/*
 * Collects feedback text and submits it through CommonViewModel together with the app name, the
 * version name and a device description; the result LiveData re-enables the button and either
 * closes the screen on success or asks the user to contact support.
 */
package great.easychat.help;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import great.easychat.help.bean.SuggestBean;
import great.easychat.help.util.ToastUtil;
import great.easychat.help.util.Util;
import great.easychat.help.viewModel.CommonViewModel;

import java.util.Locale;

public class SuggestActivity extends BaseActivity<CommonViewModel> implements View.OnClickListener{

    Button btnSubmit;

    EditText etSuggest;

    @Override
    public void setViewData(Bundle bundle) {
        etSuggest = findViewById(R.id.etSuggest);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(this);

        setTitle("投诉建议");
    }

    @Override
    public int requestLayoutId() {
        return R.layout.activity_suggest;
    }

    @Override
    protected void observeLiveData() {
        viewModel.getSuggestLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean submitted) {
                // The button is re-enabled for both outcomes, so a failed submission can be
                // retried.
                btnSubmit.setEnabled(true);
                if(submitted){
                    ToastUtil.show("提交成功");
                    finish();
                }
                else
                    ToastUtil.show("提交失败，请联系客服");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == btnSubmit){
            String suggest =etSuggest.getText().toString();
            // Empty text is refused locally and no request is sent.
            if(suggest.isEmpty()){
                ToastUtil.show("请输入您的建议");
            }else {
                // The button stays disabled until the result arrives, so repeated taps send one
                // suggestion; the device string has the form brand_model release - language, built
                // from Build and the default locale.
                btnSubmit.setEnabled(false);
                viewModel.submitSuggest(new SuggestBean(suggest,getString(R.string.app_name), Util.getAppVersionName(CustomAppcation.context),
                        Build.BRAND+"_"+Build.MODEL + " " + android.os.Build.VERSION.RELEASE + " - " + Locale.getDefault().getLanguage()));
            }
        }
    }
}

/*
 * Receives WeChat SDK callbacks and passes payment results to the app over the default EventBus.
 * onCreate builds the API handle and feeds it the launching intent, while onNewIntent feeds it
 * later intents, and both lead to onResp; only pay responses are posted, as a "wxPay" event
 * carrying errCode.
 */
package great.easychat.help.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import great.easychat.help.MessageEvent;
import great.easychat.help.R;
import great.easychat.help.util.DebugLog;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_x_pay_entry);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent matching the intent just handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		DebugLog.d("onPayFinish, errCode = " + resp.errCode+ " -- " + resp.getType());
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			DebugLog.d("发送消息");
			EventBus.getDefault().post(
					new MessageEvent("wxPay",
							resp.errCode));
			// Responses of any other type leave the activity open.
			finish();
		}
	}
}

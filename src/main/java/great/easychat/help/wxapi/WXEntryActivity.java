/*
 * Takes every behaviour from WXRealEntryActivity unchanged, declared under this package.
 */
package great.easychat.help.wxapi;

import com.quararen.share.umeng.wxapi.WXRealEntryActivity;

public class WXEntryActivity extends WXRealEntryActivity {
}

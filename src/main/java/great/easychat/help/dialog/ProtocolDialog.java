/*
 * Builds the consent dialog once per instance. show creates an AlertDialog that only its two
 * buttons can close, shows it unless the activity is finishing, and then fills its window with
 * dialog_protocol. link turns each named phrase of the agreement text into a red, non-underlined
 * span that opens WebActivity. Agreeing stores isReadProtocol true in protocolConfig before
 * closing and calling onClickAgree. Rejecting closes the dialog and calls onClickReject without
 * storing anything.
 */
package great.easychat.help.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quararen.ut.SpUtil;

import great.easychat.help.R;
import great.easychat.help.WebActivity;

/**
 * First-run consent: the agreement text with links to the user agreement and the privacy policy,
 * and agree / reject buttons. It cannot be dismissed otherwise.
 */
public class ProtocolDialog {

    private AlertDialog dialog;

    public void show(Activity activity, Callback callback) {
        // dialog is set on the first call and never cleared, so later calls on the same instance
        // do nothing.
        if (dialog != null) {
            return;
        }
        dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Showing over a finishing activity would fail with a bad window token, so that step is
        // skipped.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // Set after show so that the AlertDialog's own layout, installed when it is first shown,
        // does not replace this one.
        window.setContentView(R.layout.dialog_protocol);

        String text = activity.getString(R.string.protocol_dialog_content);
        SpannableString content = new SpannableString(text);
        link(activity, content, activity.getString(R.string.protocol_dialog_user),
                "http://www.appsite.example/template/default/mobile/chat_reg.htm", "用户注册协议");
        link(activity, content, activity.getString(R.string.protocol_dialog_privacy),
                "http://www.appsite.example/template/default/mobile/chat_private.htm", "隐私协议");
        TextView tvContent = window.findViewById(R.id.tvContent);
        tvContent.setText(content);
        // LinkMovementMethod makes the spans respond to taps; the transparent highlight hides the
        // pressed background.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);

        window.findViewById(R.id.tvAgree).setOnClickListener(v -> {
            SpUtil.get("protocolConfig").saveData("isReadProtocol", true);
            dialog.dismiss();
            callback.onClickAgree();
        });
        window.findViewById(R.id.tvReject).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onClickReject();
        });
    }

    private void link(Activity activity, SpannableString content, String name, String url, String title) {
        // Only the first occurrence is linked; a phrase absent from the text, e.g. worded
        // differently in a translation, is left plain.
        int start = content.toString().indexOf(name);
        if (start < 0) {
            return;
        }
        content.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.Companion.start(activity, url, title);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface Callback {
        void onClickAgree();

        void onClickReject();
    }
}

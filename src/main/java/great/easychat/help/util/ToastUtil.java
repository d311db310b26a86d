/*
 * Shows short toasts through one shared Toast whose text is replaced on each call. init must run
 * before show, and show posts the update through a static Handler.
 */
package great.easychat.help.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
    static Context mContext;
    static Handler handler = new Handler();
    static Toast toast;

    public static void init(Context mContext) {
        ToastUtil.mContext = mContext;
        toast = Toast.makeText(ToastUtil.mContext, "", Toast.LENGTH_SHORT);
    }

    public static void show(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast.setText(msg);
                toast.show();
            }
        });
    }
}

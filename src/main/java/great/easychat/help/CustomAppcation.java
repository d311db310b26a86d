package great.easychat.help;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;

import great.easychat.help.util.ToastUtil;

/** The app's Application: its context for the code, activity tracking, toasts and Fresco. */
public class CustomAppcation extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        AppCache.init(this);
        ActivityManager.get().register(this);
        ToastUtil.init(this);
        Fresco.initialize(this);
    }
}

/*
 * Drives the app inside Robolectric as a scriptable phone. main picks or starts the server, then
 * runs this class through JUnit so that run() executes in the sandbox; run() launches the launcher
 * intent and turns each input line into a command, calling settle() after each. A stack of Screen
 * records plays the task. start() and cover() push activities built with Robolectric controllers,
 * or intent-only screens for other apps, and finishOne() pops finished ones with the lifecycle
 * calls and results the system would make. settle() also follows services and toasts, while tap,
 * type, back, screen and shot work on WindowManagerGlobal's root views; launch, open, exec, front
 * and current give tests the same state, with output captured into strings.
 */
package great.easychat.help.device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.channel.MMessageActV2;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device of the README's start command: runs the app under Robolectric against the stand-in
 * server, starts the manifest's launcher activity and reads commands (tap, type, back, wait, screen,
 * shot) from standard input, one a line. Run by build/start-app.sh; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Device {

    public static void main(String[] args) throws Exception {
        // Set before the JUnit run, so the Robolectric sandbox reads it when it starts.
        System.setProperty("robolectric.bindRealServices", "true");
        if (System.getProperty("easychat.server") == null) {
            // With no easychat.server property, port easychat.port (8085 by default) is used. A
            // server already answering there is reused; otherwise a StubServer is started on that
            // port with the seed file.
            int port = Integer.getInteger("easychat.port", 8085);
            if (answers(port)) {
                System.out.println("server: using the one running on port " + port);
            } else {
                StubServer.start(port, System.getProperty("easychat.seed", "stubs/stubserver/seed.json"));
                System.out.println("server: started on port " + port);
            }
            System.setProperty("easychat.server", "http://127.0.0.1:" + port);
        }
        // JUnitCore runs the @Test method under RobolectricTestRunner with this class's @Config.
        // Each failure's trace goes to stderr, and the exit code is 0 only when there were none.
        List<Failure> failures = new JUnitCore().run(Device.class).getFailures();
        for (Failure failure : failures) {
            System.err.println(failure.getTrace());
        }
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            // The connect waits 500 ms; refusal, timeout or any other exception means nobody
            // answers.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** An activity of the task, or (activity null) a screen of another app. */
    private static final class Screen {
        /**
         * controller and activity are null for a screen of another app, which then holds only its
         * intent.
         */
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        /**
         * A requestCode below 0 asks for no result. caller is the activity that started the
         * screen, and it gets the result only if it is directly below when the screen goes.
         */
        int requestCode;
        Activity caller;
        /**
         * True once cover() stopped this activity under another screen, so it is not paused or
         * stopped twice and is restarted when uncovered.
         */
        boolean stopped;
        /**
         * The finished flag of an other-app screen, set by finish().
         */
        boolean closed;
        /**
         * An other-app screen left by back returns RESULT_CANCELED with no data, unless answer()
         * filled these fields.
         */
        int resultCode = Activity.RESULT_CANCELED;
        Intent result;

        boolean finished() {
            return activity != null ? activity.isFinishing() : closed;
        }
    }

    /**
     * The task, bottom first; finished screens stay in it until finishOne() removes them during
     * settle().
     */
    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private PrintStream out;
    /**
     * Index of the next shown toast to print, so each toast is printed once.
     */
    private int toastsSeen;
    private int startId;
    private final Set<ComponentName> started = new HashSet<>();
    /**
     * Per component, how many bindService intents are still to be skipped in the started-service
     * queue.
     */
    private final Map<ComponentName, Integer> bindsToSkip = new HashMap<>();
    /**
     * An identity map, so connections are told apart by object, not by equals().
     */
    private final Map<ServiceConnection, Object> connectionsSeen = new IdentityHashMap<>();
    /**
     * The activity or intent last reported on a now: line, compared by reference.
     */
    private Object lastTop;
    /**
     * Weak keys let WebViews that leave the screen be collected; the value is the last page
     * reported for that view.
     */
    private final Map<View, Object> pages = new java.util.WeakHashMap<>();

    @Test
    public void run() throws Exception {
        phone();
        // Printing goes straight to the process's stdout in UTF-8 with autoflush, so each line
        // reaches the reader at once.
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        if (Boolean.getBoolean("device.logcat")) {
            // With -Ddevice.logcat=true, Log output is copied to stderr.
            ShadowLog.stream = System.err;
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = null;
        // The first pass has no line yet and launches the app; later passes skip blank and # lines
        // but still settle.
        do {
            try {
                if (line == null) {
                    start(launch, -1, null);
                } else if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    out.println("> " + line.trim());
                    command(line.trim());
                }
                settle();
            } catch (Throwable t) {
                out.println("crash: " + t);
                t.printStackTrace(out);
            }
        } while ((line = in.readLine()) != null);
    }

    /** For tests: starts the launcher activity as run() does and returns what it printed. */
    public String launch() throws Exception {
        // Tests do not go through main(), so the property is set here, before phone() and the
        // first start.
        System.setProperty("robolectric.bindRealServices", "true");
        phone();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return capture(() -> start(launch, -1, null));
    }

    /** For tests: starts one screen of the app directly and returns what it printed. */
    public String open(Intent intent) throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        phone();
        return capture(() -> start(intent, -1, null));
    }

    /** For tests: runs one command as run() does and returns what it printed. */
    public String exec(String line) throws Exception {
        // Commands use app and the stack, so launch() or open() must come first.
        return capture(() -> command(line));
    }

    /** The phone around the app: its application and its WeChat. */
    private void phone() {
        // Each call also installs the WeChat package and providers that the WeChat SDK looks for.
        app = RuntimeEnvironment.getApplication();
        weChat();
    }

    /** For tests: the intent of the screen in front (an activity's, or another app's), or null. */
    public Intent front() {
        return top() == null ? null : top().intent;
    }

    /** For tests: the activity in front, or null. */
    public Activity current() {
        return top() == null ? null : top().activity;
    }

    private interface Step {
        void run() throws Exception;
    }

    private String capture(Step step) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream old = out;
        // Everything printed by the step and by the settle() after it goes into the buffer; the
        // old stream is restored even if the step throws.
        out = new PrintStream(bytes, true, "UTF-8");
        try {
            step.run();
            settle();
        } finally {
            out = old;
        }
        return bytes.toString("UTF-8");
    }

    private void command(String line) throws Exception {
        // The first word picks the command; the rest, possibly empty, is its argument.
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                tap(arg);
                break;
            case "type": {
                // The argument is split again, so "type name hello world" puts "hello world" into
                // the field with id name.
                String[] parts = arg.split("\\s+", 2);
                // Only an id reaches a text field; the cursor is then put after the new text,
                // where typing would leave it.
                View view = find(parts[0], true);
                if (!(view instanceof EditText)) {
                    out.println("no visible text field '" + parts[0] + "'");
                    return;
                }
                view.requestFocus();
                ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
                ((EditText) view).setSelection(((EditText) view).length());
                break;
            }
            case "back":
                back();
                break;
            case "wait":
                // A non-number throws NumberFormatException, which run() prints as a crash.
                waitFor(Long.parseLong(arg.trim()));
                break;
            case "screen":
                screen();
                break;
            case "shot":
                shot(arg.trim());
                break;
            default:
                out.println("unknown command; use: tap <id or text>, type <id> <text>, back, wait <ms>, screen, shot <file.png>");
        }
    }

    // ---- the task: following startActivity and finish() as the system would ----

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the main looper until nothing more starts or finishes; then tells what changed. */
    private void settle() {
        // Each of at most 50 rounds idles the main looper, then handles one thing: a started
        // activity, else one service event, else one finished screen. A round with none of them
        // ends the loop, and the cap ends a chain of starts that never settles.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
            if (next != null) {
                // The for-result entry has a twin in the plain started-activity queue; popping it
                // too keeps the two queues in step.
                shadowOf(app).getNextStartedActivity();
                // The caller is the top activity at this moment, which finishOne() later checks
                // before delivering a result.
                start(next.intent, next.requestCode, top() == null ? null : top().activity);
            } else if (!services() && !finishOne()) {
                break;
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast's text is read from its shadow by reflection.
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
            out.println("toast: " + text);
        }
        Screen top = top();
        Object now = top == null ? null : top.activity != null ? top.activity : top.intent;
        // The comparison is by reference, so a new instance of the same activity class, or another
        // intent of another app, prints a new now: line.
        if (now != lastTop) {
            out.println("now: " + (top == null ? "no activity (the app is closed)" : title(top)));
            lastTop = now;
        }
    }

    private String title(Screen screen) {
        return screen.activity != null ? screen.activity.getClass().getName()
                : "outside the app: " + screen.intent + " (back returns)";
    }

    private void start(Intent intent, int requestCode, Activity caller) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        screen.caller = caller;
        // An intent with no match, or one that resolves to another package, becomes an intent-only
        // screen on top.
        if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
            cover(screen);
            return;
        }
        ActivityInfo info = resolved.activityInfo;
        int flags = intent.getFlags();
        // CLEAR_TASK counts only together with NEW_TASK, as on Android. Every screen is marked
        // finished here and removed later by finishOne().
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Screen s : new ArrayList<>(stack)) {
                finish(s);
            }
        }
        Screen same = null;
        for (Screen s : stack) {
            // The loop keeps the last match, so same is the highest live instance of that class.
            if (s.activity != null && !s.finished() && s.activity.getClass().getName().equals(info.name)) {
                same = s;
            }
        }
        // Any launch mode but standard behaves as single top here, as does the SINGLE_TOP flag.
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        if (same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)) {
            // Take a stack of A, B, C with B started under CLEAR_TOP: C is finished. With single
            // top, B gets onNewIntent; otherwise B is finished too and a new B is built above it.
            for (Screen s : new ArrayList<>(stack.subList(stack.indexOf(same) + 1, stack.size()))) {
                finish(s);
            }
            if (singleTop) {
                same.controller.newIntent(intent);
                return;
            }
            finish(same);
        } else if (same != null && same == top() && singleTop) {
            same.controller.newIntent(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // The copy names the component, so getIntent() in the activity is explicit, while
            // screen.intent keeps the intent as sent.
            Intent copy = new Intent(intent).setComponent(new ComponentName(info.packageName, info.name));
            // buildActivity only creates the activity; its lifecycle starts in cover().
            screen.controller = Robolectric.buildActivity(type, copy);
            screen.activity = screen.controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        cover(screen);
    }

    /** Puts the screen on top: the one below pauses, the new one starts, the one below stops. */
    private void cover(Screen screen) {
        // The order is: pause the screen below, push, set up the new screen (create through resume
        // and visible), then stop the one below. The stop sits in finally, so the screen below is
        // stopped even when setup throws.
        Screen below = top();
        if (below != null && below.activity != null && !below.stopped) {
            below.controller.pause();
        }
        stack.add(screen);
        try {
            // An other-app screen has no activity to set up, but it still pauses and stops the one
            // below, as leaving the app would.
            if (screen.activity != null) {
                screen.controller.setup();
            }
        } finally {
            if (below != null && below.activity != null && !below.stopped) {
                below.controller.stop();
                below.stopped = true;
            }
        }
    }

    private void finish(Screen screen) {
        if (screen.activity != null) {
            // finish() only marks the activity; finishOne() does the removal and the lifecycle
            // calls during settle().
            screen.activity.finish();
        } else {
            screen.closed = true;
        }
    }

    /** Takes one finished activity off the task (resuming the one below); false if none. */
    private boolean finishOne() {
        // The scan runs from the top and removes one finished screen per call, so settle() idles
        // the looper between removals.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.finished()) {
                continue;
            }
            // Only removing the top screen uncovers the one below; a finished screen deeper in the
            // stack leaves on its own.
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (screen.activity != null && !screen.stopped) {
                screen.controller.pause();
            }
            Screen below = top();
            if (wasTop && below != null && below.activity != null) {
                // The uncovered activity restarts, gets any result, then resumes, so results
                // arrive before onResume as on Android.
                below.controller.restart();
                below.stopped = false;
                // The result goes back only if one was asked for and the caller is the activity
                // now on top. Activities keep the result in their shadow; other-app screens keep
                // it in resultCode and result.
                if (screen.requestCode >= 0 && screen.caller == below.activity) {
                    int code = screen.activity == null ? screen.resultCode : shadowOf(screen.activity).getResultCode();
                    Intent data = screen.activity == null ? screen.result : shadowOf(screen.activity).getResultIntent();
                    shadowOf(below.activity).receiveResult(screen.intent, code, data);
                }
                below.controller.resume().postResume().topActivityResumed(true);
            }
            // The finished activity is stopped and destroyed only after the one below has resumed.
            if (screen.activity != null) {
                if (!screen.stopped) {
                    screen.controller.stop();
                }
                screen.controller.destroy();
            }
            return true;
        }
        return false;
    }

    // ---- services: started here; bound through Robolectric's real bound services, one instance each ----

    private Object realBound() {
        // Robolectric's bound-service bookkeeping, reached by private field name through the
        // instrumentation shadow.
        return ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
    }

    private Object record(ComponentName component, boolean make) throws Exception {
        Map<ComponentName, Object> records = ReflectionHelpers.getField(realBound(), "records");
        Object record = records.get(component);
        // With make set, a missing record is built and created (onCreate runs), so started and
        // bound clients share one service instance per component.
        if (record == null && make) {
            record = ReflectionHelpers.callConstructor(Class.forName(realBound().getClass().getName() + "$ServiceRecord"),
                    ReflectionHelpers.ClassParameter.from(ComponentName.class, component));
            ReflectionHelpers.callInstanceMethod(record, "create");
            records.put(component, record);
        }
        return record;
    }

    /** Follows one startService, stopService or stopSelf; false if there was none. */
    private boolean services() {
        try {
            Map<ServiceConnection, Object> bound = ReflectionHelpers.getField(realBound(), "recordsByConnection");
            // Connections that unbound are dropped first, so binding again with the same
            // connection counts as new.
            connectionsSeen.keySet().retainAll(bound.keySet());
            for (Map.Entry<ServiceConnection, Object> e : bound.entrySet()) {
                // A connection seen for the first time adds one intent of its component to skip.
                if (connectionsSeen.put(e.getKey(), e.getValue()) == null) {
                    bindsToSkip.merge(ReflectionHelpers.getField(e.getValue(), "component"), 1, Integer::sum);
                }
            }
            Intent intent = shadowOf(app).getNextStartedService();
            // One event per call: a started service first, and a stop only when no start is
            // queued.
            Intent stop = intent == null ? shadowOf(app).getNextStoppedService() : null;
            ResolveInfo resolved = intent != null || stop != null
                    ? app.getPackageManager().resolveService(intent != null ? intent : stop, 0) : null;
            ComponentName component = resolved == null ? null
                    : new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
            if (intent != null && component != null && bindsToSkip.getOrDefault(component, 0) > 0) {
                bindsToSkip.merge(component, -1, Integer::sum); // bindService lists its intent as started too
            } else if (intent != null && component != null) {
                // The record's service gets onStartCommand with flags 0 and a start id that rises
                // by one on each start.
                started.add(component);
                ((Service) ReflectionHelpers.getField(record(component, true), "service")).onStartCommand(intent, 0, ++startId);
            } else if (stop != null && component != null) {
                stopService(component);
            } else if (intent == null && stop == null) {
                for (ComponentName c : started) {
                    Object record = record(c, false); // none once unbinding destroyed it
                    if (record == null || shadowOf((Service) ReflectionHelpers.getField(record, "service")).isStoppedBySelf()) {
                        stopService(c);
                        return true;
                    }
                }
                return false;
            }
            // Also true for an intent that resolves to nothing: it is consumed and dropped.
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void stopService(ComponentName component) throws Exception {
        started.remove(component);
        Object record = record(component, false);
        // A service that is still bound keeps running; it is destroyed only when no connection
        // remains.
        if (record != null && ((Set<?>) ReflectionHelpers.getField(record, "connections")).isEmpty()) {
            ((Map<?, ?>) ReflectionHelpers.getField(realBound(), "records")).remove(component);
            ReflectionHelpers.callInstanceMethod(record, "unbindAndDestroy");
        }
    }

    /** The system screen that grants drawing over other apps: "tap allow" switches it. */
    private boolean overlaySettings(Screen screen) {
        return Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(screen.intent.getAction());
    }

    /** The system screen that asks for runtime permissions: "tap allow" grants them, back denies them. */
    private boolean permissionRequest(Screen screen) {
        return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(screen.intent.getAction());
    }

    /** Gives the permission screen the answer it returns as the system's does: the names asked and a result for each. */
    private void answer(Screen screen, boolean allow) {
        // The request intent must carry the names extra. A grant also goes to the shadow app, so
        // later permission checks pass.
        String[] names = screen.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (allow) {
            shadowOf(app).grantPermissions(names);
        }
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // RESULT_OK is returned even on denial, as the system does; the denial is in the results
        // array.
        screen.resultCode = Activity.RESULT_OK;
        screen.result = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
    }

    /**
     * The phone's WeChat, a stand-in that never pays: the package with the signature and the API level that the
     * WeChat SDK checks, and content providers that answer its queries plainly. What the SDK sends it shows as a
     * screen outside the app, which back leaves with no answer.
     */
    private void weChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        Class<?> check = ReflectionHelpers.loadClass(app.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm");
        // The signature is copied from the SDK's own constant, so the SDK's signature check
        // matches.
        wx.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(check, "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The declared SDK level equals the SDK's build constant, so its version checks pass.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", MMessageActV2.MM_MSG_ENTRY_CLASS_NAME);
        shadowOf(app.getPackageManager()).installPackage(wx);
        // The same provider class answers both authorities.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.plugin.provider");
    }

    /** The WeChat stand-in's content providers: a fresh token when the SDK asks for one, else no rows; they store nothing. */
    public static class WeChatProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each token query gets a new random UUID.
            if (uri.getPath().endsWith("/genTokenForOpenSdk")) {
                MatrixCursor token = new MatrixCursor(new String[] {"token"});
                token.addRow(new Object[] {UUID.randomUUID().toString()});
                return token;
            }
            // Other queries get an empty cursor with the requested columns, or with none when
            // projection is null.
            return new MatrixCursor(projection == null ? new String[0] : projection);
        }

        @Override
        public String getType(Uri uri) {
            // Nothing is stored: no type, no inserted row, and 0 rows deleted or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---- windows and views ----

    /** The visible windows, bottom first: the top activity's and the dialogs and popups over it. */
    private List<View> windows() {
        List<View> list = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        Screen top = top();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            Object owner = owner(root);
            // Kept: the visible roots of the top activity, and visible roots with no activity
            // owner, such as dialogs and popups.
            if (root != null && root.getVisibility() == View.VISIBLE
                    && (!(owner instanceof Activity) || top != null && owner == top.activity)) {
                list.add(root);
            }
        }
        // as the system stacks them: by window type (a dialog shown in onCreate is above its activity)
        list.sort(java.util.Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        // List.sort is stable, so windows of equal type keep WindowManagerGlobal's order.
        return list;
    }

    /** The topmost window without the given flags and of a type up to maxType (system overlays are above apps). */
    private View topWindow(int withoutFlags, int maxType) {
        // back() asks for focusable windows of any type up to the last system one; shot() asks for
        // any application window below the first system type.
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
            if ((params.flags & withoutFlags) == 0 && params.type <= maxType) {
                return windows.get(i);
            }
        }
        return null;
    }

    private static Object owner(View root) {
        // Decor views carry their Window in mWindow; popup roots have none and give null.
        Object window = ReflectionHelpers.hasField(root.getClass(), "mWindow") ? ReflectionHelpers.getField(root, "mWindow") : null;
        Object callback = window instanceof Window ? ((Window) window).getCallback() : null;
        // AppCompat wraps the window callback, so the wrappers are peeled back to the Activity or
        // Dialog.
        while (callback instanceof WindowCallbackWrapper) {
            callback = ((WindowCallbackWrapper) callback).getWrapped();
        }
        return callback;
    }

    private static String windowTitle(View root) {
        Object owner = owner(root);
        if (owner instanceof Activity) {
            return owner.getClass().getName();
        }
        // A root with no owner is called a popup when its class name says so.
        return owner != null ? "dialog " + owner.getClass().getName()
                : root.getClass().getName().contains("PopupWindow") ? "popup" : "window " + root.getClass().getName();
    }

    /** Shown and not clipped away, scrolling containers aside (their content is reached by scrolling). */
    private static boolean visible(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        // The rect starts in the view's own coordinates. It is moved into each parent's
        // coordinates, less the parent's scroll, then clipped to the parent's bounds.
        RectF rect = new RectF(0, 0, view.getWidth(), view.getHeight());
        View child = view;
        while (child.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child.getParent();
            rect.offset(child.getX() - parent.getScrollX(), child.getY() - parent.getScrollY());
            boolean scrolls = parent instanceof ScrollView || parent instanceof HorizontalScrollView
                    || parent instanceof NestedScrollView || parent instanceof AbsListView || parent instanceof RecyclerView;
            // A scrolling container resets the rect to its own bounds, so content it can scroll to
            // counts as visible. A view 700 px down a 640 px LinearLayout fails; the same view in
            // a ScrollView passes.
            if (scrolls) {
                rect.set(0, 0, parent.getWidth(), parent.getHeight());
            } else if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                return false;
            }
            child = parent;
        }
        return true;
    }

    private static String idName(View view) {
        // Only the entry name, with no package or type; '-' for no id, or for an id not in the
        // resources.
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        return "-";
    }

    private static void collect(View view, List<View> into) {
        // An invisible view hides its whole subtree; the list is in pre-order, parents before
        // children.
        if (!visible(view)) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** A visible view by id name, else by text (equal, then containing), topmost window first. */
    private View find(String word, boolean idOnly) {
        List<View> windows = windows();
        // Modes run in the outer loop, so an id match in any reachable window beats a text match
        // in the top one, and exact text beats containing text. idOnly stops after mode 0.
        for (int mode = 0; mode < (idOnly ? 1 : 3); mode++) {
            for (int w = windows.size() - 1; w >= 0; w--) {
                List<View> views = new ArrayList<>();
                collect(windows.get(w), views);
                for (View view : views) {
                    String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
                    if (mode == 0 ? idName(view).equals(word)
                            : text != null && (mode == 1 ? text.equals(word) : text.contains(word))) {
                        return view;
                    }
                }
                int flags = ((WindowManager.LayoutParams) windows.get(w).getLayoutParams()).flags;
                // A window without NOT_TOUCH_MODAL or NOT_FOCUSABLE hides the windows below it, so
                // text shown only under an open dialog is not found.
                if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                    break;
                }
            }
        }
        return null;
    }

    private void tap(String word) {
        Screen top = top();
        if (top != null && top.activity == null) {
            // On another app's screen only allow does anything; on the overlay screen, each allow
            // flips the setting.
            if (overlaySettings(top) && word.equals("allow")) {
                ShadowSettings.setCanDrawOverlays(!Settings.canDrawOverlays(app));
            } else if (permissionRequest(top) && word.equals("allow")) {
                answer(top, true);
                finish(top);
            } else {
                out.println("another app is in front; use back");
            }
            return;
        }
        View view = find(word, false);
        if (view == null) {
            out.println("no visible view '" + word + "'");
            return;
        }
        // With immediate set to true, the view's parents scroll at once, so the view is on screen
        // before the click.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // The walk goes upward from the matched view. A child of an AdapterView gets an item click
        // for its position. Otherwise the first clickable ancestor is clicked, so tapping a label
        // in a clickable row clicks the row; with none, the matched view itself is clicked.
        for (View v = view; ; ) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners() || !(parent instanceof View)) {
                View target = v.isClickable() || v.hasOnClickListeners() ? v : view;
                // A disabled target is reported, not clicked.
                if (target.isEnabled()) {
                    target.performClick();
                } else {
                    out.println("'" + word + "' is disabled");
                }
                return;
            }
            v = (View) parent;
        }
    }

    private void back() {
        Screen top = top();
        // Back closes another app's screen; on a permission request it first answers deny.
        if (top != null && top.activity == null) {
            if (permissionRequest(top)) {
                answer(top, false);
            }
            finish(top);
            return;
        }
        // The key goes to the topmost focusable window, so an open dialog gets back before its
        // activity.
        View root = topWindow(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.LAST_SYSTEM_WINDOW);
        if (root == null) {
            out.println("no window");
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A down event and an up event make one back press; the window's owner decides what it
        // does.
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Runs the clock on by ms, letting background threads (network, Rx) work in real time meanwhile. */
    private void waitFor(long ms) throws InterruptedException {
        // Each 20 ms step sleeps for real so background threads run, then moves the looper clock
        // by the same step and settles. wait 50 makes steps of 20, 20 and 10 ms of looper time.
        for (long done = 0; done < ms; done += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, ms - done)));
            settle();
        }
        // a screen draws each frame: scrolls run in computeScroll, which only drawing calls (for views in the canvas)
        for (View root : windows()) {
            // Each window is drawn on a throwaway bitmap of at least 1x1, since createBitmap
            // rejects zero sizes.
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            pagesLoaded(root);
        }
        // Settles again for work that drawing and page progress posted.
        settle();
    }

    /** The host's WebView renders nothing: a page it was given counts as fully loaded (progress 100) once. */
    private void pagesLoaded(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            Object page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL() : web.getLastLoadedUrl();
            // put returns the page last reported, so each new page gets one
            // onProgressChanged(100). The page is recorded even with no chrome client set, so a
            // client set later gets no call for it.
            if (page != null && pages.put(view, page) != page && web.getWebChromeClient() != null) {
                web.getWebChromeClient().onProgressChanged((WebView) view, 100);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pagesLoaded(((ViewGroup) view).getChildAt(i));
        }
    }

    private void screen() {
        for (View root : windows()) {
            out.println("== " + windowTitle(root));
            print(root, 1);
        }
        Screen top = top();
        // An other-app screen has no windows, so its one control is listed by hand.
        if (top != null && top.activity == null) {
            out.println("== " + title(top));
            if (overlaySettings(top)) {
                out.println("  allow Switch \"display over other apps\"" + (Settings.canDrawOverlays(app) ? " [checked]" : " [unchecked]"));
            } else if (permissionRequest(top)) {
                out.println("  allow Button \"allow " + String.join(", ",
                        top.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + "\"");
            }
        }
    }

    private void print(View view, int depth) {
        if (!visible(view)) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        String type = view.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so their full name is printed.
        line.append(idName(view)).append(' ').append(type.isEmpty() ? view.getClass().getName() : type);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text is printed with newlines escaped; an empty field with a hint shows the hint
            // instead.
            if (text.getText().length() > 0 || text.getHint() == null) {
                line.append(" \"").append(text.getText().toString().replace("\n", "\\n")).append('"');
            } else {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!view.isEnabled()) {
            line.append(" [disabled]");
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }

    private void shot(String file) throws Exception {
        // The topmost application window, whatever its flags; system window types are left out.
        View root = topWindow(0, WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW - 1);
        if (root == null || file.isEmpty()) {
            out.println(file.isEmpty() ? "usage: shot <file.png>" : "no window");
            return;
        }
        root.jumpDrawablesToCurrentState(); // ends state animations (a checkbox's tick), as time would
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("shot: " + file + " (" + windowTitle(root) + ", " + root.getWidth() + "x" + root.getHeight() + ")");
    }
}

package great.easychat.help;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quararen.frame.mvvm.architecture.ReposityManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import stubserver.StubServer;

/** Tests' access to the stand-in server: one per test JVM, on a free port, with the seed data. */
public final class Server {

    private static StubServer server;

    private Server() {
    }

    /** Starts the server once and points the app's HTTP client at it. */
    public static synchronized void start() {
        if (server == null) {
            try {
                server = StubServer.start(0, "stubs/stubserver/seed.json");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ReposityManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        }
    }

    /** Runs the main looper until the background work posts to it and {@code done} holds. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value of a request's Observable, delivered as the app receives it. */
    public static <T> T await(Observable<T> request) {
        List<Object> result = new ArrayList<>();
        request.subscribe(result::add, result::add);
        idleUntil(() -> !result.isEmpty());
        if (result.get(0) instanceof Throwable) {
            throw new AssertionError((Throwable) result.get(0));
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get(0);
        return value;
    }
}

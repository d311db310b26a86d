/*
 * One process-wide instance caches repositories by class and lazily builds a single Retrofit
 * instance that every service proxy shares. createService records the hosts of each service's
 * absolute GET and POST URLs, and the OkHttp interceptor checks that set on every request to
 * decide whether to rewrite scheme, host and port to the server named in the system property.
 * Calls go through the thread-aware call adapter, and bodies go through two converters tried in
 * order: scalars first, then fastjson for everything else.
 */
package com.quararen.frame.mvvm.architecture;

import com.alibaba.fastjson.JSON;
import com.quararen.renovace2.thread.RenovaceThread;
import com.quararen.renovace2.thread.ThreadStrategy;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Holds the repositories (one of each class) and the one Retrofit client behind them: String bodies
 * come as they are, JSON bodies become the beans (fastjson), and each Observable is delivered on the
 * thread that its method's {@link RenovaceThread} names.
 * <p>
 * The setting {@value #SERVER_PROPERTY} (a system property such as http://127.0.0.1:8085), when set,
 * sends every request for a host that a service names to that address instead.
 */
public class ReposityManager {

    public static final String SERVER_PROPERTY = "easychat.server";

    private static final ReposityManager INSTANCE = new ReposityManager();

    /**
     * Keyed by repository class, with one instance each, created on the first getRepo.
     */
    private final Map<Class<?>, Object> repos = new HashMap<>();
    /**
     * Hosts seen in service annotations; only requests to these hosts are redirected.
     */
    private final Set<String> serviceHosts = new HashSet<>();
    private Retrofit retrofit;

    public static ReposityManager get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <R> R getRepo(Class<R> repoClass) {
        Object repo = repos.get(repoClass);
        if (repo == null) {
            try {
                repo = repoClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + repoClass.getName(), e);
            }
            repos.put(repoClass, repo);
        }
        return (R) repo;
    }

    synchronized <S> S createService(Class<S> service) {
        for (java.lang.reflect.Method method : service.getMethods()) {
            GET get = method.getAnnotation(GET.class);
            POST post = method.getAnnotation(POST.class);
            // Only absolute URLs parse; relative paths, and methods with neither annotation, give
            // null and add no host.
            HttpUrl url = HttpUrl.parse(get != null ? get.value() : post != null ? post.value() : "");
            if (url != null) {
                serviceHosts.add(url.host());
            }
        }
        // The client is built once; later services reuse it and only add their hosts.
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(client)
                    .addCallAdapterFactory(new ThreadCallAdapterFactory())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(new FastJsonConverterFactory())
                    .build();
        }
        return retrofit.create(service);
    }

    private Request redirect(Request request) {
        // Read on every request, so setting or clearing the property takes effect from the next
        // call.
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null || !serviceHosts.contains(request.url().host())) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return request.newBuilder().url(url).build();
    }

    /** Delivers each Observable on the thread that the method's @RenovaceThread names. */
    private static final class ThreadCallAdapterFactory extends CallAdapter.Factory {
        private final RxJava2CallAdapterFactory rx = RxJava2CallAdapterFactory.create();

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            CallAdapter<Object, Object> delegate = (CallAdapter<Object, Object>) rx.get(returnType, annotations, retrofit);
            if (delegate == null) {
                return null;
            }
            Scheduler scheduler = null;
            // With no @RenovaceThread, or with CURRENT, scheduler stays null and results arrive on
            // whichever thread ran the call, which is the IO thread when the call was started
            // through SimpleDataSource.
            for (Annotation annotation : annotations) {
                if (annotation instanceof RenovaceThread) {
                    scheduler = scheduler(((RenovaceThread) annotation).observeThread());
                }
            }
            final Scheduler observeOn = scheduler;
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return delegate.responseType();
                }

                @Override
                public Object adapt(retrofit2.Call<Object> call) {
                    Object adapted = delegate.adapt(call);
                    // Only Observable return types get observeOn; Single, Flowable and the rest
                    // come back unchanged.
                    if (observeOn != null && adapted instanceof Observable) {
                        return ((Observable<?>) adapted).observeOn(observeOn);
                    }
                    return adapted;
                }
            };
        }

        private static Scheduler scheduler(ThreadStrategy strategy) {
            switch (strategy) {
                case MAIN:
                    return AndroidSchedulers.mainThread();
                case NEW_THREAD:
                    return Schedulers.newThread();
                case IO:
                    return Schedulers.io();
                default:
                    return null;
            }
        }
    }

    /** JSON bodies into the beans with fastjson. */
    private static final class FastJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return (Converter<ResponseBody, Object>) body -> {
                try {
                    return JSON.parseObject(body.string(), type);
                } catch (RuntimeException e) {
                    // Parse failures are wrapped in an IOException that names the target type.
                    throw new IOException("cannot read the answer as " + type, e);
                }
            };
        }
    }

}

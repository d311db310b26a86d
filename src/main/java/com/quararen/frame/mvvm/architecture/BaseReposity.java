package com.quararen.frame.mvvm.architecture;

/**
 * A repository over one Retrofit service S (its type argument); apiService is the service's proxy,
 * made on first use by the shared client of {@link ReposityManager}.
 */
public class BaseReposity<S> {

    private S apiService;

    public synchronized S getApiService() {
        if (apiService == null) {
            Class<S> service = BaseViewModel.typeArgument(getClass(), BaseReposity.class);
            apiService = ReposityManager.get().createService(service);
        }
        return apiService;
    }
}

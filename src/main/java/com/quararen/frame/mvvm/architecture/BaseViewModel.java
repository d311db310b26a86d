/*
 * Gives every view model two LiveData channels, one for a loading state and one for toast text,
 * plus the Bundle it was made with and a way to reach the shared repositories. The screens use the
 * two static helpers together: typeArgument finds the view model class from the screen's generic
 * superclass, and factory builds that class reflectively from the application and the screen's
 * extras or arguments.
 */
package com.quararen.frame.mvvm.architecture;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/** The framework's view model: loading and toast signals for its screen, and the repositories. */
public class BaseViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> showLoadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> showToastLiveData = new MutableLiveData<>();
    /**
     * Intent extras or fragment arguments handed in by the factory; may be null.
     */
    protected final Bundle data;

    public BaseViewModel(@NonNull Application application, @Nullable Bundle data) {
        super(application);
        this.data = data;
    }

    public MutableLiveData<Boolean> getShowLoadingLiveData() {
        return showLoadingLiveData;
    }

    public MutableLiveData<String> getShowToastLiveData() {
        return showToastLiveData;
    }

    public <R> R getRepo(Class<R> repoClass) {
        return ReposityManager.get().getRepo(repoClass);
    }

    /** Makes view models through their (Application, Bundle?) constructor. */
    public static ViewModelProvider.Factory factory(Application application, @Nullable Bundle data) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                try {
                    // getConstructor finds only a public constructor taking exactly (Application,
                    // Bundle); a model without one fails here with an IllegalStateException.
                    return modelClass.getConstructor(Application.class, Bundle.class).newInstance(application, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot make " + modelClass.getName(), e);
                }
            }
        };
    }

    /** The class bound to the first type parameter of {@code base} in the hierarchy of {@code type}. */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> typeArgument(Class<?> type, Class<?> base) {
        // Walks from type up to, but not including, base, reading at each level the first type
        // argument of that class's superclass. For LoginActivity extends
        // FinalVMActivity<LoginModel>, the first step returns LoginModel. If type is base itself,
        // or no level has a class argument, the result is null.
        for (Class<?> c = type; c != null && c != base; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class<T>) argument;
                }
                if (argument instanceof ParameterizedType) {
                    // A parameterized argument such as Repo<String> yields its raw class, Repo.
                    return (Class<T>) ((ParameterizedType) argument).getRawType();
                }
                // A type variable is bound further down, so the walk moves on to the next
                // superclass.
                if (argument instanceof TypeVariable) {
                    continue;
                }
            }
        }
        return null;
    }
}

package com.quararen.frame.mvvm;

import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.FinalActivity;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * An activity with a view model of the type given as its type argument, made through its
 * (Application, Bundle?) constructor when the activity's creation starts.
 */
public abstract class FinalVMActivity<M extends BaseViewModel> extends FinalActivity {

    protected M viewModel;

    @Override
    protected void onActivityCreateStart() {
        super.onActivityCreateStart();
        Class<M> type = BaseViewModel.typeArgument(getClass(), FinalVMActivity.class);
        if (type != null) {
            viewModel = new ViewModelProvider(this,
                    BaseViewModel.factory(getApplication(), getIntent().getExtras())).get(type);
        }
    }

    @Override
    protected abstract void observeLiveData();
}

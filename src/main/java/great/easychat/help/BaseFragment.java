package great.easychat.help;

import androidx.lifecycle.ViewModelProvider;

import com.quararen.frame.FinalFragment;
import com.quararen.frame.mvvm.architecture.BaseViewModel;

/**
 * A fragment with its own view model of the type given as its type argument, made through its
 * (Application, Bundle?) constructor; observeLiveData runs before setViewData.
 */
public abstract class BaseFragment<M extends BaseViewModel> extends FinalFragment {

    protected M viewModel;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<M> type = BaseViewModel.typeArgument(getClass(), BaseFragment.class);
        if (type != null) {
            viewModel = new ViewModelProvider(this,
                    BaseViewModel.factory(requireActivity().getApplication(), getArguments())).get(type);
        }
    }

    @Override
    protected void onViewReady() {
        observeLiveData();
    }

    protected abstract void observeLiveData();
}

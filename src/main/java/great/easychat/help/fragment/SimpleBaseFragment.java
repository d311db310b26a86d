/*
 * Base for fragments using the plain BaseViewModel, with nothing to observe.
 */
package great.easychat.help.fragment;

import com.quararen.frame.mvvm.architecture.BaseViewModel;

import great.easychat.help.BaseFragment;

public abstract class SimpleBaseFragment extends BaseFragment<BaseViewModel> {

    @Override
    protected void observeLiveData() {

    }
}

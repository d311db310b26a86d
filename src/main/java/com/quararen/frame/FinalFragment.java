/*
 * Inflates a layout id and runs abstract hooks around the view lifecycle: initData with the
 * arguments just before inflation, then initView, onViewReady and setViewData once the view
 * exists. Because initData sits in onCreateView, it runs again each time the view is recreated,
 * for example when the fragment comes back from the back stack, and it receives null when no
 * arguments were set.
 */
package com.quararen.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The framework's fragment: initData(arguments), the layout, then initView and setViewData once the
 * view is in place.
 */
public abstract class FinalFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        initData(getArguments());
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onViewReady();
        setViewData(savedInstanceState);
    }

    /** Runs between initView and setViewData. */
    protected void onViewReady() {
    }

    protected abstract int requestLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void setViewData(Bundle savedInstanceState);

    protected abstract void initData(Bundle argments);
}

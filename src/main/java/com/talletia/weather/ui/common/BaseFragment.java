package com.talletia.weather.ui.common;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment with its presenter. The presenter exists from construction on, so an owner can set
 * it up before the fragment is attached; it is bound to the Ui between onActivityCreated and
 * onDestroyView.
 */
public abstract class BaseFragment<T extends Presenter<U>, U extends Ui> extends Fragment {

    private final T mPresenter;

    protected BaseFragment() {
        mPresenter = createPresenter();
    }

    public abstract T createPresenter();

    public abstract U getUi();

    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentDisplayManager) {
            ((FragmentDisplayManager) context).onFragmentAttached(this);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.onUiReady(getUi());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onUiDestroy(getUi());
    }
}

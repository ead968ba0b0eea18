package com.bravofen.guardware.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bravofen.guardware.activity.BaseActivity;

/**
 * Base class for the app's fragments. It runs the same setup steps as BaseActivity around the
 * inflate and the view binding, and tells the host whether back may pop this fragment.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach when the host is a BaseActivity. It stays set after detach, so late timer
     * and database callbacks still reach the activity.
     */
    private BaseActivity baseActivity;

    private Unbinder unbinder;

    protected abstract int getFragmentLayout();

    /**
     * Whether back pops this fragment; handed to BaseActivity.setBackPressedFragment each time the
     * view is created.
     */
    protected abstract boolean setBackButton();

    protected void init() {
    }

    protected void setupViews() {
    }

    protected void registerEvents() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init() runs before the layout exists, so it must not touch views. setupViews and
        // registerEvents rely on the bound fields.
        init();
        View view = inflater.inflate(getFragmentLayout(), container, false);
        // A fragment coming back from the back stack gets a new view; the old binding is released
        // first.
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this, view);
        getBaseActivity().setBackPressedFragment(setBackButton());
        setupViews();
        registerEvents();
        return view;
    }

    /**
     * Unbinds here rather than in onDestroyView: the list pages' timers keep running while a
     * fragment covers them and still touch the bound fields.
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Syntactic sugar method for {@link #getActivity()}.
     */
    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    /**
     * Returns the host cast to T; throws ClassCastException when the host is not a T.
     */
    public <T extends BaseActivity> T getBaseActivity(final Class<T> klass) {
        return klass.cast(baseActivity);
    }
}

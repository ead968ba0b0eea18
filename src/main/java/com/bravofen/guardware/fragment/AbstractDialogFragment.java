package com.bravofen.guardware.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.bravofen.guardware.activity.BaseActivity;

/**
 * This class represents an unified wrapper for dialog fragments to simplify
 * their creation and initialization. This abstract superclass employs the Template Pattern to have the unified fragment creation 
 * whereas having concrete classes to be able to extend it to describe specific initialization steps.
 */
public abstract class AbstractDialogFragment extends DialogFragment {

    /**
     * Layout inflated in onCreateView; fixed for the life of the fragment.
     */
    private final int layoutResID;

    /**
     * Set only in onAttach, and only when the host is a BaseActivity; otherwise it stays null.
     */
    private BaseActivity baseActivity;

    /**
     * Sole constructor.
     * @param layoutResID dialog layout resId
     */
    public AbstractDialogFragment(final int layoutResID) {
        this.layoutResID = layoutResID;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // intialization steps
        preInitViews(savedInstanceState);
        // preInitViews has already run, so no views exist there. attachToRoot is false because the
        // dialog adds the view itself, and container only supplies layout params.
        final View view = inflater.inflate(layoutResID, container, false);
        initializeViews(view);
        setupViews();
        registerViewEvents();
        postInitViews();
        return view;
    }

    /**
     * Syntactic sugar method for {@link #getActivity()}.
     * @return the instance of {@link BaseActivity}
     */
    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    /**
     * Syntactic sugar method for {@link #getActivity()}.
     * @param klass any class extending {@link BaseActivity}
     * @param <T>   any type extending {@link BaseActivity}
     *
     * @return the instance of T extending {@link BaseActivity}
     */
    public <T extends BaseActivity> T getBaseActivity(final Class<T> klass) {
        // Returns null when no BaseActivity is attached. Throws ClassCastException when the host
        // is not a T.
        return klass.cast(baseActivity);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
    }

    /**
     * Finish DialogFragment
     */
    protected void finish() {
        // Needs the fragment to be attached to a BaseActivity. It closes through the host's back
        // handling.
        getBaseActivity().onBackPressed();
    }

    /*********************************************
     * Template Pattern
     *********************************************/
    protected void preInitViews(@SuppressWarnings("unused") Bundle savedInstanceState) {
        // to be overridden
    }

    protected void initializeViews(@SuppressWarnings("unused") View view) {
        // to be overridden
    }

    protected void setupViews() {
        // to be overridden
    }

    protected void registerViewEvents() {
        // to be overridden
    }

    protected void postInitViews() {
        // to be overridden
    }

}

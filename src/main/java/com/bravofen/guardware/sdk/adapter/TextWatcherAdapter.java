package com.bravofen.guardware.sdk.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Abstract no-op TextWatcher. All callbacks are empty, so override only what is needed.
 */
public abstract class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

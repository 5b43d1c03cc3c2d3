package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the member list of GroupAllUserActivity by what is typed in its search box.
 */
class SearchTextWatcher implements TextWatcher {
    final GroupAllUserActivity activity;

    SearchTextWatcher(GroupAllUserActivity groupAllUserActivity) {
        activity = groupAllUserActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.adapter != null) {
            activity.adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}

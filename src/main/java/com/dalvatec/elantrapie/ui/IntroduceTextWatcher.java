/*
 * Caps the introduction text at activity.maxLength and shows how many characters are still free.
 */
package com.dalvatec.elantrapie.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 个人简介输入框：超出字数的部分删去，计数显示还能输入的字符数
 */
class IntroduceTextWatcher implements TextWatcher {
    final CoachIntroduceActivity activity;

    IntroduceTextWatcher(CoachIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > activity.maxLength) {
            // Deleting inside afterTextChanged calls this watcher again. The second pass is within
            // the limit and only updates the count. Example: with maxLength 200, a paste reaching
            // 205 is trimmed to 200 and the count shows 0.
            s.delete(activity.maxLength, s.length());
        }
        activity.countText.setText((activity.maxLength - s.length()) + "个字符");
    }
}

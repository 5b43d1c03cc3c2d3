/*
 * Undoes any insertion of two or more characters that ContainsEmojiEditText.containsEmoji flags.
 * beforeTextChanged snapshots the text and cursor before each change, and onTextChanged checks the
 * inserted range and, if it is flagged, shows a toast and restores the snapshot. The revertingText
 * flag on the edit text keeps that restoring setText from being snapshotted or checked, and the
 * next onTextChanged clears it.
 */
package com.dalvatec.elantrapie.view;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

class EmojiTextWatcher implements TextWatcher {
    final ContainsEmojiEditText editText;

    EmojiTextWatcher(ContainsEmojiEditText et) {
        this.editText = et;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        if (!editText.revertingText) {
            editText.cursorPosition = editText.getSelectionEnd();
            LogUtil.debug("zx", "cursorPos:"+editText.cursorPosition + ";");
            editText.previousText = text.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (!editText.revertingText) {
            // Single-character inserts are never checked; a character outside the Basic
            // Multilingual Plane arrives as a surrogate pair, a count of 2.
            if (count >= 2) {
                // Keeps subSequence in bounds. The check starts where the inserted text
                // begins.
                if (text.length() < start+count) {
                    editText.revertingText = false;
                } else if (ContainsEmojiEditText.containsEmoji(text.subSequence(start, start + count).toString())) {
                    editText.revertingText = true;
                    SingleToast.showToast("不支持输入Emoji表情符号");
                    // This setText re-enters the watcher: beforeTextChanged skips the snapshot and
                    // onTextChanged takes the else branch, which clears the flag.
                    editText.setText(editText.previousText);
                    CharSequence tex = editText.getText();
                    if (tex instanceof Spannable) {
                        Spannable spanText = (Spannable) tex;
                        // After the restore, the cursor is placed at the end of the text.
                        Selection.setSelection(spanText, tex.length());
                    }
                }
            }
        } else {
            editText.revertingText = false;
        }
    }
}

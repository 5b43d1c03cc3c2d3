/*
 * An EditText that undoes insertions containing characters outside a fixed whitelist. Each
 * constructor registers an EmojiTextWatcher, which reads and writes the three package-private
 * fields below to snapshot the text and restore it after a rejected insertion, while containsEmoji
 * holds the character test.
 */
package com.dalvatec.elantrapie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ContainsEmojiEditText extends EditText {
    private Context context;
    /**
     * Set by the watcher while it restores the old text, so its own setText call is neither
     * snapshotted nor checked.
     */
    boolean revertingText;
    int cursorPosition;
    String previousText;
    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context=context;
        this.initListener();
    }
    public ContainsEmojiEditText(Context context,AttributeSet attributeSet){
        super(context, attributeSet);
        this.context=context;
        this.initListener();
    }
    public ContainsEmojiEditText(Context context,AttributeSet attributeSet,int i){
        super(context, attributeSet,i);
        this.context=context;
        this.initListener();
    }

    private void initListener() {
        this.addTextChangedListener(new EmojiTextWatcher(this));
    }


    /**
     * Accepts NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD; every
     * other char, including surrogate units 0xD800 to 0xDFFF, the remaining control characters and
     * 0xFFFE or 0xFFFF, is rejected.
     */
    private static boolean isValidChar(char c) {
        if (c == (char) 0x0) {
            return true;
        }
        if (c == (char) 0x9) {
            return true;
        }
        if (c == (char) 0xA) {
            return true;
        }
        if (c == (char) 0xD) {
            return true;
        }
        if (c >= (char) 0x20 && c <= (char) 0xD7FF) {
            return true;
        }
        if (c >= (char) 0xE000 && c <= (char) 0xFFFD) {
            return true;
        }
        if (c >= 0x10000 && c <= 0x10FFFF) {
            return true;
        }
        return false;
    }

    /**
     * A character outside the Basic Multilingual Plane is stored as two surrogate units, so any
     * such string returns true at its first unit; an empty string returns false and null throws
     * from length().
     */
    public static boolean containsEmoji(String content) {
        int length = content.length();
        for (int i = 0; i < length; i++) {
            char c = content.charAt(i);
            if (!isValidChar(c)) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Connects the quick index letter bar to the city list. While a letter is touched, the hint view
 * shows it and the list scrolls to the first city whose character matches. The hint hides when the
 * touch ends.
 */
package com.dalvatec.elantrapie.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvatec.elantrapie.view.QuickIndexBar;

class CityIndexListener implements QuickIndexBar.LetterListener {
    final MainCityChoseActivity2 activity;
    final TextView indexHint;

    CityIndexListener(MainCityChoseActivity2 cityChoseActivity,TextView hintView){
        activity = cityChoseActivity;
        indexHint = hintView;
    }

    @Override
    public void onTouchUp() {
        indexHint.setVisibility(View.GONE);
    }

    @Override
    public void onLetterChanged(String letter) {
        indexHint.setText(letter);
        indexHint.setVisibility(View.VISIBLE);

        for (int i = 0; i < activity.cities.size(); i++) {
            String c = activity.cities.get(i).character;
            // The stored character is upper-cased before comparing, so it matches only an
            // upper-case letter. The loop stops at the first match, and the list stays where it
            // was when nothing matches.
            if (TextUtils.equals(c.toUpperCase(),letter)) {
                activity.listView.setSelection(i);
                break;
            }
        }
    }
}

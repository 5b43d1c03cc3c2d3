/*
 * Lets the user pick a career type and returns it as the "career" extra: coach 2, referee 4,
 * sparring partner 3. All three use R.id.coach_type_coach as the result code, and the screen
 * closes after any item click. The back button finishes without setting a result.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;

/**
 * 选择类型
 */
public class CoachTypeActivity extends Activity implements View.OnClickListener {

    private void initTitleBar() {

        TextView textView = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);

        textView.setText("类型");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so any call finishes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_type);
        initTitleBar();
    }

    /**
     * A public method taking a View, the signature needed by a layout onClick attribute. The
     * result code is the same for all three items, so the caller tells them apart only by the
     * "career" extra. An unknown view finishes without a result.
     */
    public void onItemClick(View view) {
        switch (view.getId()) {
            //教练
            case R.id.coach_type_coach:
                setResult(R.id.coach_type_coach, new Intent().putExtra("career", 2));
                break;
            //裁判
            case R.id.coach_type_caipan:
                setResult(R.id.coach_type_coach, new Intent().putExtra("career", 4));
                break;
            //陪练
            case R.id.coach_type_peilian:
                setResult(R.id.coach_type_coach, new Intent().putExtra("career", 3));
                break;
            default:
                break;
        }
        finish();
    }

}

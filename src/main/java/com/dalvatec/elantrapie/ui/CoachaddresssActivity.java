/*
 * Shows a list of training locations and hands the tapped one back to the caller.
 * address_item_onclick maps each of three item views to the number 1, 2 or 3 under the extra
 * "address", sets the result and closes the screen. The title bar hides both image buttons and
 * shows the left text view, and tapping it closes the screen without setting a result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;

public class CoachaddresssActivity extends BaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_address);
        initTitleBar();

    }

    /**
     * 地点选择item的点击事件
     */
    public void address_item_onclick(View view) {
        // This method is public and takes a single View, the form that a layout's android:onClick
        // attribute calls. A view id other than the three cases produces an intent with no
        // "address" extra.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.address_1:
                intent.putExtra("address", 1);
                break;
            case R.id.address_2:
                intent.putExtra("address", 2);
                break;
            case R.id.address_3:
                intent.putExtra("address", 3);
                break;
        }
        // The result code is the view id R.id.coach_address_item, not RESULT_OK, so the caller
        // must compare resultCode with that id.
        setResult(
                R.id.coach_address_item,
                intent);
        finish();
    }

    private void initTitleBar() {
        TextView text = (TextView) findViewById(R.id.home_titlebar_text);
        text.setText("培训地点");
        ImageButton left_imagebutton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        left_imagebutton.setVisibility(View.GONE);
        ImageButton rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightbt.setVisibility(View.GONE);
        TextView lefttv = (TextView) findViewById(R.id.home_titltbar_lefttv);
        lefttv.setVisibility(View.VISIBLE);
        lefttv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

/*
 * Offers three career choices spread over two radio groups, and opens ProfessionSparetimeActivityp
 * with a "usertype" extra for the choice made. The radio buttons are relabelled in code:
 * normal_user_rbt is coach (2), coach_rbt is sparring partner (3) and peilian_rbt is referee (4).
 * Picking in one group clears the other group, so at most one button is checked across both. The
 * screen registers itself with PieApplication on create and removes itself when the back button
 * closes it.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;

/**
 * 个人的类型页面
 */
public class CoachTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;

    private ImageButton leftButton, rightButton;

    private RadioGroup userTypeGroup1;
    private RadioGroup userTypeGroup2;
    private RadioButton normalUserRadio;
    private RadioButton coachRadio;
    private RadioButton peilianRadio;
    private RadioButton refereeRadio;


    private void initRadioViews() {
        // The labels set here replace whatever the layout shows, so each view id no longer matches
        // its meaning. referee_rbt is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        normalUserRadio = (RadioButton) findViewById(R.id.normal_user_rbt);
        normalUserRadio.setText("教练");
        coachRadio = (RadioButton) findViewById(R.id.coach_rbt);
        coachRadio.setText("陪练");
        peilianRadio = (RadioButton) findViewById(R.id.peilian_rbt);
        peilianRadio.setText("裁判");
        refereeRadio = (RadioButton) findViewById(R.id.referee_rbt);
        refereeRadio.setVisibility(View.INVISIBLE);
        userTypeGroup1 = (RadioGroup) findViewById(R.id.user_type_gp1);
        userTypeGroup2 = (RadioGroup) findViewById(R.id.user_type_gp2);
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.home_titlebar_text);
        titleText.setText("选择类型");
        leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightButton.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener.
        PieApplication.removeActivity(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user_type);
        PieApplication.addActivity(this);
        initRadioViews();
        initTitleBar();
    }

    /**
     * Handles clicks in the first group. Whatever was clicked, the second group is cleared
     * afterwards so its choice does not stay checked.
     */
    public void radioGroup1(View view) {
        switch (view.getId()) {
            case R.id.normal_user_rbt:
                Intent intent = new Intent(this, ProfessionSparetimeActivityp.class);
                intent.putExtra("usertype", 2);
                startActivity(intent);
                break;
            case R.id.coach_rbt:
                Intent intent21 = new Intent(this, ProfessionSparetimeActivityp.class);
                intent21.putExtra("usertype", 3);
                startActivity(intent21);
                break;
            default:
                break;
        }
        userTypeGroup2.clearCheck();
    }

    /**
     * Only peilian_rbt, labelled as referee, leads on, with usertype 4. The first group is then
     * cleared.
     */
    public void radioGroup2(View view) {
        switch (view.getId()) {
            case R.id.peilian_rbt:
                Intent intent = new Intent(this, ProfessionSparetimeActivityp.class);
                intent.putExtra("usertype", 4);
                startActivity(intent);
                break;
            default:
                break;
        }
        userTypeGroup1.clearCheck();

    }

}

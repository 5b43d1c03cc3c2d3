/*
 * Lets the user type a custom sport name and returns it to the caller. The title bar shows a back
 * button and a confirm text view. Confirm trims the input and shows a toast for empty text or text
 * that Validator.isPrintableText refuses. Otherwise it returns the text as "custom_sport" with
 * RESULT_OK and closes. Unlike the neighbouring screens, it extends Activity directly.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;

/**
 * 自定义运动项目界面
 *
 */
public class CustomSportActivity extends Activity implements View.OnClickListener {

    private EditText sportEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_sport_layout);
        initViews();
        // This lookup can come after initViews because initViews never touches sportEdit, and
        // clicks that read it only arrive after onCreate returns.
        sportEdit = (EditText) this.findViewById(R.id.edi_sport);
    }

    private void initViews() {
        TextView textView = (TextView) this
                .findViewById(R.id.home_titlebar_text);
        textView.setText("运动项目");

        ImageButton leftButton = (ImageButton) this
                .findViewById(R.id.home_titltbar_leftbt);
        leftButton.setOnClickListener(this);

        ImageButton rightButton = (ImageButton) this
                .findViewById(R.id.home_titltba_rightbt);
        rightButton.setVisibility(View.GONE);

        TextView sureButton = (TextView) this
                .findViewById(R.id.home_titltba_righttv);
        sureButton.setText(R.string.confirm);
        sureButton.setOnClickListener(this);
        sureButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_titltbar_leftbt:
                this.finish();
                break;
            case R.id.home_titltba_righttv:
                // trim removes only leading and trailing whitespace, so "  run  " becomes "run"
                // while inner spaces stay.
                String customSport = sportEdit.getText().toString().trim();

                if (customSport != null && !customSport.equals("")) {
                    // The printable check runs only on non-empty text and returns early, which
                    // keeps the screen open so the user can edit the name.
                    if (!Validator.isPrintableText(customSport)) {
                        SingleToast.showToast("运动项目不能包含特殊字符");
                        return;
                    }
                    Intent intent = new Intent().putExtra("custom_sport",
                            customSport);
                    // The back button finishes without calling setResult, so in that case the
                    // caller receives RESULT_CANCELED.
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                    break;
                } else {
                    SingleToast.showToast("自定义运动项目不能为空");
                }
                break;
        }
    }
}

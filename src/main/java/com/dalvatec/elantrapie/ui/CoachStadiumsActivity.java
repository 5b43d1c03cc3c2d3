/*
 * Edits the stadium text of a coach. The field is prefilled from the "stadiums" extra. Save
 * returns the trimmed text as the "stadiums" result extra, with R.id.coach_stadiums_item as the
 * result code. Cancel finishes without setting a result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.util.CustomToast;

/**
 * 编辑场馆
 */
public class CoachStadiumsActivity extends BaseActivity implements View.OnClickListener {
    private EditText stadiumsEdit;

    private void loadStadiums() {
        // getExtras() must be non-null; a missing "stadiums" key leaves the field empty.
        Bundle bundle = getIntent().getExtras();
        String stadiums = bundle.getString("stadiums");
        stadiumsEdit = (EditText) findViewById(R.id.coach_stadiums_edt);
        if (stadiums != null) {
            stadiumsEdit.setText(stadiums);
        }
    }

    private void initTitleBar() {

        TextView textView = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);

        textView.setText("驻场场馆");
        // The icon buttons are hidden, and text buttons for cancel and save are shown in their
        // place.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        TextView cencleTextView = (TextView) findViewById(R.id.home_titltbar_lefttv);
        cencleTextView.setVisibility(View.VISIBLE);
        cencleTextView.setOnClickListener(this);
        TextView saveTextView = (TextView) findViewById(R.id.home_titltba_righttv);
        saveTextView.setText("保存");
        saveTextView.setOnClickListener(this);
        saveTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_lefttv:
                finish();
                break;
            case R.id.home_titltba_righttv:
                // Surrounding whitespace is trimmed, so input made only of spaces counts as empty
                // and is rejected with a toast.
                String stadiums = stadiumsEdit.getText().toString().trim();
                if ("".equals(stadiums) || stadiums == null) {
                    CustomToast.showToast("填写内容错误", false);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("stadiums", stadiums);
                    // The result code is a view id rather than RESULT_OK, so the caller has to
                    // match on this same id.
                    setResult(R.id.coach_stadiums_item, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_stadiums);
        initTitleBar();
        loadStadiums();
    }

}

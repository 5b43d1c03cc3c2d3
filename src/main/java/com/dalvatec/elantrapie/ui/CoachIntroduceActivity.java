/*
 * Edits the coach introduction text, prefilled from the "introduce" extra. Save returns the text
 * under "introduce" with R.id.coach_introduce_item as the result code, which CoachInfoActivity's
 * onActivityResult matches. The left text finishes without setResult, so the caller gets
 * RESULT_CANCELED and keeps its old value. A character counter starts at maxLength and is driven
 * by IntroduceTextWatcher.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;

public class CoachIntroduceActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText contentEdit;
    TextView countText;
    
    /**
     * countText and maxLength are package-private and reachable from IntroduceTextWatcher, which
     * is built with this activity.
     */
    final int maxLength = 140;
    
    /**
     * Created at field initialization with this activity, before onCreate has bound any views.
     */
    private TextWatcher textWatcher = new IntroduceTextWatcher(this);
    
    
    private void initTitleBar(){
        TextView title = (TextView) findViewById(R.id.home_titlebar_text);
        title.setText("个人简介");
        
        ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        leftButton.setVisibility(View.GONE);
        
        ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightButton.setVisibility(View.GONE);
        
        TextView leftText = (TextView) findViewById(R.id.home_titltbar_lefttv);
        leftText.setVisibility(View.VISIBLE);
        leftText.setOnClickListener(this);
        
        TextView rightText = (TextView) findViewById(R.id.home_titltba_righttv);
        // The later setText overrides this, so the button reads "保存".
        rightText.setText(R.string.confirm);
        rightText.setOnClickListener(this);
        rightText.setText("保存");
        rightText.setVisibility(View.VISIBLE);
    }
    
    private void initViews(){
        String introduce = getIntent().getStringExtra("introduce");
        contentEdit = (EditText) findViewById(R.id.coach_et);
        // The watcher is attached before the prefill below, so setting the prefilled introduction
        // also passes through it.
        contentEdit.addTextChangedListener(textWatcher);
        countText = (TextView) findViewById(R.id.input_cound);
        countText.setText(maxLength + "个字符");
        if (introduce != null) {
            contentEdit.setText(introduce);
            // Puts the cursor after the prefilled text so typing continues at the end.
            contentEdit.setSelection(introduce.length());
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_lefttv:
                finish();
                break;
            case R.id.home_titltba_righttv:
                String inputText = contentEdit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("introduce", inputText);
                setResult(R.id.coach_introduce_item, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coach_inctroduce_activity);
        initViews();
        initTitleBar();
    }

}

/*
 * Shows a list of configuration items passed in as a serialized list under "items" and returns the
 * tapped row. The caller gets the row position under "age", not the item itself, with the age_item
 * resource id used as the result code.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ConfigItemAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.util.AppUtils;

import java.util.List;

public class AgeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView ageListView;
    private List<ConfigBean.ConfigBody.Config_list.Items> ageItems;

    private void initViews() {

        TextView activity_title = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton button_left = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton button_right = (ImageButton) findViewById(R.id.home_titltba_rightbt);

        activity_title.setText(AppUtils.getStringById(R.string.register_age));
        button_left.setVisibility(View.VISIBLE);
        button_left.setOnClickListener(this);
        button_right.setVisibility(View.GONE);

    }

    /**
     * Only the title bar's left button registers this listener, so any click here simply closes
     * the screen without a result.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age);
        initViews();

        // The unchecked cast assumes the caller put a serialized list of Items under "items"; the
        // same list backs the adapter, so row positions match item order.
        Intent intent = getIntent();
        ageItems = (List<ConfigBean.ConfigBody.Config_list.Items>) intent.getSerializableExtra("items");
        ageListView = (ListView) findViewById(R.id.age_lv);
        ageListView.setAdapter(new ConfigItemAdapter(AgeActivity.this, ageItems));
        ageListView.setOnItemClickListener(this);
    }

    /**
     * Sends back the row index rather than the item's data, so the caller must look the position
     * up in its own copy of the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("age", position);
        setResult(R.id.age_item, intent);
        finish();
    }

}

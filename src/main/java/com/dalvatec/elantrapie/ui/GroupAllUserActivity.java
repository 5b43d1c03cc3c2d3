/*
 * Lists the members of a group handed over by the starting intent, under a title that shows the
 * member count, above a search field. onCreate reads the serialized UserInfo list before building
 * the title bar and the list, since both use it. The list feeds a FriendListAdapter, and text
 * changes in the search field go to searchWatcher.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.FriendListAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.UserInfo;

import java.util.List;

public class GroupAllUserActivity extends BaseActivity implements View.OnClickListener{
	private List<UserInfo> users;
	private ListView listView;
	FriendListAdapter adapter;
	private TextView titleView;
	private ImageButton leftButton;
	private EditText searchView;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupalluser);
		// The list sits in a nested Bundle stored under the key "userlist" in the extras, and
		// inside that Bundle it is stored under the same key. With no extras, getExtras returns
		// null and this line throws.
		Bundle bundle = getIntent().getExtras().getBundle("userlist");
		// The unchecked cast relies on the sender having stored a serializable List of UserInfo.
		users = (List<UserInfo>) bundle.getSerializable("userlist");
		initTitlebar();
		initListView();
	}
	private void initListView() {
		listView = (ListView) findViewById(R.id.userlist_lv);
        adapter =new FriendListAdapter(this, users);
        listView.setAdapter(adapter);
		searchView = (EditText) findViewById(R.id.searchView1);
		searchView.addTextChangedListener(searchWatcher);
	}
    private void initTitlebar() {
        titleView = (TextView) findViewById(R.id.home_titlebar_text);
        // The title shows the member count; for example, 12 users gives "群成员 (12)".
        titleView.setText("群成员 ("+users.size()+")");
        leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        ImageButton rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightbt.setVisibility(View.GONE);
    }
	@Override
	public void onClick(View v) {
        // Ends the activity for any view. In this class only the left title button registers this
        // listener.
        finish();
	}
    /**
     * Created by a field initializer, so it already exists when initListView registers it during
     * onCreate.
     */
    public TextWatcher searchWatcher = new SearchTextWatcher(this);
}

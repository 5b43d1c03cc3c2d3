/*
 * Shows contacts who can be added as friends, grouped under letter headers, each with an add
 * button. getView binds a UserInfo from the items list into a recycled row through ContactHolder,
 * which keeps the row's child views in the row's tag. The user row and the add button both carry
 * their position as tag and send clicks to this adapter's onClick, which reads the tag back to
 * find the user. A click on the add button sends an AddFriendRequest, and its result goes to a
 * ContactInviteCallback built from this adapter, the position and the clicked view.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.AddFriendRequest;
import com.dalvatec.elantrapie.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 这个类用于手机通讯录导入好友，显示通讯录上可以当好友的列表，并有添加按钮添加为好友
 * 
 *
 */
public class FriendContactsAdapter extends BaseListAdapter<UserInfo> implements View.OnClickListener{
	private Context context;
	public FriendContactsAdapter(List<UserInfo> infos,Context context) {
		super(infos);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserInfo info = items.get(position);
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; ContactHolder.obtain then
			// reuses the holder cached in the tag or builds a new one.
			convertView = View.inflate(PieApplication.getContext(), R.layout.item_mine_contacts_friend, null);
		}
		ContactHolder holder = ContactHolder.obtain(convertView);
		ImageLoader.getInstance().displayImage(info.avatar, holder.avatarImage, ImageLoaderOptions.options);
		holder.nameText.setText(info.nickname);
		// Gender 1 picks the man icon; every other value, 0 included, picks the other icon.
		if(info.gender == 1){
			holder.sexImage.setImageResource(R.drawable.man_icon);
		}else {
			holder.sexImage.setImageResource(R.drawable.sex);
		}
		holder.ageText.setText(info.age_name);
		holder.constellationText.setText(info.constellation_name);
		holder.jobText.setText(info.career_name);
		holder.letterText.setText(info.character);
		//判断字母是否相同，不相同就显示title
		String character = info.character;
		// A header shows when the row is first or its character differs from the row above, so a
		// list sorted by character gets one header per letter. For example, characters A, A, B
		// give headers on rows 0 and 2 only. TextUtils.equals treats two nulls as equal.
		String title = (position == 0) ? character : !TextUtils.equals(items.get(position - 1).character, character) ? character : null;
		//如果不为空，则显示标题
		holder.titleLayout.setVisibility(title != null ? View.VISIBLE : View.GONE);//判断是否显示名字前头字母
		
		// onClick only acts on the add button's id, so a click on the row reaches the switch but
		// matches no case.
		holder.userLayout.setOnClickListener(this);
		holder.userLayout.setTag(position);
		
		//已是好友则按钮不可点击，否则可点击添加
		if(info.is_friend==true){
			holder.addButton.setText("已添加");
			holder.addButton.setEnabled(false);
			holder.addButton.setBackgroundColor(0);
			holder.addButton.setTextColor(Color.parseColor("#565656"));
		}
		else {
			holder.addButton.setText("添加");
			holder.addButton.setEnabled(true);
			holder.addButton.setBackgroundResource(R.drawable.new_friend_isadd_green_angle);
			holder.addButton.setTextColor(Color.parseColor("#ffffff"));
			// The tag is set together with the listener so onClick can map the button back to its
			// row.
			holder.addButton.setOnClickListener(this);
			holder.addButton.setTag(position);
		}
		
		return convertView;
	}

	/**
	 * Caches a row's child views; obtain stores it in the view's tag, so findViewById runs once
	 * per inflated row.
	 */
	static class ContactHolder {

		private TextView letterText;//字母
		private LinearLayout titleLayout;//布局
		private ImageView avatarImage;//头像
		private ImageView sexImage;//性别
		private TextView nameText;//名字
		private TextView ageText;
		private TextView constellationText;
		private TextView jobText;
		private RelativeLayout userLayout;
		private Button addButton;

		public ContactHolder(View view) {
			avatarImage = (ImageView) view.findViewById(R.id.sport_home_image);
			sexImage = (ImageView) view.findViewById(R.id.sport_home_sex);
			nameText = (TextView) view.findViewById(R.id.sport_home_name);
			ageText = (TextView) view.findViewById(R.id.sport_home_age);
			constellationText = (TextView) view.findViewById(R.id.sport_home_constellation);
			jobText = (TextView) view.findViewById(R.id.sport_home_job);
			letterText = (TextView) view.findViewById(R.id.tv_mine_friend_letter);
			titleLayout = (LinearLayout) view.findViewById(R.id.ll_mine_friend_title_show);
			userLayout = (RelativeLayout) view.findViewById(R.id.sport_home_rl_user);
			addButton = (Button) view.findViewById(R.id.item_add_contacts_friend);
		}

		public static ContactHolder obtain(View view) {
			// The tag must be null or a ContactHolder; any other tag would fail this cast.
			ContactHolder holder = (ContactHolder) view.getTag();
			if (holder == null) {
				holder = new ContactHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}
	

	@Override
	public void onClick(View v) {
		// Each view given this listener has an Integer position as its tag, set in getView, so
		// this unboxing cast holds.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.item_add_contacts_friend:
			LogUtil.debug(this, "添加通讯录好友");
			AddFriendRequest request = new AddFriendRequest();
			// The id is joined with "" so the request receives it as a String.
			// position and v are the values captured when the click happened, not when the
			// response arrives.
			request.addFriend(items.get(position).id+"", new ContactInviteCallback(this, position, v));
			break;
		}
	}
	}

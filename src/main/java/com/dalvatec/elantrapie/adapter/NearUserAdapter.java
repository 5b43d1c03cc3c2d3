/*
 * Shows nearby users with their profile details, distance, up to three favorite sports and an
 * add-friend control. getView builds a UserViewHolder on first inflation, and bindUser fills it on
 * every call, click listeners and position tags included. The adapter itself is the click
 * listener: onClick switches on the view id, sending a friend request for the add-friend view or
 * opening TAhomepageActivity for the row, and both look the user up by the position tag.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.AddFriendRequest;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.LoginChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class NearUserAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Kept by reference, so getCount and onClick read the caller's list.
     */
    List<UserInfo> users;

    public NearUserAdapter(Context context,List<UserInfo> items){
    	this.context = context;
    	this.users = items;
    }

	class UserViewHolder {
		public RelativeLayout itemLayout;
		public ImageView headView;
		public TextView nickView;
		public ImageView sexView;
		public TextView ageView;
		public TextView constellationView;
		public TextView jobView;
		public TextView distanceView;
		public TextView sport1View;
		public TextView sport2View;
		public TextView sport3View;
		public TextView addFriendView;
	}

	public UserInfo getUser(int position){
		return users.get(position);
	}

	private void bindUser(UserInfo user,UserViewHolder holder,int position){
		// Listener and position tag are set on every bind because a recycled row may now show a
		// different position.
		holder.itemLayout.setOnClickListener(this);
		holder.itemLayout.setTag(position);

        // Non-friends get the add icon and a click listener. Friends get no icon, the text 已添加
        // (added) and a non-clickable view.
        if (!user.is_friend) {
			holder.addFriendView.setClickable(true);
			Drawable img = AppUtils.getDrawableById(R.drawable.add_friend_icon);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set
			// first. Here they span its minimum width and height.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			holder.addFriendView.setCompoundDrawables(img,null,null,null);
			holder.addFriendView.setText("");
			holder.addFriendView.setOnClickListener(this);
			holder.addFriendView.setTag(position);
		}else {
			holder.addFriendView.setClickable(false);
			holder.addFriendView.setCompoundDrawables(null,null,null,null);
			holder.addFriendView.setText("已添加");
		}

		ImageLoader.getInstance().displayImage(user.avatar,holder.headView, ImageLoaderOptions.new_circle_options);
		holder.nickView.setText(user.nickname);
		if(user.gender==1){
			holder.sexView.setImageResource(R.drawable.man_icon);
		}else{
			holder.sexView.setImageResource(R.drawable.sex);
		}
		
		holder.ageView.setText(user.age_name);
		holder.constellationView.setText(user.constellation_name);
		holder.jobView.setText(user.career_name);

		DecimalFormat decimalFormat=new DecimalFormat("######0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		// The distance is divided by 1000 and given a km suffix, so 1500 becomes 1.50km. The extra
		// leading # marks are optional digits and change nothing beyond #0.
		String kmNumber = decimalFormat.format(user.distance.doubleValue() / 1000);
		holder.distanceView.setText(kmNumber + "km");

		// All three sport tags are hidden first, so users with fewer sports or a null list don't
		// show tags left over from a recycled row.
		holder.sport1View.setVisibility(View.GONE);
		holder.sport2View.setVisibility(View.GONE);
		holder.sport3View.setVisibility(View.GONE);
		if(user.sport_list!=null){
			// The cases fall through, so 3 fills all three tags and 2 fills the first two. A list
			// of more than three shows its first three.
			switch (Math.min(user.sport_list.size(), 3)) {
			case 3:
				holder.sport3View.setText(user.sport_list.get(2).name);
				holder.sport3View.setVisibility(View.VISIBLE);
			case 2:
				holder.sport2View.setText(user.sport_list.get(1).name);
				holder.sport2View.setVisibility(View.VISIBLE);
			case 1:
				holder.sport1View.setText(user.sport_list.get(0).name);
				holder.sport1View.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near_fragment_user, null);
			UserViewHolder holder = new UserViewHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.user_info_item);
			// bindUser sets these tags again, as it does on every bind.
			holder.itemLayout.setTag(position);
			holder.addFriendView = (TextView) convertView.findViewById(R.id.user_add_friends_tv);
			holder.addFriendView.setTag(position);
			holder.headView = (ImageView)convertView.findViewById(R.id.user_head_iv);
			holder.nickView = (TextView)convertView.findViewById(R.id.user_nick_name_tv);
			holder.ageView = (TextView)convertView.findViewById(R.id.user_age_tv);
			holder.sexView = (ImageView)convertView.findViewById(R.id.user_sex_iv);
			holder.constellationView = (TextView)convertView.findViewById(R.id.user_constellation_tv);
			holder.jobView = (TextView)convertView.findViewById(R.id.user_job_tv);
			holder.distanceView = (TextView)convertView.findViewById(R.id.user_distance_tv);
			holder.sport1View = (TextView)convertView.findViewById(R.id.user_favorite_sport1);
			holder.sport2View = (TextView)convertView.findViewById(R.id.user_favorite_sport2);
			holder.sport3View = (TextView)convertView.findViewById(R.id.user_favorite_sport3);
			convertView.setTag(holder);
		}
        UserViewHolder holder = (UserViewHolder) convertView.getTag();
        UserInfo user = getUser(position);
        bindUser(user, holder,position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_add_friends_tv:
				if (!LoginChecker.checkLogin(context)) {
					// The request goes out only when LoginChecker.checkLogin returns false. The
					// user id is sent as a string, and the tapped view is passed to
					// VerifyRequestCallback along with this adapter.
					new AddFriendRequest().addFriend("" + users.get((int) v.getTag()).id, new VerifyRequestCallback(this, v));
				}
				break;
			case R.id.user_info_item:
				Intent intent = new Intent(context, TAhomepageActivity.class);
				// The user's id goes to the profile screen under the extra key id.
				intent.putExtra("id", users.get((int) v.getTag()).id);
				context.startActivity(intent);
				break;
		}
	}
}

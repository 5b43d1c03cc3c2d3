/*
 * Lists the user's friends and lets a search string narrow the list through Android's Filter
 * mechanism. getView inflates a row and fills its holder once, then bindView copies a UserInfo
 * into it and tags the user row with its position. FriendFilter keeps the list it was created with
 * as its source. When it publishes, it swaps the adapter's users field for the result, so
 * getCount, getUser and onClick all read the filtered list. Tapping a row opens the homepage
 * activity for that user, unless no own id is stored or the row is the user's own entry.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendListAdapter extends BaseAdapter implements
		View.OnClickListener, Filterable {

	private Context context;
	private List<UserInfo> users;
	private FriendFilter filter;
	/**
	 * Read once at construction; -1 is the default when no id is stored, and it turns off row taps
	 * in onClick.
	 */
	private int currentUserId;

	public FriendListAdapter(Context context, List<UserInfo> users) {
		this.context = context;
		this.users = users;
		currentUserId = PreferenceUtils.readInt("id", -1);
	}

	private void bindView(int position, FriendHolder holder) {
		UserInfo user = users.get(position);
		ImageLoader.getInstance().displayImage(user.avatar, holder.avatarImage,
				ImageLoaderOptions.options);
		holder.ageText.setText(user.age_name);
		holder.nameText.setText(user.nickname);
		holder.constellationText.setText(user.constellation_name);
		holder.jobText.setText(user.career_name);
		if (user.gender == 1) {
			holder.sexImage.setImageResource(R.drawable.man_icon);
		} else {
			holder.sexImage.setImageResource(R.drawable.sex);
		}
		// The position is read back in onClick; because users may be the filtered list, the index
		// refers to that list.
		holder.userLayout.setTag(position);
		holder.userLayout.setOnClickListener(this);
	}

	public UserInfo getUser(int position) {
		return users.get(position);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Filter getFilter() {
		// Built lazily from the users list as it stands at the first call. Later filtering
		// replaces users but not the filter's source, so every search runs over that first list.
		if (filter == null) {
			filter = new FriendFilter(users);
		}
		return filter;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mine_friend, null);
			// Views are looked up only for newly inflated rows; recycled rows reuse the holder
			// kept in the tag.
			FriendHolder holder = new FriendHolder();
			holder.userLayout = (RelativeLayout) convertView
					.findViewById(R.id.sport_home_rl_user);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.sport_home_image);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.sport_home_name);
			holder.ageText = (TextView) convertView
					.findViewById(R.id.sport_home_age);
			holder.constellationText = (TextView) convertView
					.findViewById(R.id.sport_home_constellation);
			holder.jobText = (TextView) convertView
					.findViewById(R.id.sport_home_job);
			holder.sexImage = (ImageView) convertView
					.findViewById(R.id.sport_home_sex);
			convertView.setTag(holder);
		}
		FriendHolder holder = (FriendHolder) convertView.getTag();
		bindView(position, holder);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		// -1 means no own id was read, so nothing opens; a tap on one's own entry is also ignored.
		if (currentUserId != -1) {
			if (getUser(position).id != currentUserId) {
				Intent intent = new Intent(context, TAhomepageActivity.class);
				intent.putExtra("id", users.get(position).id);
				context.startActivity(intent);
			}
		}
	}

	private class FriendFilter extends Filter {

		private List<UserInfo> sourceUsers;

		public FriendFilter(List<UserInfo> users) {
			sourceUsers = users;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matches one CJK ideograph in the range U+4E00 to U+9FA5, or any non-digit character.
			// find() below succeeds when the constraint holds any such character and fails only
			// for a constraint made of digits alone.
			Pattern p = Pattern.compile("[\\u4E00-\\u9FA5\\D]");
			// 创建 匹配给定输入与此模式的 匹配器。
			Matcher m = p.matcher(constraint == null ? "" : constraint);
			FilterResults results = new FilterResults();
			// A null or empty constraint restores the full source list, passing that same list
			// object rather than a copy.
			if (constraint == null || constraint.length() == 0) {
				results.values = sourceUsers;
				results.count = sourceUsers.size();
			} else {
				List<UserInfo> list = new ArrayList<UserInfo>();
				// filter用户输入是否是手机号
				if (m.find()) {
					for (UserInfo appFriend : sourceUsers) {
						if (appFriend.nickname.toLowerCase().contains(
								constraint.toString().toLowerCase())) {
							list.add(appFriend);
						}
					}
				} else {
					for (UserInfo appFriend : sourceUsers) {
						if (appFriend.phone != null) {
							if (appFriend.phone.startsWith(constraint
									.toString())) {
								list.add(appFriend);
							}
						}
					}
				}

				results.values = list;
				results.count = list.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs after performFiltering; the unchecked cast holds because values is always a
			// List<UserInfo> set above.
			users = (List<UserInfo>) results.values;
			notifyDataSetChanged();
		}
	}

	class FriendHolder {
		private RelativeLayout userLayout;
		private ImageView avatarImage;
		private TextView nameText;
		private TextView ageText;
		private TextView constellationText;
		private TextView jobText;
		private ImageView sexImage;
	}

}

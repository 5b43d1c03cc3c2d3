/*
 * Shows a friend list that mixes letter header rows (isCharacter true) with user rows, and filters
 * it by a typed query. users is the list on screen, while allUsers is the source the filter
 * searches. Publishing a filter result swaps users for the result, refreshes the list and posts
 * the same list to the handler passed in. Header rows and user rows are two view types, and each
 * user row's avatar opens that user's page through FriendClickListener.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendAdapter extends BaseAdapter implements Filterable{

	/**
	 * context and users are package-visible because FriendClickListener reads them when an avatar
	 * is clicked.
	 */
	Context context;
	List<UserInfo> users;
	private FriendFilter filter;
	private List<UserInfo> allUsers;
	private Handler handler;

	public FriendAdapter(List<UserInfo> users, Context context, Handler handler, List<UserInfo> allUsers) {
		super();
		this.users = users;
		this.context = context;
		this.handler = handler;
		this.allUsers = allUsers;
	}
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Filter getFilter(){
		if(filter == null){
			filter = new FriendFilter(allUsers);
		}
		return filter;
	}
	
	@Override
	public Object getItem(int pos) {
		return users.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		boolean isLetter = users.get(position).isCharacter;
		return isLetter ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		int type = getItemViewType(position);
		UserInfo user = users.get(position);
		View view;
		if (type == 0) {
			view = View.inflate(PieApplication.getContext(),
					R.layout.item_mine_friend_header_character, null);
			TextView letter = (TextView) view
					.findViewById(R.id.tv_mine_friend_letter);
			letter.setText(user.character);
		} else {
			view = View.inflate(PieApplication.getContext(),
					R.layout.item_mine_friend, null);
			FriendHolder holder = FriendHolder.from(view);
			ImageLoader.getInstance().displayImage(user.avatar,
					holder.avatar, ImageLoaderOptions.options);
			holder.nameView.setText(user.nickname);
			// A gender of 1 shows man_icon; any other value shows the sex drawable.
			holder.gender
					.setImageResource(user.gender == 1 ? R.drawable.man_icon
							: R.drawable.sex);
			holder.ageView.setText(user.age_name);
			holder.constellationView
					.setText(user.constellation_name);
			holder.jobView.setText(user.career_name);
			// The listener keeps only the row position and reads the adapter's current users list
			// when the click happens, not when the row is bound.
			holder.avatar.setOnClickListener(new FriendClickListener(this, position));
		}
		return view;
	}

	static class FriendHolder {
		private ImageView avatar;
		private ImageView gender;
		private TextView nameView;
		private TextView ageView;
		private TextView constellationView;
		private TextView jobView;
		private RelativeLayout container;

		public FriendHolder(View itemView) {
			super();
			this.avatar = (ImageView) itemView
					.findViewById(R.id.sport_home_image);
			this.gender = (ImageView) itemView
					.findViewById(R.id.sport_home_sex);
			this.nameView = (TextView) itemView
					.findViewById(R.id.sport_home_name);
			this.ageView = (TextView) itemView
					.findViewById(R.id.sport_home_age);
			this.constellationView = (TextView) itemView
					.findViewById(R.id.sport_home_constellation);
			this.jobView = (TextView) itemView
					.findViewById(R.id.sport_home_job);
			this.container = (RelativeLayout) itemView
					.findViewById(R.id.sport_home_rl_user);
		}

		public static FriendHolder from(View conView) {
			FriendHolder tag = (FriendHolder) conView.getTag();
			if (tag == null) {
				tag = new FriendHolder(conView);
				conView.setTag(tag);
			}
			return tag;
		}

	}

	/**
	 * Searches the list given at creation, which getFilter supplies from allUsers, not the list
	 * currently on screen; this field shadows the adapter's users.
	 */
	private class FriendFilter extends Filter {

		private List<UserInfo> users;

		public FriendFilter(List<UserInfo> users) {
			super();
			this.users = users;
		}

		@Override
		protected FilterResults performFiltering(CharSequence arg0) {
			Pattern pattern = Pattern.compile("[\u4e00-\u9fa5\\D]");
			FilterResults results = new FilterResults();
			// An empty or null query returns the whole source list with its header rows included,
			// and publishResults then makes that same list object the adapter's users.
			if (arg0 == null || arg0.length() == 0) {
				results.values = users;
				results.count = users.size();
			} else {
				Matcher matcher = pattern.matcher(arg0);
				List<UserInfo> temps = new ArrayList<UserInfo>();
				// Chinese characters or any non-digit: match nickname; digits only: match phone prefix
				if (matcher.find()) {
					for (UserInfo info : users) {
						if(!info.isCharacter){
							if (info.nickname.toLowerCase().contains(
									arg0.toString().toLowerCase())) {
								temps.add(info);
							}
						}
					}
				} else {
					for (UserInfo info : users) {
						if(!info.isCharacter){
							if (info.phone != null
									&& info.phone.startsWith(arg0.toString())) {
								temps.add(info);
							}
						}
					}
				}
				results.values = temps;
				results.count = temps.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence arg0, FilterResults arg1) {
			// The cast relies on performFiltering always storing a List<UserInfo> in values; the
			// handler receives that list as msg.obj with the default what of 0.
			FriendAdapter.this.users = (List<UserInfo>) arg1.values;
			notifyDataSetChanged();
			Message msg = Message.obtain();
			msg.obj = FriendAdapter.this.users;
			handler.sendMessage(msg);
		}

	}

}

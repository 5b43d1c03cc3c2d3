/*
 * Fills a group member grid with one tile per user, followed by action tiles when a group is
 * given. Every member gets an add tile, and the owner also gets a remove tile after it. getCount,
 * bindView and onClick all rely on this layout, so the action tiles are always the last one or two
 * positions. Tapping a user tile opens that user's homepage unless it is the current user, and
 * tapping an action tile sends a message to GroupInfoActivity's GroupHandler.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.BaseGroupInfo;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.ui.GroupInfoActivity;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private List<UserInfo> users;
	/**
	 * When group is null the grid holds only users and no action tiles are added.
	 */
	private BaseGroupInfo group;
	private GroupInfoActivity.GroupHandler handler;

	public GroupMemberAdapter(Context context, List<UserInfo> users,
			BaseGroupInfo group, GroupInfoActivity.GroupHandler handler) {
		super();
		this.context = context;
		this.users = users;
		this.group = group;
		this.handler = handler;
	}

	class MemberHolder {
		public ImageView avatar;
		public TextView nickname;
	}

	private void bindView(int position, MemberHolder holder) {
		int count = getCount();
		holder.avatar.setTag(position);
		holder.avatar.setOnClickListener(this);
		if (group != null) {
			if (group.is_owner) {
				// Example for an owner with 5 users: getCount is 7, positions 0 to 4 are users, 5
				// is the add tile and 6 is the remove tile. Action tiles clear the nickname and
				// show a fixed drawable instead of a loaded avatar.
				if (position < count - 2) {
					UserInfo user = users.get(position);
					holder.nickname.setText(user.nickname);
					ImageLoader.getInstance().displayImage(user.avatar,
							holder.avatar, ImageLoaderOptions.options);
				} else if (position == count - 2) {
					holder.nickname.setText("");
					holder.avatar.setImageResource(R.drawable.idea_feekback_icon);
				} else if (position == count - 1) {
					holder.nickname.setText("");
					holder.avatar.setImageResource(R.drawable.remove_user);
				}
			} else {
				// A non-owner gets only the add tile, at the last position.
				if (position < count - 1) {
					UserInfo user = users.get(position);
					holder.nickname.setText(user.nickname);
					ImageLoader.getInstance().displayImage(user.avatar,
							holder.avatar, ImageLoaderOptions.options);
				} else if (position == count - 1) {
					holder.nickname.setText("");
					holder.avatar.setImageResource(R.drawable.idea_feekback_icon);
				}
			}
		} else {
			UserInfo user = users.get(position);
			holder.nickname.setText(user.nickname);
			ImageLoader.getInstance().displayImage(user.avatar, holder.avatar,
					ImageLoaderOptions.options);
		}
	}

	public UserInfo getUser(int position) {
		return users.get(position);
	}

	@Override
	public int getCount() {
		if (group != null) {
			if (group.is_owner) {
				return users.size() + 2;
			} else {
				return users.size() + 1;
			}
		} else {
			return users.size();
		}
	}

	@Override
	public Object getItem(int pos) {
		return getUser(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		// Each call inflates a new row and builds its holder, so convertView is not reused; the
		// tag is set and read back before binding.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_imageview_textview, null);
		MemberHolder holder = new MemberHolder();
		holder.avatar = (ImageView) convertView.findViewById(R.id.item_iv);
		holder.nickname = (TextView) convertView.findViewById(R.id.item_tv);
		convertView.setTag(holder);
		holder = (MemberHolder) convertView.getTag();
		bindView(pos, holder);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// The tag is the position set in bindView, and it is compared with getCount so the tests
		// match the tile layout. The toast texts read 添加成员 (add member) and 删除成员 (remove member).
		int position = (int) view.getTag();
		if (group != null) {
			if (group.is_owner) {
				if (position == getCount() - 2) {
					handler.sendEmptyMessage(GroupInfoActivity.GroupHandler.ADD_GROUP_USERS);
					SingleToast.showToast("添加成员");
				} else if (position == getCount() - 1) {
					handler.sendEmptyMessage(GroupInfoActivity.GroupHandler.REMOVE_GROUP_USERS);
					SingleToast.showToast("删除成员");
				} else {
					// The current user's id is read from preferences under "id", with -1 meaning
					// none is stored. Tapping one's own tile, or tapping any tile when no id is
					// stored, does nothing. Any other user tile opens TAhomepageActivity with that
					// user's id.
					int id = PreferenceUtils.readInt("id", -1);
					if (id != -1) {
						if (getUser((Integer) view.getTag()).id != id) {
							Intent i = new Intent(context,
									TAhomepageActivity.class);
							i.putExtra(
									"id",
									getUser((Integer) view.getTag()).id);
							context.startActivity(i);
						}
					}
				}
			} else {
				if (position == getCount() - 1) {
					handler.sendEmptyMessage(GroupInfoActivity.GroupHandler.ADD_GROUP_USERS);
					SingleToast.showToast("添加成员");
				} else {
					int id = PreferenceUtils.readInt("id", -1);
					if (id != -1) {
						if (getUser((Integer) view.getTag()).id != id) {
							Intent i = new Intent(context,
									TAhomepageActivity.class);
							i.putExtra(
									"id",
									getUser((Integer) view.getTag()).id);
							context.startActivity(i);
						}
					}
				}
			}
		} else {
			int id = PreferenceUtils.readInt("id", -1);
			if (id != -1) {
				if (getUser((Integer) view.getTag()).id != id) {
					Intent i = new Intent(context,
							TAhomepageActivity.class);
					i.putExtra(
							"id",
							getUser((Integer) view.getTag()).id);
					context.startActivity(i);
				}
			}
		}
	}

}

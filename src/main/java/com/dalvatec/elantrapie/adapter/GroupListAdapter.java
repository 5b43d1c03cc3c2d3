/*
 * Lists groups as rows with an avatar and a display name, and opens a RongManager group chat when
 * a row is tapped. Views are inflated once and recycled, with a GroupHolder kept in their tag. The
 * adapter itself is the click listener for every row and finds the group through the row position
 * stored as the layout's tag.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.BaseGroupInfo;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupListAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;
	private List<BaseGroupInfo> groups;

	class GroupHolder {
		LinearLayout layout;
		ImageView avatar;
		TextView nameView;
		TextView countView;
	}

	public GroupListAdapter(Context context, List<BaseGroupInfo> groups) {
		super();
		this.context = context;
		this.groups = groups;
	}

	private void bindView(int position, BaseGroupInfo info, GroupHolder holder) {
		int i;
		String name = info.name;
		// A group name may carry a trailing part that starts at its last "(", and that part is cut
		// off for display. For example, "Runners(12)" shows as "Runners", while a name without "("
		// is shown whole. name must not be null here.
		i = name.lastIndexOf("(");
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(this);
		if (i < 0) {
			holder.nameView.setText(info.name);
		} else {
			holder.nameView.setText(info.name.substring(0, i));
		}
		ImageLoader.getInstance().displayImage(info.avatar, holder.avatar,
				ImageLoaderOptions.options);
	}

	public BaseGroupInfo getGroup(int position) {
		return groups.get(position);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int pos) {
		return getGroup(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_group, null);
			GroupHolder holder = new GroupHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.group_item_ll);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.group_head_iv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.user_count);
			convertView.setTag(holder);
		}
		bindView(pos, getGroup(pos), (GroupHolder) convertView.getTag());
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Unboxes the Integer position that bindView stored in the tag. The name is trimmed by the
		// same last-"(" rule, a null name is passed through, and the numeric group id is turned
		// into a string for the chat call.
		int pos = (int) view.getTag();
		String _groupName = getGroup(pos).name;
		_groupName = (_groupName != null && _groupName.lastIndexOf("(") != -1) ? _groupName
				.substring(0, _groupName.lastIndexOf("(")) : _groupName;
		RongManager.getInstance().startGroupChat(context,
				"" + groups.get(pos).id, _groupName);
	}
}

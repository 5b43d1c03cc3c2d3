/*
 * Lists recommended users for one sports activity, each row with an invite button. getView
 * inflates a row and fills a RecommendHolder once, then bindView copies the UserInfo in and tags
 * the invite button with its position. A tap on the button shows a yes/no dialog naming the user,
 * and the dialog gets an InviteClickListener for that position and button. That listener reads
 * users and activityId from this adapter to send the invite.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Package-visible, like activityId, so InviteClickListener can read the invited user and the
	 * activity.
	 */
	List<UserInfo> users;
	private Context context;
	private LayoutInflater inflater;
	int activityId;

	public RecommendAdapter(Context context, List<UserInfo> users,
			int activityId) {
		this.users = users;
		this.activityId = activityId;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private void bindView(int position, RecommendHolder holder) {
		final UserInfo user = users.get(position);
		ImageLoader.getInstance().displayImage(user.avatar, holder.avatarImage,
				ImageLoaderOptions.options);
		holder.ageText.setText(user.age_name);
		holder.nameText.setText(user.nickname);
		holder.constellationText.setText(user.constellation_name);
		holder.jobText.setText(user.career_name);
		// The tag is reset on every bind so a recycled button always points at its current row.
		holder.inviteButton.setTag(position);
		holder.inviteButton.setOnClickListener(this);
		if (user.gender == 1){
			holder.sexImage.setImageResource(R.drawable.man_icon);
		}
		else{
			holder.sexImage.setImageResource(R.drawable.sex);
		}

	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names the same user only while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_publish_recommend,
					null);
			RecommendHolder holder = new RecommendHolder();
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.head_image);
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
			holder.inviteButton = (Button) convertView
					.findViewById(R.id.sport_home_recommend);
			holder.inviteButton.setTag(position);
			convertView.setTag(holder);
		}
		RecommendHolder holder = (RecommendHolder) convertView.getTag();
		bindView(position, holder);
		return convertView;
	}

	class RecommendHolder {
		private ImageView avatarImage;
		private TextView nameText;
		private TextView ageText;
		private TextView constellationText;
		private TextView jobText;
		private ImageView sexImage;
		private Button inviteButton;
	}

	@Override
	public void onClick(View view) {
		final int position = (Integer) view.getTag();
		// The cast holds because bindView gives this listener only to the invite button.
		final Button button = (Button) view;
		// The position and button go to the listener, so the invite targets the row that was
		// tapped; the dialog text names that row's nickname.
		DialogUtils
				.showCustomDialog(context,
						"是否邀请\u201c" + users.get(position).nickname + "\u201c参加", null, "否", "是",
						new InviteClickListener(this, position, button));
	}
}

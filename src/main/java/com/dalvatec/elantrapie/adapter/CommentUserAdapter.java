/*
 * Binds a list of UserInfo records into rows that show an avatar, a nickname and a relative time
 * taken from successful_time. A row reuses the recycled view when the list supplies one, and a
 * holder cached in the view's tag means the findViewById lookups run once per inflated view. Every
 * row's avatar shares the one click listener given to the constructor. The user's id is set as the
 * avatar's tag, so that listener can tell rows apart from the view it receives.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentUserAdapter extends BaseListAdapter<UserInfo> {

	private Context context;
	private OnClickListener clickListener;

	public CommentUserAdapter(Context context, List<UserInfo> items,
			OnClickListener clickListener) {
		super(items);
		this.context = context;
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserInfo userInfo = items.get(position);

		if (convertView == null) {
			convertView = View.inflate(PieApplication.getContext(),
					R.layout.item_apply_sport, null);
		}

		CommentUserHolder holder = CommentUserHolder.from(convertView);
		holder.nickname.setText(userInfo.nickname);
		LogUtil.log("zx", userInfo.successful_time);
		// successful_time must have at least eight characters, or substring throws. Its first
		// eight are compared as a day string against the today and yesterday strings from
		// DateUtils, and the rest is shown after the 今天 (today) or 昨天 (yesterday) label. Any other
		// day falls back to DateUtils.formatDateTime on the whole value.
		String date = userInfo.successful_time.substring(0, 8);
		String today = DateUtils.getTodayString();
		String yesterday = DateUtils.getYesterdayString();
		if (today.equals(date)) {
			holder.timeView.setText("今天"
					+ userInfo.successful_time.substring(8));
		} else if (yesterday.equals(date)) {
			holder.timeView.setText("昨天"
					+ userInfo.successful_time.substring(8));
		} else {
			holder.timeView.setText(DateUtils
					.formatDateTime(userInfo.successful_time));
		}
		ImageLoader.getInstance().displayImage(userInfo.avatar, holder.avatar,
				ImageLoaderOptions.options);
		holder.avatar.setOnClickListener(clickListener);
		holder.avatar.setTag(userInfo.id);
		return convertView;
	}

	static class CommentUserHolder {
		private ImageView avatar;
		private TextView nickname;
		private TextView timeView;

		public CommentUserHolder(View itemView) {
			avatar = (ImageView) itemView.findViewById(R.id.comment_user_icon);
			nickname = (TextView) itemView.findViewById(R.id.comment_user_name);
			timeView = (TextView) itemView.findViewById(R.id.comment_user_time);
		}

		public static CommentUserHolder from(View conView) {
			// The tag is null only on a freshly inflated view, so the holder is built once and
			// then reused each time the view is recycled.
			CommentUserHolder holder = (CommentUserHolder) conView.getTag();
			if (holder == null) {
				holder = new CommentUserHolder(conView);
				conView.setTag(holder);
			}
			return holder;
		}

	}

}

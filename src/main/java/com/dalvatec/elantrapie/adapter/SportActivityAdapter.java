/*
 * Renders a list of sports activities showing the initiator's avatar and name, the sport icon,
 * start time, address, title, sport name and a status label. getView recycles rows through
 * SportHolder, which caches the child views in the row's tag. Clicks are not handled here. Each
 * row's detail area gets the listener passed to the constructor and carries its position as tag,
 * so that listener can look up the activity.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.HomeSportBean.Body.ActivityInfo;
import com.dalvatec.elantrapie.bean.HomeSportBean.Body.ActivityInfo.User;
import com.dalvatec.elantrapie.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 运动活动列表适配器
 * 显示发起人头像、运动图标、开始时间、活动地址、活动名称等
 * 点击条目交给外部传入的监听器处理
 */
public class SportActivityAdapter extends BaseListAdapter<ActivityInfo> {

	private View.OnClickListener clickListener;

	public SportActivityAdapter(List<ActivityInfo> infos, View.OnClickListener clickListener) {
		super(infos);
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ActivityInfo info = items.get(position);
		// initiator is dereferenced below for the avatar and name, so every ActivityInfo needs
		// one.
		User initiator = info.initiator;
		if (convertView == null) {
			convertView = View.inflate(PieApplication.getContext(), R.layout.item_publish_sport_activity, null);
		}
		SportHolder holder = SportHolder.obtain(convertView);
		// The avatar uses the circle options and the sport icon the normal options, both from
		// ImageLoaderOptions.
		ImageLoader.getInstance().displayImage(initiator.avatar, holder.avatarImage, ImageLoaderOptions.new_circle_options);
		ImageLoader.getInstance().displayImage(info.sport_icon, holder.iconImage, ImageLoaderOptions.normal_options);
		holder.nameText.setText(initiator.name);
		// The raw time value is passed to DateUtils.formatDateTime for display.
		holder.timeText.setText(DateUtils.formatDateTime(info.time));
		holder.locationText.setText(info.address);
		holder.titleText.setText(info.activity_name);
		holder.projectText.setText(info.sport);

		// Statuses 1 and 2 clear the label, 3 and 5 show the same ended text, and 4 shows the
		// cancelled text. Values outside 1 to 5 match no case and set no text.
		switch (info.status) {
		case 1:
			holder.statusText.setText("");
			break;
		case 2:
			holder.statusText.setText("");
			break;
		case 3:
			holder.statusText.setText("已结束");
			break;
		case 4:
			holder.statusText.setText("已取消");
			break;
		case 5:
			holder.statusText.setText("已结束");
		break;
		}
		
		// The listener and tag are set on every bind, so a recycled row reports its current
		// position; the tag is an Integer for the outside listener to read back.
		holder.detailLayout.setOnClickListener(clickListener);
		holder.detailLayout.setTag(position);
		
		return convertView;
	}

	/**
	 * Holds a row's views so findViewById runs once per inflated row; obtain stores it in the
	 * row's tag.
	 */
	static class SportHolder {
		private ImageView avatarImage;//发起人头像
		private ImageView iconImage;//运动图标
		private TextView nameText;//用户名
		private TextView timeText;//活动时间
		private TextView locationText;//活动地点
		private TextView titleText;//活动标题
		private TextView projectText;//活动项目
		private TextView statusText;//运动状态
		private LinearLayout detailLayout;//活动详细信息
		
		

		public SportHolder(View view) {
			avatarImage = (ImageView) view.findViewById(R.id.sport_home_image);
			iconImage = (ImageView) view.findViewById(R.id.iv_sport_project_icon);
			nameText = (TextView) view.findViewById(R.id.sport_home_name);
			titleText = (TextView) view.findViewById(R.id.tv_sport_home_title);
			projectText = (TextView) view.findViewById(R.id.tv_sport_project_name);
			timeText = (TextView) view.findViewById(R.id.sport_home_time);
			locationText = (TextView) view.findViewById(R.id.sport_home_location);
			statusText = (TextView) view.findViewById(R.id.tv_sport_status);
			detailLayout = (LinearLayout) view.findViewById(R.id.ll_join_sport_detail);
		}

		public static SportHolder obtain(View view) {
			SportHolder holder = (SportHolder) view.getTag();
			if (holder == null) {
				holder = new SportHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}

	
}

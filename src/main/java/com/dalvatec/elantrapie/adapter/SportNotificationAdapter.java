/*
 * Lists sports notifications, styling unread ones apart and showing a relative day label for
 * recent times. getView binds each Message through NotifyHolder, which is cached in the row's tag.
 * Each row's background layout carries its position and sends clicks back to onClick. onClick
 * opens the initiator's detail screen or the participant's one depending on the message, passing
 * activity_id as a String.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.NotificationBean;
import com.dalvatec.elantrapie.bean.NotificationBean.Message;
import com.dalvatec.elantrapie.ui.MineSportsDetailActivity;
import com.dalvatec.elantrapie.ui.SportsDetailActivity;
import com.dalvatec.elantrapie.util.DateUtils;

import java.util.List;

/**
 * 这个类显示运动通知列表
 * 
 *
 */
public class SportNotificationAdapter extends BaseListAdapter<NotificationBean.Message> implements View.OnClickListener{
	/**
	 * Used to start the detail activities on click; rows themselves are inflated with the
	 * application context.
	 */
	private Context context;
/**
 * 点击条目时用context跳转到对应的运动详情页面
 */
	public SportNotificationAdapter(List<Message> infos,Context context) {
		super(infos);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message info = items.get(position);
		if (convertView == null) {
			convertView = View.inflate(PieApplication.getContext(), R.layout.item_sport_notification,null);
		}
		NotifyHolder holder = NotifyHolder.obtain(convertView);
		// Unread messages get the highlight background and dark text, read ones the plain
		// background and grey text. Both branches set all three, so a recycled row never keeps the
		// other style.
		if (info.is_new == true) {
			holder.backgroundLayout.setBackgroundResource(R.drawable.system_notification_circlar_angle);
			holder.nicknameText.setTextColor(Color.parseColor("#109E64"));
			holder.contentText.setTextColor(Color.parseColor("#191919"));
		} else {
			holder.backgroundLayout.setBackgroundResource(R.drawable.system_notification_circlar_angle_noclick);
			holder.nicknameText.setTextColor(Color.parseColor("#9d9d9d"));
			holder.contentText.setTextColor(Color.parseColor("#9d9d9d"));
		}
		// time must hold at least 8 characters. Its first 8 are compared with DateUtils' today and
		// yesterday strings, so it has to begin in that same form. A match shows the day word
		// followed by everything from index 8 on; any other time is formatted whole by
		// formatDateTime.
		String time = info.time.substring(0, 8);
		String today = DateUtils.getTodayString();
		String yesterday = DateUtils.getYesterdayString();
		if (today.equals(time)) {
			holder.timeText.setText("今天" + info.time.substring(8));
		} else if (yesterday.equals(time)) {
			holder.timeText.setText("昨天" + info.time.substring(8));
		} else {
			holder.timeText.setText(DateUtils.formatDateTime(info.time));
		}
		
		holder.nicknameText.setText(info.nickname);
		holder.contentText.setText(info.title);
		
		// The listener and tag are set on every bind, so a click always maps to the row's current
		// position.
		holder.backgroundLayout.setOnClickListener(this);
		holder.backgroundLayout.setTag(position);
		
		return convertView;
	}

	static class NotifyHolder {
		private TextView timeText;
		private TextView nicknameText;
		private TextView contentText;
		private RelativeLayout detailLayout;
		private LinearLayout backgroundLayout;

		public NotifyHolder(View view) {
			timeText = (TextView) view.findViewById(R.id.tv_notify_time);
			nicknameText = (TextView) view.findViewById(R.id.tv_notify_nickname);
			contentText = (TextView) view.findViewById(R.id.tv_notify_content);
			detailLayout = (RelativeLayout) view.findViewById(R.id.rl_notify_detail);
			backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_notification_background);
		}

		public static NotifyHolder obtain(View view) {
			NotifyHolder holder = (NotifyHolder) view.getTag();
			if (holder == null) {
				holder = new NotifyHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		switch (view.getId()) {
		case R.id.ll_notification_background:
			// is_initiator picks MineSportsDetailActivity for the creator and SportsDetailActivity
			// otherwise. Both receive activity_id turned into a String by concatenation.
			if (items.get(position).is_initiator ) {
				Intent intent = new Intent(context, MineSportsDetailActivity.class);
				intent.putExtra("activity_id", items.get(position).activity_id+"");
				context.startActivity(intent);
			}else {
				Intent intent = new Intent(context, SportsDetailActivity.class);
				intent.putExtra("activity_id", items.get(position).activity_id+"");
				context.startActivity(intent);
			}
			break;
		
		}
	}
}

/*
 * Shows system notifications as rows with a time, title and image, and opens a detail screen for
 * the one tapped. getView reuses rows through SystemNotifyHolder, which is kept in the row's tag,
 * and tags each row's detail layout with its position. onClick reads that position back and starts
 * SystemNotifyDetailActivity with the message's detail_id.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.NotificationBean;
import com.dalvatec.elantrapie.bean.NotificationBean.Message;
import com.dalvatec.elantrapie.ui.SystemNotifyDetailActivity;
import com.dalvatec.elantrapie.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 这个类实现系统通知的列表显示
 * 
 *
 */
public class SystemNotifyAdapter extends BaseListAdapter<NotificationBean.Message> implements View.OnClickListener{
	private Context context;
	public SystemNotifyAdapter(List<Message> infos,Context context) {
		super(infos);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message info = items.get(position);
		if (convertView == null) {
			convertView = View.inflate(PieApplication.getContext(), R.layout.item_system_notifycation,null);
		}
		SystemNotifyHolder holder = SystemNotifyHolder.obtain(convertView);
		// The time is formatted whole by DateUtils; displayImage loads the image asynchronously
		// with the shared options.
		holder.timeText.setText(DateUtils.formatDateTime(info.time));
		holder.titleText.setText(info.title);
		ImageLoader.getInstance().displayImage(info.image, holder.imageView,ImageLoaderOptions.options);
		
		holder.detailLayout.setOnClickListener(this);
		holder.detailLayout.setTag(position);
		
		// Only the first row shows the blank spacer; the else branch hides it again on recycled
		// views that once showed row 0.
		if(position == 0){
			holder.blankView.setVisibility(View.VISIBLE);
		}else {
			holder.blankView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	static class SystemNotifyHolder {
		private View blankView;
		private TextView timeText;
		private TextView titleText;
		private ImageView imageView;
		private RelativeLayout detailLayout;

		public SystemNotifyHolder(View view) {
			blankView = view.findViewById(R.id.blank_view);
			timeText = (TextView) view.findViewById(R.id.tv_system_notify_time);
			titleText = (TextView) view.findViewById(R.id.tv_system_notify_title);
			imageView = (ImageView) view.findViewById(R.id.iv_system_notify_image);
			detailLayout = (RelativeLayout) view.findViewById(R.id.rl_system_notify_detail);
		}

		public static SystemNotifyHolder obtain(View view) {
			SystemNotifyHolder holder = (SystemNotifyHolder) view.getTag();
			if (holder == null) {
				holder = new SystemNotifyHolder(view);
				view.setTag(holder);
			}
			return holder;
		}
	}

	@Override
	public void onClick(View view) {
		// The Integer tag comes from getView; only the detail layout's id is handled.
		int position = (Integer) view.getTag();
		switch (view.getId()) {
		case R.id.rl_system_notify_detail:
			Intent intent = new Intent(context, SystemNotifyDetailActivity.class);
			intent.putExtra("detail_id", items.get(position).detail_id);
			context.startActivity(intent);
			break;
		}
	}
	
}

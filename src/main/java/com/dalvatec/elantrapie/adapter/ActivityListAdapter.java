/*
 * Binds a list of sport activities, each with its initiator, into list rows. getView reuses a
 * recycled row when one is given, gets that row's cached holder through ActivityViewHolder.bind,
 * then fills in avatar, name, formatted time, address, title, sport and a status label. Each row's
 * detail area forwards clicks to the caller's listener and carries the row position as its tag, so
 * one listener can serve every row and find the item by index.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.OthersActivityListBean;
import com.dalvatec.elantrapie.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityListAdapter extends BaseListAdapter<OthersActivityListBean.ActivityInfo> {
    private Context context;
    private View.OnClickListener clickListener;

    public ActivityListAdapter(List<OthersActivityListBean.ActivityInfo> items, Context context, View.OnClickListener clickListener) {
        super(items);
        this.context = context;
        this.clickListener = clickListener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The initiator is read with no null check, so each item needs a non-null initiator before
        // it reaches this adapter.
        OthersActivityListBean.ActivityInfo info = items.get(position);
        OthersActivityListBean.ActivityInfo.User user = info.initiator;

        if (convertView == null) {
            // Rows are inflated with the application context and no parent. A recycled convertView
            // skips this and keeps the holder already stored in its tag.
            convertView = View.inflate(PieApplication.getContext(), R.layout.item_publish_sport_activity, null);
        }

        ActivityViewHolder holder = ActivityViewHolder.bind(convertView);

        // The avatar loads asynchronously into the recycled image view, cropped by the circle
        // options.
        ImageLoader.getInstance().displayImage(user.avatar,holder.avatarView, ImageLoaderOptions.new_circle_options);
        holder.nameView.setText(user.name);
        holder.timeView.setText(DateUtils.formatDateTime(info.time));
        holder.addressView.setText(info.address);
        holder.titleView.setText(info.activity_name);
        holder.sportView.setText(info.sport);
        // Statuses 3 and 5 both show 已结束 (ended), 4 shows 已取消 (cancelled), and 1 and 2 show no
        // status text. A value outside 1 to 5 matches no case, so the label keeps whatever a
        // recycled row showed before.
        switch (info.status) {
            case 1:
                holder.statusView.setText("");
                break;
            case 2:
                holder.statusView.setText("");
                break;
            case 5:
                holder.statusView.setText("已结束");
                break;
            case 3:
                holder.statusView.setText("已结束");
                break;
            case 4:
                holder.statusView.setText("已取消");
                break;
        }
        holder.detailLayout.setOnClickListener(clickListener);
        // The tag is the row position, not the item, so a listener recovers the activity by
        // indexing the adapter's list with it.
        holder.detailLayout.setTag(position);

        return convertView;
    }

    static class ActivityViewHolder {
        private ImageView avatarView;
        private TextView titleView;
        private TextView timeView;
        private TextView addressView;
        private TextView nameView;
        private TextView sportView;
        private TextView statusView;
        private LinearLayout detailLayout;

        public ActivityViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.sport_home_image);
            nameView = (TextView) view.findViewById(R.id.sport_home_name);
            titleView = (TextView) view.findViewById(R.id.tv_sport_home_title);
            sportView = (TextView) view.findViewById(R.id.tv_sport_project_name);
            timeView = (TextView) view.findViewById(R.id.sport_home_time);
            addressView = (TextView) view.findViewById(R.id.sport_home_location);
            statusView = (TextView) view.findViewById(R.id.tv_sport_status);
            detailLayout = (LinearLayout) view.findViewById(R.id.ll_join_sport_detail);
        }

        /**
         * Caches the holder in the row view's own tag, so the findViewById lookups run once per
         * inflated row. Later binds of the same recycled view get the cached holder back.
         */
        public static ActivityViewHolder bind(View view) {
            ActivityViewHolder holder = (ActivityViewHolder) view.getTag();
            if (holder == null) {
                holder = new ActivityViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}

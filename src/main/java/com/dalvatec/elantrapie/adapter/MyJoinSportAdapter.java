/*
 * Fills the rows of a list of activities the user has joined, showing the initiator's avatar and
 * name, the sport's icon and name, the formatted time, the address and the title. Rows are
 * recycled, and SportHomeHolder keeps each row's child views in the row's tag. The one click
 * listener given to the constructor serves the detail area and the user area of every row, and
 * each area is tagged with its row's position.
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
import com.dalvatec.elantrapie.bean.HomeSportBean;
import com.dalvatec.elantrapie.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyJoinSportAdapter extends BaseListAdapter<HomeSportBean.Body.ActivityInfo> {
    private Context context;
    private View.OnClickListener clickListener;

    public MyJoinSportAdapter(List<HomeSportBean.Body.ActivityInfo> items, Context context, View.OnClickListener clickListener) {
        super(items);
        this.context = context;
        this.clickListener = clickListener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeSportBean.Body.ActivityInfo info = items.get(position);
        // Every item needs an initiator, because its avatar and name are read below.
        HomeSportBean.Body.ActivityInfo.User user = info.initiator;

        if (convertView == null) {
            convertView = View.inflate(PieApplication.getContext(), R.layout.item_my_join_sport, null);
        }

        // The holder lives in the row's own tag, while the position tags below go on child
        // layouts, so the two never overwrite each other.
        SportHomeHolder holder = SportHomeHolder.bind(convertView);

        // Every field is set on each call, because a recycled row still shows the values of the
        // position it held before.
        ImageLoader.getInstance().displayImage(user.avatar,holder.avatarView, ImageLoaderOptions.new_circle_options);
        ImageLoader.getInstance().displayImage(info.sport_icon,holder.iconView,ImageLoaderOptions.normal_options);
        holder.sportNameView.setText(user.name);
        holder.timeView.setText(DateUtils.formatDateTime(info.time));
        holder.addressView.setText(info.address);
        holder.titleView.setText(info.activity_name);
        holder.sportView.setText(info.sport);

        holder.detailLayout.setOnClickListener(clickListener);
        // The listener can read the tapped row's position from this tag, which is set on every
        // call because a reused row may still carry an older position.
        holder.detailLayout.setTag(position);

        holder.userInfoLayout.setOnClickListener(clickListener);
        holder.userInfoLayout.setTag(position);

        return convertView;
    }

    static class SportHomeHolder {
        private ImageView avatarView;
        private ImageView iconView;
        private TextView titleView;
        private TextView timeView;
        private TextView addressView;
        private TextView sportNameView;
        private TextView sportView;
        private LinearLayout detailLayout;
        private LinearLayout userInfoLayout;

        public SportHomeHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.sport_home_image);
            iconView = (ImageView) view.findViewById(R.id.iv_sport_project_icon);
            sportNameView = (TextView) view.findViewById(R.id.sport_home_name);
            titleView = (TextView) view.findViewById(R.id.tv_sport_home_title);
            sportView = (TextView) view.findViewById(R.id.tv_sport_project_name);
            timeView = (TextView) view.findViewById(R.id.sport_home_time);
            addressView = (TextView) view.findViewById(R.id.sport_home_location);
            detailLayout = (LinearLayout) view.findViewById(R.id.ll_join_sport_detail);
            userInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_info_contrainer);
        }

        /**
         * Returns the holder stored in the view's tag, building and storing one on the first call.
         * The tag must be a holder or empty, or the cast fails.
         */
        public static SportHomeHolder bind(View view) {
            SportHomeHolder holder = (SportHomeHolder) view.getTag();
            if (holder == null) {
                holder = new SportHomeHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}

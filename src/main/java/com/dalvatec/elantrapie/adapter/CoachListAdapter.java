/*
 * Renders a list of coaches, one row each with avatar, name, teaching age, comment count, rating,
 * area, stadiums, price, sport and a gender icon, and opens CoachDetailActivity when a row's
 * detail area is tapped. getView recycles rows through CoachViewHolder, which caches the looked-up
 * child views in the row's tag. The adapter itself is the click listener for every row; each row's
 * detail layout carries its position as a tag, and onClick uses that position to read the coach id
 * from the inherited items list.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.CoachListBean.Body.Coach;
import com.dalvatec.elantrapie.ui.CoachDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 教练列表Adapter
 *
 */
public class CoachListAdapter extends BaseListAdapter<Coach> implements View.OnClickListener{
    /**
     * The context the detail Intent is built from and started with.
     */
    private Context context;
    public CoachListAdapter(List<Coach> coaches, Context context) {
        super(coaches);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Coach coach = items.get(position);
        // A row is inflated only when the list has no view to recycle; a recycled row keeps its
        // earlier holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(PieApplication.getContext(), R.layout.item_coach_list, null);

        }
        CoachViewHolder coachViewHolder = CoachViewHolder.getHolder(convertView);

        ImageLoader.getInstance().displayImage(coach.avatar,coachViewHolder.avatarView, ImageLoaderOptions.coach_circle_options);
        coachViewHolder.nameView.setText(coach.real_name);
        coachViewHolder.ageView.setText(coach.teaching_age);
        coachViewHolder.commentCountView.setText(coach.count);
        coachViewHolder.ratingBar.setRating(coach.average_score);
        // A missing area or stadium clears the text so a recycled row never shows the previous
        // coach's value; a present one gets a leading space.
        if (null != coach.service_area){
            coachViewHolder.areaView.setText(" " + coach.service_area);
        } else {
            coachViewHolder.areaView.setText("");
        }
        if (null != coach.stadiums) {
            coachViewHolder.stadiumView.setText(" " + coach.stadiums);
        } else {
            coachViewHolder.stadiumView.setText("");
        }
        coachViewHolder.priceView.setText(coach.price);
        coachViewHolder.sportView.setText(coach.teaching_sport);
        // Gender 1 selects the man icon; any other value shows the other drawable.
        coachViewHolder.sexIcon.setImageResource(coach.gender == 1?R.drawable.man_icon : R.drawable.sex);
        coachViewHolder.detailLayout.setOnClickListener(this);
        // The position tag is rewritten on every bind because recycled rows move between
        // positions; onClick reads it back.
        coachViewHolder.detailLayout.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.rl_itemonclick_detail:
                // Ignores a position past the end of the list: with 3 items, positions 0 to 2 open
                // the detail and 3 does nothing.
                if (items.size() - 1>= position) {
                    Intent intent = new Intent(context,CoachDetailActivity.class);
                    intent.putExtra("coach_id",items.get(position).id);
                    context.startActivity(intent);
                }
                break;
        }
    }

    static class CoachViewHolder {
        private RatingBar ratingBar;
        private ImageView avatarView;
        private ImageView sexIcon;
        private TextView nameView;
        private TextView sportView;
        private TextView ageView;
        private TextView commentCountView;
        private TextView priceView;
        private TextView areaView;
        private TextView stadiumView;    //场馆
        private RelativeLayout detailLayout;
        public CoachViewHolder(View convertView){
            ratingBar = (RatingBar)convertView.findViewById(R.id.rb_star);
            avatarView = (ImageView) convertView.findViewById(R.id.iv_one_coach_icon);
            sexIcon  = (ImageView) convertView.findViewById(R.id.sport_detail_sex);
            nameView = (TextView) convertView.findViewById(R.id.sport_detail_name);
            sportView = (TextView) convertView.findViewById(R.id.tv_coach_sport);
            ageView = (TextView) convertView.findViewById(R.id.tv_coach_age);
            commentCountView = (TextView) convertView.findViewById(R.id.tv_item_coach_commentcount);
            priceView = (TextView) convertView.findViewById(R.id.tv_item_coach_money);
            areaView = (TextView) convertView.findViewById(R.id.tv_coach_server_area);
            stadiumView = (TextView) convertView.findViewById(R.id.tv_coach_stadium);
            detailLayout = (RelativeLayout) convertView.findViewById(R.id.rl_itemonclick_detail);
        }

        /**
         * Returns the holder cached in the view's tag, creating and storing one on first use, so
         * findViewById runs once per inflated row; the tag must hold a CoachViewHolder or null for
         * the cast to work.
         */
        public static CoachViewHolder getHolder(View convertView) {
            CoachViewHolder coachViewHolder = (CoachViewHolder)convertView.getTag();
            if (null == coachViewHolder) {
                coachViewHolder = new CoachViewHolder(convertView);
                convertView.setTag(coachViewHolder);
            }
            return coachViewHolder;
        }
    }
}

/*
 * Lists users applying to join, one row each, with avatar, nickname, age, constellation, career, a
 * gender icon and a selection mark. Each row's views are found once and cached in a holder stored
 * in the row's tag, so recycled rows skip the lookups. Every bind sets every view, so nothing from
 * a previous user stays on a recycled row. The selection mark is taken from two boolean fields of
 * the user.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 管理 申请列表适配器
 */
public class ManageApplyAdapter extends BaseListAdapter<UserInfo> {

    public ManageApplyAdapter(List<UserInfo> items) {

        super(items);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        UserInfo user = items.get(index);
        // Only a null convertView is inflated; a recycled one already carries its holder.
        if (convertView == null)
            convertView = View.inflate(PieApplication.getContext(), R.layout.item_manage_apply_sport, null);
        ManageApplyHolder holder = ManageApplyHolder.from(convertView);

        // Loading goes through the shared ImageLoader with the app-wide display options.
        ImageLoader.getInstance().displayImage(user.avatar, holder.avatarView, ImageLoaderOptions.options);

        holder.nameView.setText(user.nickname);
        holder.ageView.setText(user.age_name);
        holder.constellationView.setText(user.constellation_name);
        holder.jobView.setText(user.career_name);
        // A gender of 1 shows man_icon; every other value, including 0, shows the sex drawable.
        holder.sexView.setImageResource((user.gender == 1 ? R.drawable.man_icon : R.drawable.sex));

        // 判断用户是否选中
        if (user.isContain == true) {
            holder.selectView.setSelected(user.isContain);
        } else {
            holder.selectView.setSelected(user.flag);
        }
        return convertView;
    }

    /**
     * Caches the row's subviews so findViewById runs once per inflated view, not once per bind.
     */
    static class ManageApplyHolder {

        private ImageView selectView;// 选中标记
        private ImageView avatarView;// 图像
        private ImageView sexView;// 性别
        private TextView nameView;// 姓名
        private TextView ageView;// 年龄
        private TextView constellationView;// 星座
        private TextView jobView;// 工作

        public ManageApplyHolder(View base) {

            selectView = (ImageView) base.findViewById(R.id.iv_manage_apply_radio);
            avatarView = (ImageView) base.findViewById(R.id.sport_home_image);
            sexView = (ImageView) base.findViewById(R.id.sport_home_sex);
            nameView = (TextView) base.findViewById(R.id.sport_home_name);
            ageView = (TextView) base.findViewById(R.id.sport_home_age);
            constellationView = (TextView) base.findViewById(R.id.sport_home_constellation);
            jobView = (TextView) base.findViewById(R.id.sport_home_job);
        }

        /**
         * A new row has no tag, so a holder is built and stored on it; a recycled row returns its
         * stored holder. The row's tag must be used for nothing else.
         */
        public static ManageApplyHolder from(View convertView) {

            ManageApplyHolder Holder = (ManageApplyHolder) convertView.getTag();
            if (Holder == null) {
                Holder = new ManageApplyHolder(convertView);// 创建新的holder对象
                convertView.setTag(Holder);// 绑定view对象
            }
            return Holder;
        }
    }
}

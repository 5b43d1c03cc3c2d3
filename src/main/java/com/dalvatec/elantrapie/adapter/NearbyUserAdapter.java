/*
 * Lists nearby users for adding friends, with the distance shown on the add-friend view. getView
 * reuses a recycled row, gets its NearbyUserHolder from the row tag and fills in avatar, nickname,
 * gender icon, age, constellation, job and distance. onClick, which the adapter itself provides,
 * reads the position tag back and sends a friend request for that user with a
 * NearbyFriendRequestCallback tied to this adapter.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.AddFriendRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 附近用户-列表Adapter
 *
 */
public class NearbyUserAdapter extends BaseListAdapter<UserInfo> implements View.OnClickListener {
    private Context context;

    public NearbyUserAdapter(List<UserInfo> items, Context context) {
        super(items);
        this.context = context;
    }

    /**
     * Binds one nearby user row. The distance view sends a friend request and carries the row
     * position as its tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo user = items.get(position);

        if (convertView == null) {
            convertView = View.inflate(PieApplication.getContext(), R.layout.item_mine_add_friend_new, null);
        }

        NearbyUserHolder holder = NearbyUserHolder.bind(convertView);

        // The avatar loads asynchronously with the plain options, not the circle ones.
        ImageLoader.getInstance().displayImage(user.avatar,holder.avatarView, ImageLoaderOptions.options);
        holder.nameView.setText(user.nickname);
        holder.ageView.setText(user.age_name);
        holder.constellationView.setText(user.constellation_name);
        holder.jobView.setText(user.career_name);
        // Gender 1 picks the male icon, and any other value picks the other icon.
        holder.sexView.setImageResource(user.gender == 1 ? R.drawable.man_icon : R.drawable.sex);
        DecimalFormat decimalFormat=new DecimalFormat("#0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // #0.00 keeps a leading zero and two decimals, so 250 gives 0.25km and 1500 gives 1.50km.
        String distance = decimalFormat.format(user.distance.doubleValue() / 1000) + "km";
        holder.addFriendView.setText(distance);
        holder.addFriendView.setOnClickListener(this);
        holder.addFriendView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the id is checked, so any view routed here must carry an Integer
        // tag. Only the add-friend view gets this listener, in getView.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.ib_add_friend_icon:
                // The user's numeric id is turned into a string for the request.
                new AddFriendRequest().addFriend(items.get(pos).id + "", new NearbyFriendRequestCallback(this));
                break;
        }
    }

    static class NearbyUserHolder {
        private ImageView avatarView;
        private TextView nameView;
        private ImageView sexView;
        private TextView ageView;
        private TextView constellationView;
        private TextView jobView;
        private TextView addFriendView;

        public NearbyUserHolder(View view) {
            addFriendView = (TextView) view.findViewById(R.id.ib_add_friend_icon);
            avatarView = (ImageView) view.findViewById(R.id.sport_home_image);
            sexView = (ImageView) view.findViewById(R.id.sport_home_sex);
            nameView = (TextView) view.findViewById(R.id.sport_home_name);
            ageView = (TextView) view.findViewById(R.id.sport_home_age);
            constellationView = (TextView) view.findViewById(R.id.sport_home_constellation);
            jobView = (TextView) view.findViewById(R.id.sport_home_job);
        }

        /**
         * Caches the holder in the row's tag, so a recycled view reuses its lookups.
         */
        public static NearbyUserHolder bind(View view) {
            NearbyUserHolder holder = (NearbyUserHolder) view.getTag();
            if (holder == null) {
                holder = new NearbyUserHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}

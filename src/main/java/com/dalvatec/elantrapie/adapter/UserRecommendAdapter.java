/*
 * Lists recommended users with a follow button on each row, and the adapter itself handles every
 * button's clicks. A tap reads the row position from the button's tag, disables the button and
 * sends an AddFriendRequest for that user's id. A UserRecommendCallback gets the adapter and the
 * button. bindView resets the button on every bind, so a recycled row never keeps another user's
 * disabled state.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.AddFriendRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserRecommendAdapter extends BaseAdapter implements View.OnClickListener {

    private List<UserInfo> users;
    private LayoutInflater inflater;

    public UserRecommendAdapter(Context context, List<UserInfo> users) {

        // The list is kept by reference, so getCount and the click handler both read the caller's
        // current list.
        this.users = users;

        inflater = LayoutInflater.from(context);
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

        // The position doubles as the item id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The holder is filled only when a row is inflated; recycled rows reuse the one kept
            // in their tag.
            convertView = inflater.inflate(R.layout.item_mine_add_friend, null);

            UserRecommendHolder holder = new UserRecommendHolder();

            holder.avatarView = (ImageView) convertView.findViewById(R.id.sport_home_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.sport_home_name);
            holder.ageView = (TextView) convertView.findViewById(R.id.sport_home_age);
            holder.constellationView = (TextView) convertView.findViewById(R.id.sport_home_constellation);
            holder.jobView = (TextView) convertView.findViewById(R.id.sport_home_job);
            holder.sexView = (ImageView) convertView.findViewById(R.id.sport_home_sex);
            holder.addFriendView = (TextView) convertView.findViewById(R.id.ib_add_friend_icon);

            // This first tag is overwritten by bindView on every bind, which is what keeps it
            // right after recycling.
            holder.addFriendView.setTag(position);

            convertView.setTag(holder);
        }

        UserRecommendHolder holder = (UserRecommendHolder) convertView.getTag();
        bindView(position, holder);

        return convertView;
    }

    private void bindView(int position, UserRecommendHolder holder) {

        UserInfo user = users.get(position);

        // The avatar loads through the shared loader with the app-wide options.
        ImageLoader.getInstance().displayImage(user.avatar, holder.avatarView, ImageLoaderOptions.options);

        holder.ageView.setText(user.age_name);
        holder.nameView.setText(user.nickname);
        holder.constellationView.setText(user.constellation_name);
        holder.jobView.setText(user.career_name);

        // 关注: a recycled row's button may still show another user's request, so it is reset.
        holder.addFriendView.setTag(position);
        // Re-enabling undoes the setEnabled(false) from a tap made while this view showed an
        // earlier row.
        holder.addFriendView.setEnabled(true);
        holder.addFriendView.setText("关注");
        holder.addFriendView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_friend_icon, 0, 0, 0);
        holder.addFriendView.setOnClickListener(this);

        // A gender of 1 shows man_icon; every other value shows the sex drawable.
        int sexId = (user.gender == 1 ? R.drawable.man_icon : R.drawable.sex);
        holder.sexView.setImageResource(sexId);
    }

    @Override
    public void onClick(View v) {

        // The tag holds the position written in bindView, so it points at the user this row shows.
        int position = (Integer) v.getTag();
        final TextView view = (TextView) v;
        // The button stays disabled after the request is sent; taps do nothing until a later bind
        // re-enables it.
        view.setEnabled(false);

        UserInfo user = users.get(position);

        // The id is sent as a String built by concatenation; the callback receives this adapter
        // and the tapped button.
        new AddFriendRequest().addFriend("" + user.id, new UserRecommendCallback(this, view));

    }

    /**
     * Holder fields are set once at inflation and read in bindView through the row's tag.
     */
    class UserRecommendHolder {

        private ImageView avatarView;// 图像
        private TextView nameView;// 姓名
        private TextView ageView;// 年龄
        private TextView constellationView;// 星座
        private TextView jobView;// 工作
        private ImageView sexView;// 性别
        private TextView addFriendView;// 关注
    }
}

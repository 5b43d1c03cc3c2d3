/*
 * Shows comments with the author's avatar, nickname, content and a relative time label, reusing
 * rows through a CommentViewHolder kept in the row tag. Tapping an avatar goes to the listener
 * given at construction, which can read the author's id from the avatar's tag.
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
import com.dalvatec.elantrapie.bean.CommentBean.Body.Comment;
import com.dalvatec.elantrapie.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论Adapter
 *
 */
public class CommentAdapter extends BaseListAdapter<Comment> {
    private  View.OnClickListener clickListener;
    public CommentAdapter(List<Comment> comments,View.OnClickListener clickListener) {
        super(comments);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(PieApplication.getContext(),R.layout.item_sport_comment,null);
        }
        CommentViewHolder commentViewHolder  = CommentViewHolder.getHolder(convertView);
        commentViewHolder.nameView.setText(comment.author.nickname);
        commentViewHolder.contentView.setText(comment.content);

        // The first eight characters of the time are taken as its date part and compared with
        // DateUtils' date strings, so the time must be at least eight characters long.
        String timeString = comment.time.substring(0,8);
        String today = DateUtils.getTodayString();
        String yesterday = DateUtils.getYesterdayString();
        // Today's comment shows 今天 followed by the rest of the time string after the date part,
        // yesterday's shows 昨天 the same way, and older ones are formatted whole by
        // DateUtils.formatDateTime.
        if (today.equals(timeString)) {
            commentViewHolder.timeView.setText("今天" + comment.time.substring(8));
        } else if (yesterday.equals(timeString)) {
            commentViewHolder.timeView.setText("昨天" + comment.time.substring(8));
        } else {
            commentViewHolder.timeView.setText(DateUtils.formatDateTime(comment.time));
        }
        ImageLoader.getInstance().displayImage(comment.author.avatar, commentViewHolder.avatarView, ImageLoaderOptions.options);
        commentViewHolder.avatarView.setOnClickListener(clickListener);
        // The tag holds the author id rather than the position, so the shared listener can
        // identify the user without the list.
        commentViewHolder.avatarView.setTag(comment.author.id);
        return convertView;
    }

    static class CommentViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;

        public CommentViewHolder(View view) {
            avatarView = (ImageView)view.findViewById(R.id.comment_user_icon);
            nameView = (TextView)view.findViewById(R.id.comment_user_name);
            contentView = (TextView)view.findViewById(R.id.comment_user_content);
            timeView = (TextView)view.findViewById(R.id.comment_user_time);
        }

        /**
         * Creates the holder once per inflated row and keeps it in the row's tag so the four views
         * are looked up only once.
         */
        public static CommentViewHolder getHolder(View convertView) {
            CommentViewHolder viewHolder = (CommentViewHolder)convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new CommentViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            return viewHolder;
        }
    }
}

/*
 * Backs a draggable grid of up to five photos for the coach application editor, with an add cell
 * after the photos while fewer than five are present. Remote URLs load directly, and other paths
 * are wrapped as file URIs before going to the ImageLoader. The drag grid calls setHideItem to
 * hide the dragged cell and reorderItems to move an image and renumber ids; delete buttons remove
 * an image, and the add cell starts TakePhoto2Activity for a result.
 */
package com.dalvatec.elantrapie.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.ImageInfo;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.view.draggridview.DragGridAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 教练申请编辑页面的图片网格控件
 *
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener,DragGridAdapter{
    private List<ImageInfo> images;  // 图片路径集合，动态增删
    private Context context;
    private LayoutInflater inflater;
    private Pattern urlPattern;
    private final int maxCount = 5;  // 最多5张图片
    /**
     * Position of the cell being dragged, which getView hides; -1 hides none.
     */
    private int selectedPosition = -1;

    public ImageGridAdapter(Context context, List<ImageInfo> images) {
        this.urlPattern = Pattern.compile("https?://");
        this.images = images;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setHideItem(int position) {  // 将当前位置item隐藏
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {  // 执行移动
        System.out.println("--------oldPosition--- " + oldPosition
                + " ----------newPosition--------- " + newPosition
                + " ---------");
        // A move runs only when neither position is the add cell (index equal to the image count)
        // or when the grid is full and so has no add cell; with three images, moving 0 to 3 is
        // ignored.
        if (newPosition != images.size() && oldPosition != images.size()
                || images.size() == maxCount) {
            ImageInfo ImageInfo = images.get(oldPosition);  // 保存被移动ImageInfo
            // 执行移动
            if (oldPosition < newPosition) {  // 往后移动
                // Adjacent swaps bubble the moved image to its target and shift those in between
                // by one: moving 0 to 2 in A,B,C gives B,C,A.
                for (int i = oldPosition; i < newPosition; i++)
                    Collections.swap(images, i, i + 1);
            } else if (oldPosition > newPosition) {  // 往前移动
                for (int i = oldPosition; i > newPosition; i--)
                    Collections.swap(images, i, i - 1);
            }
            images.set(newPosition, ImageInfo);  // 完成图片移动
            // Ids are renumbered to follow the new order, so each id equals its index.
            for (int i = 0; i < images.size(); i++)  // 重置id
                images.get(i).id = i;
            System.out.println("------------------------------ " + images.toString());
        }
    }

    @Override
    public int getCount() {
        // Below five images one extra cell is added for the add button (3 images give 4 cells); at
        // five there are exactly five.
        if(images.size()<maxCount){
            return images.size() + 1;
        }else if(images.size()<=maxCount){
            return images.size();
        }
        return maxCount;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position < images.size()){  // position小于集合长度则显示图片
            convertView = inflater.inflate(R.layout.item_coach_edit_img_layout, null);
            ImageView img = (ImageView) convertView
                    .findViewById(R.id.coach_edit_item_iv);
            String url = images.get(position).image_url;  // 图片地址
            // A path without an http or https prefix is treated as a local file and wrapped in the
            // file scheme the image loader expects.
            if (!urlPattern.matcher(url).find()) {  // 加载手机图片资源
                url = ImageDownloader.Scheme.FILE.wrap(images.get(position).image_url);
            }
        	ImageLoader.getInstance().displayImage(url, img, ImageLoaderOptions.options);
            ImageButton btn = (ImageButton) convertView.findViewById(R.id.coach_edit_del_ib);
            btn.setAlpha(0.8f);
            btn.setTag(position);  // 设置当前删除位id
            btn.setOnClickListener(this);
        }else{ // 显示添加图片位
            convertView = inflater.inflate(R.layout.item_coach_edit_add_img, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.coach_edit_addimage_iv);
            img.setOnClickListener(this);
        }
        // Applied after either kind of cell is inflated, so whichever cell is being dragged is
        // hidden.
        if (position == selectedPosition) {  // 根据移动位置隐藏item
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_edit_del_ib:  // 删除图片
                int index = (int) v.getTag();
                // Removes by int index; the refresh brings the add cell back when the count drops
                // below five.
                images.remove(index);
                notifyDataSetChanged();
                break;
            case R.id.coach_edit_addimage_iv:  // 添加图片
                /* 拍照添加 */
                ((Activity)context)
                        .startActivityForResult(
                                new Intent(context, TakePhoto2Activity.class),R.id.coach_edit_addimage_iv);
                ((Activity)context).overridePendingTransition(R.anim.up, 0);
                break;
        }
    }
}

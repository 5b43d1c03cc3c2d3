/*
 * Shared Universal Image Loader display presets, each built once as an implicitly static final
 * constant when the interface is first used. Every preset shows one drawable while loading, for an
 * empty URI and on failure, caches in memory and on disk, and honours EXIF orientation. They
 * differ only in that placeholder and in the corner radius given to RoundedBitmapDisplayer, which
 * DensityUtils converts from dp to pixels. ImageLoader must already be initialised, as
 * PieApplication does in onCreate, before any of these are used for display.
 */
package com.dalvatec.elantrapie.application;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageLoader的显示样式配置
 *
 */
public interface ImageLoaderOptions {

    /**
     * 圆角图片
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.circlar_angle)
            .showImageForEmptyUri(R.drawable.circlar_angle)
            .showImageOnFail(R.drawable.circlar_angle).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(DensityUtils.dpToPx(5.0F)))
            .build();


    /**
     * 圆形图片
     */
    public static DisplayImageOptions circle_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_icon_yuan)
            .showImageForEmptyUri(R.drawable.default_icon_yuan)
            .showImageOnFail(R.drawable.default_icon_yuan).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(DensityUtils.dpToPx(50.0F)))
            .build();

    /**
     * Square variant: no displayer is set, so the library's default displayer is used and corners
     * are not rounded, with default_icon_zheng as the placeholder for loading, empty URI and
     * failure.
     */
    public static DisplayImageOptions mine_icon_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_icon_zheng)
            .showImageForEmptyUri(R.drawable.default_icon_zheng)
            .showImageOnFail(R.drawable.default_icon_zheng).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .build();

    /**
     * 新圆角图片
     */
    public static DisplayImageOptions new_circle_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.circlar_angle2)
            .showImageForEmptyUri(R.drawable.circlar_angle2)
            .showImageOnFail(R.drawable.circlar_angle2).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(DensityUtils.dpToPx(38.0F)))
            .build();

    /**
     * 教练圆角图片
     */
    public static DisplayImageOptions coach_circle_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.circlar_angle2)
            .showImageForEmptyUri(R.drawable.circlar_angle2)
            .showImageOnFail(R.drawable.circlar_angle2).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(DensityUtils.dpToPx(27.0F)))
            .build();

    /**
     * Same settings as mine_icon_options, but with enter_08 as the placeholder in all three cases.
     */
    public static DisplayImageOptions normal_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.enter_08)
            .showImageForEmptyUri(R.drawable.enter_08)
            .showImageOnFail(R.drawable.enter_08).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .build();

}

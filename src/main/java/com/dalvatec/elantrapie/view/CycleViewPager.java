/*
 * Drives an endlessly paging image banner: it inflates a pager layout into the given container,
 * adds one indicator dot per list entry, and lights the dot of the selected page. A
 * PagerAutoScroll thread sends a message to the PagerHandler every three seconds, and the handler
 * advances the pager one page unless onPageScrollStateChanged has marked it as dragged or
 * settling. The handler takes the constructing thread's Looper, so this object must be built on a
 * thread that has one, normally the main thread.
 */
package com.dalvatec.elantrapie.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ActivityGymPagerAdapter;
import com.dalvatec.elantrapie.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager implements ViewPager.OnPageChangeListener
{

    private List<String> images;
    private List<ImageView> pointViews;
    private LinearLayout pointContainer;
    /**
     * Must not be 0: onPageSelected takes page positions modulo this count, and an empty list
     * makes that throw ArithmeticException.
     */
    private int imageCount;
    private ViewGroup container;
    private Context context;
    ViewPager viewPager;
    /**
     * A page position, not an image index; its dot is currentPosition % imageCount.
     */
    private int currentPosition;
    //屏幕是否正在拖动
    boolean userDragging = false;
    //是否自动滚动
    boolean autoScrolling = true;
    Handler handler = new PagerHandler(this);

    public CycleViewPager(Context context, ViewGroup container, List<String> list)
    {
        this.context = context;
        this.container = container;
        this.images = list;
        imageCount = list.size();
        initView();
    }

    private void initView()
    {
        View view = View.inflate(context, R.layout.viewpager_layout, null);
        pointContainer = (LinearLayout) view.findViewById(R.id.show_point_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DensityUtils.dpToPx(3.0F), 0);
        pointViews = new ArrayList<>();
        for (int i = 0; i < images.size(); i++)
        {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.normal_point);
            pointViews.add(imageView);
            pointContainer.addView(imageView);
            // All dots share one LayoutParams instance with a 3 dp right margin.
            imageView.setLayoutParams(layoutParams);
        }
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_gym);
        ActivityGymPagerAdapter pagerAdapter = new ActivityGymPagerAdapter(context, images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Page positions map to dots by modulo: with 3 images, Integer.MAX_VALUE / 2 is
        // 1073741823, and 1073741823 % 3 is 0, the first dot.
        currentPosition = Integer.MAX_VALUE / 2;
        viewPager.setCurrentItem(currentPosition);
        container.addView(view);
        // The thread loops while autoScrolling is true; setting it false stops the loop after at
        // most one more page message, and nothing in this class starts a new thread when it is set
        // true again.
        new PagerAutoScroll(this).start();
    }

    public void setAutoScrolling(boolean autoScrolling)
    {
        this.autoScrolling = autoScrolling;
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        // Every state other than idle, dragging or settling, counts as user dragging and pauses
        // the auto-advance.
        if (i == ViewPager.SCROLL_STATE_IDLE)
        {
            userDragging = false;
        } else
        {
            userDragging = true;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1)
    {

    }

    @Override
    public void onPageSelected(int i)
    {
        // Lights the new page's dot and dims the previous one; selecting the current position
        // again only lights its dot.
        if (currentPosition != i)
        {
            pointViews.get(i % imageCount).setImageResource(R.drawable.green_point);
            pointViews.get(currentPosition % imageCount).setImageResource(R.drawable.normal_point);
            currentPosition = i;
        } else
        {
            pointViews.get(i % imageCount).setImageResource(R.drawable.green_point);
        }
    }
}

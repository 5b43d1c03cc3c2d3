/*
 * Fetches the impression tags returned by getMyImpression and shows each tag with its count as an
 * item in a wrapping layout. onCreate builds the title bar, creates a FlowLayout in code, places
 * it inside the scroll view, and then starts the request with this activity as the callback.
 * onSuccess parses the JSON and either shows the empty-data text or fills the FlowLayout.
 * onFailure, and a nonzero response code, only show a toast. The views are bound in onCreate
 * before the request starts because both callbacks use them.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.FriendImpressBean;
import com.dalvatec.elantrapie.http.FriendImpressRequest;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.view.FlowLayout;

public class FriendImpressActivity extends BaseActivity implements View.OnClickListener, EnigmaHttpCallback {
    private FlowLayout flowLayout;
    private TextView tv_nothing_data;
    private ScrollView scrollView;

    /**
     * The right title button is hidden. Only the left one gets this activity as its click
     * listener, and onClick maps it to finish.
     */
    private void initTitlebar() {
        TextView title = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton left = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton right = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        right.setVisibility(View.GONE);
        title.setText("好友印象");
        left.setOnClickListener(this);
    }

    /**
     * The request reports back through onSuccess or onFailure on this activity.
     */
    private void requestData() {
        FriendImpressRequest friendImpressRequest = new FriendImpressRequest();
        friendImpressRequest.getMyImpression(this);
    }


    @Override
    public void onClick(View v) {
        // Only the left title button is handled. Any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_impress);
        initTitlebar();
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        tv_nothing_data = (TextView) findViewById(R.id.tv_nothing_data);
        // The FlowLayout is created in code rather than taken from the layout, so its padding is
        // set here in dp converted to pixels: 10 dp left and right, 15 dp top and bottom.
        flowLayout = new FlowLayout(this);
        flowLayout.setPadding(DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(15.0F));
        scrollView.addView(flowLayout);
        // This is called last so that scrollView, tv_nothing_data and flowLayout are assigned
        // before a callback can use them.
        requestData();
    }

    @Override
    public void onFailure(String failure) {
        SingleToast.showToast("获取好友印象失败，请稍后重试");
    }

    @Override
    public void onSuccess(String json) {
        LogUtil.log(this, json);
        FriendImpressBean impressBean = JsonUtils.fromJson(json, FriendImpressBean.class);
        // A code of 0 is treated as success. Any other code shows the server's msg as a toast.
        if (impressBean.code == 0) {
            // An empty list swaps the scroll view for the empty-data text and leaves the
            // FlowLayout untouched.
            if (impressBean.body.impression_list.size() == 0) {
                tv_nothing_data.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            } else {
                tv_nothing_data.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                for (FriendImpressBean.Body.Impression impression : impressBean.body.impression_list) {
                    // Each impression inflates its own item view with no parent, so it is attached
                    // only when addView puts it into the FlowLayout.
                    LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.item, null);
                    TextView t = (TextView) linearLayout.findViewById(R.id.textView);
                    TextView tv_count = (TextView) linearLayout.findViewById(R.id.tag_count);
                    t.setText(impression.tag);
                    // The count is concatenated with an empty string so that setText receives its
                    // text form.
                    tv_count.setText(impression.count + "");
                    flowLayout.addView(linearLayout);
                }
            }
        } else {
            SingleToast.showToast(impressBean.msg);
        }
    }
}

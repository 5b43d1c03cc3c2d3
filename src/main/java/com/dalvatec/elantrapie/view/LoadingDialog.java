/*
 * A full-screen dialog showing a message with either a progress bar or an image. The content view
 * is inflated in the constructor from the application context, and its views are public fields.
 * showImage and setMessage do not touch those views directly; they wrap the change in
 * ImageRunnable or SetTextRunnable and hand it to AppUtils.postToMainThread.
 */
package com.dalvatec.elantrapie.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.util.AppUtils;

public class LoadingDialog extends Dialog {

    public TextView messageView;
    public ImageView imageView;
    public ProgressBar progressBar;
    /**
     * Read only once, in the constructor; changing this field later does not change the shown
     * text, while setMessage does.
     */
    public String message="正在加载中...";

    public LoadingDialog(Context context){
        // Uses the quick_option_dialog style when no theme is given.
        this(context, R.style.quick_option_dialog);
    }

    public LoadingDialog(Context context, int theme){
        super(context, theme);
        RelativeLayout linearLayout = (RelativeLayout)View.inflate(PieApplication.getContext(), R.layout.loading_item, null);
        messageView = (TextView)linearLayout.findViewById(R.id.toast_text_content);
        imageView  = (ImageView)linearLayout.findViewById(R.id.dialog_image);
        progressBar = (ProgressBar)linearLayout.findViewById(R.id.progressBar1);
        messageView.setText(message);
        super.setContentView(linearLayout);
    }

    public void showImage(int imageId){
        AppUtils.postToMainThread(new ImageRunnable(this,imageId));
    }

    public void setMessage(String text){
        AppUtils.postToMainThread(new SetTextRunnable(this,text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        Display d = window.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes();// 获取对话框当前的参数值
        // Width and height are set to the display's size, so the window covers the screen and is
        // centred by the gravity set above.
        p.width = d.getWidth();  
        p.height=d.getHeight();
        window.setAttributes(p);     // 设置生效
    }

}

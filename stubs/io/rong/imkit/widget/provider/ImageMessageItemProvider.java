// Part of the stand-in for the RongCloud IM SDK's UI kit: draws an ImageMessage (its thumbnail) in
// the conversation screen (registered by RongIM.init). A tap goes to the app's
// RongIM.ConversationBehaviorListener.onMessageClick.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView image = new ImageView(context);
        int side = (int) (120 * context.getResources().getDisplayMetrics().density);
        image.setAdjustViewBounds(true);
        image.setMaxWidth(side);
        image.setMaxHeight(side);
        image.setMinimumWidth(side / 2);
        image.setMinimumHeight(side / 2);
        image.setBackgroundColor(0xFFDDDDDD);
        return image;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        ((ImageView) v).setImageBitmap(content.getThumbnail());
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    /**
     * Empty in this stub, so a tap on the picture opens nothing here; the real kit's image item
     * opens a full-size picture viewer.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, ImageMessage content, UIMessage message) {
    }
}

// Stands in for io.rong.imkit.fragment.SubConversationListFragment of the RongCloud IM SDK: every
// conversation of one type, each on its own row; the type comes from the hosting activity's
// rong://<package>/subconversationlist?type=<type name> (RongIM.startSubConversationList).
package io.rong.imkit.fragment;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

import java.util.EnumMap;
import java.util.Map;

public class SubConversationListFragment extends ConversationListFragment {

    @Override
    protected Map<Conversation.ConversationType, Boolean> getShownTypes() {
        Uri data = getActivity() == null ? null : getActivity().getIntent().getData();
        String name = data == null ? null : data.getQueryParameter("type");
        Map<Conversation.ConversationType, Boolean> shown = new EnumMap<Conversation.ConversationType, Boolean>(Conversation.ConversationType.class);
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name)) {
                shown.put(type, false);
            }
        }
        return shown;
    }
}

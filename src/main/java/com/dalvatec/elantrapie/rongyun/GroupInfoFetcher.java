package com.dalvatec.elantrapie.rongyun;

import android.content.Intent;
import android.net.Uri;

import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.bean.BaseGroupInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

	class GroupInfoFetcher implements RongIM.GroupInfoProvider {

		final RongManager manager;

		GroupInfoFetcher(RongManager manager) {
			super();
			this.manager = manager;
		}

		@Override
		public Group getGroupInfo(String groupId) {
			Group group = null;
			for (BaseGroupInfo g : manager.getGroups()) {
				if (groupId.equals("" + g.id)) {
					String groupName = g.name;
					// Text from the last "(" on is dropped, e.g. "Team(12)" becomes "Team". Names
					// without "(" are kept whole.
					if (groupName != null) {
						if (groupName.lastIndexOf("(") != -1)
							groupName = groupName.substring(0, groupName.lastIndexOf("("));
					}
					group = new Group("" + g.id, groupName, Uri.parse(g.avatar));
					break;
				}
			}
			// No matching group: null is returned and a RefreshGroupInfoAction broadcast is sent.
			if (group == null) {
				PieApplication.getContext().sendBroadcast(new Intent("SubConversationListDynamicActivtiy.RefreshGroupInfoAction"));
			}
			return group;
		}
	}

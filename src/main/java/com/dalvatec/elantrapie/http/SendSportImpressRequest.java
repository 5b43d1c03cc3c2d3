/*
 * Sends the impressions given to the users of one activity as a GET to /activity/add_impression.
 * For each user id in the map, it joins that user's impression strings with commas into one query
 * parameter keyed by the id, then sends once; an empty map shows a toast and sends nothing.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendSportImpressRequest extends EnigmaHttp {
    public SendSportImpressRequest(){
        setCookie = true;
    }
	public void sendImpressions(int activityId, Map<Integer, List<String>> impressMap, EnigmaHttpCallback callback) {
		this.callback = callback;
		params.addQueryStringParameter("activity_id", activityId+""); // 活动id
		
		//格式 impression[用户id]=印象1,印象2,印象N
		Set<Integer> userIds = impressMap.keySet();
		// On an empty map the callback is already stored and activity_id already added, but send()
		// is never reached, so this call gives the callback no result.
		if(userIds.size()==0)
		{
			SingleToast.showToast("请添加印象");
			return;
		}
		for (Integer usrId : userIds)
		{
			// Each map value must be a non-null list, or the inner loop throws.
			List<String> impessions = impressMap.get(usrId);
			
			StringBuffer sb = new StringBuffer();
			for (String impession : impessions)
			{
				sb.append(impession).append(",");
			}
			
			// An empty list leaves nothing to remove; otherwise the last character removed is the
			// trailing comma. For example, ["fast","fun"] gives "fast,fun".
			if (sb.length() > 0) sb.deleteCharAt(sb.length()-1); //去掉拼接的最后一个 ","
			params.addQueryStringParameter("impression[" + usrId + "]", sb.toString()); //拼接参数
			
			LogUtil.log(this, "impression[" + usrId + "]=" + sb.toString());
			sb.delete(0, sb.length());
		}
		
		send();
	}

	@Override
	protected HttpMethod method() {
		return HttpMethod.GET;
	}

	@Override
	protected String urlPath() {
		return "/activity/add_impression";
	}
}

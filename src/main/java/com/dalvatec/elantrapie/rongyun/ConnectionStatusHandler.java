package com.dalvatec.elantrapie.rongyun;

import android.content.Context;

import com.dalvatec.elantrapie.http.ParamsBaseRequest;

import io.rong.imlib.RongIMClient;

class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener{

	final RongManager manager;
	final Context context;

	ConnectionStatusHandler(RongManager manager, Context context){
		super();
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void onChanged(final RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		// Only a kick caused by a login elsewhere is handled, and it calls the server logout.
		// Every other status is ignored.
		switch (status) {
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				ParamsBaseRequest request = new ParamsBaseRequest("/account/logout");
				request.execute(new LogoutCallback(this));
			break;
		}
	}

}

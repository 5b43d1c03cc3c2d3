/*
 * Receives the outcome of XG push registration: success logs the returned data under the "zx" tag,
 * and failure is left empty.
 */
package com.dalvatec.elantrapie.util;

import com.tencent.android.tpush.XGIOperateCallback;

final class PushOperateCallback implements XGIOperateCallback {
    @Override
    public void onSuccess(Object data, int flag) {
        LogUtil.log("zx", data.toString());
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {

    }
}

/*
 * Adds nothing to xUtils RequestParams; EnigmaHttp sends it as parameters.
 */
package com.dalvatec.elantrapie.base;

import com.lidroid.xutils.http.RequestParams;

public class EnigmaRequestParams extends RequestParams {

}

/*
 * Receives an EnigmaHttp result: raw response body or failure message.
 */
package com.dalvatec.elantrapie.base;

public interface EnigmaHttpCallback {

	void onSuccess(String response);

	void onFailure(String error);
}

/*
 * Uploads the phone's contacts as a POST to /account/contact_register_list, with one body field
 * per contact whose key carries the cleaned number and whose value is the contact name. setCookie
 * is set at construction, and each field is also logged.
 */
package com.dalvatec.elantrapie.http;

import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.PhoneUserBean;
import com.dalvatec.elantrapie.util.LogUtil;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

/**
 * 上传手机通讯录
 ***/
public class PhoneContactsRequest extends EnigmaHttp {

    public PhoneContactsRequest(){
        setCookie=true;
    }
    /**
     * Spaces are removed before "+86", so "+86 123 4567" becomes the key phone_number[1234567];
     * userBeans must not be null, or size() throws.
     */
    public void uploadPhoneContacts(List<PhoneUserBean> userBeans,EnigmaHttpCallback callback) {
        this.callback = callback;
        for(int i=0;i< userBeans.size();i++)
        {
            params.addBodyParameter("phone_number["+userBeans.get(i).phoneNumber.replace(" ","").replace("+86","")+"]",userBeans.get(i).userName);
            LogUtil.log("phonecontacts","phone_number["+userBeans.get(i).phoneNumber.replace(" ","").replace("+86","")+"]="+userBeans.get(i).userName);
        }
        send();
    }
    @Override
    protected HttpMethod method() {
        return HttpMethod.POST;
    }

    @Override
    protected String urlPath() {
        return "/account/contact_register_list";
    }
}

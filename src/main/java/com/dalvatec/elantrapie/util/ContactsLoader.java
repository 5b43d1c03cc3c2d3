/*
 * Reads each row of the device's phone-number table into a PhoneUserBean, so a contact with
 * several numbers yields several beans sharing one userId. If the query or the reading fails, it
 * asks the hosting activity for contacts permission. It then returns whatever rows were collected
 * before the error.
 */
package com.dalvatec.elantrapie.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalvatec.elantrapie.bean.PhoneUserBean;
import com.dalvatec.elantrapie.ui.PhoneContactsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人读取类
 */
public class ContactsLoader {

    public static List<PhoneUserBean> loadContacts(Context context) {
        List<PhoneUserBean> userlist = new ArrayList<>();
        // The column order fixes the cursor indexes read below: 0 is the name, 1 the number, 2 the
        // contact id.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != 0) {
//            拒绝
        }
        Cursor cursor = null;
        try {
            // Without READ_CONTACTS the provider throws a SecurityException, and a null cursor
            // fails at moveToNext. Both land in the catch, which casts context to Activity, so a
            // non-Activity context throws ClassCastException there. The request code lets
            // PhoneContactsActivity match the permission result.
            cursor =
                    context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            while (cursor.moveToNext()) {
                PhoneUserBean phoneUserBean = new PhoneUserBean();
                String username = cursor.getString(0);
                String phone = cursor.getString(1);
                long userId = cursor.getLong(2);
                phoneUserBean.userName = username;
                phoneUserBean.phoneNumber = phone;
                phoneUserBean.userId = userId;
                userlist.add(phoneUserBean);
            }
        } catch (Exception e) {
            // 读取失败时申请通讯录权限
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS}, PhoneContactsActivity.REQUEST_CODE_ASK_CONTACT);
        } finally {
            // The cursor is closed on both the normal and the failure path; it stays null when the
            // query itself threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null; on failure it holds only the rows added before the error.
        return userlist;
    }
}

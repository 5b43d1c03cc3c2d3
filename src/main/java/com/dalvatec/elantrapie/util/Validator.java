/*
 * Form input checks. The pattern methods compile a regex on each call and need a full match, so
 * any extra character fails, and callers must pass non-null strings. The check methods test in a
 * fixed order; on the first failure they show one toast through CustomToast and return false.
 * findNullField scans public fields by reflection.
 */
package com.dalvatec.elantrapie.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    /**
     * 对象中是否有空的公共属性，若有则返回属性名
     */
    public static String findNullField(Object bean) {

        // getFields returns only public fields, inherited ones included, in no guaranteed order.
        // When several fields are null, which name comes back may vary.
        Field[] fileds = bean.getClass().getFields();
        for (Field filed : fileds) {
            filed.setAccessible(true);
            try {
                Object fileObject = filed.get(bean);
                if (fileObject == null)
                    return filed.getName();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 验证手机号码
     */
    public static boolean isMobileNumber(String mobiles) {
        Pattern p = Pattern
                .compile("[1][3578]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 判断字符串是否由特定位数的数字组成
     */
    public static boolean isDigitsOfLength(String mString, int length) {
        // The length goes into the quantifier: 6 builds [0-9]{6}, so "012345" matches and "12345"
        // does not.
        Pattern usernamePattern = Pattern.compile("[0-9]{" + length + "}");
        return usernamePattern.matcher(mString).matches();
    }

    /**
     * 判断字符串是否由特定位数的字母或数字组成
     */
    public static boolean isAlnumOfLength(String mString, int min, int max) {
        // With 6 and 20, only 6 to 20 ASCII letters or digits pass: "abc123" passes, while "abc
        // 123" fails on the space.
        Pattern usernamePattern = Pattern.compile("[a-zA-Z0-9]{" + min + "," + max + "}");
        return usernamePattern.matcher(mString).matches();
    }

    public static boolean isMobileAndCode(String mobile, String code) {
        // && short-circuits, so a bad mobile number shows only its own toast and the code is never
        // checked.
        if (checkMobile(mobile) && checkVerifyCode(code)) {
            return true;
        }
        return false;
    }

    //手机账号检查
    public static boolean checkMobile(String mobile) {
        if (mobile == null || "".equals(mobile)) {
            CustomToast.showToast("请输入手机号", false);
            return false;
        }else if (mobile != null && mobile.length() != 11) {
            CustomToast.showToast("手机号不正确", false);
            return false;
        }else if (!Validator.isMobileNumber(mobile)) {
            CustomToast.showToast("手机号格式不正确", false);
            return false;
        }
        return true;
    }

    //验证码检查
    public static boolean checkVerifyCode(String varifyCode) {
        if (varifyCode == null || "".equals(varifyCode)) {
            CustomToast.showToast("请输入验证码", false);
            return false;
        } else if (varifyCode != null && varifyCode.length() != 6) {
            CustomToast.showToast("请输入正确的验证码", false);
            return false;
        }

        if (!Validator.isDigitsOfLength(varifyCode, 6)) {
            CustomToast.showToast("验证码格式不正确", false);
            return false;
        }
        return true;
    }

    //密码检查
    public static boolean checkPassword(String password) {
        if (password == null || "".equals(password)) {
            CustomToast.showToast("请输入密码", false);
            return false;
        }
        // A password must be 6 to 20 ASCII letters or digits; symbols and spaces fail.
        if (!isAlnumOfLength(password, 6, 20)) {
            CustomToast.showToast("密码格式不正确", false);
            return false;
        }
        return true;
    }

    //密码确定检查
    public static boolean checkPasswordConfirm(String password, String passwordConfirm) {
        if (password == null || "".equals(password)) {
            CustomToast.showToast("请输入密码", false);
            return false;
        }
        // The order is: both fields present, password format, confirmation format, then equality.
        // Only the first failure's toast is shown.
        if (passwordConfirm == null || "".equals(passwordConfirm)) {
            CustomToast.showToast("请输入确认密码", false);
            return false;
        } else if (!isAlnumOfLength(password, 6, 20)) {
            CustomToast.showToast("密码格式不正确", false);
            return false;
        } else if (!isAlnumOfLength(passwordConfirm, 6, 20)) {
            CustomToast.showToast("确认密码格式不正确", false);
            return false;
        } else if (!TextUtils.equals(password, passwordConfirm)) {
            CustomToast.showToast("两次密码不一致", false);
            return false;
        }
        return true;
    }

    /**
     * 判断字符串是否由特定位数的字母或汉字组成
     */
    public static boolean isLettersOfLength(String s, int min, int max) {
        Pattern usernamePattern = Pattern.compile("[a-zA-Z\u4e00-\u9fff]{" + min + "," + max + "}");
        return usernamePattern.matcher(s).matches();
    }

    /**
     * 判断是否可打印字符
     */
    public static boolean isPrintableText(String s) {
        // The trailing * accepts an empty string. Allowed are ASCII whitespace, letters, digits
        // and punctuation, plus any Unicode letter, decimal digit or punctuation mark; emoji and
        // other symbols fail.
        Pattern usernamePattern = Pattern.compile("[\\p{Space}\\p{Alnum}\\p{Punct}\\p{Blank}\\p{L}\\p{Nd}\\p{P}]*");
        return usernamePattern.matcher(s).matches();
    }

    /**
     * 判断是否数字、字母或汉字
     */
    public static boolean isAlnumCjkOfLength(String s, int min, int max) {
        // This differs from isLettersOfLength only by allowing \d, which without flags matches
        // ASCII 0-9 alone.
        Pattern usernamePattern = Pattern.compile("[a-zA-Z\u4e00-\u9fff\\d]{" + min + "," + max + "}");
        return usernamePattern.matcher(s).matches();
    }
}

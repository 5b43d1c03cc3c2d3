/*
 * Generic holder pairing an integer code and a message with a body of any type T.
 */
package com.dalvatec.elantrapie.bean;

public class BaseInfo<T> {
    public int code;
    public T body;
    public String msg;

    /**
     * Body is printed through its own toString, and a null body prints as null.
     */
    @Override
    public String toString() {
        return "BaseInfo [code=" + code + ", body=" + body + ", msg=" + msg
                + "]";
    }
}

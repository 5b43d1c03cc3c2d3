// Stands in for io.rong.imlib.MessageTag of the RongCloud IM SDK: names a message content type on
// the wire (value, sent as the relay's objectName) and says how it is kept (flag).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** The message is kept in the conversation's history. */
    int ISPERSISTED = 1;
    /** The message counts as unread for its receiver until read. */
    int ISCOUNTED = 2;

    String value();

    int flag() default ISPERSISTED | ISCOUNTED;
}

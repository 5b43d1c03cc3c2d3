// Stands in for io.rong.imkit.model.ProviderTag of the RongCloud IM SDK: on a message provider,
// names the content type it draws and how the conversation screen lays its rows out.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** The sender's portrait shows beside the message. */
    boolean showPortrait() default true;

    /** The message sits centred, without portrait or name. */
    boolean centerInHorizontal() default false;

    /** A sent message shows "发送中…" until the relay took it. */
    boolean showProgress() default true;
}

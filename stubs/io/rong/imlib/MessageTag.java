/*
 * Stand-in for RongCloud's message-type annotation (not served): the type name on the wire and
 * whether messages of the type are stored and counted as unread.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    int NONE = 0;
    int ISPERSISTED = 1;
    /** Counted messages are stored too. */
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}

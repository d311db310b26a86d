package com.quararen.renovace2.thread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the thread on which a service method's result is observed. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RenovaceThread {
    ThreadStrategy observeThread() default ThreadStrategy.MAIN;
}

package com.galmeto.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method of the app's API. filterCommonParseModel: the answer is not in the common
 * envelope and is handed to the caller whole.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AutoApi {
    boolean filterCommonParseModel() default false;
}

package com.ralbetec.android.ipc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that other processes may call through the IPC bridge; instance names the static
 * method that returns the object to call it on (e.g. "getInstance").
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface IPCAnnotation {
    String instance() default "";
}

/*
 * After each execution of BaseHeader.appendHeadAspectMethod, passes that call's first argument to
 * headerInject on a new ConfigXXTeaHeader.
 */
package com.ralbetec.android.config.library.head;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ConfigXXTeaHeaderAspect {

    @Pointcut("execution(* com.ralbetec.jalnoren.network.header.BaseHeader.appendHeadAspectMethod(..))")
    public void callMethod() {
    }

    @After("callMethod()")
    public void afterMethodCall(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        // A call with no arguments or a first argument that is not a Map throws inside the try,
        // and the exception is only printed.
        try {
            if (args[0] != null) {
                new ConfigXXTeaHeader().headerInject((Map<String, String>) args[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Aspect that runs after BaseHeader.appendHeadAspectMethod. It takes that call's first argument as
 * the header map and passes it to a new BusinessAesHeader's headerInject.
 */
package com.jalnoren.net;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * @Desc 在BaseHeader.appendHeadAspectMethod执行后注入业务请求头
 */
@Aspect
public class BusinessAesHeaderAspect {

    /**
     * 这里是hook的地方
     */
    @After("callMethod()")
    public void afterMethodCall(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        try {
            // A new header object is built for each call, so its channel field starts empty every
            // time. A missing argument or a non-Map argument throws, and the exception is printed
            // and swallowed.
            if (args[0] != null) {
                new BusinessAesHeader().headerInject((Map<String, String>) args[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 定义插入点 在class的函数执行后调用您需要的逻辑
     */
    @Pointcut("execution(* com.ralbetec.jalnoren.network.header.BaseHeader.appendHeadAspectMethod(..))")
    public void callMethod() {
    }
}

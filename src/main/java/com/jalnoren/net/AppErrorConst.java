/*
 * Holds the error codes for unzip, STS token, OSS token, upload and other OSS failures as
 * constants. The codes are strings, so compare them with equals.
 */
package com.jalnoren.net;

import org.jetbrains.annotations.NotNull;

public final class AppErrorConst {

    /**
     * A single shared instance. The private constructor stops any other instance from being built.
     */
    @NotNull
    public static final AppErrorConst INSTANCE = new AppErrorConst();
    private AppErrorConst (){}

    /**
     * 解压失败
     */
    @NotNull
    public static final String LB_UNZIP_FAIL = "2001";

    /**
     * 获取 STS Token错误
     */
    @NotNull
    public static final String STS_TOKEN_OBTAIN_ERROR = "2002";

    /**
     * 本地解析 STS Token 错误
     */
    @NotNull
    public static final String LOCAL_STS_TOKEN_ERROR = "2003";

    /**
     * 获取 OSS Token
     */
    @NotNull
    public static final String OSS_TOKEN = "2004";

    /**
     * 上传失败
     */
    @NotNull
    public static final String UPLOAD_FAIL = "2000";

    /**
     * OSS 其他未知错误
     */
    @NotNull
    public static final String OSS_UNKNOWN_ERROR = "2006";
}

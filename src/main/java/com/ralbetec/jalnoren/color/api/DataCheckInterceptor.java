/*
 * OkHttp interceptor whose intercept passes each request on unchanged and returns the response as
 * is. It also offers a static helper that reads a response body as UTF-8 text while leaving the
 * body readable for later consumers.
 */
package com.ralbetec.jalnoren.color.api;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class DataCheckInterceptor implements Interceptor {

    private static final HashSet<String> fastFLowSet = new HashSet<String>() {{
        add("20");
        add("72");
        add("29");
        add("101");
        add("102");
        add("103");
        add("42");
        add("32");
        add("53");
        add("81");
    }};

    private final String host;

    public DataCheckInterceptor() {
        host = "PageCenter/PageData";
    }

    /**
     * Buffers the entire body in memory, then reads from a clone. The source buffer keeps its
     * bytes, so the body can still be consumed afterwards. Large bodies are held in memory in
     * full.
     */
    public static String getResponseBody(ResponseBody body) throws IOException {
        BufferedSource source = body.source();     //原始的流
        source.request(Long.MAX_VALUE);            //整个文件大小最大值
        Buffer buffer = source.buffer();           //Buffer
        Buffer responseBufferClone = buffer.clone(); //复制一份

        return responseBufferClone.readString(Charset.forName("UTF-8"));//读取数据
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

package com.ralbetec.jalnoren.network.header;

import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.IHeaderInject;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.encrypt.MD5;
import com.ralbetec.jalnoren.network.util.EncryptHelper;
import com.ralbetec.jalnoren.network.util.Header;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

/**
 * A request header set: the common header plus the product's own entries, written as JSON,
 * encrypted with the header's key and sent as "ClientHeaderInfo". Requests name their header with
 * {@code @Headers("dynamic-header:<class name>")} (see CommonHeaderInterceptor).
 */
public abstract class BaseHeader {
    public static final String CLIENT_HEADER_INFO = "ClientHeaderInfo";

    public abstract String getSecretKey();

    public abstract String getXXteaKey();

    public abstract String getProductID();

    /**
     * Adds or changes entries of the merged header.
     */
    public abstract void appendOrEditParam(Map<String, String> map);

    public EncryptTypeEnum getEncryptType() {
        EncryptTypeEnum type = BBNetwork.getInstance().getEncryptTypeEnum();
        return type == null ? EncryptTypeEnum.XXTEA : type;
    }

    /**
     * The hook point for header injectors (AspectJ @After advice in the original build). Without
     * weaving, a header that injects its own entries does so here.
     */
    public void appendHeadAspectMethod(Map<String, String> map) {
        if (this instanceof IHeaderInject) {
            ((IHeaderInject) this).headerInject(map);
        }
    }

    public Map<String, String> getMergeHeaderMap() {
        Map<String, String> map = Header.getHeaderMap();
        map.put("ProductID", getProductID());
        appendOrEditParam(map);
        appendHeadAspectMethod(map);
        return map;
    }

    /**
     * The merged header for web pages (sent as plain request headers of the H5 page).
     */
    public Map<String, String> getWebMergeHeaderMap() {
        return getMergeHeaderMap();
    }

    /**
     * Returns the request with the encrypted header set.
     */
    public Request getHeaderStr(Request request) throws IOException {
        String header = Header.mapToJsonString(false, getMergeHeaderMap(), false);
        String headerStr = EncryptHelper.encryptWith(getEncryptType(), getXXteaKey(), header);
        Request.Builder builder = request.newBuilder();
        builder.header(CLIENT_HEADER_INFO, headerStr == null ? "" : headerStr);
        return appendedParamsRequest(headerStr, builder.build());
    }

    protected Request appendedParamsRequest(String headerStr, Request originRequest) throws IOException {
        return appendedParamsRequest(headerStr, getEncryptType().type(), originRequest);
    }

    /**
     * Adds the encrypt type and a sign (MD5 of header text and secret key) for the server check.
     */
    protected Request appendedParamsRequest(String headerStr, int encryptType, Request originRequest) throws IOException {
        String secret = getSecretKey() == null ? "" : getSecretKey();
        return originRequest.newBuilder()
                .header("EncryptType", String.valueOf(encryptType))
                .header("Sign", MD5.md5((headerStr == null ? "" : headerStr) + secret))
                .build();
    }
}

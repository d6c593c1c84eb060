// Stand-in for the Alibaba Cloud OSS Android SDK (com.alibaba.sdk.android.oss.OSSClient): putObject
// uploads the file or bytes with one HTTP PUT to <endpoint>/<bucket>/<objectKey> (https:// is added
// when the endpoint names no scheme), signed with the provider's credentials in the OSS header
// scheme (Authorization: OSS <ak>:<HMAC-SHA1 signature>, x-oss-security-token for STS). A non-2xx
// answer becomes a ServiceException built from the XML error body; local failures a ClientException.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String e = endpoint.trim();
        if (!e.startsWith("http://") && !e.startsWith("https://")) e = "https://" + e;
        while (e.endsWith("/")) e = e.substring(0, e.length() - 1);
        this.endpoint = e;
        this.credentialProvider = credentialProvider;
    }

    private static String encodeKey(String key) throws IOException {
        return URLEncoder.encode(key, "UTF-8").replace("+", "%20").replace("%2F", "/");
    }

    private static String sign(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String xmlValue(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        OSSFederationToken token = credentialProvider instanceof OSSFederationCredentialProvider
                ? ((OSSFederationCredentialProvider) credentialProvider).getValidFederationToken()
                : credentialProvider.getFederationToken();
        if (token == null) throw new ClientException("no credentials");
        HttpURLConnection connection = null;
        try {
            byte[] body = request.getUploadData() != null ? request.getUploadData()
                    : Files.readAllBytes(new File(request.getUploadFilePath()).toPath());
            String name = request.getUploadFilePath() != null ? request.getUploadFilePath() : request.getObjectKey();
            String contentType = URLConnection.guessContentTypeFromName(name);
            if (contentType == null) contentType = "application/octet-stream";
            String date = DateUtil.formatRfc822Date(new Date(DateUtil.getFixedSkewedTimeMillis()));
            String securityToken = token.getSecurityToken();
            boolean sts = securityToken != null && !securityToken.isEmpty();
            String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
            String toSign = "PUT\n\n" + contentType + "\n" + date + "\n"
                    + (sts ? "x-oss-security-token:" + securityToken + "\n" : "") + resource;

            // Builds a path-style address, endpoint/bucket/key, so bucket b and key a/x.png give
            // endpoint/b/a/x.png; for ordinary domain endpoints the SDK client puts the bucket in
            // the host name instead (bucket.endpoint/key).
            URL url = new URL(endpoint + "/" + request.getBucketName() + "/" + encodeKey(request.getObjectKey()));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // Uses fixed 15 s connect and 30 s read timeouts, whereas the SDK client takes both
            // from its ClientConfiguration, 60 s each by default.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Date", date);
            if (sts) connection.setRequestProperty("x-oss-security-token", securityToken);
            connection.setRequestProperty("Authorization", "OSS " + token.getTempAK() + ":" + sign(token.getTempSK(), toSign));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Makes a single attempt, so failures are not retried; the SDK client retries failed
            // requests up to its configured maximum.
            int status = connection.getResponseCode();
            String serverDate = connection.getHeaderField("Date");
            if (serverDate != null) {
                try {
                    DateUtil.setCurrentServerTime(DateUtil.parseRfc822Date(serverDate).getTime());
                } catch (Exception ignored) {
                }
            }
            String requestId = connection.getHeaderField("x-oss-request-id");
            if (status / 100 == 2) {
                String eTag = connection.getHeaderField("ETag");
                if (eTag != null) eTag = eTag.replace("\"", "");
                return new PutObjectResult(status, eTag, requestId);
            }
            String raw = readAll(connection.getErrorStream());
            throw new ServiceException(status, xmlValue(raw, "Message"), xmlValue(raw, "Code"),
                    requestId != null ? requestId : xmlValue(raw, "RequestId"), xmlValue(raw, "HostId"), raw);
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientException(e.getMessage(), e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}

/*
 * Signs outgoing POST requests and can point them at another base URL before they are sent.
 * intercept reads and strips the url_name header to pick a scheme, host and port. It then collects
 * the form fields, adds request_time and ext_info, and passes the field map to sign. sign joins
 * the ordered fields into a URL-encoded string, RSA-encrypts it in chunks with an embedded public
 * key and returns Base64 text, which is appended as the sign field. bodyToString turns bodies into
 * text for parsing and logging, and other HTTP methods pass through untouched.
 */
package com.torsatro.qcfx.sdk.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.info.ExtInfoProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Holds no instance state, so one instance can serve every call; each intercept works only on the
 * request it is handed.
 */
public class RequestSignInterceptor implements Interceptor {



    /**
     * 签名算法
     */
    public final String sign(Map<String, String> params) {
        StringBuffer content = new StringBuffer();
        List<Map.Entry<String, String>> sortedEntries = null;
        if (!params.isEmpty()) {
            // A TreeMap ordered by ParamKeyComparator gives the joined string a fixed key order
            // whatever order the caller's map has; keys the comparator treats as equal collapse
            // into one entry.
            Map<String, String> treeMap = new TreeMap<>(new ParamKeyComparator());
            treeMap.putAll(params);
            Set<Map.Entry<String, String>> entries = treeMap.entrySet();
            sortedEntries = new ArrayList<>(entries);
        }

        for (Map.Entry<String, String> entry : sortedEntries) {
            String tempKey = entry.getKey();
            String tempValue = entry.getValue();

            // A null value drops the whole pair, key included, so that field is left out of the
            // signature.
            if (tempValue != null) {
                content.append(tempKey).append("=").append(tempValue).append("&");
            }
        }

        String paramText = content.toString();
        // Removes the trailing ampersand, so k1=v1&k2=v2& becomes k1=v1&k2=v2.
        paramText = paramText.substring(0, paramText.length() - 1);
        String signText = "";
        if (paramText != null && !paramText.equals("")) {
            try {
                // The encrypted input is the URL-encoded text, so k1=v1&k2=v2 becomes
                // k1%3Dv1%26k2%3Dv2; if encoding throws, signText stays empty.
                signText = URLEncoder.encode(new String(paramText.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
            }
        }

        String result = null;

        try {
            // Base64 of X.509 SubjectPublicKeyInfo bytes, decoded and turned into an RSA public
            // key by the next steps.
            String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA03XIiLYxzCvunghYH/7+bAMvjGSkSQ5P85WsDq8A7oI3FvRmiJxWfZ/5wFXBKQn625pwsyLBpeNDr2GCEL7gNikfc04gMk9z/KJAXS+fUVhGOwCup46FA9ChGxeMv5mp1IblWKA00mW04ZmnQjccdhUdx2FTujjG9SpUXgWwqA7T9NEoiSEuWDwwRxR9R1+/3tFWh7RC1kNf58qhVEN5shJ+WqYT76CSvkT3fiSD3G+P+AfbGv+FbehCOFjO/TFYCq2jGAxWgt9k+uVu8TONXnQNGtIs9jrlbkxyaSyJ/KW433oIWIZqNtqxpmpUhgacgx/xqwj4h6wnSOsjY0Z78wIDAQAB";
            byte[] publicKeyByte = EncodeUtils.base64Decode(publicKey);
            //1、通过X509编码的Key指令获得公钥对象
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyByte);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(x509KeySpec);
            // PKCS#1 v1.5 padding; each doFinal call turns one input chunk into one RSA output
            // block.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = signText.getBytes("UTF-8");

            int dataLength = data.length;
            int offSet = 0;
            // Input is encrypted in 53-byte chunks whose outputs are concatenated. For 120 bytes,
            // offsets 0 and 53 take 53 bytes each and offset 106 takes the last 14, giving three
            // cipher blocks.
            int blockSize = 53;
            byte[] tb = null;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (dataLength - offSet > 0) {
                if (dataLength - offSet > blockSize)
                    tb = cipher.doFinal(data, offSet, blockSize);
                else
                    tb = cipher.doFinal(data, offSet, dataLength - offSet);
                out.write(tb, 0, tb.length);
                i++;
                // The offset comes from the chunk count, not from tb.length, because each output
                // block is longer than the chunk that produced it.
                offSet = i * blockSize;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            // 对encryptedData进行Base64编码，生成result
            result = new String(EncodeUtils.base64Encode(encryptedData), "UTF-8");
        } catch (Exception e) {
            // A failure in key setup or encryption is only printed, and null is returned to the
            // caller as the signature.
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        // Taken once per call and used only when the caller did not supply request_time.
        String requestTime = String.valueOf(System.currentTimeMillis());
        Request request = chain.request();
        // Only POST requests are rerouted and signed; every other method reaches chain.proceed
        // unchanged.
        if (request.method().equals("POST")){
            HttpUrl oldHttpUrl = request.url();
            Request.Builder builder = request.newBuilder();
            //根据url_name:选择不同的域名
            // Without url_name the request keeps its own host.
            String urlName = request.headers("url_name").isEmpty() ? "" : request.headers("url_name").get(0);
            String host = oldHttpUrl.toString();
            // The routing header is dropped from the outgoing request whatever its value.
            builder.removeHeader("url_name");
            if (urlName.equals("issue_game_url")){
                host = UrlConfig.getInstance().issueGameUrl;
            }else if (urlName.equals("sdk_game_url")){
                host = UrlConfig.getInstance().sdkGameUrl;
            } else if (urlName.equals("sdk_game_temp_url")){
                host = UrlConfig.getInstance().sdkGameTempUrl;
            } else if (urlName.equals("sdk_user_url")){
                host = UrlConfig.getInstance().sdkUserUrl;
            }else if (urlName.equals("api_list_url")){
                host = "https://api-list.sdk.example";
            }

            HttpUrl newBaseUrl = HttpUrl.parse(host);
            // Only scheme, host and port come from the chosen base, while path and query of the
            // original URL are kept. With no recognized url_name the base is the original URL, so
            // it is rebuilt unchanged.
            HttpUrl.Builder httpUrlBuild = oldHttpUrl.newBuilder();
            httpUrlBuild.scheme(newBaseUrl.scheme());
            httpUrlBuild.host(newBaseUrl.host());
            httpUrlBuild.port(newBaseUrl.port());

            //Post参数添加签名
            if (request.body() instanceof FormBody){
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();
                // If a field name repeats, the map keeps the last value for signing while the body
                // still carries every copy.
                Map<String, String> paramsMap = new HashMap<>();
                for (int i=0;i<formBody.size();i++){
                    bodyBuilder.add(formBody.name(i),formBody.value(i));
                    paramsMap.put(formBody.name(i),formBody.value(i));
                }
                if (!paramsMap.containsKey("request_time")){
                    bodyBuilder.add("request_time",requestTime);
                    paramsMap.put("request_time",requestTime);
                }
                // ext_info is always added, and the signature covers request_time and ext_info but
                // never the sign field itself.
                bodyBuilder.add("ext_info", ExtInfoProvider.getInstance().getExtInfo());
                paramsMap.put("ext_info", ExtInfoProvider.getInstance().getExtInfo());
                String sign = sign(paramsMap);
                bodyBuilder.add("sign",sign);

                FormBody newBody = bodyBuilder.build();

                // Logs the whole final body, sign included.
                Log.d("QCFX_LOG","requestParams：" + bodyToString(newBody));
                Request newRequest = builder.url(httpUrlBuild.build())
                        .post(newBody)
                        .build();
                return chain.proceed(newRequest);

            }else {
                // Other bodies are read as URL-encoded text: split on ampersands, then each piece
                // is split at its first equals sign, so a value may itself contain one.
                String requestBody = bodyToString(request.body());
                String[] params = requestBody.split("&");
                // Keeps the original field order for the rebuilt body; a repeated name keeps its
                // first position and takes the last value.
                LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
                for (String param : params) {
                    if (!TextUtils.isEmpty(param)) {
                        String[] p = param.split("=", 2);
                        try {
                            // Values are decoded here because FormBody encodes them again when the
                            // new body is built, and sign does its own encoding of the joined
                            // string.
                            paramsMap.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
                        }catch (UnsupportedEncodingException e){
                            LogUtils.d("url解码异常");
                        }
                    }
                }
                if (!paramsMap.containsKey("request_time")){
                    paramsMap.put("request_time",requestTime);
                }
                // Unlike request_time, ext_info replaces any value the caller sent.
                paramsMap.put("ext_info", ExtInfoProvider.getInstance().getExtInfo());
                String sign = sign(paramsMap);
                // Added after signing, so sign comes last in the body and is not part of its own
                // input.
                paramsMap.put("sign",sign);

                FormBody.Builder newFormBody = new FormBody.Builder();
                for (Map.Entry<String,String> entry : paramsMap.entrySet()){
                    newFormBody.add(entry.getKey(),entry.getValue());
                }

                FormBody newBody = newFormBody.build();
                Log.d("QCFX_LOG","requestParams：" + bodyToString(newBody));

                builder.post(newBody);
                Request newRequest = builder.url(httpUrlBuild.build()).build();
                return chain.proceed(newRequest);
            }
        }
        return chain.proceed(request);
    }
    /**
     * post请求参数转String
     */
    public final String bodyToString(final RequestBody body){
        try {
            final Buffer buffer = new Buffer();
            if(body != null)
                body.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        }
        catch (final IOException e) {
            return "did not work";
        }
    }


}

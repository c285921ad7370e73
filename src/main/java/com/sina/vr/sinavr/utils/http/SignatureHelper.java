/*
 * Appends signatures to request URLs. When the URL contains CommonUrl.NEWS_HOST, signatureSync
 * sorts the existing query parameters and adds a token: the MD5 hex of a fixed key string followed
 * by the current hour as yyyyMMddHH. Any other URL gets the device id and the current time in
 * milliseconds, has all its parameters sorted by name, and then gains a Base64 HMAC-SHA1 of the
 * resulting URL, keyed with the device id. signatureUrl runs the second scheme on an AsyncTask and
 * passes the result to a SignatureCallback. The url and callback fields hold per-call state, so
 * overlapping calls on one instance overwrite each other.
 */
package com.sina.vr.sinavr.utils.http;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.sina.vr.sinavr.app.VRApp;
import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述:Http请求接口签名
 */

public class SignatureHelper {
    public interface SignatureCallback {
        public void finish(String url);
    }

    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";
    private String url;
    private Context context;
    private SignatureCallback callback;

    public SignatureHelper() {
        this.context = VRApp.INSTANCE;
    }

    /**
     * Always uses doSignature, even for news-host URLs, unlike signatureSync.
     */
    public void signatureUrl(String url, SignatureCallback callback) {
        this.url = url;
        this.callback = callback;
        new SignatureTask().execute();
    }

    public String signatureSync(String url) {
        this.url = url;
        // Matches the host string anywhere in the URL, not only in the host part.
        int index = url.indexOf(CommonUrl.NEWS_HOST);
        if (index >= 0) {
            return doNewsSignatue();
        }else{
            return doSignature();
        }

    }

    /**
     * 对url签名算法
     */
    private String doSignature() {
        Uri uri = Uri.parse(url);
        // The device id goes into the query under this key and also serves as the HMAC key in
        // getSignature.
        String idKey = "confirm";
        String deviceId = PreferenceUtils.getDeviceId(context);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(idKey, deviceId);
        String expiryTime = getExpiryTime();
        builder.appendQueryParameter("expiry", expiryTime);
        uri = builder.build();
        Set<String> paramsSet = uri.getQueryParameterNames(); //获取所有参数的key
        // TreeSet orders keys by String natural order, so b=2&a=1 is rebuilt as a=1&b=2.
        // getQueryParameter returns only the first value, so a repeated key keeps just its first
        // value.
        Set<String> treeSet = new TreeSet<String>();
        treeSet.addAll(paramsSet);
        // The query is cleared on the same builder and refilled in sorted order, which keeps the
        // scheme, host and path unchanged.
        builder.clearQuery();
        for (Iterator iterator = treeSet.iterator(); iterator.hasNext(); ) {
            String paramKey = (String) iterator.next();
            String param = uri.getQueryParameter(paramKey);
            builder.appendQueryParameter(paramKey, param);
        }
        // The HMAC covers the whole URL string, including scheme and host. The signature parameter
        // is appended afterwards, so it is not itself signed.
        String signature = getSignature(builder.toString());
        builder.appendQueryParameter("signature", signature);
        return builder.toString();
    }

    /**
     * 加密算法
     */
    private String getSignature(String encryptText) {
        String encryptKey = PreferenceUtils.getDeviceId(context);
        String signature = "";
        try {
            // On any failure this logs and returns an empty string, so the URL still gets a
            // signature parameter with no value.
            signature = Base64.encodeToString(HmacSHA1Encrypt(encryptText, encryptKey), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.i("SignatureHelper", "getSignature failed !" + url, e);
        }
        return signature;
    }

    private String getExpiryTime() {
        // Milliseconds since the epoch, which is currently a 13-digit number.
        long currentTime = System.currentTimeMillis();
        return String.valueOf(currentTime);
    }

    // 使用 HmacSHA1 签名方法对encryptText(值) 进行签名
    private byte[] HmacSHA1Encrypt(String encryptText, String encryptKey)
            throws Exception {
        // getBytes() without a charset uses the platform default for both the key and the text.
        byte[] data = encryptKey.getBytes();
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(secretKey);
        byte[] text = encryptText.getBytes();
        return mac.doFinal(text);
    }

    class SignatureTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread. onPostExecute then delivers the URL on the main thread,
            // and a null callback drops it.
            return doSignature();
        }

        @Override
        protected void onPostExecute(String url) {
            if (callback != null) {
                callback.finish(url);
            }
        }

    }

    //新闻接口签名算法
    private String doNewsSignatue() {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // Building without changes only yields a Uri whose query names can be read.
        uri = builder.build();
        Set<String> paramsSet = uri.getQueryParameterNames(); //获取所有参数的key
        Set<String> treeSet = new TreeSet<String>();
        treeSet.addAll(paramsSet);
        builder.clearQuery();
        for (Iterator iterator = treeSet.iterator(); iterator.hasNext(); ) {
            String paramKey = (String) iterator.next();
            String param = uri.getQueryParameter(paramKey);
            builder.appendQueryParameter(paramKey, param);
        }
        // yyyyMMddHH
        Date now = new Date();
        // Default time zone and locale, with hour granularity, so the token changes on each hour
        // boundary.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        String time = sdf.format(now);
        String encryptKey = "YOUR_NEWS_SIGN_KEY";
        String encryptText = encryptKey + time;
        String signature = getNewsSignature(encryptText);
        builder.appendQueryParameter("token", signature);
        return builder.toString();
    }

    //加密算法 MD5
    private String getNewsSignature(String encryptText) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(encryptText.getBytes(ENCODING));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            // A missing MD5 provider terminates the process.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each byte is masked to 0–255 and written as two lowercase hex digits, padded with a
        // leading zero when needed (0x0a gives "0a"), for 32 characters in all.
        byte[] byteArray = md.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }

    /**
     * Appends each byte as a signed decimal number with no separator, so {1, -2} gives "1-2".
     */
    private static String getString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(b[i]);
        }
        return sb.toString();
    }
}

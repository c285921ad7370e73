/*
 * Robolectric tests of SignatureHelper.signatureSync. Each builds the expected signed URL itself
 * with JDK MD5, HmacSHA1 and Base64, and compares it with the helper's output for a search URL and
 * a news listing URL. The time-dependent parts (the expiry and the hour in the token) are
 * bracketed by readings taken just before and just after signing.
 */
package com.sina.vr.sinavr.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.vr.sinavr.utils.CommonUrl;
import com.sina.vr.sinavr.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Expected URLs are built here from the signing schemes described below, not from the helper. */
@RunWith(RobolectricTestRunner.class)
public class SignatureHelperTest {

    /** API URLs: confirm + expiry added, query sorted by name, HMAC-SHA1 (key = device id) of that URL appended. */
    @Test
    public void apiUrlGetsSortedQueryAndHmacSignature() throws Exception {
        // DEV123 is used as both the confirm value and the HMAC key.
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "DEV123");
        long before = System.currentTimeMillis();
        String signed = new SignatureHelper().signatureSync(CommonUrl.getSearchContent("VR 演示", 5, "0"));
        long after = System.currentTimeMillis();

        // The expiry digits are taken from the signed URL, because their exact value depends on
        // the signing time.
        String expiry = signed.replaceFirst(".*[?&]expiry=(\\d+).*", "$1");
        // The expiry must be a millisecond timestamp taken between the two clock readings.
        assertTrue(Long.parseLong(expiry) >= before && Long.parseLong(expiry) <= after);
        // Sorted by name: confirm, expiry, keyword, lastId, pageSize. The keyword "VR 演示" is
        // percent-encoded as UTF-8, with %20 for the space.
        String text = "http://api.service.example/contents/id?confirm=DEV123&expiry=" + expiry
                + "&keyword=VR%20%E6%BC%94%E7%A4%BA&lastId=0&pageSize=5";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("DEV123".getBytes("UTF-8"), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
        // URLEncoder percent-encodes the Base64 characters +, / and =, so the signature is
        // compared in its URL-encoded form.
        assertEquals(text + "&signature=" + URLEncoder.encode(signature, "UTF-8"), signed);
    }

    /** News URLs: query sorted by name, token = hex MD5(key + yyyyMMddHH); no confirm/expiry/signature. */
    @Test
    public void newsUrlGetsSortedQueryAndHourToken() throws Exception {
        PreferenceUtils.setDeviceId(RuntimeEnvironment.getApplication(), "DEV123");
        // The hour is read on both sides of the call; if the hour changes during signing, a token
        // for either hour passes.
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHH");
        String before = hour.format(new Date());
        String signed = new SignatureHelper().signatureSync(CommonUrl.getNews("n1", 10, 2));
        String after = hour.format(new Date());

        // The query parts page, pageSize and type are in name order, and the token is appended
        // last, after the sorted parts.
        String base = CommonUrl.NEWS_HOST + "sina_vr_app_listing_interface.shtml?page=2&pageSize=10&type=n1&token=";
        assertTrue(signed, signed.equals(base + md5("YOUR_NEWS_SIGN_KEY" + before))
                || signed.equals(base + md5("YOUR_NEWS_SIGN_KEY" + after)));
    }

    private static String md5(String s) throws Exception {
        // Signum 1 keeps the digest positive, and %032x pads it with leading zeros to 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}

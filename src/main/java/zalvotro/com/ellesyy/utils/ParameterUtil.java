/*
 * One place for the server address and the sign query every request uses. The three public signers
 * share one private routine: sort the parameters by key, hash the plain pairs with a secret, and
 * return the hex digest followed by the encoded pairs.
 */
package zalvotro.com.ellesyy.utils;

import android.content.Context;

import zalvotro.com.ellesyy.EllesApp;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Server base URL and request signing. Each getUrl* result goes after "sign=": the md5 of the
 * sorted "k=v&..." pairs plus the secret, then the same pairs URL-encoded; null values are skipped.
 */
public class ParameterUtil {
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * Read once when the class loads; a main URL saved later changes nothing until this field is
     * assigned again.
     */
    public static String BaseUrl = EllesApp.sharedPre != null && EllesApp.sharedPre.getMainUrl() != null
            ? EllesApp.sharedPre.getMainUrl() : "http://mainurl.example/";

    /** Stores a random appId once; later calls keep it. */
    public void SaveAppId(Context context) {
        SharedPre sharedPre = new SharedPre(context);
        if (sharedPre.getAppId() == null) {
            sharedPre.setAppId(UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static String getUrl(Map<String, ?> map) {
        return sign(map, APP_SECRET);
    }

    public static String getUrlCn(Map<String, ?> map) {
        return sign(map, APP_SECRET);
    }

    /** The map's appSecret entry is the secret and is not sent. */
    public static String getUrlCnother(Map<String, ?> map) {
        // Works on a copy, so the caller's map keeps its appSecret entry.
        TreeMap<String, Object> params = new TreeMap<String, Object>(map);
        Object secret = params.remove("appSecret");
        return sign(params, secret == null ? "" : String.valueOf(secret));
    }

    private static String sign(Map<String, ?> map, String secret) {
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        try {
            // TreeMap sorts the keys, so the hash input and the query use the same order whatever
            // map the caller passes.
            for (Map.Entry<String, ?> e : new TreeMap<String, Object>(map).entrySet()) {
                if (e.getValue() == null) continue;
                String v = String.valueOf(e.getValue());
                if (plain.length() > 0) plain.append('&');
                // The hash covers raw values and the query carries encoded ones: for {page=1,
                // appId=a b} the hash input is appId=a b&page=1 and the query is
                // &appId=a+b&page=1.
                plain.append(e.getKey()).append('=').append(v);
                query.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(v, "UTF-8"));
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest((plain + secret).getBytes("UTF-8"));
            // %032x keeps the leading zeros BigInteger would drop, so the digest is always 32 hex
            // digits; the query's leading & joins it to the pairs.
            return String.format("%032x", new BigInteger(1, md5)) + query;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // Every Java platform must support both UTF-8 and MD5, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }
}

package crypto;

import android.util.Base64;

import com.misaza.empire.clash.conquest.util.Utility;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtil {
    public static String toBase64(String str, String charset) {
        return encode(str.getBytes(Charset.forName(charset)));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The hidden strings stay as they are: this is not a decoder of them.
     */
    public static String decode(String str, String charset) {
        return str;
    }

    /**
     * The upper-case hex SHA-1 of data, followed by salt's text when one is given, cut to length
     * chars from start.
     */
    public static String digest(byte[] data, int start, int length, Object salt) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(data);
        if (salt != null) {
            md.update(salt.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Utility.bytesToHex(md.digest()).substring(start, start + length);
    }
}

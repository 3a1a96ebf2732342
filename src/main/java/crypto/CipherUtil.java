package crypto;

/**
 * The data codec between Java and Unity (EUD/EUDD): every char is moved by a fixed offset.
 */
public abstract class CipherUtil {
    public static String shift(String str, int offset) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + offset);
        }
        return new String(chars);
    }

    public static String encrypt(String str, int offset) {
        return shift(str, offset);
    }
}

package cpdt.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 of the UTF-8 bytes of a string, and back.
 */
public final class Base64Encode {

    private Base64Encode() {
    }

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String encoded) {
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}

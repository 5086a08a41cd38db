package cpdt.util.fileread;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file that is either UTF-8 (with or without a byte order mark) or in the Windows
 * ANSI code page (windows-1252). The stream is read whole on the first read: if its bytes are
 * not valid UTF-8 it is taken as ANSI.
 */
public class ANSIorUTF8InputStreamReader extends Reader {

    private static final Charset ANSI = Charset.forName("windows-1252");

    private final InputStream in;
    private Reader decoded;

    public ANSIorUTF8InputStreamReader(InputStream in) {
        this.in = in;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        if (decoded == null) {
            decoded = new StringReader(decode(in.readAllBytes()));
        }
        return decoded.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    private static String decode(byte[] bytes) {
        if (bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF) {
            return new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, ANSI);
        }
    }
}

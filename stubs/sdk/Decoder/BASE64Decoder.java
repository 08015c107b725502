// Stand-in for the Base64 decoder class of the "Decoder" package that the app bundled as a jar and
// that no registry serves. AESUtil decodes with decodeBuffer(String) and decodeBuffer(InputStream).
// Built on java.util.Base64's MIME decoder, so line breaks and other characters outside the Base64
// alphabet are skipped.
package Decoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public byte[] decodeBuffer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return decodeBuffer(out.toString("US-ASCII"));
    }
}

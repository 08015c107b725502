// Stand-in for the Base64 encoder class of the "Decoder" package that the app bundled as a jar and
// that no registry serves. AESUtil encodes the cipher text with encode(byte[]). Built on
// java.util.Base64; the output is standard Base64 on one line.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}

package MelroTra;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/** Collects transfer-encoded data and decodes it: 1 base64, 2 quoted-printable. */
class DecodeStream extends ComponentBase {
    private final ByteBuffer input = new ByteBuffer();
    private int encoding = 1;
    private int flag = 1;

    DecodeStream(Object owner, Object customizer) {
        super(owner, customizer);
    }

    void write(byte[] bytes) {
        input.append(bytes);
    }

    void setEncoding(int value) {
        encoding = value;
    }

    // 1: bare data, without MIME headers (the one form read here)
    void setFlag(int value) {
        flag = value;
    }

    // the decoded bytes of all that was written since the last call
    byte[] getOutput() {
        byte[] in = input.toArray();
        input.clear();
        if (encoding == 1)
            return Base64.getMimeDecoder().decode(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '=' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else if (in[i] == '=' && i + 1 < in.length && (in[i + 1] == '\r' || in[i + 1] == '\n')) {
                i += in[i + 1] == '\r' && i + 2 < in.length && in[i + 2] == '\n' ? 2 : 1; // soft line break
            } else
                out.write(in[i]);
        }
        return out.toByteArray();
    }
}

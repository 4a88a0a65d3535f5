package MelroTra;

import java.io.ByteArrayOutputStream;

/** The bytes of one packet being encoded. */
final class EncodeBuffer extends ByteArrayOutputStream {
}

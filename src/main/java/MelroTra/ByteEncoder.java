package MelroTra;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Encodes the MySQL status packets: EOF, OK and ERR. */
final class ByteEncoder {
  private ByteEncoder() {
  }

  /** EOF (warnings, status); as an OK packet with the EOF header when asOk (clients with CLIENT_DEPRECATE_EOF). */
  static byte[] encode(EncodeBuffer buff, Charset encoding, String name, int[] data, boolean asOk) {
    buff.reset();
    buff.write(0xFE);
    if (asOk) {
      buff.write(0);
      buff.write(0);
      writeShort(buff, data[1]);
      writeShort(buff, data[0]);
    } else {
      writeShort(buff, data[0]);
      writeShort(buff, data[1]);
    }
    return buff.toByteArray();
  }

  /** The ERR packet of the key; the SQL state goes with it for clients of protocol 4.1 (capability 0x200). */
  static byte[] encode(int capabilities, EncodingKey key, int status) {
    EncodeBuffer buff = new EncodeBuffer();
    buff.write(0xFF);
    writeShort(buff, key.code);
    if ((capabilities & 0x200) != 0) {
      buff.write('#');
      buff.writeBytes(key.state.getBytes(StandardCharsets.US_ASCII));
    }
    buff.writeBytes(key.message.getBytes(StandardCharsets.UTF_8));
    return buff.toByteArray();
  }

  static byte[] ok(int status) {
    return new byte[] {0, 0, 0, (byte) status, (byte) (status >> 8), 0, 0};
  }

  private static void writeShort(EncodeBuffer buff, int value) {
    buff.write(value & 0xFF);
    buff.write((value >> 8) & 0xFF);
  }
}

package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TypedValueTest {
  @Test
  void timeAndKeyIdValues() {
    TypedValue time = new TypedValue();
    time.setIntWithFlag(2, 2, true);
    assertEquals(0, time.getTime());
    time.setTime(1700000000123L);
    assertEquals(1700000000123L, time.getTime());
    assertEquals("Packet 2 (critical), 8 bytes\r\n\tTime: 14-Nov-2023 22:13:20", time.toString());
    assertEquals(111, assertThrows(ValueTypeException.class, time::getString).getCode());
    TypedValue key = new TypedValue();
    key.setInt(16, 3);
    key.setKeyId(new byte[] {1, 2, 3, 4, 5, 6, 7, (byte) 0xab, 9}, 8);
    assertEquals("Packet 16, 8 bytes\r\n\tKeyId: 01020304050607AB", key.toString());
  }
}

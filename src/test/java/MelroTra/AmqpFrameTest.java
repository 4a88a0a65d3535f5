/*
 * Exercises a message-frame codec with its own encoder and with hand-built byte strings. Records
 * are wrapped by frame() and serialised, then read back either whole from a byte array or piece by
 * piece from a ByteQueue that can hold partial frames. Decoded records are re-encoded and compared
 * byte for byte, and malformed headers or bodies must raise IpworksException. A binary section
 * keeps its parsed bytes for rewriting, and a link's credit bookkeeping is driven through blocking
 * and unblocking.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class AmqpFrameTest {
  /**
   * Puts a payload record on the given channel, so the frame layout in every test comes from
   * MessageFrame alone.
   */
  static MessageFrame frame(FieldTypeBase payload, int channel) {
    MessageFrame f = new MessageFrame();
    f.setPayload(payload);
    f.setChannel(channel);
    return f;
  }

  @Test
  void openAndBeginFramesRoundTrip() throws Exception {
    TaggedRecord open = new TaggedRecord();
    open.setHostname("container-1");
    open.setUsername("broker.example");
    open.setTimestamp(65536);
    open.setPort(7);
    byte[] openBytes = frame(open, 0).toBytes();
    // size, doff 2, type 0, channel 0, then 0x00 0x80 <ulong 16> and a list8
    assertEquals(openBytes.length, ByteUtils.toInt(openBytes, 0, 4));
    assertArrayEquals(new byte[] {2, 0, 0, 0, 0x00, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0x10, (byte) 0xc0},
        java.util.Arrays.copyOfRange(openBytes, 4, 19));

    SettingsRecord begin = new SettingsRecord();
    begin.setFirstLong(1);
    begin.setSecondLong(2048);
    begin.setThirdLong(4294967295L);
    ByteQueue queue = new ByteQueue();
    queue.append(openBytes);
    byte[] beginBytes = frame(begin, 3).toBytes();
    // Only the first 10 bytes of the second frame are queued, leaving a complete frame followed by
    // a partial one.
    queue.append(java.util.Arrays.copyOf(beginBytes, 10));
    // Parsing takes the complete first frame off the front of the queue.
    assertTrue(MessageFrame.parse(queue).getPayload() instanceof TaggedRecord);
    assertNull(MessageFrame.parse(queue)); // half a frame waits for the rest
    queue.append(java.util.Arrays.copyOfRange(beginBytes, 10, beginBytes.length));
    MessageFrame got = MessageFrame.parse(queue);
    // Once the remaining bytes arrive, the second frame parses and nothing is left in the queue.
    assertEquals(0, queue.size());
    assertEquals(3, got.getChannel());
    SettingsRecord b = (SettingsRecord) got.getPayload();
    assertEquals(0, b.getIntValue());
    assertEquals(2048, b.getSecondLong());
    assertEquals(4294967295L, b.getThirdLong());
    // The fourth value was never set, and after the round trip it reads back as -1.
    assertEquals(-1L, b.getFourthLong());

    // The byte-array constructor decodes a whole frame without going through a queue.
    TaggedRecord o = (TaggedRecord) new MessageFrame(openBytes).getPayload();
    assertEquals(65536, o.readUint32());
    assertEquals(7, o.readUint16());
    assertEquals(0, o.readUint64());
    // No properties table was set, so it reads as null.
    assertNull(o.readTable());
    assertEquals("broker.example", o.getField(1).value);
    // Re-encoding the decoded record must reproduce the original bytes exactly, including the
    // fields the test never set.
    assertArrayEquals(openBytes, frame(o, 0).toBytes());
  }

  @Test
  void decodesForeignEncodingsAndRejectsBadFrames() throws Exception {
    // an End carrying an error (condition symbol, description), in small encodings
    byte[] end = hex("0000002902000000" + "005317" + "c01c01" + "00531d" + "c01602"
        + "a30d" + hex2("amqp:internal") + "a104" + hex2("oops"));
    // The payload wraps a nested record whose two fields hold the condition and the description.
    ConfigRecord error = ((ConfigRecordType) new MessageFrame(end).getPayload()).getRecord();
    assertEquals("amqp:internal", error.getField(0).value);
    assertEquals("oops", error.getField(1).value);
    assertNull(new ConfigRecordType().getRecord());
    // Bytes written in smaller encodings than the encoder would choose still survive a
    // decode-encode round trip unchanged.
    assertArrayEquals(end, new MessageFrame(end).toBytes());

    // an Open whose field 9 is a properties map {k: 1, t: true}
    byte[] open = hex("0000002602000000" + "005310" + "c0190a" + "a10163" + "4040404040404040"
        + "c10b04" + "a3016b" + "5201" + "a30174" + "5601");
    // Map values decode to Java types: the numeric entry as a Long and the flag as a Boolean.
    Hashtable<?, ?> props = ((TaggedRecord) new MessageFrame(open).getPayload()).readTable();
    assertEquals(1L, props.get("k"));
    assertEquals(Boolean.TRUE, props.get("t"));

    // A header whose data-offset byte differs from the 2 used by every other frame here is
    // rejected with code 601.
    assertEquals(601, assertThrows(IpworksException.class, () -> new MessageFrame(hex("0000000801000000"))).getCode());
    // Bodies that do not decode as a complete record are rejected as well, rather than yielding a
    // partial payload.
    assertThrows(IpworksException.class, () -> new MessageFrame(hex("0000000c02000000" + "0053")));
    assertThrows(IpworksException.class, () -> new MessageFrame(hex("0000000d02000000" + "005310c0050140")));
  }

  @Test
  void binaryPayloadKeepsItsParsedBytes() throws Exception {
    byte[] section = hex("a003616263");
    BinaryPayload p = new BinaryPayload();
    // dataLength is set before parsing, and parse returns the number of bytes it consumed, here
    // all 5 bytes of the section.
    p.dataLength = section.length;
    assertEquals(5, p.parse(section, 0));
    FrameBuffer out = new FrameBuffer();
    p.writeTo(out);
    assertArrayEquals(section, out.toByteArray());
    BinaryPayload fresh = new BinaryPayload();
    // Nothing has been parsed yet, so there are no bytes to write and writeTo fails.
    assertThrows(IpworksException.class, () -> fresh.writeTo(new FrameBuffer()));
    fresh.parse(section, 0);
    // writeMode 1 wraps the parsed section as the contents of a further binary value, so the 5
    // original bytes are prefixed with a0 05.
    fresh.writeMode = 1;
    FrameBuffer wrapped = new FrameBuffer();
    fresh.writeTo(wrapped);
    assertArrayEquals(hex("a005a003616263"), wrapped.toByteArray());
  }

  @Test
  void linkCreditBlocksAndUnblocks() {
    LinkFlowState link = new LinkFlowState();
    link.setLinkName("out");
    link.setCredit(1);
    // Sending one message uses up the single credit and advances the delivery count, which leaves
    // the link blocked.
    link.recordSend();
    assertEquals(0, link.getCredit());
    assertEquals(1, link.getDeliveryCount());
    assertFalse(link.isUnblocked());
    assertTrue(link.getBlockMessage().contains("All credit for link 'out'"));
    link.setCredit(5);
    assertTrue(link.updateBlockState(0));
    link.setSession(new LinkSession() {
      public String getName() { return "s1"; }
      public long getOutgoingWindow() { return 0; }
    });
    // Even with credit available, the session's zero outgoing window keeps the link blocked, and
    // the message now names the session.
    assertFalse(link.updateBlockState(1));
    assertTrue(link.getBlockMessage().contains("session 's1'"));
    link.updateBlockState(4);
    assertTrue(link.isMessageInFlight());
  }

  /**
   * HexFormat rejects odd-length input and non-hex characters.
   */
  static byte[] hex(String s) {
    return java.util.HexFormat.of().parseHex(s);
  }

  static String hex2(String ascii) {
    return java.util.HexFormat.of().formatHex(ascii.getBytes());
  }
}

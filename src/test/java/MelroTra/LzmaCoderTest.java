/*
 * Checks BitTreeCoder and BitRangeEncoder against a small LZMA-style range decoder kept in this
 * test. Symbols are encoded through the tree, read back bit by bit and compared, and the prices
 * the tree reports are checked against hand-worked values. The decoder keeps its state in static
 * fields (range, code, in, pos) that every decodeBit call shares, so all four must be set before a
 * stream is decoded. A second test checks that CoderState reset restores its models and how
 * ByteFlagReader handles input.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class LzmaCoderTest {
  // a plain LZMA range decoder to read back what the encoder wrote
  static int range = -1, code;
  static byte[] in;
  static int pos;

  /**
   * Reads one bit whose probability of 0 is m[i] out of 2048. bound splits range in that
   * proportion, and the model moves 1/32 of the way toward the bit it saw: from 1024, a 0 gives
   * 1024+32=1056 and a 1 gives 1024-32=992.
   */
  static int decodeBit(short[] m, int i) {
    int bound = (range >>> 11) * m[i];
    int bit;
    // Flipping the sign bits turns this into an unsigned comparison, since code and bound are
    // 32-bit unsigned values and a plain < would misorder anything at or above 2^31.
    if ((code ^ 0x80000000) < (bound ^ 0x80000000)) {
      range = bound;
      m[i] += (2048 - m[i]) >>> 5;
      bit = 0;
    } else {
      code -= bound;
      range -= bound;
      m[i] -= m[i] >>> 5;
      bit = 1;
    }
    // Normalizes once the top byte of range is zero, shifting in the next input byte so range
    // keeps at least 24 bits of precision.
    if ((range & 0xFF000000) == 0) {
      code = (code << 8) | (in[pos++] & 0xFF);
      range <<= 8;
    }
    return bit;
  }

  @Test
  void bitTreeEncodeRoundTripAndPrices() throws Exception {
    // A 3-bit tree covers symbols 0..7 with nodes 1..7, which is why the decoder below mirrors it
    // with an array of 8.
    BitTreeCoder tree = new BitTreeCoder(3);
    tree.reset();
    // every bit at p=1/2 costs 64 (one bit in 1/64 units)
    assertEquals(192, tree.getPrice(5));
    assertEquals(192, tree.getReversePrice(5));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BitRangeEncoder enc = new BitRangeEncoder(out);
    int[] symbols = {5, 5, 0, 7, 5, 2};
    for (int s : symbols) tree.encode(enc, s);
    short[] rev = new short[16];
    BitModels.initialize(rev);
    // Encodes 0b0110 over 4 bits low bit first, as the loop at the end reads it back; the 16-entry
    // array holds nodes 1..15.
    BitTreeCoder.encodeStatic(rev, 0, enc, 4, 0b0110);
    enc.flush();

    // 5 = 101: node 1 saw bits 1,1,0,1,1,0; after the first 5 alone it is 1024-32=992
    BitTreeCoder one = new BitTreeCoder(3);
    one.reset();
    // The throwaway encoder is there only so the probabilities move; its output is never read.
    one.encode(new BitRangeEncoder(new ByteArrayOutputStream()), 5);
    // p(1)=992 and p(0)=1056 both index 264 of the table: (512-264)*64/256 = 62 each
    assertEquals(3 * 62, one.getPrice(5));
    // 4 = 100 ends with a 0 at node 6 where p(0)=992: index 248 in [128,256): 64 + (256-248)*64/128 = 68
    assertEquals(62 + 62 + 68, one.getPrice(4));
    // After symbol 5 has been seen three times, its bits are cheaper than those of 6.
    assertTrue(tree.getPrice(5) < tree.getPrice(6));

    in = out.toByteArray();
    // Skips the first byte the encoder wrote; the next four bytes become the initial code, with
    // range at 0xFFFFFFFF.
    pos = 1;
    range = -1;
    code = 0;
    for (int i = 0; i < 4; i++) code = (code << 8) | (in[pos++] & 0xFF);
    short[] m = new short[8];
    BitModels.initialize(m);
    for (int s : symbols) {
      int node = 1;
      // Walks node = 2*node + bit, so after 3 bits node is 8..15 and node - 8 is the symbol. For 5
      // (101) the path is 1, 3, 6, 13, and 13 - 8 = 5.
      for (int i = 0; i < 3; i++) node = (node << 1) | decodeBit(m, node);
      assertEquals(s, node - 8);
    }
    short[] r = new short[16];
    BitModels.initialize(r);
    int node = 1, sym = 0;
    for (int i = 0; i < 4; i++) {
      int bit = decodeBit(r, node);
      node = (node << 1) | bit;
      // Bit i goes to position i of the symbol, which undoes the low-bit-first order of
      // encodeStatic.
      sym |= bit << i;
    }
    assertEquals(0b0110, sym);
  }

  @Test
  void coderStateAndFlagReader() throws Exception {
    CoderState state = new CoderState();
    // Sets a model to 7 so that reset is seen to bring it back to 1024, the even probability.
    state.literalState.models[5] = 7;
    state.reset();
    assertEquals(0x300, state.literalState.models.length);
    assertEquals(1024, state.literalState.models[5]);

    ByteFlagReader flags = new ByteFlagReader();
    // Five bytes give a result of 0 and keep the fifth byte as the flag byte; with only three
    // bytes the read ends in EOFException.
    assertEquals(0, flags.readFlags(new LittleEndianReader(new java.io.ByteArrayInputStream(new byte[] {1, 0, 0, (byte) 0x80, (byte) 0xA5}))));
    assertEquals((byte) 0xA5, flags.getFlagByte());
    assertThrows(java.io.EOFException.class, () -> flags.readFlags(new LittleEndianReader(new java.io.ByteArrayInputStream(new byte[3]))));
  }
}

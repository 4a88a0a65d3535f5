/*
 * Range-codes bits for LZMA: encode splits range by a model's probability, adapts that model and
 * renormalizes; shiftLow emits settled bytes and holds back runs of 0xFF until a carry is known;
 * flush ends the stream.
 */
package MelroTra;

import java.io.IOException;
import java.io.OutputStream;

/** LZMA range encoder with adaptive bit models and the price table (1/64 bit units). */
class BitRangeEncoder {
  static final int MODEL_BITS = 11;
  static final int BIT_MODEL_TOTAL = 1 << MODEL_BITS;
  static final int MOVE_BITS = 5;
  static final int REDUCING_BITS = 2;
  static final int PRICE_SHIFT_BITS = 6;
  private static final int[] PRICES = new int[BIT_MODEL_TOTAL >>> REDUCING_BITS];

  static {
    int bits = MODEL_BITS - REDUCING_BITS;
    for (int i = bits - 1; i >= 0; i--) {
      // For example, j=256 (probability one half) gets 0 + (256<<6)>>>8 = 64, exactly one bit.
      int start = 1 << (bits - i - 1);
      int end = 1 << (bits - i);
      for (int j = start; j < end; j++)
        PRICES[j] = (i << PRICE_SHIFT_BITS) + (((end - j) << PRICE_SHIFT_BITS) >>> (bits - i - 1));
    }
  }

  private final OutputStream out;
  private long low = 0;
  private int range = -1;
  private int cacheSize = 1;
  private int cache = 0;

  BitRangeEncoder(OutputStream out) {
    this.out = out;
  }

  void encode(short[] models, int index, int bit) throws IOException {
    int prob = models[index];
    // A 0 bit keeps the lower part of range, prob/2048 of it.
    int bound = (range >>> MODEL_BITS) * prob;
    if (bit == 0) {
      range = bound;
      models[index] = (short) (prob + ((BIT_MODEL_TOTAL - prob) >>> MOVE_BITS));
    } else {
      low += bound & 0xFFFFFFFFL;
      range -= bound;
      models[index] = (short) (prob - (prob >>> MOVE_BITS));
    }
    // Renormalizes once the top byte of range is zero, so range stays at or above 2^24.
    if ((range & 0xFF000000) == 0) {
      range <<= 8;
      shiftLow();
    }
  }

  // writes out the pending bytes of the range
  void flush() throws IOException {
    for (int i = 0; i < 5; i++)
      shiftLow();
    out.flush();
  }

  private void shiftLow() throws IOException {
    int carry = (int) (low >>> 32);
    // A byte is final only once a carry has arrived or the top byte of low is not 0xFF; otherwise
    // it joins the pending run counted by cacheSize.
    if (carry != 0 || low < 0xFF000000L) {
      int b = cache;
      do {
        out.write(b + carry);
        b = 0xFF;
      } while (--cacheSize != 0);
      cache = ((int) low) >>> 24;
    }
    cacheSize++;
    low = (low & 0xFFFFFF) << 8;
  }

  static int getPrice(int prob, int bit) {
    // For bit 1, ((prob-1)^-1)&2047 is 2048-prob, the probability of a 1.
    return PRICES[(((prob - bit) ^ (-bit)) & (BIT_MODEL_TOTAL - 1)) >>> REDUCING_BITS];
  }
}

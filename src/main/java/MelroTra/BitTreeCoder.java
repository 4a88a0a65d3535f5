/*
 * Encodes fixed-width symbols one bit at a time through a binary tree of adaptive bit models kept
 * in one short array, and sums the cost of each bit to price a symbol. Node index m starts at 1
 * and each bit moves to child 2m+bit, so an n-level tree uses slots 1 to 2^n-1 and slot 0 is never
 * touched. The forward methods walk from the most significant bit and the reverse methods from the
 * least significant. The static variants do the reverse walk over a slice of a caller's array that
 * starts at startIndex.
 */
package MelroTra;

import java.io.IOException;

public class BitTreeCoder {
  short[] models;
  int numBitLevels;

  public BitTreeCoder(int numBitLevels) {
    this.numBitLevels = numBitLevels;
    // Size is 2^n so the deepest node, 2^n-1, fits; with 3 levels there are 8 slots and nodes 1 to
    // 7 are used.
    models = new short[1 << numBitLevels];
  }

  public void reset() {
    BitModels.initialize(models);
  }

  public void encode(BitRangeEncoder rangeEncoder, int symbol)
      throws IOException {
    int m = 1;
    for (int bitIndex = numBitLevels; bitIndex != 0;) {
      bitIndex--;
      int bit = (symbol >>> bitIndex) & 1;
      rangeEncoder.encode(models, m, bit);
      // With 3 levels, symbol 6 (110) codes bits 1,1,0 at nodes 1, 3 and 7.
      m = (m << 1) | bit;
    }
  }

  public void encodeReverse(BitRangeEncoder rangeEncoder, int symbol)
      throws IOException {
    int m = 1;
    for (int bitIndex = 0; bitIndex < numBitLevels; bitIndex++) {
      int bit = symbol & 1;
      rangeEncoder.encode(models, m, bit);
      m = (m << 1) | bit;
      // With 3 levels, symbol 6 codes bits 0,1,1 at nodes 1, 2 and 5, the mirror of the forward
      // path.
      symbol >>= 1;
    }
  }

  public int getPrice(int symbol) {
    int price = 0;
    int m = 1;
    for (int bitIndex = numBitLevels; bitIndex != 0;) {
      bitIndex--;
      int bit = (symbol >>> bitIndex) & 1;
      price += BitRangeEncoder.getPrice(models[m], bit);
      m = (m << 1) + bit;
    }
    return price;
  }

  /**
   * Walks the same nodes as encodeReverse, so the price matches what that method would code.
   */
  public int getReversePrice(int symbol) {
    int price = 0;
    int m = 1;
    for (int bitIndex = numBitLevels; bitIndex != 0; bitIndex--) {
      int bit = symbol & 1;
      symbol >>>= 1;
      price += BitRangeEncoder.getPrice(models[m], bit);
      m = (m << 1) | bit;
    }
    return price;
  }

  /**
   * Node m lives at startIndex+m, so slots startIndex+1 to startIndex+2^n-1 must lie inside
   * models.
   */
  public static int getStaticPrice(short[] models, int startIndex, int numBitLevels, int symbol) {
    int price = 0;
    int m = 1;
    for (int bitIndex = numBitLevels; bitIndex != 0; bitIndex--) {
      int bit = symbol & 1;
      symbol >>>= 1;
      price += BitRangeEncoder.getPrice(models[startIndex + m], bit);
      m = (m << 1) | bit;
    }
    return price;
  }

  public static void encodeStatic(short[] models, int startIndex, BitRangeEncoder rangeEncoder, int numBitLevels, int symbol)
      throws IOException {
    int m = 1;
    for (int bitIndex = 0; bitIndex < numBitLevels; bitIndex++) {
      int bit = symbol & 1;
      rangeEncoder.encode(models, startIndex + m, bit);
      m = (m << 1) | bit;
      symbol >>= 1;
    }
  }
}

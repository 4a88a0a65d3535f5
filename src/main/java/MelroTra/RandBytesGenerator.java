/*
 * Produces random byte strings from a selectable generator. Setters record the algorithm, seed
 * material and output length. generate() lazily seeds the chosen generator and fills an output
 * buffer, which getRandomBytes() returns encoded with the current output encoding. Changing the
 * algorithm, adding seed or switching FIPS mode clears the seeded flag, so the next generate()
 * rebuilds the generator from the accumulated seed.
 */
package MelroTra;

import java.util.Random;

public class RandBytesGenerator extends Asn1Constants {

  private int algorithm;
  private int minLength;
  private int maxLength;
  private int randBytesLength;
  private ByteBuffer seedBuffer = new ByteBuffer();
  private BufferState outputBuffer = new BufferState();
  private BufferState resultBuffer = new BufferState();
  private int counter;
  private int seeded;

  private IsaacGenerator isaacGen;
  private Rc4Generator rc4Gen;
  private JceRandomGenerator jceRng;
  Random rng;
  private RngOwner ownerRef = null;
  private int outputEncoding;

  public RandBytesGenerator(Object owner, Object customizer) throws ComponentException {
    super(customizer);
    if (owner instanceof RngOwner) {
      ownerRef = (RngOwner) owner;
    }
    reset();
    outputEncoding = 0;
  }

  public void setAlgorithm(int algorithm) {
    if (this.algorithm != algorithm) {
      markUnseeded();
      this.algorithm = algorithm;
    }
  }

  public void setMinLength(int length) {
    minLength = length;
  }

  public void setMaxLength(int length) {
    maxLength = length;
  }

  public void setRandBytesLength(int length) {
    randBytesLength = length;
  }

  public void addSeed(byte[] seedIngredient) {
    markUnseeded();
    seedBuffer.append(seedIngredient);
  }

  public byte[] getRandomBytes() {
    resultBuffer.clear();
    resultBuffer.set(CryptoUtil.encode(outputEncoding, outputBuffer.get(), 0, outputBuffer.length()));
    return resultBuffer.get();
  }

  public void generate() throws ComponentException {
    if (randBytesLength < 0) {
      throw new ComponentException(105, "RandBytesLength must not be negative.");
    }
    if (seeded == 0) {
      initSeedSource();
      seeded = 1;
    }
    if (outputBuffer.length() != randBytesLength) {
      outputBuffer.setLength(randBytesLength);
    }
    byte[] ioBuffer = outputBuffer.get();
    // Algorithm codes are 0 IsaacGenerator, 2 java.util.Random, 3 JceRandomGenerator and 4
    // Rc4Generator. Code 1 and any other value are rejected with code 101, and 0 and 4 are also
    // refused in FIPS mode.
    switch (algorithm) {
    case 0:
      if (Asn1Constants.fipsMode) {
        throw new ComponentException("ISAAC is not supported in FIPS compliant mode.");
      }
      isaacGen.nextBytes(ioBuffer);
      outputBuffer.set(ioBuffer);
      break;
    case 1:
      throw new ComponentException(101, "Unsupported algorithm.");
    case 2:
      rng.nextBytes(ioBuffer);
      outputBuffer.set(ioBuffer);
      break;
    case 3:
      jceRng.nextBytes(ioBuffer, 0, ioBuffer.length);
      outputBuffer.set(ioBuffer);
      break;
    case 4:
      if (Asn1Constants.fipsMode) {
        throw new ComponentException("RC4Random is not supported in FIPS compliant mode.");
      }
      rc4Gen.nextBytes(ioBuffer);
      outputBuffer.set(ioBuffer);
      break;
    default:
      throw new ComponentException(101, "Unsupported algorithm.");
    }
  }

  @Override
  protected String getOption(ConfigSetting ctx) throws ComponentException {
    if (ctx.nameIs("RC4SArray")) {
      if (ctx.isGet()) {
        ByteBuffer rc4s = new ByteBuffer();
        fillRc4Output(rc4s);
        return "" + rc4s.toText();
      }
    } else if (ctx.nameIs("OutputEncoding")) {
      if (ctx.isGet()) {
        return "" + outputEncoding;
      }
      outputEncoding = ctx.getInt();
    } else if (ctx.nameIs("UseFIPSCompliantAPI")) {
      if (ctx.isGet()) {
        return super.getOption(ctx);
      }
      if (Asn1Constants.fipsMode != ctx.getBoolean()) {
        super.getOption(ctx);
        seeded = 0;
      }
    } else if (ctx.nameIs("ClearMyCryptoRND") && ctx.getBoolean()) {
      JceRandomGenerator.clearShared();
    } else {
      return super.getOption(ctx);
    }
    return "";
  }

  /**
   * Defaults are minLength 100 and maxLength 0, which disables the min/max check in
   * initSeedSource, plus an output length of 16 and an empty seed.
   */
  protected void reset() throws ComponentException {
    markUnseeded();
    minLength = 100;
    maxLength = 0;
    seedBuffer.clear();
    randBytesLength = 16;
    counter = 0;
    outputBuffer.clear();
  }

  private void ensureSeeded() {
    if (seedBuffer.length() <= 0) {
      CryptoUtil.fillRandom(seedBuffer, 256);
    }
  }

  /**
   * Validates the settings, then builds or reseeds the generator for the current algorithm from
   * seedBuffer; e.g. min 100 with max 50 fails, while max 0 skips the check. A seed filled in by
   * ensureSeeded stays in the buffer, so later reseeds reuse it until reset.
   */
  private void initSeedSource() throws ComponentException {
    if (maxLength > 0 && maxLength <= minLength) {
      throw new ComponentException(105, "Min must be less than max.");
    }
    ensureSeeded();
    if ((Asn1Constants.fipsMode) && (algorithm != 3)) {
      throw new ComponentException("FIPS does not support this algorithm.");
    }
    if (algorithm == 0) {
      if (isaacGen == null) {
        isaacGen = new IsaacGenerator();
      }
      isaacGen.seed(seedBuffer.toArray());
    } else if (algorithm == 2) {
      // Uses the buffer's intValue when it is nonzero, otherwise a long built from all the seed
      // bytes; the same seed gives the same sequence.
      rng = new Random(seedBuffer.intValue() != 0 ? seedBuffer.intValue()
          : AbstractCharsetCodec.toLong(seedBuffer.toArray(), 0, seedBuffer.length()));
    } else if ((algorithm == 3) || (algorithm == 1)) {
      jceRng = new JceRandomGenerator();
      jceRng.init("rng", seedBuffer.toArray());
    } else if (algorithm == 4) {
      rc4Gen = new Rc4Generator();
      rc4Gen.seed(seedBuffer.toArray());
    }
  }

  private void markUnseeded() {
    seeded = 0;
  }

  /**
   * Writes the 256-entry RC4 state as the low 8 bits of each entry, and only for algorithm 4. If
   * the generator is not yet seeded, a throwaway generator seeded from seedBuffer supplies the
   * state, so rc4Gen is left untouched.
   */
  private void fillRc4Output(ByteBuffer output) throws ComponentException {
    int[] state = null;
    if (Asn1Constants.fipsMode) {
      throw new ComponentException("RC4Random is not supported in FIPS compliant mode.");
    }
    if (algorithm == 4) {
      Rc4Generator rc4 = new Rc4Generator();
      if (seeded == 0) {
        rc4.seed(seedBuffer.toArray());
        state = rc4.getState();
      } else {
        state = rc4Gen.getState();
      }
      if (state != null) {
        byte[] bytes = new byte[256];
        for (int i = 0; i < 256; i++) {
          bytes[i] = (byte) (state[i] & 255);
        }
        CryptoUtil.appendTo(bytes, 256, output);
      }
    }
  }
}

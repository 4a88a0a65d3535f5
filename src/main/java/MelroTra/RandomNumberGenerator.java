package MelroTra;

import java.security.SecureRandom;

/** A random number generator of the crypto provider, on a SecureRandom. */
class RandomNumberGenerator {
  private final SecureRandom random;

  RandomNumberGenerator() {
    this(new SecureRandom());
  }

  RandomNumberGenerator(SecureRandom random) {
    this.random = random;
  }

  /** Adds the seed to the generator's state. */
  public void seed(byte[] seed) {
    random.setSeed(seed);
  }

  public void nextBytes(byte[] out) {
    random.nextBytes(out);
  }
}

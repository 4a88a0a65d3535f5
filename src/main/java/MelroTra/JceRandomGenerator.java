package MelroTra;

/** Random bytes from a provider generator, shared by name until cleared. */
class JceRandomGenerator {
  private static final CryptoProvider PROVIDER = new DefaultCryptoProvider();
  private static final java.util.Map<String, RandomNumberGenerator> SHARED = new java.util.HashMap<>();
  private RandomNumberGenerator generator;

  void init(String name, byte[] seed) throws ComponentException {
    synchronized (SHARED) {
      generator = SHARED.get(name);
      if (generator == null) {
        try {
          generator = PROVIDER.createRandom(name);
        } catch (SignatureException e) {
          throw new ComponentException(101, e.getMessage());
        }
        SHARED.put(name, generator);
      }
    }
    generator.seed(seed);
  }

  void nextBytes(byte[] out, int offset, int length) {
    byte[] part = new byte[length];
    generator.nextBytes(part);
    System.arraycopy(part, 0, out, offset, length);
  }

  /** Drops the shared generators: the next init starts a fresh one. */
  static void clearShared() {
    synchronized (SHARED) {
      SHARED.clear();
    }
  }
}

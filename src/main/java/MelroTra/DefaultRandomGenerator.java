package MelroTra;

/** The provider's "rng": the JDK's default SecureRandom. */
class DefaultRandomGenerator extends RandomNumberGenerator {
}

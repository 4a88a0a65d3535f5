package MelroTra;

/** Legal sizes in bits: min to max by skip (skip 0: min only). */
class DsaParameterSpec {
  private final int min;
  private final int max;
  private final int skip;

  DsaParameterSpec(int min, int max, int skip) {
    this.min = min;
    this.max = max;
    this.skip = skip;
  }

  boolean allows(int bits) {
    if (bits < min || bits > max) {
      return false;
    }
    return skip == 0 ? bits == min : (bits - min) % skip == 0;
  }
}

package MelroTra;

/** A DistributionPoint SEQUENCE, kept whole. */
class DistributionPoint extends Asn1Element {
  DistributionPoint() {
    tag = 0x30;
  }
}

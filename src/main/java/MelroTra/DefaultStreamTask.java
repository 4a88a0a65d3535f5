package MelroTra;

/**
 * Default stream task implementation.
 */
class DefaultStreamTask extends Asn1Element {
}

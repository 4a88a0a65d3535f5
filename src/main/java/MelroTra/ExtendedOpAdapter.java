/*
 * Declares an Asn1Element subtype that adds no members of its own.
 */
package MelroTra;

class ExtendedOpAdapter extends Asn1Element {
}

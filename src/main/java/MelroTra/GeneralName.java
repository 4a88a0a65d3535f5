package MelroTra;

import java.util.Vector;

/** A GeneralName element, kept whole. */
class GeneralName extends SequenceField {
  /** Reads a SEQUENCE OF GeneralName. */
  static void readAll(Asn1Reader reader, Vector<GeneralName> out) {
    readAll(reader, 0x30, out, GeneralName::new);
  }
}

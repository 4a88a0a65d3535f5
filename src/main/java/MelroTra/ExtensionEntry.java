package MelroTra;

import java.util.Vector;

/** A ExtensionEntry element, kept whole. */
class ExtensionEntry extends SequenceField {
  /** Reads a SEQUENCE OF ExtensionEntry. */
  static void readAll(Asn1Reader reader, Vector<ExtensionEntry> out) {
    readAll(reader, 0x30, out, ExtensionEntry::new);
  }
}

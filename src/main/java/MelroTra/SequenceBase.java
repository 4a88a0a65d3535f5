package MelroTra;

import java.util.Vector;

/** A SEQUENCE OF elements that newElement makes. */
abstract class SequenceBase extends Asn1Element {
  protected Vector<Asn1Element> items = new Vector<Asn1Element>();

  protected abstract Asn1Element newElement();

  @Override
  protected int decodeContent(byte[] data, int offset) throws ComponentException {
    items.clear();
    Asn1Element item = newElement();
    for (int next = item.decode(data, offset); item.valid; next = item.decode(data, next)) {
      items.add(item);
      offset = next;
      item = newElement();
    }
    return decodeRemainder(data, offset);
  }
}

package MelroTra;

import java.util.Vector;

/** The values of one EntryItem (a SET). */
class EntryContent {
  public Vector<EntryValue> values = new Vector<EntryValue>();
}

package MelroTra;

/** Collects the rows of a sys_* listing script: each goes to the iterator it opens for the run (addRow). */
public abstract class ListingBase {
  private ImportSource iterator;

  public abstract ImportSource createIterator();

  public abstract void closeIterator();

  public ImportSource getIterator() {
    return iterator;
  }

  /** A new iterator for a run; the one getIterator gives from then on. */
  ImportSource open() {
    iterator = createIterator();
    return iterator;
  }
}

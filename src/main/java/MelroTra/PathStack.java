/*
 * Stack of named levels, each with an int value and a per-depth push count, kept in three parallel
 * arrays that grow together. toPath renders the current levels as a slash-separated path and uses
 * the push count in place of any empty name. The mark is only stored and returned.
 */
package MelroTra;

class PathStack {
  private String[] names = new String[16];
  private int[] values = new int[16];
  private int[] counts = new int[16];
  private int capacity = 16;
  private int size = 0;
  private int mark = 0;

  public void push(String name) {
    // All three arrays grow at once so they stay indexed alike; for example, the 17th push doubles
    // capacity from 16 to 32.
    if (size == capacity) {
      capacity = 2 * capacity;

      String[] newNames = new String[capacity];
      System.arraycopy(names, 0, newNames, 0, size);
      names = newNames;

      int[] newValues = new int[capacity];
      System.arraycopy(values, 0, newValues, 0, size);
      values = newValues;

      int[] newCounts = new int[capacity];
      System.arraycopy(counts, 0, newCounts, 0, size);
      counts = newCounts;
    }

    // counts how many entries have been pushed at this depth
    counts[size]++;

    names[size] = name;
    values[size] = 0;
    size++;
  }

  public void pop() {
    // Clears the push count one depth below the level being removed, so children of the next level
    // pushed at this depth are numbered from 1 again; the slot does not exist when size equals
    // capacity.
    if (size < capacity) {
      counts[size] = 0;
    }

    size--;
  }

  public void setMark(int mark) {
    this.mark = mark;
  }

  public int getMark() {
    return mark;
  }

  public String peek() {
    return names[size - 1];
  }

  public String nameAt(int i) {
    return names[i];
  }

  public void setValue(int value) {
    values[size - 1] = value;
  }

  public int valueAt(int i) {
    return values[i];
  }

  public void incrementValue() {
    values[size - 1]++;
  }

  public int size() {
    return size;
  }

  public String toPath() {
    String path = "";

    // For names ["a", ""] with counts [1, 2] the path is "/a/[2]"; an empty stack gives "".
    for (int i = 0; i < size; ++i) {
      if (names[i].length() > 0) {
        path = path + "/" + names[i];
      } else {
        path = path + "/[" + counts[i] + "]";
      }
    }

    return path;
  }
}

package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** The index columns read from a metadata cache table (IndexInfoTable). */
class IndexInfoList {
  private final List<FunctionColumnInfo> indexes = new ArrayList<>();

  void add(FunctionColumnInfo index) {
    indexes.add(index);
  }

  FunctionColumnInfo[] toArray() {
    return indexes.toArray(new FunctionColumnInfo[0]);
  }
}

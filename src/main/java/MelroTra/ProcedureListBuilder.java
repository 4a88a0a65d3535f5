package MelroTra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Collects the procedures a provider answers with, in the order JDBC lists them (catalog, schema, name). */
public class ProcedureListBuilder {
  private final List<ProcedureInfo> procedures = new ArrayList<>();

  public void add(ProcedureInfo procedure) {
    procedures.add(procedure);
  }

  public void sort() {
    Comparator<String> text = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);
    procedures.sort(Comparator.comparing(ProcedureInfo::getCatalog, text).thenComparing(ProcedureInfo::getSchema, text)
        .thenComparing(ProcedureInfo::getName, text));
  }

  /** The procedures as a list that takes more. */
  public List<ProcedureInfo> toList() {
    return new ArrayList<>(procedures);
  }
}

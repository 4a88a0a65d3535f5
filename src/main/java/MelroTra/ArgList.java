package MelroTra;

import java.util.ArrayList;
import java.util.Collection;

/** A list of the parts of a statement: select items, arguments, GROUP BY and ORDER BY items. */
public class ArgList<T> extends ArrayList<T> {
  public ArgList() {
  }

  public ArgList(Collection<? extends T> items) {
    super(items);
  }

  @Override
  public ArgList<T> clone() {
    return new ArgList<>(this);
  }
}

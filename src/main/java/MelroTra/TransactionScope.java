package MelroTra;

import java.util.ArrayDeque;
import java.util.Deque;

/** Nested scopes of work on a metadata provider: the innermost is the current one. */
public class TransactionScope {
  private final Deque<Object> scopes = new ArrayDeque<>();

  /** The scope work runs in now; null outside any. */
  public Object getCurrent() {
    return scopes.peek();
  }

  public void begin() {
    scopes.push(new Object());
  }

  public void end() {
    scopes.poll();
  }
}

package MelroTra;

/** The bits of the mode a command runs in: 1 = an internal call of the driver itself (no checks of user variables). */
final class ExecutionFlags {
  static final int INTERNAL = 1;

  private ExecutionFlags() {
  }

  static boolean isInternalCall(int flags) {
    return (flags & INTERNAL) != 0;
  }

  static boolean hasFlag(int flags) {
    return isInternalCall(flags);
  }
}

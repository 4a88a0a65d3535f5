package MelroTra;

/** EXEC name @p = value, ...: arguments by name, or all in order. */
public interface ExecStatement extends CallStatement {
}

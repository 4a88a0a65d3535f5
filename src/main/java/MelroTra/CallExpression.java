package MelroTra;

/** CALL name(value, ...): arguments in order. */
public interface CallExpression extends CallStatement {
}

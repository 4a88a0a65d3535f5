package MelroTra;

/** A parsed SQL statement. */
public abstract class ProcedureDefinition2 {
}

package MelroTra;

/** The arguments of a procedure call: NamedParameter, PositionalParameter or ParameterValue items. */
public class ArgumentList extends java.util.ArrayList<Object> {
}

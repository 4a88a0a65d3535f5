package MelroTra;

/** The parameters of a statement in their order, each named or not. */
class ParameterList extends java.util.ArrayList<PositionalParameter> {
}

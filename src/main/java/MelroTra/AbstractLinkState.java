package MelroTra;

/** Base of the state holders (link flow, schema nodes). */
abstract class AbstractLinkState {
}

package MelroTra;

/** Base of the link, schema and JOSE header states. */
abstract class AbstractLinkState {
}

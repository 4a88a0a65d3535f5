package MelroTra;

/** The connection a system table answers for. */
interface ConnectionInfo {
}

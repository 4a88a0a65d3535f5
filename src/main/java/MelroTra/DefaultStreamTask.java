package MelroTra;

/**
 * Default stream task implementation.
 */
class DefaultStreamTask extends BaseStreamTask {
}

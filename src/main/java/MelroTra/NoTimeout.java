/*
 * A no-op WriteAction built with null: run does nothing and estimatedSize returns -1.
 */
package MelroTra;

final class NoTimeout extends WriteAction {
    public NoTimeout() {
        super(null);
    }

    @Override
    public void run() throws RuntimeException {
    }

    @Override
    public long estimatedSize() {
        return -1L;
    }
}

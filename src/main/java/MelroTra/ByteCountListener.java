/*
 * Forwards transfer progress to an optional ProgressTarget, passing on only the byte count and
 * progress value from each onTransfer call; header, error, status and end events are accepted and
 * ignored.
 */
package MelroTra;

class ByteCountListener implements TransferListener {
    ProgressTarget target;

    public ByteCountListener(ProgressTarget target) {
        this.target = target;
    }

    @Override
    public void onTransfer(byte[] data, String direction, long bytesTransferred, int progress) {
        // A null target is allowed and simply drops progress reports.
        if (this.target != null) {
            this.target.reportProgress(bytesTransferred, progress);
        }
    }

    @Override
    public void onHeaders(String[] headers, boolean[] handled) {
    }

    @Override
    public void onError(String message, int code, int subCode, String detail, boolean[] handled) {
    }

    @Override
    public void onStatus(int status, boolean[] handled) {
    }

    @Override
    public void onEnd(int status) {
    }
}

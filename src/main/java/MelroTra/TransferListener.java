/*
 * Receives an HTTP call's data progress, headers, errors, status and end; each boolean array can
 * be written by the listener to pass a flag back.
 */
package MelroTra;

/** The transfer events of an HTTP call. */
public interface TransferListener {
	void onTransfer(byte[] data, String direction, long bytesTransferred, int progress);

	void onHeaders(String[] headers, boolean[] handled);

	void onError(String message, int code, int subCode, String detail, boolean[] handled);

	void onStatus(int status, boolean[] handled);

	void onEnd(int status);
}

/*
 * A callback that receives a path and the DbConnection passed as source.
 */
package MelroTra;

interface ValueCallback {
	void onValue(String path, DbConnection source);
}

/*
 * A lazily created singleton maps a settings key to one shared HttpClient and the time it was last
 * handed out. get creates the client on a key's first use and refreshes the time on every call;
 * closeIdle drops entries left unused for IDLE_MILLIS. The constructor schedules an IdleTimer with
 * a 60000 ms delay and period.
 */
package MelroTra;

import java.net.http.HttpClient;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** Keeps the HTTP clients (and so their kept-alive connections) of equal settings; the idle timer drops the idle ones. */
final class HttpConnectionPool {
	static final long IDLE_MILLIS = 60000;
	private static HttpConnectionPool instance;
	/**
	 * Each value is {client, last-use time in milliseconds}.
	 */
	private final Map<String, Object[]> clients = new ConcurrentHashMap<>();

	private HttpConnectionPool() {
		new IdleTimer().scheduleTask(IDLE_MILLIS, IDLE_MILLIS);
	}

	static synchronized HttpConnectionPool getInstance() {
		if (instance == null) {
			instance = new HttpConnectionPool();
		}
		return instance;
	}

	HttpClient get(String key, Supplier<HttpClient> create) {
		// ConcurrentHashMap.computeIfAbsent runs the supplier at most once per missing key. The 0L
		// is overwritten at once by the current time.
		Object[] entry = clients.computeIfAbsent(key, k -> new Object[] {create.get(), 0L});
		entry[1] = System.currentTimeMillis();
		return (HttpClient) entry[0];
	}

	void closeIdle() {
		long now = System.currentTimeMillis();
		for (Iterator<Object[]> it = clients.values().iterator(); it.hasNext();) {
			// An entry used exactly 60000 ms ago already counts as idle; removing it takes the
			// client out of the map.
			if (now - (Long) it.next()[1] >= IDLE_MILLIS) {
				it.remove();
			}
		}
	}
}

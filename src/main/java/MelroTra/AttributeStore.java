package MelroTra;

import java.util.Hashtable;

/** The values an operation keeps between its calls for one query (the session's "statestore"). */
public class AttributeStore extends Hashtable<String, Object> {
	public static AttributeStore of(ExecutionContext context) throws DateException {
		AttributeStore store = (AttributeStore) context.getAttribute("statestore");
		if (store == null) {
			store = new AttributeStore();
			context.setRequestValue("statestore", store);
		}
		return store;
	}

	public static void putValue(AttributeStore store, String name, Object value) {
		store.put(name, value);
	}

	public static Object getValue(AttributeStore store, String name) {
		return store.get(name);
	}
}

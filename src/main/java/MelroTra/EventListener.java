package MelroTra;

/** Receives the events of a JSON to XML translation. */
public interface EventListener {
	void onError(int errorCode, String description);
	// an element ends: its path, name, text and attributes ("name=value")
	void onElement(String xPath, String elementName, String tagValue, String[] attributes);
	// an element starts
	void onPath(String xPath);
}

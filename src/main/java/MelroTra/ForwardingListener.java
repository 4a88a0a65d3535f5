/*
 * Wraps a JsonXmlTranslator whose events are reported back to this object, which passes each
 * error, element and path on to an optional inner listener and drops them when none is set.
 * translate runs the engine and rethrows its checked failure as an unchecked one.
 */
package MelroTra;

public class ForwardingListener implements EventListener {

	private JsonXmlTranslator engine = null;
	private EventListener listener = null;
	
	public ForwardingListener() {
		this(null);
	}
	
	public ForwardingListener(EventListener l) {
		this(l, null);
	}
	
	public ForwardingListener(EventListener l, Object context) {
		this.listener = l;

		try {
			// With no context given, this listener itself serves as the engine's context.
			if (context == null)
				context = this;
			
			this.engine = new JsonXmlTranslator(this, context);		
			// The initializing flag is raised only while validation is switched off, and is
			// lowered again after the try block.
			this.engine.initializing = true;
			this.engine.setValidating(false);
		} catch(ComponentException ex) {}
		
		this.engine.initializing = false;
	}
	
	public String translate(String json) {
		try {
			return this.engine.process(json);
		} catch (ComponentException ex) {
			throw new ComponentRuntimeException(ex);
		}
	}
	
	@Override
	public void onError(int errorCode, String description) {
		if (this.listener != null)
			this.listener.onError(errorCode, description);
	}

	@Override
	public void onElement(String xPath, String elementName, String tagValue, String[] attributes) {
		if (this.listener != null)
			this.listener.onElement(xPath, elementName, tagValue, attributes);
	}

	@Override
	public void onPath(String xPath) {
		if (this.listener != null)
			this.listener.onPath(xPath);
	}

}

package MelroTra;

/**
 * Component that starts in mode 0.
 */
public class DefaultBuffer extends ComponentBase {

	/**
	 * Creates a new object of this type.
	 * @param ref Reference to the owning object.
	 * @param customizer Reference to the customizing object.
	 */
	public DefaultBuffer(Object ref, Object customizer) {
		super(ref, customizer);
		setMode(0);
	}


}

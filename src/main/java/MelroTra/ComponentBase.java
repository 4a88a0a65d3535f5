package MelroTra;

/** Base of the bundled components: its owner, its customizer and its mode. */
public class ComponentBase {
	protected Object owner;
	protected Object customizer;
	protected int mode;

	public ComponentBase(Object owner, Object customizer) {
		this.owner = owner;
		this.customizer = customizer;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}

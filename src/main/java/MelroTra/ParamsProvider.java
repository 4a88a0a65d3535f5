package MelroTra;

/** Values by name. */
public interface ParamsProvider {
	String getValue(String name);
}

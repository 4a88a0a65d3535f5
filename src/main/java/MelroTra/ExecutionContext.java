package MelroTra;

/** The context a script operation runs in: its parameters and the rest of the engine's calls (CallContext implements it). */
public interface ExecutionContext {
	String getParameter(String name) throws DateException;
}

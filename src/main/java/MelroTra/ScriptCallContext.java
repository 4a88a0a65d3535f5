package MelroTra;

/** The values a prepared script command runs with. */
public class ScriptCallContext extends java.util.Hashtable<String, Object> {
}

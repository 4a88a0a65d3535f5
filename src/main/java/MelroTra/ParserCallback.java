/*
 * Declares twelve void callbacks that a parser calls, each carrying the parts of one declared item
 * as plain strings and ints; only onComplete takes no arguments.
 */
package MelroTra;

/** The events a SQL declaration parser fires for what the text declares. */
public interface ParserCallback {
    /**
     * This has the same shape as onParameter (name, type, length, args), so one handler body can
     * serve both.
     */
    void onColumnDefinition(String name, String type, int length, String args);

    void onObject(String objectType, String objectName, String objectArgs);

    void onComplete();

    void onParameter(String name, String type, int length, String args);

    void onArgumentType(int code, String argType);

    void onVariable(String name, String dataType);

    void onSetting(String objectType, String objectName, String setting, String settingValue);

    void onFunction(String functionName, String argument, String settingName);

    void onRoutine(String name, String rountineType, String args);

    void onText(String s);

    void onReference(String s, String s1, String s2, String s3);

    void onEvent(int i, String s, int i1, String s1, String s2, String s3, String s4, int i2);
}

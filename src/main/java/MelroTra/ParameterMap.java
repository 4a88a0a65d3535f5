/*
 * Stores connection properties by key and reads them back through typed getters. with adds a value
 * only when the key is not yet present, so the first value given for a property wins, and it
 * returns this map so calls can be chained. A getter returns the stored value only when it has the
 * expected runtime type. Otherwise it returns the caller's default, or "", an empty array or -1 in
 * the short forms.
 */
package MelroTra;

import java.util.HashMap;

public class ParameterMap {
    private HashMap<ConnectionProperty, Object> values = new HashMap<ConnectionProperty, Object>();

    public ParameterMap with(ConnectionProperty param, Object value) {
        putIfAbsent(param, value);
        return this;
    }

    public String getString(ConnectionProperty param) {
        return getString(param, "");
    }

    /**
     * A String value is returned as stored. A String[] value is joined into one String with comma
     * separators by StringUtils.join. Any other type, or no value, gives the default.
     */
    public String getString(ConnectionProperty param, String defaultValue) {
        Object value = lookup(param);
        if (value instanceof String)
            return (String) value;
        if (value instanceof String[])
            return StringUtils.join(",", (String[]) value, true);

        return defaultValue;
    }

    public String[] getStringArray(ConnectionProperty param) {
        return getStringArray(param, new String[0]);
    }

    public String[] getStringArray(ConnectionProperty param, String[] defaultValue) {
        Object value = lookup(param);
        if (value instanceof String[])
            return (String[]) value;

        return defaultValue;
    }

    /**
     * A stored Boolean is unboxed; any other value, including a Boolean stored as text, returns
     * the default.
     */
    public boolean getBoolean(ConnectionProperty param, boolean defaultValue) {
        Object value = lookup(param);
        if (value instanceof Boolean)
            return (boolean) value;
        return defaultValue;
    }

    public int getInt(ConnectionProperty param) {
        return getInt(param, -1);
    }

    /**
     * Only an Integer qualifies, so a Long or a String holding digits returns the default.
     */
    public int getInt(ConnectionProperty param, int defaultValue) {
        Object value = lookup(param);
        if (value instanceof Integer)
            return (int) value;
        return defaultValue;
    }

    public Object getObject(ConnectionProperty param) {
        return lookup(param);
    }

    private void putIfAbsent(ConnectionProperty key, Object value) {
        if (!this.values.containsKey(key))
            this.values.put(key, value);
    }

    /**
     * A key that is absent and a key stored with a null value both give null.
     */
    private Object lookup(ConnectionProperty param) {
        if (this.values.containsKey(param))
            return this.values.get(param);
        return null;
    }
}

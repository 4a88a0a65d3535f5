/*
 * Wraps a SqlDeclarationEngine that runs non-strict, with logging and validation turned off. parse
 * passes SQL text to the engine and returns its result. The engine is given this object as its
 * callback, so each parser event arrives at one of the methods below, which relay it unchanged to
 * an optional SqlListener. With no listener, events are received and dropped.
 */
package MelroTra;

public class SqlParser implements ParserCallback {
    private SqlDeclarationEngine parser = null;
    private SqlListener listener = null;

    /**
     * Creates a parser with no listener and no context.
     */
    public SqlParser() {
        this(null);
    }

    public SqlParser(SqlListener listener) {
        this(listener, null);
    }

    /**
     * A null context makes this object serve as the engine's context as well as its callback.
     */
    public SqlParser(SqlListener listener, Object context) {
        this.listener = listener;

        try {
            this.parser = new SqlDeclarationEngine(this, (context == null) ? this : context);
            // The three setters run while configuring is true, and the flag is cleared once setup
            // is done.
            this.parser.configuring = true;
            this.parser.setStrict(false);
            this.parser.setLogging(false);
            this.parser.setValidation(false);
        } catch (ComponentException ie) {
        }
        this.parser.configuring = false;
    }

    /**
     * Returns whatever the engine returns. A checked ComponentException is rethrown as
     * ComponentRuntimeException, so callers need not declare it.
     */
    public String parse(String sql) {
        try {
            return this.parser.parse(sql);
        } catch (ComponentException ie) {
            throw new ComponentRuntimeException(ie);
        }
    }

    /**
     * Each callback below checks for a listener and forwards its arguments positionally without
     * changing them.
     */
    @Override
    public void onColumnDefinition(String name, String type, int length, String args) {
        if (this.listener != null) {
            this.listener.onColumnDefinition(name, type, length, args);
        }
    }

    @Override
    public void onObject(String objectType, String objectName, String objectArgs) {
        if (this.listener != null) {
            this.listener.onObject(objectType, objectName, objectArgs);
        }
    }

    @Override
    public void onComplete() {
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }

    @Override
    public void onParameter(String name, String type, int length, String args) {
        if (this.listener != null) {
            this.listener.onParameter(name, type, length, args);
        }
    }

    @Override
    public void onArgumentType(int code, String argType) {
        if (this.listener != null) {
            this.listener.onArgumentType(code, argType);
        }
    }

    @Override
    public void onVariable(String name, String dataType) {
        if (this.listener != null) {
            this.listener.onVariable(name, dataType);
        }
    }

    @Override
    public void onSetting(String objectType, String objectName, String setting, String settingValue) {
        if (this.listener != null) {
            this.listener.onSetting(objectType, objectName, setting, settingValue);
        }
    }

    @Override
    public void onFunction(String functionName, String argument, String settingName) {
        if (this.listener != null) {
            this.listener.onFunction(functionName, argument, settingName);
        }
    }

    @Override
    public void onRoutine(String name, String rountineType, String args) {
        if (this.listener != null) {
            this.listener.onRoutine(name, rountineType, args);
        }
    }

    @Override
    public void onText(String s) {
        if (this.listener != null) {
            this.listener.onText(s);
        }
    }

    @Override
    public void onReference(String s, String s1, String s2, String s3) {
        if (this.listener != null) {
            this.listener.onReference(s, s1, s2, s3);
        }
    }

    @Override
    public void onEvent(int i, String s, int i1, String s1, String s2, String s3, String s4, int i2) {
        if (this.listener != null) {
            this.listener.onEvent(i, s, i1, s1, s2, s3, s4, i2);
        }
    }
}

/*
 * Reads SQL text into declaration events: parse walks the tokenizer one statement at a time,
 * statement dispatches on DECLARE, SET or CREATE, and the helpers below consume tokens while
 * queueing each callback as a Runnable in events rather than calling it. A statement's events run
 * only after the whole statement has been read, so a statement that fails fires none of them. The
 * text, tokens, events, declared and last* fields are scratch state shared by every helper during
 * one parse. The three option setters work only while configuring is true.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * SqlParser's engine: reads SQL text statement by statement on the SqlTokenizer and fires events for what it
 * declares (CREATE TABLE columns and constraints, CREATE PROCEDURE/FUNCTION parameters, DECLARE variables, SET
 * settings, other CREATE objects); other statements go to onText. Strict: a malformed declaration is an error
 * (else it goes to onText); validation: a name declared twice in one statement is an error; logging: every
 * statement's text also goes to onText. Parses hold the context object's lock.
 */
class SqlDeclarationEngine {
    /**
     * Words that may follow a type's first word and still belong to the type, matched upper-cased,
     * so typeSpec reads DOUBLE PRECISION or TIMESTAMP WITH TIME ZONE as one type.
     */
    private static final Set<String> TYPE_WORDS = new HashSet<>(Arrays.asList("PRECISION", "VARYING", "UNSIGNED",
            "SIGNED", "CHAR", "CHARACTER", "VARCHAR", "BINARY", "VARBINARY", "NVARCHAR", "INT", "INTEGER", "BIGINT",
            "SMALLINT", "TINYINT", "WITH", "WITHOUT", "TIME", "ZONE"));
    /**
     * With no parentheses around a routine's parameters, bodyNext uses these keywords to tell
     * where the parameter list stops.
     */
    private static final Set<String> BODY_WORDS = new HashSet<>(Arrays.asList("AS", "IS", "RETURNS", "RETURN",
            "BEGIN", "LANGUAGE", "WITH", "RESULT"));

    public boolean configuring;
    private final ParserCallback callback;
    private final Object context;
    private boolean strict = true;
    private boolean logging;
    private boolean validation;
    private String text;
    private SqlTokenizer tokens;
    /**
     * The current statement's callbacks in firing order; a slot may be reserved as null and filled
     * later, and the list is cleared before each statement and after a non-strict failure.
     */
    private final List<Runnable> events = new ArrayList<>();
    /**
     * Upper-cased names declared in the current statement; it is cleared per statement, so the
     * same name may appear again in a later statement.
     */
    private final Set<String> declared = new HashSet<>();

    public SqlDeclarationEngine(ParserCallback callback, Object context) {
        this.callback = callback;
        this.context = context;
    }

    public void setStrict(boolean strict) {
        checkConfiguring();
        this.strict = strict;
    }

    public void setLogging(boolean logging) {
        checkConfiguring();
        this.logging = logging;
    }

    public void setValidation(boolean validation) {
        checkConfiguring();
        this.validation = validation;
    }

    private void checkConfiguring() {
        if (!configuring) {
            throw new ComponentException(101, "Options can be set only while the parser is being configured.");
        }
    }

    /** Parses the statements of sql; returns the name of the last table, object or routine declared, or null. */
    public String parse(String sql) {
        // The lock serialises parses that share this context, since each parse overwrites text,
        // tokens, events and declared.
        synchronized (context) {
            String last = null;
            // A tokenizing failure, such as an unclosed comment or unclosed quoted text, ends the
            // whole parse before any event fires, whatever strict says.
            try {
                text = sql;
                tokens = new SqlTokenizer(sql);
            } catch (DateException e) {
                throw new ComponentException(102, e.getMessage());
            }
            while (!tokens.atEnd()) {
                // Consumes empty statements and the ';' left behind by the previous statement.
                if (tokens.accept(";")) {
                    continue;
                }
                int start = tokens.peek().start;
                events.clear();
                declared.clear();
                String name = null;
                try {
                    name = statement();
                    if (!tokens.peek().isEnd()) {
                        throw tokens.error("Unexpected '" + tokens.peek() + "'");
                    }
                } catch (DateException e) {
                    if (strict) {
                        throw new ComponentException(103, e.getMessage());
                    }
                    // Non-strict: the queued events are dropped and the tokens up to ';' are
                    // skipped, so the statement reaches the listener only as text.
                    events.clear();
                    name = null;
                    skipStatement();
                }
                String stmt = text.substring(start, tokens.getPosition()).trim();
                // onText comes before the statement's own events; a statement with no events, such
                // as a SELECT or any non-strict failure, always gets it.
                if (logging || events.isEmpty()) {
                    callback.onText(stmt);
                }
                for (Runnable r : events) {
                    r.run();
                }
                // A statement that declares nothing keeps the previous name, so 'CREATE TABLE a (x
                // INT); SELECT 1' returns 'a'.
                last = name != null ? name : last;
            }
            callback.onComplete();
            return last;
        }
    }

    /** Reads one statement, adding its events; returns the name it declares, or null. */
    private String statement() throws DateException {
        // Each variable's type is the raw text from its first type word through any length
        // parentheses, so DECLARE @a INT, @b VARCHAR(10) = 'x' gives onVariable('@a', 'INT') and
        // onVariable('@b', 'VARCHAR(10)').
        if (tokens.accept("DECLARE")) {
            do {
                String v = part();
                declare(v);
                tokens.accept("AS");
                int from = tokens.peek().start;
                typeSpec();
                String type = text.substring(from, tokens.getPosition());
                events.add(() -> callback.onVariable(v, type));
                while (!tokens.peek().is(",") && !tokens.peek().isEnd()) {
                    skipToken();
                }
            } while (tokens.accept(","));
            return null;
        }
        // The value is the rest of the statement's text; when the whole value is one call, as in
        // SET x = NOW(), an onFunction('NOW', '', 'x') follows the onSetting, while SET x = f(1) +
        // 2 gives only the onSetting.
        if (tokens.accept("SET")) {
            String setting = part();
            if (!tokens.accept("=")) {
                tokens.accept("TO");
            }
            SqlToken v = tokens.peek();
            if (v.isEnd()) {
                throw tokens.error("Expected a value");
            }
            String fn = null;
            String args = null;
            if (v.kind == SqlToken.WORD && tokens.peek(1).is("(")) {
                fn = tokens.next().text;
                args = parenText();
            }
            boolean call = fn != null && tokens.peek().isEnd();
            String value = text.substring(v.start, rest(false)).trim();
            events.add(() -> callback.onSetting("SESSION", null, setting, value));
            if (call) {
                // Java lambdas can capture only effectively final locals, and fn and args are
                // assigned twice.
                String f = fn;
                String a = args;
                events.add(() -> callback.onFunction(f, a, setting));
            }
            return null;
        }
        // Statements other than DECLARE, SET and CREATE queue no events and reach the listener as
        // text.
        if (!tokens.accept("CREATE")) {
            skipStatement();
            return null;
        }
        if (tokens.accept("OR")) {
            part();
        }
        // The words up to the first object keyword form the kind, so CREATE GLOBAL TEMPORARY TABLE
        // gives 'GLOBAL TEMPORARY TABLE'; if no object keyword comes, part fails at the first
        // token that is not a name.
        StringBuilder kind = new StringBuilder();
        String word;
        do {
            word = part().toUpperCase(Locale.ROOT);
            kind.append(kind.length() > 0 ? " " : "").append(word);
        } while (!Arrays.asList("TABLE", "VIEW", "INDEX", "PROCEDURE", "PROC", "FUNCTION", "TRIGGER", "SEQUENCE",
                "SCHEMA", "DATABASE", "TYPE", "SYNONYM", "DOMAIN", "USER", "ROLE", "EVENT").contains(word));
        if (tokens.peek().is("IF") && tokens.peek(1).is("NOT")) {
            tokens.next();
            tokens.next();
            tokens.expect("EXISTS");
        }
        String name = name();
        String type = kind.toString();
        // The null slot keeps the object or routine event ahead of the column and parameter events
        // queued below, although its args text is known only at the end; set fills it before a
        // normal return.
        int at = events.size();
        events.add(null);
        if (word.startsWith("PROC") || word.equals("FUNCTION")) {
            boolean paren = tokens.accept("(");
            int ordinal = 0;
            // Parameters are read unless the list is empty or, without parentheses, the body or
            // the end follows at once, as in CREATE PROCEDURE p AS ....
            if (!tokens.peek().is(")") && !(!paren && bodyNext())) {
                do {
                    parameter(++ordinal, paren);
                } while (tokens.accept(","));
            }
            if (paren) {
                tokens.expect(")");
            }
            // Body mode lets semicolons inside BEGIN ... END become part of args instead of ending
            // the statement.
            String args = restText(true);
            String routine = word.equals("FUNCTION") ? "FUNCTION" : "PROCEDURE";
            events.set(at, () -> callback.onRoutine(name, routine, args));
        } else {
            // Column events come only from CREATE TABLE followed by a column list; CREATE TABLE t
            // AS SELECT ... goes whole into args.
            if (word.equals("TABLE") && tokens.peek().is("(")) {
                tokens.next();
                do {
                    element(name);
                } while (tokens.accept(","));
                tokens.expect(")");
            }
            String args = restText(false);
            events.set(at, () -> callback.onObject(type, name, args));
        }
        return name;
    }

    /** A column or a table constraint of CREATE TABLE. */
    private void element(String table) throws DateException {
        if (tokens.accept("CONSTRAINT")) {
            part();
        }
        SqlToken t = tokens.peek();
        // A word between UNIQUE or CHECK and the '(' is skipped, so UNIQUE KEY (a, b) gives
        // onSetting('TABLE', table, 'UNIQUE', 'a, b').
        if (t.is("PRIMARY") || t.is("UNIQUE") || t.is("CHECK")) {
            String setting = tokens.next().text.toUpperCase(Locale.ROOT);
            if (setting.equals("PRIMARY")) {
                tokens.expect("KEY");
                setting = "PRIMARY KEY";
            } else if (!tokens.peek().is("(")) {
                tokens.next();
            }
            String s = setting;
            String value = parenText();
            events.add(() -> callback.onSetting("TABLE", table, s, value));
        } else if (tokens.accept("FOREIGN")) {
            tokens.expect("KEY");
            String columns = parenText();
            tokens.expect("REFERENCES");
            reference(table, columns);
        } else {
            String col = part();
            declare(col);
            typeSpec();
            String type = lastType;
            int length = lastLength;
            // args begins after the type's words and before any length parentheses, so 'name
            // VARCHAR(20) NOT NULL' gives type 'VARCHAR', length 20 and args '(20) NOT NULL'.
            int from = lastTypeEnd;
            int refAt = -1;
            while (!tokens.peek().is(",") && !tokens.peek().is(")") && !tokens.peek().isEnd()) {
                if (tokens.accept("REFERENCES")) {
                    refAt = events.size();
                    reference(table, col);
                } else {
                    skipToken();
                }
            }
            String args = text.substring(from, tokens.getPosition()).trim();
            // Inserting at the last inline REFERENCES clause's index makes onColumnDefinition fire
            // before that clause's onReference; with no REFERENCES the event is appended.
            events.add(refAt < 0 ? events.size() : refAt, () -> callback.onColumnDefinition(col, type, length, args));
            return;
        }
        // Trailing clauses of a table constraint, such as ON DELETE CASCADE, are skipped up to the
        // next element.
        while (!tokens.peek().is(",") && !tokens.peek().is(")") && !tokens.peek().isEnd()) {
            skipToken();
        }
    }

    private void reference(String table, String columns) throws DateException {
        String target = name();
        String targetColumns = tokens.peek().is("(") ? parenText() : "";
        events.add(() -> callback.onReference(table, columns, target, targetColumns));
    }

    /** A routine parameter: [IN|OUT|INOUT] name type [= default] [OUT|OUTPUT]; its direction goes to onArgumentType. */
    private void parameter(int ordinal, boolean paren) throws DateException {
        // IN, OUT or INOUT counts as the direction only when the token two ahead is a word, so a
        // parameter named out, as in (out INT), is read as a name.
        String direction = "IN";
        SqlToken t = tokens.peek();
        if ((t.is("IN") || t.is("OUT") || t.is("INOUT")) && tokens.peek(2).kind == SqlToken.WORD) {
            direction = tokens.next().text.toUpperCase(Locale.ROOT);
        }
        String name = part();
        declare(name);
        typeSpec();
        String type = lastType;
        int length = lastLength;
        int from = lastTypeEnd;
        // A trailing OUT or OUTPUT, as in @total INT OUTPUT, turns the direction to OUT.
        while (!tokens.peek().is(",") && !tokens.peek().is(")") && !tokens.peek().isEnd() && (paren || !bodyNext())) {
            if (tokens.peek().is("OUT") || tokens.peek().is("OUTPUT")) {
                direction = "OUT";
            }
            skipToken();
        }
        String args = text.substring(from, tokens.getPosition()).trim();
        String d = direction;
        events.add(() -> callback.onParameter(name, type, length, args));
        events.add(() -> callback.onArgumentType(ordinal, d));
    }

    /**
     * Results of the latest typeSpec call, read by the caller right after it; the next call
     * overwrites them.
     */
    private String lastType;
    private int lastLength;
    private int lastTypeEnd;

    /** A data type: its words (DOUBLE PRECISION, LONG VARCHAR) and its length, the first number in parentheses. */
    private void typeSpec() throws DateException {
        if (tokens.peek().kind != SqlToken.WORD) {
            throw tokens.error("Expected a data type");
        }
        StringBuilder type = new StringBuilder(tokens.next().text);
        while (tokens.peek().kind == SqlToken.WORD && TYPE_WORDS.contains(tokens.peek().text.toUpperCase(Locale.ROOT))) {
            type.append(' ').append(tokens.next().text);
        }
        lastType = type.toString();
        lastTypeEnd = tokens.getPosition();
        lastLength = -1;
        if (tokens.peek().is("(")) {
            // Only the first item in the parentheses counts, and only as 1 to 9 digits, so
            // DECIMAL(10,2) gives 10, VARCHAR(MAX) keeps -1, and parseInt cannot overflow.
            String first = parenText().split(",")[0].trim();
            if (first.matches("\\d{1,9}")) {
                lastLength = Integer.parseInt(first);
            }
        }
    }

    private void declare(String name) throws DateException {
        // Names compare case-insensitively, so with validation on, CREATE TABLE t (a INT, A INT)
        // fails on the second column.
        if (validation && !declared.add(name.toUpperCase(Locale.ROOT))) {
            throw tokens.error("'" + name + "' is declared twice");
        }
    }

    private boolean bodyNext() {
        SqlToken t = tokens.peek();
        return t.isEnd() || t.kind == SqlToken.WORD && BODY_WORDS.contains(t.text.toUpperCase(Locale.ROOT));
    }

    /**
     * Dotted parts are joined with '.', and quoted parts arrive without their quotes, so [dbo].[my
     * t] gives 'dbo.my t'.
     */
    private String name() throws DateException {
        StringBuilder b = new StringBuilder(part());
        while (tokens.accept(".")) {
            b.append('.').append(part());
        }
        return b.toString();
    }

    private String part() throws DateException {
        SqlToken t = tokens.peek();
        if (t.kind != SqlToken.WORD && t.kind != SqlToken.QUOTED_NAME) {
            throw tokens.error("Expected a name");
        }
        return tokens.next().text;
    }

    /** The text inside the parentheses that come next. */
    private String parenText() throws DateException {
        // Depth counts only '(' and ')' tokens, so parentheses inside quoted strings are ignored;
        // a ';' inside does not stop the scan, and only the end of text does.
        SqlToken open = tokens.expect("(");
        SqlToken t;
        for (int depth = 1; depth > 0;) {
            t = tokens.peek();
            if (t.kind == SqlToken.END) {
                throw tokens.error("Expected ')'");
            }
            tokens.next();
            depth += t.is("(") ? 1 : t.is(")") ? -1 : 0;
        }
        return text.substring(open.end, tokens.getPosition() - 1).trim();
    }

    /**
     * A parenthesized group counts as one token, so a caller scanning for ',' or ')' never stops
     * inside it.
     */
    private void skipToken() throws DateException {
        if (tokens.peek().is("(")) {
            parenText();
        } else {
            tokens.next();
        }
    }

    /**
     * Stops at ';' without taking it and leaves it for parse.
     */
    private void skipStatement() {
        while (!tokens.peek().isEnd()) {
            tokens.next();
        }
    }

    /** The rest of the statement's text; a routine body's BEGIN ... END (and CASE ... END) may hold semicolons. */
    private String restText(boolean body) {
        // Returns '' when nothing follows, because rest then takes no tokens and the position
        // stays before from.
        int from = tokens.peek().start;
        return from >= rest(body) ? "" : text.substring(from, tokens.getPosition()).trim();
    }

    /**
     * In body mode each BEGIN or CASE opens a level and each END closes one, and a ';' met while a
     * level is open is taken as part of the body.
     */
    private int rest(boolean body) {
        int depth = 0;
        while (tokens.peek().kind != SqlToken.END && (depth > 0 || !tokens.peek().isEnd())) {
            SqlToken t = tokens.next();
            if (body && (t.is("BEGIN") || t.is("CASE"))) {
                depth++;
            } else if (body && t.is("END") && depth > 0) {
                depth--;
            }
        }
        return tokens.getPosition();
    }
}

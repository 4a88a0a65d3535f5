/*
 * Tokenizes the whole text once, in the constructor, into a list that ends in a single END token
 * at the text's length, then lets the parser walk that list with a cursor. peek looks ahead, while
 * next, accept and expect take tokens, and getPosition and setPosition map between the cursor and
 * offsets in the text. The cursor never moves past END, so reading at the end keeps returning it.
 * Failures are DateExceptions, and error reports the offset of the token at the cursor.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Splits SQL text into tokens and walks them for the parser. */
public class SqlTokenizer {
  /**
   * Words marking their tokens as literal, matched upper-cased.
   */
  private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP",
      "BY", "HAVING", "ORDER", "LIMIT", "OFFSET", "UNION", "ALL", "DISTINCT", "AS", "ON", "JOIN", "INNER",
      "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "NATURAL", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE",
      "BETWEEN", "EXISTS", "CASE", "WHEN", "THEN", "ELSE", "END", "ASC", "DESC", "INSERT", "INTO", "VALUES",
      "UPDATE", "SET", "DELETE", "EXEC", "EXECUTE", "CALL", "EXPLAIN", "TOP", "USING", "TRUE", "FALSE",
      "NULLS", "WITH", "BEGIN", "COMMIT", "ROLLBACK", "LOCK", "UNLOCK", "TRANSACTION", "CAST"));

  private final String text;
  private final List<SqlToken> tokens = new ArrayList<>();
  private final StringInterner names = new StringInterner();
  private int index;
  private int parameterCount;

  public SqlTokenizer(String text) throws DateException {
    this.text = text;
    int i = 0;
    int length = text.length();
    while (true) {
      while (i < length && Character.isWhitespace(text.charAt(i))) {
        i++;
      }
      // Line comments start with -- or // and run to the end of the line; the check needs two
      // characters left, so a lone '-' or '/' at the very end becomes a symbol.
      if (i + 1 < length && (text.startsWith("--", i) || text.startsWith("//", i))) {
        while (i < length && text.charAt(i) != '\n' && text.charAt(i) != '\r') {
          i++;
        }
        continue;
      }
      // An unclosed block comment makes the whole text fail.
      if (i + 1 < length && text.startsWith("/*", i)) {
        int close = text.indexOf("*/", i + 2);
        if (close < 0) {
          throw new DateException("SQL", "Expected end of comment");
        }
        i = close + 2;
        continue;
      }
      if (i >= length) {
        tokens.add(new SqlToken(SqlToken.END, "", false, length, length));
        return;
      }
      int start = i;
      char ch = text.charAt(i);
      // Words start with a letter, '_', '@' or '#' and may also hold digits and '$', so @total and
      // #t1 are single words.
      if (Character.isLetter(ch) || ch == '_' || ch == '@' || ch == '#') {
        while (i < length && (Character.isLetterOrDigit(text.charAt(i)) || "_@#$".indexOf(text.charAt(i)) >= 0)) {
          i++;
        }
        String word = names.intern(text.substring(start, i));
        tokens.add(new SqlToken(SqlToken.WORD, word, RESERVED.contains(word.toUpperCase(Locale.ROOT)), start, i));
      } else if (Character.isDigit(ch) || ch == '.' && i + 1 < length && Character.isDigit(text.charAt(i + 1))) {
        while (i < length && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
          i++;
        }
        if (i < length && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
          int exponent = i + 1;
          if (exponent < length && (text.charAt(exponent) == '+' || text.charAt(exponent) == '-')) {
            exponent++;
          }
          if (exponent < length && Character.isDigit(text.charAt(exponent))) {
            i = exponent;
            while (i < length && Character.isDigit(text.charAt(i))) {
              i++;
            }
          }
        }
        tokens.add(new SqlToken(SqlToken.NUMBER, text.substring(start, i), false, start, i));
      } else if (ch == '\'' || ch == '"' || ch == '[' || ch == '`') {
        // Single quotes make a STRING, and double quotes, brackets and backticks make a
        // QUOTED_NAME; the text is the inner value with a doubled closing character read as one,
        // so 'it''s' gives it's, while start and end still span the quotes.
        char close = ch == '[' ? ']' : ch;
        StringBuilder value = new StringBuilder();
        i++;
        while (true) {
          if (i >= length) {
            throw new DateException("SQL", "Unterminated quoted text starting at position {0}.", start);
          }
          char c = text.charAt(i++);
          if (c == close) {
            if (i < length && text.charAt(i) == close) {
              value.append(c);
              i++;
              continue;
            }
            break;
          }
          value.append(c);
        }
        tokens.add(new SqlToken(ch == '\'' ? SqlToken.STRING : SqlToken.QUOTED_NAME, value.toString(), false, start, i));
      } else if (ch == '?') {
        i++;
        // Each ? becomes a PARAMETER whose text is its 1-based count within the text.
        tokens.add(new SqlToken(SqlToken.PARAMETER, String.valueOf(++parameterCount), false, start, i));
      } else {
        // <=, >=, <>, != and || are single tokens; any other character, including ';', is a
        // one-character symbol.
        String two = i + 1 < length ? text.substring(i, i + 2) : "";
        if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")) {
          i += 2;
        } else {
          i++;
        }
        tokens.add(new SqlToken(SqlToken.SYMBOL, text.substring(start, i), false, start, i));
      }
    }
  }

  public String getText() {
    return text;
  }

  public int getParameterCount() {
    return parameterCount;
  }

  public SqlToken peek() {
    return tokens.get(index);
  }

  public SqlToken peek(int ahead) {
    // Looking past the end returns the END token, so lookahead cannot fail.
    return tokens.get(Math.min(index + ahead, tokens.size() - 1));
  }

  public SqlToken next() {
    SqlToken token = tokens.get(index);
    // At END the cursor stays put and END is returned again, so a loop that calls next must stop
    // on END itself.
    if (index < tokens.size() - 1) {
      index++;
    }
    return token;
  }

  /** Passes over the next token. */
  public void skip() {
    next();
  }

  public boolean atEnd() {
    return peek().kind == SqlToken.END;
  }

  /** The offset in the text just after the last token taken. */
  public int getPosition() {
    // Whitespace and comments after the last token taken are not counted; the position is 0 before
    // any token is taken.
    return index == 0 ? 0 : tokens.get(index - 1).end;
  }

  /** Moves to the first token that starts at or after the offset. */
  public void setPosition(int position) {
    index = 0;
    // A position past every token's start lands on END.
    while (index < tokens.size() - 1 && tokens.get(index).start < position) {
      index++;
    }
  }

  public boolean accept(String value) {
    if (peek().is(value)) {
      next();
      return true;
    }
    return false;
  }

  public SqlToken expect(String value) throws DateException {
    if (!peek().is(value)) {
      throw error("Expected '" + value + "' but found '" + peek() + "'");
    }
    return next();
  }

  public DateException error(String message) {
    return new DateException("SQL", "Malformed SQL Statement: {0} at position {1}.", message, peek().start);
  }
}

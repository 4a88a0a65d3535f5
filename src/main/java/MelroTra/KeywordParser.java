/*
 * One method that reports whether a given keyword is accepted.
 */
package MelroTra;

public interface KeywordParser {
  boolean acceptKeyword(String keyword);
}

package MelroTra;

/** What a statement's own parsing reads its keywords from. */
public interface ParseContext {
  KeywordParser getParser();
}

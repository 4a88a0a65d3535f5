package MelroTra;

/** Where an error of the engine comes from; the code travels as the SQLException's SQL state. */
public enum ErrorCode {
  SQL, CORE, RSB, DATA_SOURCE, HTTP, REGISTRY
}

package MelroTra;

public enum JoinType {
  CROSS, NATURAL, COMMA, INNER, LEFT, RIGHT, FULL
}

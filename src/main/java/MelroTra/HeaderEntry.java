package MelroTra;

/** One header field: name, value and kind (1 raw JSON, otherwise a string). */
class HeaderEntry {
  private String name;
  private String value;
  private int kind;

  String getName() {
    return name;
  }

  void setName(String name) {
    this.name = name;
  }

  String getValue() {
    return value;
  }

  void setValue(String value) {
    this.value = value;
  }

  int getKind() {
    return kind;
  }

  void setKind(int kind) {
    this.kind = kind;
  }
}

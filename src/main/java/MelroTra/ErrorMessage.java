package MelroTra;

/** The text of an error that a service reports. */
public class ErrorMessage {
  private final String text;

  public ErrorMessage(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}

package MelroTra;

import org.apache.commons.cli.CommandLine;

/** A parsed command line: options by short or long name. */
public class ParsedArguments {
  private final CommandLine line;

  ParsedArguments(CommandLine line) {
    this.line = line;
  }

  public boolean hasOption(String name) {
    return line.hasOption(name);
  }

  public String getOptionValue(String name) {
    return line.getOptionValue(name);
  }
}

package MelroTra;

import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/** Parses a command line against the daemon's options (commons-cli). */
public class ArgumentParser {
  public ParsedArguments parse(Options options, String[] args) throws ParseException {
    return new ParsedArguments(new DefaultParser().parse(options, args));
  }
}

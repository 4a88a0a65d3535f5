package MelroTra;

import org.apache.commons.cli.Options;

/** The daemon's command-line options (commons-cli). */
public class CommandOptions extends Options {
}

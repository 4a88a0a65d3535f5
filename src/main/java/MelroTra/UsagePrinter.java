package MelroTra;

import org.apache.commons.cli.HelpFormatter;

/** Prints the daemon's usage (commons-cli). */
public class UsagePrinter extends HelpFormatter {
}

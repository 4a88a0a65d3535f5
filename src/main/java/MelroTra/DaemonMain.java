/*
 * Parses the command line and runs exactly one action: the first of node id, build, version,
 * license check or license request whose option is present. Without any of these it starts the
 * remoting server. Any failure prints its message to standard error and exits with status 1.
 */
package MelroTra;

import java.io.File;

/** The remoting daemon's start (the jar's Main-Class). */
public class DaemonMain {
  static final String DRIVER_NAME = "SendGrid";

  public static void main(String[] args) {
    try {
      run(RemotingDaemon.parseArguments(args));
    } catch (Exception e) {
      System.err.println(StringUtils.getErrorMessage(e));
      System.exit(1);
    }
  }

  static void run(ParsedArguments cmd) throws Exception {
    // The license file is looked for in the working directory, named after the product's base name
    // with ".lic".
    File licence = new File(System.getProperty("user.dir"), ProductInfo.baseName + ".lic");
    if (cmd.hasOption(RemotingDaemon.nodeIdOpt)) {
      System.out.println(MachineInfo.getNodeId());
    } else if (cmd.hasOption(RemotingDaemon.buildOpt)) {
      System.out.println(ProductInfo.buildNumber);
    } else if (cmd.hasOption(RemotingDaemon.versionOpt)) {
      System.out.println(ProductInfo.version);
    } else if (cmd.hasOption(RemotingDaemon.checkLicenseOpt)) {
      System.out.println(licence.isFile() ? "The license file is installed: " + licence : "No license file is installed at " + licence);
    } else if (cmd.hasOption(RemotingDaemon.licenseOpt)) {
      // With the trial option, no key is sent even if a key was given.
      String key = cmd.hasOption(RemotingDaemon.trialOpt) ? null : cmd.getOptionValue(RemotingDaemon.keyOpt);
      // The requester gets the license file's directory, which is the working directory.
      new LicenseRequester().requestLicense(cmd.getOptionValue(RemotingDaemon.nameOpt), cmd.getOptionValue(RemotingDaemon.emailOpt), key, licence.getParent());
      System.out.println("The license is installed: " + licence);
    } else {
      // The server is started with the driver name "SendGrid".
      RemotingDaemon.startServer(new RemotingServer(), cmd, DRIVER_NAME);
    }
  }
}

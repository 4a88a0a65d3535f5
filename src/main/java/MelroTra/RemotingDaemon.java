package MelroTra;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Contains methods for parsing arguments and executing the remoting daemon.
 *
 */
public class RemotingDaemon {
  /**
   * The option to specify the connection string to the database.
   */
  public static String connectionShort = "c";
  /**
   * The option for specifying the connection string to the database.
   */
  public static String connectionOpt = "connection";

  /**
   * The option to specify which database to allow connections to.
   */
  public static String databaseShort = "d";
  /**
   * The option to specify which database to allow connections to.
   */
  public static String databaseOpt = "database";

  /**
   * The option to specify the config file for the remoting daemon.
   */
  public static String configFileShort = "f";
  /**
   * The option to specify the config file for the remoting daemon.
   */
  public static String configFileOpt = "config-file";

  /**
   * The option to specify the location of the log file.
   */
  public static String logfileShort = "g";
  /**
   * The option to specify the location of the log file.
   */
  public static String logfileOpt = "logfile";

  /**
   * The option to specify the format for log file messages.
   */
  public static String logformatOpt = "logformat";
  /**
   * The option for the format for log file messages.
   */
  public static String logformatShort = "F";

  /**
   * The option to turn on log rotation.
   */
  public static String logrotationOpt = "logrotationscheme";

  /**
   * The help option identifier.
   */
  public static String helpShort = "h";
  /**
   * The help option.
   */
  public static String helpOpt = "help";

  /**
   * The license option identifier.
   */
  public static String licenseShort = "l";
  /**
   * The license option.
   */
  public static String licenseOpt = "license";

  /**
   * The email option.
   */
  public static String emailOpt = "email";

  /**
   * The name option.
   */
  public static String nameOpt = "name";

  /**
   * The key option.
   */
  public static String keyOpt = "key";

  /**
   * The trial option.
   */
  public static String trialOpt = "trial";

  /**
   * The option specifing the maximum number of connections identifier.
   */
  public static String maxConnectionsShort = "m";
  /**
   * The option specifing the maximum number of connections.
   */
  public static String maxConnectionsOpt = "max-connections";

  /**
   * The nodeid option.
   */
  public static String nodeIdShort = "n";
  /**
   * The nodeid option.
   */
  public static String nodeIdOpt = "nodeid";

  /**
   * The build option identifier.
   */
  public static String buildShort = "b";
  /**
   * The build option.
   */
  public static String buildOpt = "build";

  /**
   * The option specifying the port number to listen on for TCP/IP connections.
   */
  public static String portShort = "P";
  /**
   * The option specifying the port number to listen on for TCP/IP connections.
   */
  public static String portOpt = "port";

  /**
   * The option specifying the password to allow connections with.
   */
  public static String passwordShort = "p";
  /**
   * The option specifying the password to allow connections with.
   */
  public static String passwordOpt = "password";

  /**
   * The session timeout option.
   */
  public static String sessionTimeoutOpt = "session-timeout";

  /**
   * The client timeout option.
   */
  public static String clientTimeoutOpt = "client-timeout";

  /**
   * The option specifying the protocol to use with the server.
   */
  public static String protocolShort = "t";
  /**
   * The option specifying the protocol to use with the server.
   */
  public static String protocolOpt = "protocol";

  public static String testOpt = "test";

  /**
   * The option specifying the username to allow connections with.
   */
  public static String userShort = "u";
  /**
   * The option specifying the username to allow connections with.
   */
  public static String userOpt = "user";

  /**
   * The option for specifying the verbosity of the log.
   */
  public static String verbosityShort = "v";
  /**
   * The option for specifying the verbosity of the log.
   */
  public static String verbosityOpt = "verbosity";

  /**
   * The version option identifier.
   */
  public static String versionOpt = "version";

  /**
   * The protocol is TDS.
   */
  public static String protocolTds = "TDS";

  /**
   * The protocol is MySQL.
   */
  public static String protocolMysql = "MYSQL";

  public static String sslCertOpt = "ssl-cert";

  public static String sslSubjectOpt = "ssl-subject";

  public static String sslPasswordOpt = "ssl-password";

  /**
   * The check-license option.
   */
  public static String checkLicenseOpt = "check-license";

  public static String mysqldSection = "mysqld";

  public static String tdsdSection = "tdsd";

  public static String usersSection = "users";

  /**
   * The section that contains all options relative to all protocols.
   */
  public static String commonSection = "common";

  public static String databasesSection = "databases";

  public static String aclSection = "acl";

  public static String mysqlVarsSection = "mysql_vars";

  public static String configSection = "config";

  /**
   * The default configuration file.
   */
  public static String defaultConfigFile = "CData.JDBC.SendGrid.Remoting.ini";

  /**
   * Adds an option.
   *
   * @param options       The command-line option object.
   * @param name          The long form of the option name.
   * @param shortName     The short form of the option name.
   * @param description   The description of the option.
   *
   * @throws DateException Thrown if there are errors.
   */
  static void addOption(CommandOptions options,
      String name,
      String shortName,
      String description) throws DateException {
    addOption(options, name, shortName, description, false, false, null);
  }

  /**
   * Adds an option that takes a value.
   *
   * @param options       The command-line option object.
   * @param name          The long form of the option name.
   * @param shortName     The short form of the option name.
   * @param description   The description of the option.
   * @param hasArg        True if the option has an argument.
   *
   * @throws DateException Thrown if there are errors.
   */
  static void addOption(CommandOptions options,
      String name,
      String shortName,
      String description,
      boolean hasArg) throws DateException {
    addOption(options, name, shortName, description, hasArg, false, null);
  }

  /**
   * Adds an option that takes a value.
   *
   * @param options       The command-line option object.
   * @param name          The long form of the option name.
   * @param shortName     The short form of the option name.
   * @param description   The description of the option.
   * @param valueName     The name of the value for the option.
   *
   * @throws DateException Thrown if there are errors.
   */
  static void addOption(CommandOptions options,
      String name,
      String shortName,
      String description,
      String valueName) throws DateException {
    addOption(options, name, shortName, description, true, true, valueName);
  }

  /**
   * Adds an option that takes a value.
   *
   * @param options       The command-line option object.
   * @param name          The long form of the option name.
   * @param shortName     The short form of the option name.
   * @param description   The description of the option.
   * @param hasArg        True if the option has an argument.
   * @param hasValueName  True if the option uses the given value name.
   * @param valueName     The name of the value for the option.
   *
   * @throws DateException Thrown if there are errors.
   */
  static void addOption(CommandOptions options,
      String name,
      String shortName,
      String description,
      boolean hasArg,
      boolean hasValueName,
      String valueName) throws DateException {
    if (hasArg) {
      if (hasValueName) {
        options.addOption(new OptionSpecBuilder().withLongName(name).withArgument().withArgumentName(valueName).withOptionalArgument().withDescription(
            description).build());
      } else {
        options.addOption(new OptionSpecBuilder().withLongName(name).withArgument().withArgumentName(name).withDescription(description).buildWithShortName(shortName));
      }
    } else {
      options.addOption(new OptionSpecBuilder().withLongName(name).withDescription(description).buildWithShortName(shortName));
    }
  }

  /**
   * Runs the remoting daemon with the specified arguments.
   *
   * @param myServer   The remoting daemon.
   * @param cmd        The command line properties.
   * @param driverName The name of the driver.
   * @throws Exception Thrown if there are errors.
   */
  public static void startServer(
      RemotingServer myServer,
      ParsedArguments cmd,
      String driverName) throws Exception {
    myServer.setDriverName(driverName);

    CommandOptions options = RemotingDaemon.createOptions();

    UsagePrinter formatter = new UsagePrinter();

    try {

      if (cmd.hasOption(helpShort)) {
        formatter.printHelp(driverName, options);
      } else {
        // Get the values from command line arguments and/or config file.
        String databaseVal = "";
        String userVal = "";
        String passwordVal = "";
        int portVal = 3306;
        int max = 25;
        int sessionTimeoutVal = 20;
        int clientTimeoutVal = 7200;
        String protocolVal = protocolMysql;
        String connectionVal = null;
        String password = "";
        int verbosityVal = 1;
        int logformatVal = 2;
        String logfileVal = null;
        String fileVal = defaultConfigFile;
        IniFile ini = null;
        Hashtable connectionTable = new Hashtable();
        Vector databasesVec = null;
        Vector usersVec = null;
        Vector aclVec = null;
        Hashtable aclTable = new Hashtable();
        String sslCert = "";
        String sslSubject = "";
        String sslPassword = "";

        if (cmd.hasOption(protocolShort)) {
          protocolVal = cmd.getOptionValue(protocolShort);
        }

        myServer.setProtocol(protocolVal);

        if (cmd.hasOption(configFileShort)) {
          fileVal = cmd.getOptionValue(configFileShort);
        }

        myServer.configureProtocol();

        if (!StringUtils.isNullOrEmpty(fileVal) && StringUtils.fileExists(fileVal)) {
          ini = IniFile.load(fileVal);

          if (ini != null) {
            if (ini.hasSection(commonSection) &&
                !StringUtils.isNullOrEmpty(ini.getValue(commonSection, protocolOpt))) {
              protocolVal = ini.getValue(commonSection, protocolOpt);
              myServer.setProtocol(protocolVal);
              myServer.configureProtocol();
            }
            String section = mysqldSection;
            if (protocolVal != null &&
                protocolVal.equalsIgnoreCase(RemotingDaemon.protocolTds)) {
              section = tdsdSection;
            }
            if (ini.hasSection(section)) {
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, portOpt))) {
                portVal =
                    Integer.parseInt(ini.getValue(section, portOpt));
              }
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, maxConnectionsOpt))) {
                max = Integer.parseInt(ini.getValue(section, maxConnectionsOpt));
              }
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, sessionTimeoutOpt))) {
                sessionTimeoutVal = Integer.parseInt(ini.getValue(section, sessionTimeoutOpt));
              }
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, clientTimeoutOpt))) {
                clientTimeoutVal = Integer.parseInt(ini.getValue(section, clientTimeoutOpt));
              }
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, verbosityOpt))) {
                verbosityVal =
                    Integer.parseInt(ini.getValue(section, verbosityOpt));
              }
              logfileVal = ini.getValue(section, logfileOpt);
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, sslCertOpt))) {
                sslCert = ini.getValue(section, sslCertOpt);
              }
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, sslSubjectOpt))) {
                sslSubject = ini.getValue(section, sslSubjectOpt);
              }
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, sslPasswordOpt))) {
                sslPassword = ini.getValue(section, sslPasswordOpt);
              }
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, logformatOpt))) {
                logformatVal = RemotingDaemon.clampVerbosity(Integer.parseInt(
                    ini.getValue(section, logformatOpt)));
              }
              if (!StringUtils.isNullOrEmpty(ini.getValue(section, logrotationOpt))) {
                myServer.setProperty(RemotingServer.LOGROTATION_PROPERTY, RemotingDaemon.clampVerbosity(Integer.parseInt(
                    ini.getValue(section, logrotationOpt))));
              }
            }

            if (ini.hasSection(usersSection)) {
              usersVec = ini.getKeys(usersSection);
            }

            if (ini.hasSection(databasesSection)) {
              databasesVec = ini.getKeys(databasesSection);
            }

            if (ini.hasSection(aclSection)) {
              aclVec = ini.getKeys(aclSection);
              for ( String database : (Vector<String>) aclVec ) {
                aclTable.put(database,
                    StringUtils.split(ini.getValue(aclSection, database),","));
              }
            }

            if (ini.hasSection(mysqlVarsSection)) {
              Vector v = ini.getKeys(mysqlVarsSection);
              if ( v != null ) {
                for ( String mysqlvar  : (Vector<String>) v ) {
                  String value = ini.getValue(mysqlVarsSection,mysqlvar);
                  myServer.setProperty(mysqlvar.trim(), (Object) value.trim());
                }
              }
            }

            if (protocolVal.equalsIgnoreCase(RemotingDaemon.protocolTds)) {
              if ( ini.hasSection(configSection) ) {
                Vector v = ini.getKeys(configSection);
                if ( v != null ) {
                  for ( String var  : (Vector<String>) v ) {
                    String value = ini.getValue(configSection,var);
                    myServer.setProperty(var.trim(), (Object) value.trim());
                  }
                }
              }
            }

          }
        }

        if (cmd.hasOption(connectionShort)) {
          connectionVal = cmd.getOptionValue(connectionShort);
        }

        if (cmd.hasOption(databaseShort)) {
          databaseVal = cmd.getOptionValue(databaseShort);
        }

        if (cmd.hasOption(userShort)) {
          userVal = cmd.getOptionValue(userShort);
        }

        if (cmd.hasOption(passwordShort)) {
          passwordVal = cmd.getOptionValue(passwordShort);
        }

        if (cmd.hasOption(portShort)) {
          portVal = Integer.parseInt(cmd.getOptionValue(portShort));
        }

        if (cmd.hasOption(maxConnectionsShort)) {
          max = Integer.parseInt(cmd.getOptionValue(maxConnectionsShort));
        }

        if (cmd.hasOption(sessionTimeoutOpt)) {
          sessionTimeoutVal = Integer.parseInt(cmd.getOptionValue(sessionTimeoutOpt));
        }

        if (cmd.hasOption(clientTimeoutOpt)) {
          clientTimeoutVal = Integer.parseInt(cmd.getOptionValue(clientTimeoutOpt));
        }

        if (cmd.hasOption(verbosityShort)) {
          verbosityVal = Integer.parseInt(cmd.getOptionValue(verbosityShort));
        }

        if (cmd.hasOption(logfileShort)) {
          logfileVal = cmd.getOptionValue(logfileShort);
        }

        if (cmd.hasOption(logformatShort)) {
          logformatVal = RemotingDaemon.clampVerbosity(Integer.parseInt(cmd.getOptionValue(logformatShort)));
        }


        myServer.setProperty(RemotingServer.VERBOSITY_PROPERTY, new Integer(verbosityVal));
        myServer.setProperty(RemotingServer.LOGFILE_PROPERTY, (Object) logfileVal);
        myServer.setProperty(RemotingServer.LOGFORMAT_PROPERTY,
            new Integer(logformatVal));
        myServer.initializeLogging();

        if (!StringUtils.isNullOrEmpty(sslCert)
            && StringUtils.fileExists(sslCert)) {
          int format = 6;
          if (StringUtils.equalsIgnoreCase(".pfx", StringUtils.getFileExtension(sslCert))) {
            format = 2; // PFX
          }
          myServer.setSslCertificate(format,sslCert,sslPassword,sslSubject);
        }

        if (StringUtils.isNullOrEmpty(userVal)) {
          if (ini != null && usersVec != null) {
              for (String username : (Vector<String>) usersVec) {
                  myServer.addUser(username.trim(), ini.getValue(usersSection, username));
                  myServer.enableUser(username.trim());
              }
          }
        } else if (!StringUtils.isNullOrEmpty(passwordVal) ) {
            myServer.addUser(userVal.trim(), passwordVal);
            myServer.enableUser(userVal.trim());
        } else if (ini != null && usersVec != null) {
            for (String username : (Vector<String>) usersVec) {
              if ( StringUtils.equalsIgnoreCase(username.trim(), userVal.trim()) ) {
                myServer.addUser(username.trim(), ini.getValue(usersSection, username));
                myServer.enableUser(username.trim());
              }
            }
        }

        if (StringUtils.isNullOrEmpty(databaseVal)) {
          if (ini != null && databasesVec != null) {
            boolean singleConnection = false;
            if ( !StringUtils.isNullOrEmpty(connectionVal) ) {
              singleConnection = true;
            }
            for (String database : (Vector<String>) databasesVec) {
              String connStr = null;
              if ( singleConnection ) {
                connStr = connectionVal;
              } else {
                connStr = ini.getValue(databasesSection, database);
              }
              connStr = ScriptValidator.validate(connStr);
              myServer.addDatabase(database.trim(),connStr.trim());
              connectionTable.put(database.trim().toUpperCase(),connStr.trim());
            }
            if ( !singleConnection && databasesVec != null && databasesVec.size() > 0 ) {
              connectionVal = (String)connectionTable.get(((String)databasesVec.get(0)).trim().toUpperCase());
            }
          }
        } else {
          if (!StringUtils.isNullOrEmpty(connectionVal)) {
            connectionVal = ScriptValidator.validate(connectionVal);
            myServer.addDatabase(databaseVal.trim(),connectionVal.trim());
          } else if (ini != null && databasesVec != null ) {
            for (String database : (Vector<String>) databasesVec) {
              String connStr =  ini.getValue(databasesSection, database);
              connectionVal = ScriptValidator.validate(connStr);
              if ( StringUtils.equalsIgnoreCase(database.trim(),databaseVal.trim()) ) {
                myServer.addDatabase(database.trim(),connectionVal.trim());
              }
            }
          }
          if (connectionVal != null) connectionTable.put(databaseVal.trim().toUpperCase(),connectionVal.trim());
        }

        // Take the property from the first connection string that defines it.
        if ( connectionTable.size() > 0 ) {
          Iterator iter = connectionTable.values().iterator();
          while ( iter.hasNext() ) {
            String conn = (String)iter.next();
            String propValue = findValueMatching(ConnectionStringParser.parse(conn), RemotingServer.INHERITED_CONNECTION_PROPERTY);
            if ( propValue != null ) {
              myServer.setProperty(RemotingServer.INHERITED_CONNECTION_PROPERTY, (Object) propValue);
              break;
            }
          }
        }

        if ( null != aclVec ) {
          for ( String database : (Vector<String>) aclVec ) {
           String[] users = (String[])aclTable.get(database);
           if ( users != null ) {
               for ( String user : users ) {
                   myServer.grantAccess(database.trim(), user.trim());
               }
           }
          }
        } else if ( databasesVec != null && usersVec != null ) {
          if ( databasesVec != null && usersVec != null ) {
            for (String database : (Vector<String>) databasesVec) {
              for (String user : (Vector<String>) usersVec) {
                myServer.grantAccess(database.trim(), user.trim());
              }
            }
          }
        } else {
          myServer.grantAccess(databaseVal.trim(),userVal.trim());
        }

        try {
          String info =
              Localizer.format("{0} remoting server is starting.", new Object[] {driverName});

          StringUtils.appendToFile(info, LogFileNames.resolve(logfileVal,logformatVal));
        }
        catch (DateException ex) {
          myServer.logError(
              Localizer.format(
              "The remoting server can't write to the log file at '{0}'. Error: {1}.",
              new Object[] {LogFileNames.resolve(logfileVal,logformatVal),
              ex.getMessage()}));
        }

        if (StringUtils.isNullOrEmpty(connectionVal)) {
          throw ErrorFactory.create(ErrorCode.CORE, Localizer.entry(
              "The connection string cannot be empty.").getText());
        }

        if (!StringUtils.isNullOrEmpty(databaseVal)) {
          myServer.logInfo(Localizer.format(
              "The database [{0}] connection string is {1}.",
              new Object[] {databaseVal, StringUtils.maskSensitive(connectionVal)
              }));
        }
        else if ( databasesVec != null ) {
          for ( String database : (Vector<String>) databasesVec ) {
            String connStr = (String)connectionTable.get(database.trim().toUpperCase());
            myServer.logInfo(Localizer.format(
                  "The database [{0}] connection string is {1}.",
                  new Object[] {database, StringUtils.maskSensitive(connStr)
                  }));
          }
        }

        // Issue a test connection.
        if (cmd.hasOption(testOpt)) {
          String testVal = cmd.getOptionValue(testOpt);
          if (!StringUtils.isNullOrEmpty(testVal) && connectionTable.containsKey(testVal.toUpperCase())) {
            myServer.testConnection((String)connectionTable.get(testVal.toUpperCase()));
          } else {
            myServer.testConnection(connectionVal);
          }
        } else {
          myServer.testConnection(connectionVal);
        }

        myServer.logInfo(Localizer.localize("Connection test successful."));

        myServer.setPort(portVal);
        myServer.setMaxConnections(max);
        myServer.setMaxThreads(max);
        myServer.setSessionTimeout(sessionTimeoutVal);
        if ( clientTimeoutVal > 0 ) {
          myServer.setClientTimeout(clientTimeoutVal);
        }
        myServer.start();
        myServer.logInfo(Localizer.format("{0} running on port {1}.", new Object[] {myServer.getServerName(),
                      "" + portVal}));
      }
    } catch (Exception x) {
      // error occurred
      myServer.logError(Localizer.format("Error: {0}",
          new Object[] {StringUtils.getErrorMessage(x)}));
      formatter.printHelp(driverName, options);

      if (myServer != null) {
        try {
          myServer.stop();
        } catch (Exception e1) {}
      }

      throw ErrorFactory.create(ErrorCode.CORE, Localizer.entry("The remoting daemon cannot be started.").getText());
    }
  }

  /**
   * Creates a set of known options for the Remoting daemon.
   *
   * @return An Options object containing the options for the Remoting daemon.
   *
   * @throws DateException Thrown if there are errors.
   */
  public static CommandOptions createOptions() throws DateException {
    CommandOptions options = new CommandOptions();

    RemotingDaemon.addOption(options, RemotingDaemon.helpOpt,
        RemotingDaemon.helpShort, Localizer.localize("Display this help and exit."));

    RemotingDaemon.addOption(options, RemotingDaemon.databaseOpt,
        RemotingDaemon.databaseShort, Localizer.localize(
        "The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line."
        ), true);

    RemotingDaemon.addOption(options, RemotingDaemon.userOpt,
        RemotingDaemon.userShort, Localizer.localize(
        "The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access."
        ), true);

    RemotingDaemon.addOption(options, RemotingDaemon.passwordOpt,
        RemotingDaemon.passwordShort, Localizer.localize(
        "The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored."
        ), true);

    RemotingDaemon.addOption(options, RemotingDaemon.connectionOpt,
        RemotingDaemon.connectionShort, Localizer.localize(
        "The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file."
        ), true);

    RemotingDaemon.addOption(options, RemotingDaemon.portOpt,
        RemotingDaemon.portShort,
        Localizer.localize("The port number to use to listen for TCP/IP connections. The default is 3306."), true);

    RemotingDaemon.addOption(options, RemotingDaemon.maxConnectionsOpt,
        RemotingDaemon.maxConnectionsShort, Localizer.localize(
        "The maximum number of allowed TCP/IP connections. The default value is 25 connections."),
                             true);

    RemotingDaemon.addOption(options, RemotingDaemon.sessionTimeoutOpt,
        null, Localizer.localize("The session timeout time in seconds. The default is 20."), true);

    RemotingDaemon.addOption(options, RemotingDaemon.clientTimeoutOpt,
        null, Localizer.localize("The client inactivity timeout time in seconds. The default is 7200."), true);

    RemotingDaemon.addOption(options, RemotingDaemon.configFileOpt,
        RemotingDaemon.configFileShort,
        Localizer.localize("The path of the configuration file for the daemon."), true);

    RemotingDaemon.addOption(options, RemotingDaemon.protocolOpt,
        RemotingDaemon.protocolShort, Localizer.localize(
        "The protocol used for remoting. The options are MYSQL or TDS. The default value is MYSQL."
        ), true);

    RemotingDaemon.addOption(options, RemotingDaemon.logfileOpt,
        RemotingDaemon.logfileShort, Localizer.localize("The path of the logfile."),
                             true);

    RemotingDaemon.addOption(options, RemotingDaemon.verbosityOpt,
        RemotingDaemon.verbosityShort,
        Localizer.localize("The verbosity of the log. The options are 1 (errors only) or 2 (informational). The default is 1."),
                             true);

    RemotingDaemon.addOption(options, RemotingDaemon.testOpt, "",
        Localizer.localize(
            "The database to test the connection with. If this property is not specified, the default database is used."),
                                       "Database");

    RemotingDaemon.addOption(options, RemotingDaemon.nodeIdOpt,
        RemotingDaemon.nodeIdShort,
        Localizer.localize("Displays the NodeId of this machine."));

    RemotingDaemon.addOption(options, RemotingDaemon.buildOpt,
        RemotingDaemon.buildShort,
        Localizer.localize("Displays the build number of this JDBC driver."));

    RemotingDaemon.addOption(options, RemotingDaemon.licenseOpt,
        RemotingDaemon.licenseShort, Localizer.localize(
        "Installs the license on this machine. This option will prompt you for the type of license and other details."
        ));

    RemotingDaemon.addOption(options, RemotingDaemon.nameOpt, null,
        Localizer.localize("The name associated with the license."), true);

    RemotingDaemon.addOption(options, RemotingDaemon.emailOpt, null,
        Localizer.localize("The email address associated with the license."), true);

    RemotingDaemon.addOption(options, RemotingDaemon.keyOpt, null,
        Localizer.localize("The license key."), true);

    RemotingDaemon.addOption(options, RemotingDaemon.trialOpt, null,
        Localizer.localize("Install a trial license."));

    RemotingDaemon.addOption(options, RemotingDaemon.versionOpt,
        null,
        Localizer.localize("Displays the version of the driver."));

    RemotingDaemon.addOption(options, RemotingDaemon.checkLicenseOpt,
        null, Localizer.localize("Check the license status."));

    return options;
  }

  /**
   * Parses the specified set of command-line arguments against the
   * known options of the Remoting daemon.
   *
   * @param args     The set of command-line arguments.
   *
   * @return The parsed command line.
   *
   * @throws Exception Thrown if there are errors.
   */
  public static ParsedArguments parseArguments(String[] args)
      throws Exception {
    ParsedArguments cmd = null;
    ArgumentParser parser = null;

    parser = new ArgumentParser();

    cmd = parser.parse(RemotingDaemon.createOptions(), args);

    return cmd;
  }

  /**
   * Ensures that the value is within the valid range 0 to 3.
   *
   * @param val The value.
   *
   * @return The value, or 1 if it is out of range.
   */
  private static int clampVerbosity(int val) {
    switch (val) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      default:
        return 1;
    }
  }

  private static String findValueMatching(Hashtable props, String propName) {
    if ( props != null && props.size() > 0 ) {
      Set keys = props.keySet();
      for ( Object key : keys ) {
        String k = (String)key;
        if ( StringUtils.equalsIgnoreCase(k,propName) ) {
          return (String)props.get(k);
        }
      }
    }
    return null;
  }

}

/*
 * Holds a remoting daemon's configuration (driver and protocol names, case-insensitive properties,
 * users, databases, grants, TLS) and serves clients with it. configureProtocol() must run before
 * start() or testConnection(), since both use the protocol it builds. start() binds a
 * ServerSocket, and a listener thread hands each accepted socket to a fixed worker pool, where the
 * protocol serves it while a shared counter enforces maxConnections. initializeLogging() reads the
 * log properties set before it, and log() uses them to write to the console or a file.
 */
package MelroTra;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/** The remoting daemon's server: listens on a port and serves each client with the configured protocol. */
public class RemotingServer implements RemotingConnection {
  /**
   * initializeLogging() reads the map with these keys directly, not through getProperty(), so they
   * must stay lowercase to match what setProperty() stores.
   */
  public static final String VERBOSITY_PROPERTY = "verbosity";
  public static final String LOGFILE_PROPERTY = "logfile";
  public static final String LOGFORMAT_PROPERTY = "logformat";
  public static final String LOGROTATION_PROPERTY = "logrotationscheme";
  /** The connection property that the server takes from the first connection string that sets it. */
  public static final String INHERITED_CONNECTION_PROPERTY = "Timezone";

  /**
   * setProperty() lowercases keys, so lookups ignore case; a null value removes the key, because a
   * ConcurrentHashMap cannot hold null values.
   */
  private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();
  /**
   * An added user also needs enableUser() before getPassword() returns the password.
   */
  private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
  private final Set<String> enabledUsers = Collections.synchronizedSet(new HashSet<String>());
  /**
   * Insertion order is kept, so getDatabases() lists databases in the order they were added.
   */
  private final Map<String, String> databases = Collections.synchronizedMap(new LinkedHashMap<String, String>());
  /**
   * Each grant is one string, database and user joined by a newline.
   */
  private final Set<String> grants = Collections.synchronizedSet(new HashSet<String>());
  /**
   * The number of sockets being served or queued for a worker, checked against maxConnections in
   * accept().
   */
  private final AtomicInteger clients = new AtomicInteger();
  private String driverName;
  private String protocolName;
  private RemotingProtocol protocol;
  private SSLContext sslContext;
  private int port = 3306;
  private int maxConnections = 25;
  private int maxThreads = 25;
  private int sessionTimeout = 20;
  private int clientTimeout = 7200;
  private int verbosity = 1;
  private int logformat = 2;
  private String logfile;
  private ServerSocket listener;
  private ExecutorService workers;

  public void setDriverName(String driverName) {
    this.driverName = driverName;
  }

  @Override
  public String getDriverName() {
    return driverName;
  }

  public void setProtocol(String protocolName) {
    this.protocolName = protocolName;
  }

  public void configureProtocol() throws DateException {
    protocol = new RemotingProtocolFactory().createProtocol(driverName, protocolName, this);
  }

  public String getServerName() {
    // Needs setProtocol() first; a null protocolName fails here.
    return driverName + " " + protocolName.toUpperCase() + " remoting server";
  }

  public void setProperty(String name, Object value) {
    if (value == null) {
      properties.remove(name.toLowerCase());
    } else {
      properties.put(name.toLowerCase(), value);
    }
  }

  @Override
  public Object getProperty(String name) {
    return properties.get(name.toLowerCase());
  }

  public void initializeLogging() {
    // A value that is not an Integer, such as the text "3", falls back to the default.
    verbosity = properties.get(VERBOSITY_PROPERTY) instanceof Integer ? (Integer) properties.get(VERBOSITY_PROPERTY) : 1;
    logformat = properties.get(LOGFORMAT_PROPERTY) instanceof Integer ? (Integer) properties.get(LOGFORMAT_PROPERTY) : 2;
    logfile = (String) properties.get(LOGFILE_PROPERTY);
    Object rotation = properties.get(LOGROTATION_PROPERTY);
    // Rotation applies only with a log file and a rotation value above zero; the pattern array is
    // indexed by rotation - 1.
    if (!StringUtils.isNullOrEmpty(logfile) && rotation instanceof Integer && (Integer) rotation > 0) {
      // 1 daily, 2 weekly, 3 monthly: the period goes into the file name
      String period = new SimpleDateFormat(new String[] {"yyyyMMdd", "YYYY'W'ww", "yyyyMM"}[(Integer) rotation - 1]).format(new Date());
      // The period goes before the extension only if the last dot comes after the last separator:
      // "logs/server.log" becomes "logs/server-<period>.log", but "logs.d/server" becomes
      // "logs.d/server-<period>".
      int dot = logfile.lastIndexOf('.');
      logfile = dot > logfile.lastIndexOf('/') && dot > logfile.lastIndexOf('\\')
          ? logfile.substring(0, dot) + "-" + period + logfile.substring(dot) : logfile + "-" + period;
    }
  }

  /** Loads the server's TLS certificate: format 2 is a PFX (PKCS#12) file, 6 a PEM file with the key. */
  public void setSslCertificate(int format, String file, String password, String subject) throws Exception {
    // The same secret opens the PFX file and protects the key entry, so KeyManagerFactory.init can
    // recover the key with it.
    char[] secret = password == null ? new char[0] : password.toCharArray();
    KeyStore store = KeyStore.getInstance("PKCS12");
    if (format == 2) {
      store.load(new FileInputStream(file), secret);
    } else {
      // The PEM path builds an empty PKCS12 store; load(null, null) is required before
      // setKeyEntry.
      store.load(null, null);
      List<Certificate> chain = new ArrayList<Certificate>();
      PrivateKey key = null;
      try (PEMParser parser = new PEMParser(new FileReader(file))) {
        JcaPEMKeyConverter keys = new JcaPEMKeyConverter();
        // Certificates form the chain in file order; the key may be a PEMKeyPair or a bare
        // PrivateKeyInfo, and a later key replaces an earlier one.
        for (Object item; (item = parser.readObject()) != null; ) {
          if (item instanceof X509CertificateHolder) {
            chain.add(new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) item));
          } else if (item instanceof PEMKeyPair) {
            key = keys.getKeyPair((PEMKeyPair) item).getPrivate();
          } else if (item instanceof PrivateKeyInfo) {
            key = keys.getPrivateKey((PrivateKeyInfo) item);
          }
        }
      }
      if (key == null || chain.isEmpty()) {
        throw new DateException(null, "The file '{0}' has no certificate with its private key.", file);
      }
      store.setKeyEntry("server", key, secret, chain.toArray(new Certificate[0]));
    }
    // A null, empty or "*" subject keeps every entry; otherwise it drops each entry whose
    // certificate is not X.509 or whose subject DN does not contain the text.
    if (!StringUtils.isNullOrEmpty(subject) && !"*".equals(subject)) {
      for (String alias : Collections.list(store.aliases())) {
        Certificate cert = store.getCertificate(alias);
        if (!(cert instanceof X509Certificate && ((X509Certificate) cert).getSubjectX500Principal().getName().contains(subject))) {
          store.deleteEntry(alias);
        }
      }
    }
    KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    managers.init(store, secret);
    sslContext = SSLContext.getInstance("TLS");
    // Null trust managers make JSSE use its default trust managers.
    sslContext.init(managers.getKeyManagers(), null, null);
  }

  @Override
  public SSLContext getSslContext() {
    return sslContext;
  }

  public void addUser(String user, String password) {
    passwords.put(user.toLowerCase(), password == null ? "" : password);
  }

  public void enableUser(String user) {
    enabledUsers.add(user.toLowerCase());
  }

  @Override
  public String getPassword(String user) {
    // A user who is not enabled gets null even if added, and so does an enabled user never added.
    return enabledUsers.contains(user.toLowerCase()) ? passwords.get(user.toLowerCase()) : null;
  }

  public void addDatabase(String database, String connectionString) {
    databases.put(database.toLowerCase(), connectionString);
  }

  @Override
  public Collection<String> getDatabases() {
    // Iterating a synchronized map's key set needs the map's lock; callers get a copy.
    synchronized (databases) {
      return new ArrayList<String>(databases.keySet());
    }
  }

  @Override
  public String getConnectionString(String database) {
    return database == null ? null : databases.get(database.toLowerCase());
  }

  public void grantAccess(String database, String user) {
    grants.add(database.toLowerCase() + "\n" + user.toLowerCase());
  }

  @Override
  public boolean isGranted(String database, String user) {
    return grants.contains(database.toLowerCase() + "\n" + user.toLowerCase());
  }

  /** Opens and closes a connection with the connection string, to show that it works. */
  public void testConnection(String connectionString) throws Exception {
    // Uses the factory bound under the driver's name; the connection is closed at once, and
    // failures reach the caller.
    protocol.getFactory(driverName).connect("test", driverName, connectionString, null).close();
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setMaxConnections(int maxConnections) {
    this.maxConnections = maxConnections;
  }

  public void setMaxThreads(int maxThreads) {
    this.maxThreads = maxThreads;
  }

  public void setSessionTimeout(int seconds) {
    sessionTimeout = seconds;
  }

  @Override
  public int getSessionTimeout() {
    return sessionTimeout;
  }

  public void setClientTimeout(int seconds) {
    clientTimeout = seconds;
  }

  @Override
  public int getClientTimeout() {
    return clientTimeout;
  }

  /** Listens on the port (on the address of the bind_address variable, else on all) and serves clients until stopped. */
  public void start() throws IOException {
    // Read through getProperty(), so the key ignores case; toString() accepts a value of any type.
    Object bind = getProperty("bind_address");
    listener = new ServerSocket();
    // Must be set before bind(), so a restart can rebind a port still in TIME_WAIT.
    listener.setReuseAddress(true);
    listener.bind(bind == null ? new InetSocketAddress(port) : new InetSocketAddress(InetAddress.getByName(bind.toString()), port));
    // A zero or negative maxThreads still gives one worker.
    workers = Executors.newFixedThreadPool(Math.max(1, maxThreads));
    // The accept loop runs on its own thread, so start() returns once the port is bound.
    Thread acceptor = new Thread(this::accept, "remoting-listener");
    acceptor.start();
  }

  private void accept() {
    while (!listener.isClosed()) {
      try {
        Socket socket = listener.accept();
        // Counting first and undoing on refusal keeps the check atomic: with maxConnections 25,
        // the 26th concurrent socket sees 26, is closed, and the count returns to 25. Sockets
        // within the limit but beyond maxThreads wait in the pool's queue.
        if (clients.incrementAndGet() > maxConnections) {
          clients.decrementAndGet();
          logError(Localizer.format("The connection from {0} is refused: too many connections.", new Object[] {socket.getRemoteSocketAddress()}));
          socket.close();
          continue;
        }
        workers.execute(() -> {
          // Try-with-resources closes the socket when serve() returns or throws, and the finally
          // block frees its slot in the count.
          try (Socket client = socket) {
            protocol.serve(client);
          } catch (Exception e) {
            logError(Localizer.format("Error: {0}", new Object[] {StringUtils.getErrorMessage(e)}));
          } finally {
            clients.decrementAndGet();
          }
        });
      } catch (IOException e) {
        // Closing the listener in stop() makes accept() throw; that exception is not logged, and
        // the loop condition then ends the thread.
        if (!listener.isClosed()) {
          logError(Localizer.format("Error: {0}", new Object[] {StringUtils.getErrorMessage(e)}));
        }
      }
    }
  }

  public void stop() throws IOException {
    if (workers != null) {
      // shutdownNow() interrupts running workers and drops queued sockets without serving them.
      workers.shutdownNow();
    }
    if (listener != null) {
      listener.close();
    }
  }

  @Override
  public void logInfo(String message) {
    // Info needs verbosity 2 or more; errors show at 1 or more; verbosity 0 silences both.
    log(2, "INFO", message);
  }

  @Override
  public void logError(String message) {
    log(1, "ERROR", message);
  }

  /**
   * Synchronized so lines from worker threads are written whole and in turn.
   */
  private synchronized void log(int level, String kind, String message) {
    if (verbosity < level) {
      return;
    }
    // logformat 0 or less writes the bare message, 1 adds a timestamp, 2 adds the kind, and 3 or
    // more also the thread name, as in "<time> [ERROR] [<thread>] message".
    String line = logformat <= 0 ? message : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " "
        + (logformat == 1 ? "" : "[" + kind + "] ") + (logformat >= 3 ? "[" + Thread.currentThread().getName() + "] " : "") + message;
    try {
      if (StringUtils.isNullOrEmpty(logfile)) {
        (level == 1 ? System.err : System.out).println(line);
      } else {
        StringUtils.appendToFile(line, logfile);
      }
    } catch (DateException e) {
      // If appending to the file fails, the line still reaches stderr.
      System.err.println(line);
    }
  }
}

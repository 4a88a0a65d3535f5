/*
 * Serves one client over the MySQL client/server protocol: run performs the handshake (optional
 * TLS upgrade, mysql_native_password check, opening a requested database), then reads command
 * packets until the client quits or the stream ends. Commands dispatch on their first byte: text
 * queries, with SET, SELECT @@ and SHOW answered locally; prepared statements kept by id in a
 * StatementStore; other codes go to CommandDispatcher, which writes into the reply buffer.
 * readPacket and writePacket share seq, so each reply follows its request. The database connection
 * opens lazily and closes, with every prepared statement, on a database switch or at session end.
 */
package MelroTra;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLSocket;

/** One client of the MySQL protocol: its handshake, then its commands until it quits. */
class MySqlSession implements ActionContext, ConnectionState {
  /**
   * Shared by all sessions in the process, so each session gets a distinct id; the id is also sent
   * to the client in the handshake as its connection id.
   */
  private static final AtomicInteger IDS = new AtomicInteger();
  private static final int CLIENT_CONNECT_WITH_DB = 8, CLIENT_PROTOCOL_41 = 0x200, CLIENT_SSL = 0x800,
      CLIENT_SECURE_CONNECTION = 0x8000, CLIENT_PLUGIN_AUTH = 0x80000, CLIENT_LENENC_DATA = 0x200000;
  /**
   * CLIENT_SSL is left out here; handshake adds it only when the server has an SSL context.
   */
  private static final int CAPABILITIES = 1 | 2 | 4 | CLIENT_CONNECT_WITH_DB | CLIENT_PROTOCOL_41 | 0x2000
      | CLIENT_SECURE_CONNECTION | 0x10000 | 0x20000 | CLIENT_PLUGIN_AUTH | CLIENT_LENENC_DATA;
  private static final String NATIVE = "mysql_native_password";
  private static final Pattern VARIABLE = Pattern.compile(
      "\\s*@@(?:session\\.|global\\.|local\\.)?(\\w+)(?:\\s+(?:AS\\s+)?(\\w+|`[^`]*`))?\\s*", Pattern.CASE_INSENSITIVE);

  private final MySqlProtocol protocol;
  private final RemotingConnection server;
  private final int id = IDS.incrementAndGet();
  private final StatementStore statements = new StatementStore();
  private Socket socket;
  private InputStream in;
  private OutputStream out;
  /**
   * Sequence number of the next packet written; readPacket sets it to the received number plus
   * one, and writePacket advances it.
   */
  private int seq;
  private String user;
  private String database;
  private DbConnection connection;
  /**
   * CommandDispatcher writes into this through getOutput; command resets it before each dispatch
   * and sends its contents as one packet.
   */
  private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
  /**
   * Capability flags from the client's handshake response, read back by getData.
   */
  private int clientFlags;

  MySqlSession(MySqlProtocol protocol, Socket socket) throws IOException {
    this.protocol = protocol;
    this.server = protocol.getConnection();
    this.socket = socket;
    in = new BufferedInputStream(socket.getInputStream());
    // Output is buffered, so a reply only reaches the client at an out.flush, which run and
    // handshake issue after each exchange.
    out = new BufferedOutputStream(socket.getOutputStream());
  }

  @Override
  public RemotingConnection getServer() {
    return server;
  }

  @Override
  public int getConnectionId() {
    return id;
  }

  @Override
  public String getName() {
    return "[" + id + "]";
  }

  @Override
  public java.nio.charset.Charset getEncoding() {
    return StandardCharsets.UTF_8;
  }

  @Override
  public ByteArrayOutputStream getOutput() {
    return reply;
  }

  @Override
  public int getData() {
    return clientFlags;
  }

  @Override
  public int getOptions() {
    return 2;
  }

  void run() throws IOException {
    try {
      // Both timeouts are configured in seconds and converted to milliseconds; a value of zero
      // leaves reads without a timeout. The session timeout covers only the handshake.
      socket.setSoTimeout(server.getSessionTimeout() * 1000);
      if (!handshake()) {
        return;
      }
      socket.setSoTimeout(server.getClientTimeout() * 1000);
      for (byte[] packet; (packet = readPacket()) != null; ) {
        // An empty packet or command 1 (COM_QUIT) ends the session without a reply.
        if (packet.length == 0 || packet[0] == 1) {
          return;
        }
        // An IOException means the socket is unusable, so it propagates and ends the session; any
        // other failure becomes error 1105 with SQLSTATE HY000, and the loop goes on.
        try {
          command(packet);
        } catch (IOException e) {
          throw e;
        } catch (Exception e) {
          error(1105, "HY000", StringUtils.getErrorMessage(e));
        }
        out.flush();
      }
    } finally {
      // Runs on every exit path, closing the prepared statements and the database connection.
      closeConnection();
    }
  }

  private boolean handshake() throws IOException {
    // 20 random bytes drawn from 33..126, so every byte is printable and none is zero; the same
    // bytes serve for an auth switch later.
    byte[] scramble = new byte[20];
    SecureRandom random = new SecureRandom();
    for (int i = 0; i < scramble.length; i++) {
      scramble[i] = (byte) (random.nextInt(94) + 33);
    }
    int capabilities = CAPABILITIES | (server.getSslContext() != null ? CLIENT_SSL : 0);
    ByteArrayOutputStream hello = new ByteArrayOutputStream();
    // Handshake v10: protocol version, NUL-terminated server version, 4-byte connection id, then
    // the first 8 scramble bytes and a zero filler.
    hello.write(10);
    writeNul(hello, protocol.getVariable("version"));
    writeInt(hello, id, 4);
    hello.write(scramble, 0, 8);
    hello.write(0);
    // The capabilities are split into their low 16 bits here and their high 16 bits after the
    // charset and status fields.
    writeInt(hello, capabilities & 0xFFFF, 2);
    hello.write(45);
    writeInt(hello, 2, 2);
    writeInt(hello, capabilities >>> 16, 2);
    // Auth data length: 8 + 12 scramble bytes plus the zero written after them gives 21.
    hello.write(21);
    hello.write(new byte[10], 0, 10);
    hello.write(scramble, 8, 12);
    hello.write(0);
    writeNul(hello, NATIVE);
    // The greeting starts a new packet sequence at 0.
    seq = 0;
    writePacket(hello.toByteArray());
    out.flush();

    // Null when the client closed before sending a full 4-byte header.
    ByteBuffer answer = buffer(readPacket());
    if (answer == null) {
      return false;
    }
    clientFlags = answer.getInt();
    // With the SSL bit set, a 32-byte packet (28 bytes left after the 4-byte flags) is a TLS
    // request rather than a login; the real response is read again over TLS.
    if ((clientFlags & CLIENT_SSL) != 0 && server.getSslContext() != null && answer.remaining() == 28) {
      // Wraps the already-connected socket in server mode; autoClose true makes closing the TLS
      // socket close the plain one too.
      SSLSocket tls = (SSLSocket) server.getSslContext().getSocketFactory()
          .createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
      tls.setUseClientMode(false);
      tls.startHandshake();
      // All later reads and writes go through TLS; seq carries on from the request packet.
      socket = tls;
      in = new BufferedInputStream(tls.getInputStream());
      out = new BufferedOutputStream(tls.getOutputStream());
      answer = buffer(readPacket());
      if (answer == null) {
        return false;
      }
      clientFlags = answer.getInt();
    }
    // Skips the fixed fields: 4 flag bytes + 4 max-packet bytes + 1 charset byte + 23 filler bytes
    // = 32, so the user name comes next.
    answer.position(32);
    user = readNul(answer);
    byte[] auth;
    // The auth response length is a length-encoded integer when the client set CLIENT_LENENC_DATA;
    // otherwise it is a single byte.
    if ((clientFlags & CLIENT_LENENC_DATA) != 0) {
      auth = new byte[(int) readLength(answer)];
    } else {
      auth = new byte[answer.get() & 0xFF];
    }
    answer.get(auth);
    String requested = null;
    // The database name is present only when the client set the flag and bytes remain.
    if ((clientFlags & CLIENT_CONNECT_WITH_DB) != 0 && answer.hasRemaining()) {
      requested = readNul(answer);
    }
    // A client that sends no plugin name is treated as using mysql_native_password.
    String plugin = (clientFlags & CLIENT_PLUGIN_AUTH) != 0 && answer.hasRemaining() ? readNul(answer) : NATIVE;
    if (!NATIVE.equals(plugin)) {
      // Auth switch request: 0xFE, the plugin name, the same 20-byte scramble and a zero. The
      // client's next packet is taken whole as the hash.
      ByteArrayOutputStream change = new ByteArrayOutputStream();
      change.write(0xFE);
      writeNul(change, NATIVE);
      change.write(scramble, 0, 20);
      change.write(0);
      writePacket(change.toByteArray());
      out.flush();
      auth = readPacket();
      if (auth == null) {
        return false;
      }
    }
    String password = server.getPassword(user);
    // An unknown user (null password) is rejected. For an empty password nativeHash returns no
    // bytes, so the client must send empty auth data.
    if (password == null || !MessageDigest.isEqual(auth, nativeHash(password, scramble))) {
      server.logError(Localizer.format("Access denied for user '{0}'.", new Object[] {user}));
      error(1045, "28000", Localizer.format("Access denied for user '{0}'@'{1}' (using password: {2})",
          new Object[] {user, socket.getInetAddress().getHostAddress(), auth.length > 0 ? "YES" : "NO"}));
      out.flush();
      return false;
    }
    // A requested database is opened before the OK; if that fails, useDatabase has already sent
    // the error and the session ends.
    if (!StringUtils.isNullOrEmpty(requested) && !useDatabase(requested)) {
      out.flush();
      return false;
    }
    server.logInfo(Localizer.format("User '{0}' connected from {1}.", new Object[] {user, socket.getRemoteSocketAddress()}));
    ok(0);
    out.flush();
    return true;
  }

  /** Switches to the database when the user is granted it; else answers with the error and returns false. */
  private boolean useDatabase(String name) throws IOException {
    // DateException is thrown by open when the database is unknown or not granted, giving 1044;
    // any failure to connect gives 1049. Either way the current connection stays open.
    try {
      open(name);
      return true;
    } catch (DateException e) {
      error(1044, "42000", e.getMessage());
      return false;
    } catch (Exception e) {
      error(1049, "42000", StringUtils.getErrorMessage(e));
      return false;
    }
  }

  private void open(String name) throws Exception {
    // A null connection string (unknown database) is rejected the same way as a missing grant.
    String connectionString = server.getConnectionString(name);
    if (connectionString == null || !server.isGranted(name, user)) {
      throw new DateException(null, "Access denied for user '{0}' to database '{1}'", user, name);
    }
    // The new connection opens before the old one closes, so a failed switch keeps the current
    // database. closeConnection also drops every prepared statement.
    DbConnection opened = protocol.getFactory(server.getDriverName()).connect(name, server.getDriverName(), connectionString, null);
    closeConnection();
    connection = opened;
    database = name;
  }

  private void command(byte[] packet) throws Exception {
    ByteBuffer body = buffer(packet);
    // The code is read through body, which leaves body positioned just after it for the cases that
    // parse further fields.
    int code = body.get() & 0xFF;
    switch (code) {
      // COM_INIT_DB: the rest of the packet is the database name. OK is sent only on success,
      // because useDatabase has already written the error otherwise.
      case 2:
        if (useDatabase(new String(packet, 1, packet.length - 1, StandardCharsets.UTF_8))) {
          ok(0);
        }
        return;
      case 3:
        query(new String(packet, 1, packet.length - 1, StandardCharsets.UTF_8));
        return;
      case 22:
        prepare(new String(packet, 1, packet.length - 1, StandardCharsets.UTF_8));
        return;
      case 23:
        execute(body);
        return;
      case 24:
        // 4-byte statement id, 2-byte parameter index, then the raw chunk; this method writes no
        // reply for it.
        long stmt = body.getInt() & 0xFFFFFFFFL;
        int param = body.getShort() & 0xFFFF;
        byte[] data = new byte[body.remaining()];
        body.get(data);
        new BinaryParamAppender(this, this, statements).handle(new WireRequest(code, stmt, param, data)).run();
        return;
      case 25:
        // COM_STMT_CLOSE sends no reply, and an unknown id is ignored.
        PreparedStatementEntry closed = statements.remove(body.getInt());
        if (closed != null) {
          closed.statement.close();
        }
        return;
      case 26:
        // An unknown id throws SQLException, which run turns into error 1105. Clearing values
        // drops any chunks sent before with long data.
        PreparedStatementEntry reset = statement(body.getInt());
        java.util.Arrays.fill(reset.values, null);
        reset.statement.clearParameters();
        ok(0);
        return;
      default:
        // Whatever the dispatcher writes is sent as a single packet, an empty one if it wrote
        // nothing.
        reply.reset();
        new CommandDispatcher(this, this).handle(new Command(code)).run();
        writePacket(reply.toByteArray());
    }
  }

  private void query(String sql) throws Exception {
    String text = sql.replaceAll("^(\\s|/\\*.*?\\*/)+", "").replaceAll("[\\s;]+$", "");
    String upper = text.toUpperCase();
    // SET statements are acknowledged with OK and have no effect.
    if (upper.startsWith("SET ") || upper.startsWith("SET\t")) {
      ok(0);
    } else if (upper.startsWith("SELECT") && upper.substring(6).trim().startsWith("@@")) {
      variables(text.substring(6).trim());
    } else if (upper.startsWith("SHOW")) {
      show(text);
    } else {
      // Uses the current database, or opens the first granted one; true from execute means a
      // result set, otherwise an update count.
      Statement statement = connection().createStatement();
      try {
        if (statement.execute(sql)) {
          resultSet(statement.getResultSet(), false);
        } else {
          ok(statement.getUpdateCount());
        }
      } finally {
        statement.close();
      }
    }
  }

  /** SHOW ...: InformationSchemaProvider answers from the connection of the current database. */
  private void show(String sql) throws Exception {
    // Ensures a database is open, since the provider is given the connection field directly.
    connection();
    Map<String, String> granted = new java.util.LinkedHashMap<String, String>();
    for (String name : server.getDatabases()) {
      if (server.isGranted(name, user)) {
        granted.put(name, name);
      }
    }
    InformationSchemaProvider provider = new InformationSchemaProvider(
        new ServerContext(new VariableSource(granted), new VariableSource(protocol.getVariables())), connection, id);
    provider.setConnection(connection, database);
    provider.setRequest(QualifiedName2.parse(sql, new ExpressionConfig(null)));
    QueryResultSet rows = (QueryResultSet) provider.execute();
    try {
      writePacket(lengthBytes(rows.getColumnCount()));
      for (int i = 0; i < rows.getColumnCount(); i++) {
        column(rows.getColumn(i).getAlias(), rows.getColumn(i).getType(), 33, 0);
      }
      eof();
      // In stream mode fetchNext advances and row index -1 reads the current row; otherwise rows
      // 0..getRowCount()-1 are read by index. SQL NULL is written as 0xFB.
      for (int r = 0; rows.isStreamMode() ? rows.fetchNext() : r < rows.getRowCount(); r++) {
        ByteArrayOutputStream row = new ByteArrayOutputStream();
        for (int i = 0; i < rows.getColumnCount(); i++) {
          String value = rows.getString(rows.isStreamMode() ? -1 : r, i);
          if (value == null) {
            row.write(0xFB);
          } else {
            writeString(row, value);
          }
        }
        writePacket(row.toByteArray());
      }
      eof();
    } finally {
      rows.close();
    }
  }

  /** SELECT @@name [AS alias], ... [LIMIT n]: one row of the server's variables. */
  private void variables(String list) throws IOException {
    // A trailing "LIMIT n" is dropped, since the answer is always one row.
    list = list.replaceAll("(?i)\\s+LIMIT\\s+\\d+$", "");
    List<String> names = new ArrayList<String>();
    List<String> values = new ArrayList<String>();
    for (String item : list.split(",")) {
      Matcher m = VARIABLE.matcher(item);
      if (!m.matches()) {
        // Items are checked in order; the first bad item or unknown variable sends one error and
        // writes no result set.
        error(1064, "42000", Localizer.format("Only system variables can be selected with them: '{0}'.", new Object[] {item.trim()}));
        return;
      }
      String value = protocol.getVariable(m.group(1));
      if (value == null) {
        error(1193, "HY000", Localizer.format("Unknown system variable '{0}'", new Object[] {m.group(1)}));
        return;
      }
      // Example: "@@version AS v, @@autocommit" gives the columns "v" and "@@autocommit", with
      // their values taken from getVariable.
      names.add(m.group(2) != null ? m.group(2).replace("`", "") : item.trim());
      values.add(value);
    }
    writePacket(lengthBytes(names.size()));
    for (String name : names) {
      // 0xFD is the same type mysqlType gives every column it does not map.
      column(name, 0xFD, 33, 0);
    }
    eof();
    ByteArrayOutputStream row = new ByteArrayOutputStream();
    for (String value : values) {
      writeString(row, value);
    }
    writePacket(row.toByteArray());
    eof();
  }

  private void prepare(String sql) throws Exception {
    PreparedStatement statement = connection().prepareStatement(sql);
    // The parameter count comes from tokenizing the SQL, not from the driver.
    int count = new SqlTokenizer(sql).getParameterCount();
    ResultSetMetaData meta = null;
    // Some statements cannot describe their columns before they run; they are then announced with
    // 0 columns.
    try {
      meta = statement.getMetaData();
    } catch (SQLException e) {
      // the columns are sent with the rows
    }
    long stmt = statements.add(new PreparedStatementEntry(statement, count));
    ByteArrayOutputStream prepared = new ByteArrayOutputStream();
    // Prepare OK: status 0, statement id, column count, parameter count, a zero filler and a
    // warning count of 0.
    prepared.write(0);
    writeInt(prepared, stmt, 4);
    writeInt(prepared, meta == null ? 0 : meta.getColumnCount(), 2);
    writeInt(prepared, count, 2);
    prepared.write(0);
    writeInt(prepared, 0, 2);
    writePacket(prepared.toByteArray());
    // One definition for each parameter, then an EOF only when there was at least one.
    for (int i = 0; i < count; i++) {
      column("?", 0xFD, 33, 0);
    }
    if (count > 0) {
      eof();
    }
    if (meta != null && meta.getColumnCount() > 0) {
      for (int i = 1; i <= meta.getColumnCount(); i++) {
        column(meta.getColumnLabel(i), 0xFD, 33, 0);
      }
      eof();
    }
  }

  private void execute(ByteBuffer body) throws IOException, SQLException {
    PreparedStatementEntry entry = statement(body.getInt());
    PreparedStatement statement = entry.statement;
    int[] types = entry.parameters;
    // Skips the flags byte and the 4-byte iteration count.
    body.get();
    body.getInt();
    if (types.length > 0) {
      // The NULL bitmap uses one bit per parameter, so (n+7)/8 bytes; for example 10 parameters
      // take 2 bytes.
      byte[] nulls = new byte[(types.length + 7) / 8];
      body.get(nulls);
      // New-params-bound flag: the types are sent and stored in entry.parameters, so a later
      // execute without types reuses them.
      if (body.get() == 1) {
        for (int i = 0; i < types.length; i++) {
          types[i] = body.getShort() & 0xFFFF;
        }
      }
      for (int i = 0; i < types.length; i++) {
        if ((nulls[i / 8] & (1 << (i % 8))) != 0) {
          statement.setNull(i + 1, Types.VARCHAR);
        } else if (entry.values[i] != null) {
          // sent before with COM_STMT_SEND_LONG_DATA
          byte[] bytes = (byte[]) entry.values[i];
          // Chunks are bound as bytes for types in this range and decoded as UTF-8 text for any
          // other type.
          boolean blob = (types[i] & 0xFF) >= 0xF9 && (types[i] & 0xFF) <= 0xFC;
          statement.setObject(i + 1, blob ? bytes : new String(bytes, StandardCharsets.UTF_8));
        } else {
          statement.setObject(i + 1, readValue(body, types[i]));
        }
      }
    }
    // Clears the chunks so the next execute reads its values from its own packet.
    java.util.Arrays.fill(entry.values, null);
    if (statement.execute()) {
      resultSet(statement.getResultSet(), true);
    } else {
      ok(statement.getUpdateCount());
    }
  }

  /** A parameter value of the binary protocol, by its MySQL type (high byte 0x80: unsigned). */
  private static Object readValue(ByteBuffer body, int type) {
    // Bit 0x8000 of the 2-byte type marks unsigned; the low byte selects how many bytes to read.
    boolean unsigned = (type & 0x8000) != 0;
    switch (type & 0xFF) {
      case 1: return unsigned ? (Object) (body.get() & 0xFF) : (Object) (int) body.get();
      case 2: case 13: return unsigned ? (Object) (body.getShort() & 0xFFFF) : (Object) (int) body.getShort();
      case 3: case 9: return unsigned ? (Object) (body.getInt() & 0xFFFFFFFFL) : (Object) body.getInt();
      case 8: return body.getLong();
      case 4: return body.getFloat();
      case 5: return body.getDouble();
      case 7: case 10: case 12: {
        // The first byte is the number of bytes that follow: year (2), month, day, hour, minute,
        // second (1 each), then microseconds (4). Fields past that length stay 0, so a length of 4
        // gives only a date.
        int length = body.get() & 0xFF;
        int[] f = new int[7];
        for (int i = 0, size = 0; i < 7 && size < length; i++) {
          f[i] = i == 0 ? body.getShort() : i == 6 ? body.getInt() : body.get();
          size += i == 0 ? 2 : i == 6 ? 4 : 1;
        }
        // Month and day are raised to at least 1 for timestamps; microseconds are multiplied by
        // 1000 to get nanoseconds.
        return (type & 0xFF) == 10 ? (Object) java.sql.Date.valueOf(java.time.LocalDate.of(f[0], f[1], f[2]))
            : java.sql.Timestamp.valueOf(java.time.LocalDateTime.of(f[0], Math.max(f[1], 1), Math.max(f[2], 1), f[3], f[4], f[5], f[6] * 1000));
      }
      case 0: case 0xF6: {
        // Decimal values arrive as length-encoded text.
        byte[] bytes = new byte[(int) readLength(body)];
        body.get(bytes);
        return new BigDecimal(new String(bytes, StandardCharsets.UTF_8));
      }
      default: {
        byte[] bytes = new byte[(int) readLength(body)];
        body.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
      }
    }
  }

  private PreparedStatementEntry statement(int stmt) throws SQLException {
    PreparedStatementEntry statement = statements.find(stmt);
    if (statement == null) {
      throw new SQLException(Localizer.format("Unknown prepared statement handler ({0}).", new Object[] {stmt}));
    }
    return statement;
  }

  /** The rows as a text result set, or as a binary one (all columns strings) for a prepared statement. */
  private void resultSet(ResultSet rows, boolean binary) throws IOException, SQLException {
    // The result set is closed in every case, including when writing fails.
    try {
      ResultSetMetaData meta = rows.getMetaData();
      int count = meta.getColumnCount();
      int[] types = new int[count];
      writePacket(lengthBytes(count));
      for (int i = 0; i < count; i++) {
        // In binary mode every column is declared 0xFD, so every value is sent as a length-encoded
        // string.
        types[i] = binary ? 0xFD : mysqlType(meta.getColumnType(i + 1));
        // 0xFC columns get charset 63, which column pairs with flag 0x80. Negative scales are sent
        // as 0.
        column(meta.getColumnLabel(i + 1), types[i], types[i] == 0xFC ? 63 : 33, Math.max(0, meta.getScale(i + 1)));
      }
      eof();
      while (rows.next()) {
        ByteArrayOutputStream row = new ByteArrayOutputStream();
        // Binary rows offset the NULL bitmap by 2 bits, so (count+9)/8 bytes; for example 7
        // columns take 2 bytes, and column 6 uses bit 0 of byte 1.
        byte[] nulls = new byte[(count + 9) / 8];
        if (binary) {
          row.write(0);
          row.write(nulls, 0, nulls.length);
        }
        for (int i = 0; i < count; i++) {
          Object value = rows.getObject(i + 1);
          if (value == null) {
            if (binary) {
              nulls[(i + 2) / 8] |= 1 << ((i + 2) % 8);
            } else {
              row.write(0xFB);
            }
          } else {
            // byte[] values are sent as they are; anything else is sent as the UTF-8 bytes of
            // text().
            writeString(row, value instanceof byte[] ? (byte[]) value : text(value).getBytes(StandardCharsets.UTF_8));
          }
        }
        byte[] bytes = row.toByteArray();
        if (binary) {
          System.arraycopy(nulls, 0, bytes, 1, nulls.length);
        }
        writePacket(bytes);
      }
      eof();
    } finally {
      rows.close();
    }
  }

  /**
   * Booleans become "1" or "0", decimals are written without exponent (1E+3 becomes "1000"), and
   * DateValue uses a DATETIME pattern.
   */
  private static String text(Object value) {
    if (value instanceof Boolean) {
      return (Boolean) value ? "1" : "0";
    }
    if (value instanceof BigDecimal) {
      return ((BigDecimal) value).toPlainString();
    }
    if (value instanceof DateValue) {
      // the engine's dates in the DATETIME text MySQL clients read
      return ((DateValue) value).format("yyyy-MM-dd HH:mm:ss");
    }
    return value.toString();
  }

  /**
   * Maps a java.sql.Types code to a MySQL column type. REAL and FLOAT share DOUBLE's 5, and any
   * unlisted type, strings included, gets 0xFD.
   */
  static int mysqlType(int sqlType) {
    switch (sqlType) {
      case Types.TINYINT: case Types.BIT: case Types.BOOLEAN: return 1;
      case Types.SMALLINT: return 2;
      case Types.INTEGER: return 3;
      case Types.BIGINT: return 8;
      case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return 5;
      case Types.DECIMAL: case Types.NUMERIC: return 0xF6;
      case Types.DATE: return 10;
      case Types.TIME: return 11;
      case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return 12;
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return 0xFC;
      default: return 0xFD;
    }
  }

  /** The connection of the current database; without one, the first database the user is granted. */
  private java.sql.Connection connection() throws Exception {
    if (connection == null) {
      for (String name : server.getDatabases()) {
        if (server.isGranted(name, user)) {
          open(name);
          break;
        }
      }
      // With no granted database this fails with "No database selected", which reaches the client
      // as error 1105.
      if (connection == null) {
        throw new DateException(null, "No database selected");
      }
    }
    return connection.getConnection();
  }

  private void closeConnection() {
    // Statements are closed before their connection; afterwards the store is empty, so old ids no
    // longer resolve.
    for (PreparedStatementEntry entry : statements.all()) {
      try {
        entry.statement.close();
      } catch (SQLException e) {
        // the connection closes it too
      }
    }
    statements.clear();
    if (connection != null) {
      try {
        connection.close();
      } catch (Exception e) {
        server.logError(StringUtils.getErrorMessage(e));
      }
      // Resetting to null makes the next connection() call open a database again.
      connection = null;
    }
  }

  private void column(String name, int type, int charset, int decimals) throws IOException {
    // Column definition: catalog "def", schema as the current database, empty table and original
    // table names, then the label twice as name and original name.
    ByteArrayOutputStream def = new ByteArrayOutputStream();
    writeString(def, "def");
    writeString(def, database == null ? "" : database);
    writeString(def, "");
    writeString(def, "");
    writeString(def, name);
    writeString(def, name);
    // 0x0C is the length of the fixed fields: charset 2 + length 4 + type 1 + flags 2 + decimals 1
    // + filler 2 = 12.
    def.write(0x0C);
    writeInt(def, charset, 2);
    // The declared display length is 65535 for 0xFD columns and 64 for every other type.
    writeInt(def, type == 0xFD ? 65535 : 64, 4);
    def.write(type);
    writeInt(def, charset == 63 ? 0x80 : 0, 2);
    def.write(Math.min(decimals, 31));
    writeInt(def, 0, 2);
    writePacket(def.toByteArray());
  }

  private void ok(long affected) throws IOException {
    ByteArrayOutputStream ok = new ByteArrayOutputStream();
    // OK packet: 0x00, affected rows, last insert id 0, then status and warnings. A negative
    // update count (-1) is sent as 0 rows.
    ok.write(0);
    writeLength(ok, Math.max(0, affected));
    ok.write(0);
    writeInt(ok, 2, 2);
    writeInt(ok, 0, 2);
    writePacket(ok.toByteArray());
  }

  private void eof() throws IOException {
    // EOF packet: 0xFE, 0 warnings, and the same status value as ok.
    writePacket(new byte[] {(byte) 0xFE, 0, 0, 2, 0});
  }

  private void error(int code, String state, String message) throws IOException {
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    err.write(0xFF);
    writeInt(err, code, 2);
    err.write('#');
    // SQLSTATE must be at least 5 ASCII characters; the message follows unterminated, and a null
    // message is sent as "null".
    err.write(state.getBytes(StandardCharsets.US_ASCII), 0, 5);
    byte[] text = String.valueOf(message).getBytes(StandardCharsets.UTF_8);
    err.write(text, 0, text.length);
    writePacket(err.toByteArray());
  }

  /** SHA1(password) XOR SHA1(scramble + SHA1(SHA1(password))); no password, no bytes. */
  static byte[] nativeHash(String password, byte[] scramble) {
    if (password.isEmpty()) {
      return TextConstants.EMPTY_BYTES;
    }
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      // stage1 = SHA1(password) and stage2 = SHA1(stage1). Each digest call resets sha1, so the
      // update and digest pair hashes the scramble followed by stage2, and XOR with stage1 gives
      // the 20 bytes the client sends.
      byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
      byte[] stage2 = sha1.digest(stage1);
      sha1.update(scramble, 0, 20);
      byte[] hash = sha1.digest(stage2);
      for (int i = 0; i < hash.length; i++) {
        hash[i] ^= stage1[i];
      }
      return hash;
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private byte[] readPacket() throws IOException {
    byte[] header = new byte[4];
    int read = in.readNBytes(header, 0, 4);
    // Null signals a close before a full header; a payload cut short throws EOFException instead.
    if (read < 4) {
      return null;
    }
    // 3-byte little-endian length, then the sequence number; header bytes 05 00 00 00 mean a
    // 5-byte payload, and the replies start at 1.
    int length = (header[0] & 0xFF) | (header[1] & 0xFF) << 8 | (header[2] & 0xFF) << 16;
    seq = (header[3] + 1) & 0xFF;
    byte[] payload = in.readNBytes(length);
    if (payload.length < length) {
      throw new EOFException();
    }
    return payload;
  }

  private void writePacket(byte[] payload) throws IOException {
    // Only the low 24 bits of the length are written, and the sequence wraps modulo 256.
    out.write(new byte[] {(byte) payload.length, (byte) (payload.length >> 8), (byte) (payload.length >> 16), (byte) seq});
    seq = (seq + 1) & 0xFF;
    out.write(payload);
  }

  private static ByteBuffer buffer(byte[] packet) {
    // All of the protocol's integers are little-endian.
    return packet == null ? null : ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
  }

  private static String readNul(ByteBuffer buffer) {
    int start = buffer.position();
    // Leaves the position after the zero; the zero is excluded from the string, and without a zero
    // the text runs to the end of the buffer.
    while (buffer.hasRemaining() && buffer.get() != 0) {
      // up to the terminating zero
    }
    int end = buffer.position() - (buffer.get(buffer.position() - 1) == 0 ? 1 : 0);
    return new String(buffer.array(), start, end - start, StandardCharsets.UTF_8);
  }

  private static long readLength(ByteBuffer buffer) {
    // Lengths below 0xFB are the value itself; 0xFC, 0xFD and 0xFE are followed by 2, 3 or 8
    // bytes. For example FC 00 01 gives 256.
    int first = buffer.get() & 0xFF;
    switch (first) {
      case 0xFC: return buffer.getShort() & 0xFFFF;
      case 0xFD: return (buffer.getShort() & 0xFFFF) | (buffer.get() & 0xFF) << 16;
      case 0xFE: return buffer.getLong();
      default: return first;
    }
  }

  private static byte[] lengthBytes(long value) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeLength(out, value);
    return out.toByteArray();
  }

  private static void writeLength(ByteArrayOutputStream out, long value) {
    // Inverse of readLength: 300 is written as FC 2C 01, and 70000 takes the 3-byte 0xFD form.
    if (value < 251) {
      out.write((int) value);
    } else if (value < 0x10000) {
      out.write(0xFC);
      writeInt(out, value, 2);
    } else if (value < 0x1000000) {
      out.write(0xFD);
      writeInt(out, value, 3);
    } else {
      out.write(0xFE);
      writeInt(out, value, 8);
    }
  }

  private static void writeInt(ByteArrayOutputStream out, long value, int bytes) {
    // Writes the low bytes first, dropping any bits beyond the given byte count.
    for (int i = 0; i < bytes; i++) {
      out.write((int) (value >> (8 * i)));
    }
  }

  private static void writeString(ByteArrayOutputStream out, String value) {
    writeString(out, value.getBytes(StandardCharsets.UTF_8));
  }

  private static void writeString(ByteArrayOutputStream out, byte[] value) {
    // Length-encoded string: the length prefix, then the bytes without a terminator.
    writeLength(out, value.length);
    out.write(value, 0, value.length);
  }

  private static void writeNul(ByteArrayOutputStream out, String value) {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    out.write(bytes, 0, bytes.length);
    out.write(0);
  }
}

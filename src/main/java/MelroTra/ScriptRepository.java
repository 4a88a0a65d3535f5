package MelroTra;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The script files of a connection: those of its Location folder (FILE, 1) over the built-in ones (BUILDIN, 2), as EnabledScriptTypes allows. */
public class ScriptRepository {
  static final String BUILT_IN = "MelroTra/scripts";
  private static final Map<String, ScriptBundle> BUNDLES = new ConcurrentHashMap<>();
  private static final Map<String, String> BUILT_IN_TEXTS = new ConcurrentHashMap<>();
  private static volatile List<String> builtInNames;
  private final PropertySource connection;

  public ScriptRepository(PropertySource connection) {
    this.connection = connection;
  }

  /** The scripts of the kinds the connection reads, by file name (rsb:filename): the Location folder's, then the built-in ones it does not override. */
  public List<ScriptInfo> listScripts() throws DateException {
    return listScriptsOfType(ScriptValidator.scriptTypes(connection));
  }

  public List<ScriptInfo> listScriptsOfType(int types) throws DateException {
    List<String> names = new ArrayList<>();
    File[] files = (types & 1) == 0 ? null : folderFiles();
    for (File file : files == null ? new File[0] : files) {
      names.add(file.getName());
    }
    if ((types & 2) != 0) {
      names.addAll(builtIn());
    }
    Set<String> seen = new HashSet<>();
    List<ScriptInfo> scripts = new ArrayList<>();
    for (String name : names) {
      if (seen.add(name.toLowerCase(Locale.ROOT))) {
        ScriptInfo script = new ScriptInfo();
        script.set("rsb:filename", name);
        scripts.add(script);
      }
    }
    return scripts;
  }

  /** The script of that file name (case ignored) among the kinds given: the Location folder's first, else the built-in one; null when none. */
  public ScriptFileEntry findScript(String fileName, int types) throws DateException {
    File[] files = (types & 1) == 0 ? null : folderFiles();
    for (File file : files == null ? new File[0] : files) {
      if (file.getName().equalsIgnoreCase(fileName) && file.isFile()) {
        return new ScriptFileEntry(file.getName(), file.getParent(), 1, header(read(file.getParent(), file.getName(), 1)));
      }
    }
    for (String name : (types & 2) == 0 ? List.<String>of() : builtIn()) {
      if (name.equalsIgnoreCase(fileName)) {
        return new ScriptFileEntry(name, BUILT_IN, 2, header(read(BUILT_IN, name, 2)));
      }
    }
    return null;
  }

  /** The script of a file name or path, among the kinds the connection reads. */
  public ScriptFileEntry findEntry(String nameOrPath) throws DateException {
    return findScript(new File(nameOrPath).getName(), ScriptValidator.scriptTypes(connection));
  }

  /** A command that runs an operation for the script of that name with the inputs given. */
  public ScriptCommand findScript(String name, Hashtable<String, Object> inputs) {
    return ScriptCommand.create(name, inputs);
  }

  /** The script read and parsed; a built-in one once, a file again when it has changed. */
  public ScriptBundle load(ScriptFileEntry entry) throws DateException {
    String key = entry.sourceType + "|" + entry.location + "|" + entry.name + "|"
        + (entry.sourceType == 1 ? new File(entry.location, entry.name).lastModified() : 0);
    ScriptBundle bundle = BUNDLES.get(key);
    if (bundle == null) {
      bundle = parse(entry.name, read(entry.location, entry.name, entry.sourceType));
      BUNDLES.put(key, bundle);
    }
    return bundle;
  }

  public ScriptBundle getBundle(ScriptFileEntry entry) throws DateException {
    return load(entry);
  }

  /** The script's entries: its summary, then its outputs and inputs, each with info:type. */
  public List<ScriptInfo> getEntries(ScriptFileEntry entry) throws DateException {
    return load(entry).entries;
  }

  /** The root of the script the command names (.rsb), its inputs put in the context. */
  public XmlNode prepare(ScriptCommand command, ScriptCallContext context) throws DateException {
    context.putAll(command.getInputs());
    ScriptFileEntry entry = findScript(command.getName() + ".rsb", ScriptValidator.scriptTypes(connection));
    return entry == null ? null : load(entry).root;
  }

  /** The scripts hold no code of their own: their operations are the driver's classes, which a script alone cannot run. */
  public void execute(XmlNode prepared, ScriptFileEntry entry) throws DateException {
    throw new DateException(ErrorCode.RSB.name(), "The script [{0}] names no operation of the driver to run.", entry.name);
  }

  private File[] folderFiles() throws DateException {
    String location = connection == null ? null : connection.getProperty("Location");
    return StringUtils.isNullOrEmpty(location) ? null : new File(location).listFiles();
  }

  /** The names of the built-in scripts, listed once. */
  private static List<String> builtIn() throws DateException {
    if (builtInNames == null) {
      try {
        builtInNames = ScriptValidator.builtInScripts();
      } catch (IOException e) {
        throw ExceptionFactory.wrap(e);
      }
    }
    return builtInNames;
  }

  /** The text of the script; a built-in one is read once. */
  static String read(ScriptFileEntry entry) throws DateException {
    return read(entry.location, entry.name, entry.sourceType);
  }

  private static String read(String location, String name, int sourceType) throws DateException {
    String text = sourceType == 2 ? BUILT_IN_TEXTS.get(name) : null;
    if (text == null) {
      text = readText(location, name, sourceType);
      if (sourceType == 2) {
        BUILT_IN_TEXTS.put(name, text);
      }
    }
    return text;
  }

  private static String readText(String location, String name, int sourceType) throws DateException {
    try (InputStream in = sourceType == 1 ? new java.io.FileInputStream(new File(location, name))
        : ScriptRepository.class.getClassLoader().getResourceAsStream(location + "/" + name)) {
      if (in == null) {
        throw new DateException(ErrorCode.RSB.name(), "The script [{0}] cannot be read.", name);
      }
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw ExceptionFactory.wrap(e);
    }
  }

  /** The script's text up to the end of its summary element. */
  private static String header(String text) {
    int start = text.indexOf("<summary");
    int end = start < 0 ? -1 : text.indexOf('>', start);
    return end < 0 ? "" : text.substring(0, end + 1);
  }

  /** Reads the script: an unprefixed attribute a of an entry is info:a, a prefixed one keeps its prefix; a summary's name is its title where it has none. */
  private static ScriptBundle parse(String name, String text) throws DateException {
    org.w3c.dom.Element element;
    try {
      javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      element = factory.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(text))).getDocumentElement();
    } catch (Exception e) {
      throw new DateException(ErrorCode.RSB.name(), "The script [{0}] cannot be read: {1}", name, e.getMessage());
    }
    ScriptInfo summary = new ScriptInfo();
    List<ScriptInfo> entries = new ArrayList<>();
    for (org.w3c.dom.Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (!(node instanceof org.w3c.dom.Element)) {
        continue;
      }
      ScriptInfo entry = new ScriptInfo();
      entry.set("info:type", node.getLocalName());
      org.w3c.dom.NamedNodeMap map = node.getAttributes();
      for (int i = 0; i < map.getLength(); i++) {
        org.w3c.dom.Node attribute = map.item(i);
        if (!"xmlns".equals(attribute.getPrefix()) && !"xmlns".equals(attribute.getNodeName())) {
          entry.set(attribute.getPrefix() == null ? "info:" + attribute.getLocalName() : attribute.getNodeName(), attribute.getNodeValue());
        }
      }
      if ("summary".equals(node.getLocalName()) && entries.isEmpty()) {
        if (entry.get("info:title") == null) {
          entry.set("info:title", entry.get("info:name"));
        }
        summary = entry;
      }
      entries.add(entry);
    }
    return new ScriptBundle(summary, new XmlNode(element), entries);
  }

  /** Whether the connection has a script of that path or file name. */
  public boolean exists(String nameOrPath) throws DateException {
    return findEntry(nameOrPath) != null;
  }
}

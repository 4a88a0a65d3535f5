/*
 * Holds the settings for one outgoing HTTP request and fills them from a ConnectionProperties bag.
 * configure reads the properties in a fixed order through a chain of private apply steps. Those
 * steps call setters that check or normalize some values, such as the URL scheme, the HTTP version
 * and the proxy host form, and turn other settings into text entries in a list of config options.
 * Later code reads the result through getters. getAllHeaders merges custom headers with the
 * header-like fields, and isTextContentType classifies media types using the binary types marked
 * during setup.
 */
package MelroTra;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A mutable bag of request settings. Most fields start at a usable default and are overwritten by
 * configure. Collections are kept and returned as live references, so changes made through a
 * getter show up here too.
 */
public class HttpRequestSettings {
   /**
    * Ordered text entries of the form Name=value, appended by applyInternalConfig and
    * addConfigOption. Lookups compare whole strings without case, and nothing removes entries, so
    * calling configure twice leaves duplicates.
    */
   private List<String> configOptions = new ArrayList<String>();
   private ArrayList<String> sensitiveUrlParams = new ArrayList<String>();
   private ArrayList<String> sensitiveResponseAttrs = new ArrayList<String>();
   private ArrayList<String> sensitiveRequestParams = new ArrayList<String>();
   private ArrayList<String> sensitiveCookies = new ArrayList<String>();
   private ArrayList<String> sensitiveHeaders = new ArrayList<String>();
   private InputStream inputStream = null;
   private OutputStream outputStream = null;
   /**
    * Custom request headers keyed by exact, case-sensitive name. getAllHeaders copies this table
    * and lays the dedicated header fields over the copy.
    */
   private Hashtable requestHeaders = new Hashtable();
   /**
    * Filled from the cookie name and value properties, keyed by cookie name. A repeated name keeps
    * only the last value.
    */
   private Hashtable<String,String> extraHeaders = new Hashtable();
   /**
    * Maps a lower-case media type to a mode string. In the shown code only "binary" is ever
    * stored, through markBinaryContentType.
    */
   private Hashtable<String,String> contentTypeModes = new Hashtable();
   private JobContext job;
   private DataSink listener;
   private String accept = null;
   private String authorization = null;
   private String authScheme = null;
   private String charset = "utf-8";
   private String acceptEncoding = null;
   private String connectionPoolKey = null;
   private String connId = null;
   private String userQueryId = null;
   private String contentType = "application/x-www-form-urlencoded";
   private String httpVersion = null;
   private String ifModifiedSince = null;
   private String kerberosSpn = null;
   private String kerberosRealm = null;
   private String kerberosKdc = null;
   private String kerberosServiceRealm = null;
   private String kerberosServiceKdc = null;
   private String kerberosToken = null;
   private String kerberosTicketCache = null;
   private String kerberosKeytabFile = null;
   private String kerberosEncryptionTypes = null;
   private boolean kerberosUseTcp = true;
   private boolean kerberosCNameLookup = false;
   private boolean preAuthenticate = false;
   private String localhost = null;
   private String localFile = null;
   private String password = null;
   private String referer = null;
   private String sslCert = null;
   private String clientCert = null;
   private String clientCertPassword = null;
   private String clientCertSubject = null;
   private String clientCertType = null;
   private int sslLevel = -1;
   /**
    * Protected, so a subclass may set it before configure runs. configure only fills it from the
    * properties while it is still null.
    */
   protected String url = null;
   /**
    * Becomes true the first time a non-null stream is given to setInputStream. No shown code sets
    * it back to false.
    */
   private boolean inputStreamSet = false;
   private String method = "POST";
   private String user = null;
   private String userAgent = null;
   /**
    * Used as the fallback by parseFollowRedirects, so an unparsable followredirects value keeps
    * the current limit, 1 by default.
    */
   private int redirectLimit = 1;
   private boolean useKeepAlive = true;
   private boolean retryOnCommonError = true;
   /**
    * Also the fallback when the timeout property is absent or not numeric, so 60 stands unless the
    * property overrides it.
    */
   private int timeout = 60;
   private int maxRequestRetries = -1;
   /**
    * Read as the fallback by the String overload of setTransferDataLimit.
    */
   private int transferDataLimit = 102400;
   private int httpInBufferSize = 262144;
   private boolean encodingSensitivePostData = false;
   private boolean encodingSensitiveAttributes = false;
   private boolean hidingRequest = false;
   private boolean hidingResponse = false;
   private boolean enableHttpRequestMetrics = false;
   private boolean allowGetWithPostData = false;
   private boolean proxyTunnel;
   private String logFile = null;
   /**
    * -1 means verbosity was never configured. Once the verbosity property is non-empty,
    * setVerbosity parses it with 1 as the fallback.
    */
   private int verbosity = -1;
   private String testFilePath = null;
   private boolean testFileByteData = false;
   private TestFileSpec testFile = null;
   private String errorMessageEncoding = null;
   private Vector<String> errorCodePaths = new Vector();
   private Vector<String> errorMessagePaths = new Vector();
   private Vector<ErrorRetryRule> errorRetryRules = new Vector();
   private String[] platformErrors = new String[0];
   private boolean retryEnabled = true;
   /**
    * Empty arrays rather than null, so callers can loop over these codes before any configuration.
    */
   private int[] retryStatusCodes = new int[0];
   private int[] keyNotFoundStatusCodes = new int[0];
   private String proxyServer = null;
   /**
    * Starts as "false", but applyProxySettings overwrites it with the raw property, which may be
    * null.
    */
   private String proxyAutoDetect = "false";
   /**
    * -1 until configure runs. applyProxySettings then passes 0 as the parse fallback.
    */
   private int proxyPort = -1;
   private String proxyUser = null;
   private String proxyPassword = null;
   private String proxyAuthScheme = null;
   private String proxyAuthToken = null;
   private String proxySslType = "auto";
   private String proxyExceptions = null;
   private String firewallPassword = null;
   private int firewallPort = 0;
   private String firewallServer = null;
   private String firewallType = null;
   private String firewallUser = null;
   private ProgressCallback progressCallback = null;
   private RequestMetrics requestMetrics = null;

   /**
    * Builds and configures in one step without a progress callback. Any failure comes out wrapped
    * by configure.
    */
   public HttpRequestSettings(ConnectionProperties props, JobContext job) throws DateException {
      this.configure(props, job, null);
   }

   /**
    * Leaves every field at its declared default. Callers must use setters or configure before the
    * object is usable.
    */
   public HttpRequestSettings() {
   }

   /**
    * Reads all settings from props in one pass and wraps any exception through
    * ExceptionFactory.wrap, including the DateException raised by the validating setters. The
    * order matters: applyAuthSettings must run before applyLoggingSettings, because the latter
    * reads authScheme to decide whether Authorization is a sensitive URL parameter.
    */
   public void configure(ConnectionProperties props, JobContext job, ProgressCallback callback) throws DateException {
      try {
         // true is passed as the default, so keep-alive stays on unless the property says
         // otherwise.
         this.useKeepAlive = StringUtils.toBoolean(props.getProperty("usehttpkeepalive"), true);
         String urlValue;
         // A URL already set, by setUrl or by a subclass, is never replaced. validateUrl still
         // throws for a non-HTTP scheme only when the field is null.
         if (this.url == null) {
            urlValue = this.validateUrl(props);
            // An empty url property is skipped, leaving url null rather than empty.
            if (urlValue != null && urlValue.length() > 0) {
               this.setUrl(urlValue);
            }
         }

         this.connectionPoolKey = props.getProperty("connectionpoolkey");
         this.setUserAgent(props.getProperty("useragent"));
         this.applyHeadersAndCookies(props);
         this.applySslSettings(props);
         this.applyAuthSettings(props);
         this.setJob(job);
         this.applyLoggingSettings(props);
         this.applyRequestBodySettings(props);
         // The current timeout, 60 by default, is passed as the fallback when the property is
         // missing or not numeric.
         this.setTimeout(StringUtils.toInt(props.getProperty("timeout"), this.timeout));
         this.applyProxySettings(props);
         this.applyFirewallSettings(props);
         this.applyInternalConfig(props);
         // Runs last and replaces any earlier callback, even with null, which is what the
         // two-argument constructor passes.
         this.setProgressCallback(callback);
      } catch (Exception e) {
         throw ExceptionFactory.wrap((Throwable) e);
      }
   }

   /**
    * Custom headers go into requestHeaders. Cookies go into extraHeaders, keyed by cookie name.
    */
   private void applyHeadersAndCookies(ConnectionProperties props) throws DateException {
      int index;
      int count;
      if (props.getCount("header:name") > 0) {
         // Uses the smaller count, so only complete name and value pairs become headers. With 3
         // names and 2 values, only the first two headers are set.
         count = Math.min(props.getCount("header:name"), props.getCount("header:value"));

         for(index = 0; index < count; ++index) {
            // Hashtable rejects a null key or value with a NullPointerException, which configure
            // wraps.
            this.setHeader(props.getPropertyAt("header:name", index), props.getPropertyAt("header:value", index));
         }
      }

      // Unlike headers, cookies use the larger of the two counts. With 3 names and 2 values, the
      // loop runs 3 times.
      count = Math.max(props.getCount("cookiename"), props.getCount("cookievalue"));

      for(index = 0; index < count; ++index) {
         this.addExtraHeader(props.getPropertyAt("cookiename", index), props.getPropertyAt("cookievalue", index));
      }

   }

   /**
    * Besides certificate settings, this step also sets content type, HTTP version, transfer limit,
    * redirects, accept values, buffer size and the binary media type table.
    */
   private void applySslSettings(ConnectionProperties props) throws DateException {
      this.setSslCert(props.getProperty("sslcert"));
      this.setLocalhost(props.getProperty("localhost"));
      this.setClientCert(props.getProperty("SSLClientCert"));
      this.setClientCertPassword(props.getProperty("SSLClientCertPassword"));
      // An empty subject becomes "*". The subject is never left empty after configure.
      this.setClientCertSubject(StringUtils.isEmpty(props.getProperty("SSLClientCertSubject")) ? "*" : props.getProperty("SSLClientCertSubject"));
      this.setClientCertType(props.getProperty("SSLClientCertType"));

      try {
         // Any failure while loading the trust store is rethrown with a message holding the error
         // details. A null result is swapped for DataSinks.DEFAULT by setListener.
         this.setListener(TrustStoreLoader.load(props));
      } catch (Exception e) {
         throw ExceptionFactory.wrapWithMessage(e, ErrorMessages.format("Could not initialize platform trust store. Error: {0}", new Object[]{StringUtils.errorDetails(e)}).getText());
      }

      // The form-urlencoded default stays unless a non-empty content type is given.
      if (!StringUtils.isEmpty(props.getProperty("contenttype"))) {
         this.setContentType(props.getProperty("contenttype"));
      }

      // Always called, so httpVersion ends up as one of "1.0", "1.1" or "2.0", or the call throws
      // for an unknown value.
      this.setHttpVersion(props.getProperty("httpversion"));
      this.setTransferDataLimit(props.getProperty("TransferDataLimit"));
      this.setIfModifiedSince(props.getProperty("ifmodifiedsince"));
      // followredirects accepts True or False as well as a number; see parseFollowRedirects.
      this.setRedirectLimit(this.parseFollowRedirects(props.getProperty("followredirects")));
      this.setAccept(props.getProperty("accept"));
      this.setReferer(props.getProperty("referer"));
      this.setLocalFile(props.getProperty("localfile"));
      this.setAcceptEncoding(props.getProperty("contentencoding"));
      // Both fallbacks here are the current field values, so absent properties keep the
      // 262144-byte buffer and GET without post data stays disallowed.
      this.setHttpInBufferSize(StringUtils.toInt(props.getProperty("HttpInBufferSize"), this.httpInBufferSize));
      this.setAllowGetWithPostData(StringUtils.toBoolean(props.getProperty("AllowGETwithPostData"), this.allowGetWithPostData));
      String[] binaryTypes = new String[]{"application/x-protobuf", "application/grpc", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.openxmlformats-officedocument.spreadsheetml.document", "application/vnd.openxmlformats-officedocument.presentationml.document", "application/octet-stream", "application/x-thrift", "application/zip", "application/x-zip-compressed", "application/x-gzip", "application/x-tar"};
      this.setEnableHttpRequestMetrics(StringUtils.toBoolean(props.getProperty("EnableHttpRequestMetrics"), false));
      String[] types = binaryTypes;
      int length = binaryTypes.length;

      // Each listed media type is stored lower-cased as binary, so isTextContentType returns false
      // for it afterwards.
      for(int i = 0; i < length; ++i) {
         String type = types[i];
         this.markBinaryContentType(type);
      }

   }

   /**
    * Sets credentials, the scheme and the Authorization value, then the Kerberos fields.
    */
   private void applyAuthSettings(ConnectionProperties props) throws DateException {
      this.setUser(props.getProperty("user"));
      this.setPassword(props.getProperty("password"));
      this.setAuthScheme(props.getProperty("authscheme"));
      // The proxyTunnel flag is driven by the usentlmv1 property, with false as the default.
      this.setProxyTunnel(StringUtils.toBoolean(props.getProperty("usentlmv1"), false));
      // When a test file path is given, Authorization is built as "Basic " plus the Base64 of
      // user:password. For user a and password b, the text encoded is "a:b". Otherwise the raw
      // authentication property is used, which may be null.
      if (!StringUtils.isEmpty(props.getProperty("__httptestfile"))) {
         this.setAuthorization("Basic " + StringUtils.toBase64(props.getProperty("user") + ":" + props.getProperty("password")));
      } else {
         this.setAuthorization(props.getProperty("authentication"));
      }

      this.applyKerberosSettings(props);
   }

   /**
    * Public, so it can be called on its own to refresh only the Kerberos fields. Each one is
    * overwritten, with null when its property is absent.
    */
   public void applyKerberosSettings(ConnectionProperties props) throws DateException {
      this.setKerberosSpn(props.getProperty("kerberosspn"));
      this.setKerberosRealm(props.getProperty("kerberosrealm"));
      this.setKerberosKdc(props.getProperty("kerberoskdc"));
      this.setKerberosServiceRealm(props.getProperty("kerberosservicerealm"));
      this.setKerberosServiceKdc(props.getProperty("kerberosservicekdc"));
      this.setKerberosToken(props.getProperty("kerberostoken"));
      this.setKerberosTicketCache(props.getProperty("kerberosTicketCache"));
      this.setKerberosKeytabFile(props.getProperty("kerberosKeytabFile"));
      this.setKerberosEncryptionTypes(props.getProperty("kerberosEncryptionTypes"));
      // TCP is assumed unless the property turns it off, while CNAME lookup is off unless turned
      // on.
      this.setKerberosUseTcp(StringUtils.toBoolean(props.getProperty("kerberosUseTCP"), true));
      this.setKerberosCNameLookup(StringUtils.toBoolean(props.getProperty("KerberosCNameLookup"), false));
   }

   /**
    * Every logging setting is gated on a non-empty verbosity. Without it the log file, hiding
    * flags, ids and sensitive lists keep their defaults.
    */
   private void applyLoggingSettings(ConnectionProperties props) throws DateException {
      String value;
      if (!StringUtils.isEmpty(props.getProperty("verbosity"))) {
         this.setLogFile(props.getProperty("logfile"));
         this.setVerbosity(props.getProperty("verbosity"));
         this.setHidingRequest(StringUtils.toBoolean(props.getProperty("hidingrequest"), false));
         this.setHidingResponse(StringUtils.toBoolean(props.getProperty("hidingresponse"), false));
         this.setConnectionId(props.getProperty("connectionid"));
         this.setUserQueryId(props.getProperty("userqueryid"));
         value = props.getProperty("sensitiveurlparams");
         if (!StringUtils.isEmpty(value)) {
            // Replaces the whole list instead of appending to it.
            this.setSensitiveUrlParams(value);
            // Depends on applyAuthSettings having already stored authScheme. With scheme "BASIC",
            // the match ignores case, so Authorization is added after the parsed names.
            if (this.authScheme != null && StringUtils.equalsIgnoreCase(this.authScheme, "basic")) {
               this.sensitiveUrlParams.add("Authorization");
            }
         }

         value = props.getProperty("sensitiveresponseattributes");
         if (!StringUtils.isEmpty(value)) {
            this.setSensitiveResponseAttrs(value);
         }
      }

   }

   /**
    * Sets up the request body source, charset, error and retry handling, encoding flags and the
    * test file settings.
    */
   private void applyRequestBodySettings(ConnectionProperties props) throws DateException {
      if (!StringUtils.isEmpty(props.getProperty("attachfile"))) {
         // Opens the file right away. A missing or unreadable path throws with the message "Unable
         // to open the file.".
         this.setInputFile(props.getProperty("attachfile"));
      }

      String genTestFile;
      if (!StringUtils.isEmpty(props.getProperty("charset"))) {
         this.setCharset(props.getProperty("charset"));
      }

      // Only a non-empty value changes retryEnabled; otherwise it keeps its default of true.
      if (!StringUtils.isEmpty(props.getProperty("retryoncommonerror"))) {
         this.setRetryEnabled(StringUtils.toBoolean(props.getProperty("retryoncommonerror"), true));
      }

      if (!StringUtils.isEmpty(props.getProperty("platformerrors"))) {
         // The list is split and copied element by element into a new array, which replaces the
         // empty default.
         String[] errors = StringUtils.splitList(props.getProperty("platformerrors"), true);
         this.platformErrors = new String[errors.length];

         for(int i = 0; i < this.platformErrors.length; ++i) {
            this.platformErrors[i] = errors[i];
         }
      }

      this.applyRetryAndErrorSettings(props);
      if (!StringUtils.isEmpty(props.getProperty("encodingsensitiveattributes"))) {
         this.setEncodingSensitiveAttributes(StringUtils.toBoolean(props.getProperty("encodingsensitiveattributes"), false));
      }

      if (!StringUtils.isEmpty(props.getProperty("encodingsensitivepostdata"))) {
         this.setEncodingSensitivePostData(StringUtils.toBoolean(props.getProperty("encodingsensitivepostdata"), false));
      }

      // Assigned even when absent, so testFilePath becomes null in that case.
      this.testFilePath = props.getProperty("__httptestfile");
      this.testFileByteData = StringUtils.toBoolean(props.getProperty("__httpTestFileIsByteData"), this.testFileByteData);
      genTestFile = props.getProperty("__genhttptestfile");
      String genTestFileParams = props.getProperty("__genhttptestfileparams");
      String genTestFileStreamDir = props.getProperty("__genhttptestfilestreamdir");
      // A TestFileSpec is built only when the generation target is non-empty. The stream directory
      // and parameters may be null.
      if (!StringUtils.isEmpty(genTestFile)) {
         this.testFile = TestFileSpec.create(genTestFile, genTestFileStreamDir, genTestFileParams);
      }

   }

   /**
    * Most proxy fields are overwritten with the raw property, which may be null. Only the SSL type
    * keeps its "auto" default when absent.
    */
   private void applyProxySettings(ConnectionProperties props) throws DateException {
      // Goes through setProxyServer, so a scheme prefix or a trailing port makes configure fail.
      this.setProxyServer(props.getProperty("proxy_server"));
      this.proxyAutoDetect = props.getProperty("proxy_auto");
      this.proxyPort = StringUtils.toInt(props.getProperty("proxy_port"), 0);
      this.proxyUser = props.getProperty("proxy_user");
      this.proxyPassword = props.getProperty("proxy_password");
      if (props.getProperty("proxy_ssltype") != null) {
         this.proxySslType = props.getProperty("proxy_ssltype");
      }

      this.proxyAuthToken = props.getProperty("proxy_authtoken");
      this.proxyAuthScheme = props.getProperty("proxy_authscheme");
      this.proxyExceptions = props.getProperty("proxy_exceptions");
   }

   /**
    * Firewall settings are copied as given. A missing port falls back to 0 and a missing type
    * becomes an empty string.
    */
   private void applyFirewallSettings(ConnectionProperties props) throws DateException {
      this.firewallServer = props.getProperty("firewall_server");
      this.firewallPort = StringUtils.toInt(props.getProperty("firewall_port"), 0);
      this.firewallUser = props.getProperty("firewall_user");
      this.firewallPassword = props.getProperty("firewall_password");
      this.firewallType = StringUtils.valueOrDefault(props.getProperty("firewall_type"), "");
   }

   /**
    * Turns several properties into text entries in configOptions. Entries are appended in a fixed
    * order after any internalconfig values.
    */
   private void applyInternalConfig(ConnectionProperties props) throws DateException {
      if (props.getCount("internalconfig") > 0) {
         int count = props.getCount("internalconfig");

         for(int i = 0; i < count; ++i) {
            this.addConfigOption(props.getPropertyAt("internalconfig", i));
         }
      }

      String recordToFile = props.getProperty("recordtofile");
      if (!StringUtils.isEmpty(recordToFile)) {
         // The path is wrapped in double quotes inside the entry, so it can contain spaces.
         this.addConfigOption("RecordToFile=\"" + recordToFile + "\"");
      }

      // The internal security option wins. The managed one is added only when the internal flag is
      // not true, so at most one of the two appears.
      if (StringUtils.toBoolean(props.getProperty("UseInternalSecurityAPI"), false)) {
         this.addConfigOption("UseInternalSecurityAPI=true");
      } else if (StringUtils.toBoolean(props.getProperty("UseManagedSecurityAPI"), false)) {
         this.addConfigOption("UseManagedSecurityAPI=true");
      }

      if (StringUtils.toBoolean(props.getProperty("UsePlatformHTTP"), false)) {
         this.addConfigOption("UsePlatformHTTPClient=true");
      }

      // Exactly one SSLEnabledProtocols entry is added: the property value, or a fixed number when
      // the property is empty.
      if (!StringUtils.isEmpty(props.getProperty("SSLEnabledProtocols"))) {
         this.addConfigOption("SSLEnabledProtocols=" + props.getProperty("SSLEnabledProtocols"));
      } else {
         this.addConfigOption("SSLEnabledProtocols=" + 16320);
      }

      if (StringUtils.toBoolean(props.getProperty("PreAuthenticate"), false)) {
         this.addConfigOption("PreAuthenticate=true");
      }

      // Added only when the property is non-empty. Its text is then read as a boolean with true as
      // the fallback.
      if (!StringUtils.isEmpty(props.getProperty("PostDataAfterNegotiate"))) {
         this.addConfigOption("PostDataAfterNegotiate=" + StringUtils.toBoolean(props.getProperty("PostDataAfterNegotiate"), true));
      }

      // Always appended, with true unless the property says otherwise.
      this.addConfigOption("AlwaysFireStartTransfer=" + StringUtils.toBoolean(props.getProperty("AlwaysFireStartTransfer"), true));
   }

   private void setProgressCallback(ProgressCallback callback) {
      this.progressCallback = callback;
   }

   public String getAccept() {
      return this.accept;
   }

   public void setAccept(String accept) {
      this.accept = accept;
   }

   public InputStream getInputStream() {
      return this.inputStream;
   }

   /**
    * Wraps any open failure, including a missing path, with a fixed message.
    */
   public void setInputFile(String path) throws DateException {
      try {
         this.setInputStream(new FileInputStream(path));
      } catch (Exception e) {
         throw ExceptionFactory.wrapWithMessage(e, ErrorMessages.get("Unable to open the file.").getText());
      }
   }

   /**
    * A null stream is ignored, so it neither clears the current stream nor resets inputStreamSet.
    */
   public void setInputStream(InputStream stream) throws DateException {
      if (stream != null) {
         this.inputStream = stream;
         this.inputStreamSet = true;
      }

   }

   public String getAuthScheme() {
      return this.authScheme;
   }

   public void setAuthScheme(String authScheme) {
      this.authScheme = authScheme;
   }

   public String getAuthorization() {
      return this.authorization;
   }

   public void setAuthorization(String authorization) {
      this.authorization = authorization;
   }

   public String getCharset() {
      return this.charset;
   }

   public void setCharset(String charset) {
      this.charset = charset;
   }

   public Hashtable<String, String> getExtraHeaders() {
      return this.extraHeaders;
   }

   public void addExtraHeader(String name, String value) {
      this.extraHeaders.put(name, value);
   }

   /**
    * Lower-cases the key so lookups in isTextContentType, which also lower-case, match any case.
    */
   public void markBinaryContentType(String type) {
      this.contentTypeModes.put(type.toLowerCase(), "binary");
   }

   /**
    * Treats a type as text unless it was marked binary. It checks only the part before the first
    * ';'. For "Application/ZIP; charset=x", the key "application/zip" is found as binary, so the
    * result is false. An empty type, or one never marked, yields true.
    */
   public boolean isTextContentType(String type) {
      if (StringUtils.isEmpty(type)) {
         return true;
      } else {
         String mediaType = StringUtils.split(type.toLowerCase(), true, ';')[0];
         if (this.contentTypeModes.containsKey(mediaType)) {
            return this.contentTypeModes.get(mediaType).equals("text");
         } else {
            return true;
         }
      }
   }

   /**
    * Returns the live list, so additions made through it are seen by hasConfigOption.
    */
   public List<String> getConfigOptions() {
      return this.configOptions;
   }

   public void addConfigOption(String option) {
      this.configOptions.add(option);
   }

   /**
    * Scans the whole list and returns true on the first entry equal to either security option,
    * ignoring case. An empty list returns false.
    */
   public boolean hasSecurityApiOption() {
      Iterator iterator = this.configOptions.iterator();

      while(true) {
         String option;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            option = (String)iterator.next();
         } while(!StringUtils.equalsIgnoreCase(option, "UseInternalSecurityAPI=true") && !StringUtils.equalsIgnoreCase(option, "UseManagedSecurityAPI=true"));

         return true;
      }
   }

   /**
    * Compares whole entries without case, so "preauthenticate=TRUE" matches "PreAuthenticate=true"
    * but "PreAuthenticate" alone does not.
    */
   public boolean hasConfigOption(String option) {
      Iterator iterator = this.configOptions.iterator();

      String current;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         current = (String)iterator.next();
      } while(!StringUtils.equalsIgnoreCase(current, option));

      return true;
   }

   public String getConnectionId() {
      return this.connId;
   }

   public void setConnectionId(String connId) {
      this.connId = connId;
   }

   public String getUserQueryId() {
      return this.userQueryId;
   }

   public void setUserQueryId(String userQueryId) {
      this.userQueryId = userQueryId;
   }

   public String getConnectionPoolKey() {
      return this.connectionPoolKey;
   }

   public void setConnectionPoolKey(String connectionPoolKey) {
      this.connectionPoolKey = connectionPoolKey;
   }

   public String getAcceptEncoding() {
      return this.acceptEncoding;
   }

   public void setAcceptEncoding(String acceptEncoding) {
      this.acceptEncoding = acceptEncoding;
   }

   public String getContentType() {
      return this.contentType;
   }

   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public String getMethod() {
      return this.method;
   }

   public boolean isEncodingSensitivePostData() {
      return this.encodingSensitivePostData;
   }

   public void setEncodingSensitivePostData(boolean value) {
      this.encodingSensitivePostData = value;
   }

   public void setEncodingSensitiveAttributes(boolean value) {
      this.encodingSensitiveAttributes = value;
   }

   public boolean isEncodingSensitiveAttributes() {
      return this.encodingSensitiveAttributes;
   }

   /**
    * Public and additive: the status code arrays are replaced, but paths and retry rules are
    * appended, so a second call duplicates them.
    */
   public void applyRetryAndErrorSettings(ConnectionProperties props) throws DateException {
      String retryMatch;
      String[] codes;
      int i;
      if (!StringUtils.isEmpty(props.getProperty("retrystatuscodes"))) {
         // Each piece is parsed with StringUtils.toInt, without a fallback.
         codes = StringUtils.splitList(props.getProperty("retrystatuscodes"), true);
         this.retryStatusCodes = new int[codes.length];

         for(i = 0; i < codes.length; ++i) {
            this.retryStatusCodes[i] = StringUtils.toInt(codes[i]);
         }
      }

      if (!StringUtils.isEmpty(props.getProperty("keynotfoundstatuscodes"))) {
         codes = StringUtils.splitList(props.getProperty("keynotfoundstatuscodes"), true);
         this.keyNotFoundStatusCodes = new int[codes.length];

         for(i = 0; i < codes.length; ++i) {
            this.keyNotFoundStatusCodes[i] = StringUtils.toInt(codes[i]);
         }
      }

      if (!StringUtils.isEmpty(props.getProperty("errormessageencoding"))) {
         this.setErrorMessageEncoding(props.getProperty("errormessageencoding"));
      }

      int count = props.getCount("errorcodepath");
      if (count > 0) {
         for(i = 0; i < count; ++i) {
            this.errorCodePaths.add(props.getPropertyAt("errorcodepath", i));
         }
      }

      count = props.getCount("errormessagepath");
      if (count > 0) {
         for(i = 0; i < count; ++i) {
            this.errorMessagePaths.add(props.getPropertyAt("errormessagepath", i));
         }
      }

      // Builds one rule per errorretrypath entry and pairs it by index with errorretryvalue.
      count = props.getCount("errorretrypath");
      if (count > 0) {
         // A single retrymatch value is shared by every rule.
         retryMatch = props.getProperty("retrymatch");

         for(i = 0; i < count; ++i) {
            ErrorRetryRule rule = new ErrorRetryRule();
            rule.setPath(props.getPropertyAt("errorretrypath", i));
            rule.setValue(props.getPropertyAt("errorretryvalue", i));
            // Per-rule limits are set only when a value exists at that index. With 2 paths and 1
            // max-retries entry, only rule 0 gets a limit and rule 1 keeps its own default.
            if (props.getCount("errormaxreqretries") > i) {
               rule.setMaxRetries(StringUtils.toInt(props.getPropertyAt("errormaxreqretries", i), -1));
            }

            if (props.getCount("errorretrywaittime") > i) {
               // A value that cannot be parsed becomes -1, the same fallback as for max retries.
               rule.setWaitTime(StringUtils.toInt(props.getPropertyAt("errorretrywaittime", i), -1));
            }

            rule.setMatch(retryMatch);
            this.errorRetryRules.add(rule);
         }
      }

   }

   public Vector<String> getErrorCodePaths() {
      return this.errorCodePaths;
   }

   public String getErrorMessageEncoding() {
      return this.errorMessageEncoding;
   }

   public void setErrorMessageEncoding(String encoding) {
      this.errorMessageEncoding = encoding;
   }

   public Vector<String> getErrorMessagePaths() {
      return this.errorMessagePaths;
   }

   public String getFirewallPassword() {
      return this.firewallPassword;
   }

   public void setFirewallPassword(String firewallPassword) {
      this.firewallPassword = firewallPassword;
   }

   public int getFirewallPort() {
      return this.firewallPort;
   }

   public void setFirewallPort(int firewallPort) {
      this.firewallPort = firewallPort;
   }

   public String getFirewallServer() {
      return this.firewallServer;
   }

   public void setFirewallServer(String firewallServer) {
      this.firewallServer = firewallServer;
   }

   public String getFirewallType() {
      return this.firewallType;
   }

   public void setFirewallType(String firewallType) {
      this.firewallType = firewallType;
   }

   public String getFirewallUser() {
      return this.firewallUser;
   }

   public void setFirewallUser(String firewallUser) {
      this.firewallUser = firewallUser;
   }

   /**
    * Returns the live custom header table, without the header fields merged in by getAllHeaders.
    */
   public Hashtable getHeaders() {
      return this.requestHeaders;
   }

   /**
    * Works on a shallow clone, so requestHeaders itself is never changed. Non-empty header fields
    * overwrite custom headers with the same exact key. A custom "content-type" key differs in case
    * and so would sit beside "Content-Type".
    */
   public Hashtable getAllHeaders() {
      Hashtable headers = (Hashtable)this.requestHeaders.clone();
      if (!StringUtils.isEmpty(this.getAuthorization())) {
         headers.put("Authorization", this.getAuthorization());
      }

      if (!StringUtils.isEmpty(this.getUserAgent())) {
         headers.put("User-Agent", this.getUserAgent());
      }

      if (!StringUtils.isEmpty(this.getAccept())) {
         headers.put("Accept", this.getAccept());
      }

      if (!StringUtils.isEmpty(this.getAcceptEncoding())) {
         headers.put("Accept-Encoding", this.getAcceptEncoding());
      }

      if (!StringUtils.isEmpty(this.getContentType())) {
         headers.put("Content-Type", this.getContentType());
      }

      if (!StringUtils.isEmpty(this.getIfModifiedSince())) {
         headers.put("If-Modified-Since", this.getIfModifiedSince());
      }

      if (!StringUtils.isEmpty(this.getReferer())) {
         headers.put("Referer", this.getReferer());
      }

      return headers;
   }

   /**
    * Returns null when the name is absent. Lookup is case-sensitive.
    */
   public String getHeader(String name) {
      return this.requestHeaders.containsKey(name) ? (String)this.requestHeaders.get(name) : null;
   }

   public void setHeader(String name, String value) {
      this.requestHeaders.put(name, value);
   }

   public int getRedirectLimit() {
      return this.redirectLimit;
   }

   public void setRedirectLimit(int redirectLimit) throws DateException {
      this.redirectLimit = redirectLimit;
   }

   public boolean isHidingRequest() {
      return this.hidingRequest;
   }

   public void setHidingRequest(boolean hidingRequest) throws DateException {
      this.hidingRequest = hidingRequest;
   }

   public boolean isHidingResponse() {
      return this.hidingResponse;
   }

   public void setHidingResponse(boolean hidingResponse) throws DateException {
      this.hidingResponse = hidingResponse;
   }

   public String getTestFilePath() {
      return this.testFilePath;
   }

   public void setTestFilePath(String testFilePath) {
      this.testFilePath = testFilePath;
   }

   public boolean isTestFileByteData() {
      return this.testFileByteData;
   }

   public void setTestFileByteData(boolean testFileByteData) {
      this.testFileByteData = testFileByteData;
   }

   public String getHttpVersion() {
      return this.httpVersion;
   }

   /**
    * Normalizes the version to a canonical string. Empty gives "1.1", "1" or "1.0" gives "1.0",
    * "2" or "2.0" gives "2.0", and anything else, such as "3", throws a configuration error.
    */
   public void setHttpVersion(String version) throws DateException {
      if (!StringUtils.isEmpty(version)) {
         String value = version;
         if (!value.equals("1.0") && !value.equals("1")) {
            if (value.equals("1.1")) {
               this.httpVersion = "1.1";
            } else {
               if (!value.equals("2.0") && !value.equals("2")) {
                  throw ErrorMessages.configErrorFormat("Unknown HTTP Protocol version: {0}", value);
               }

               this.httpVersion = "2.0";
            }
         } else {
            this.httpVersion = "1.0";
         }
      } else {
         this.httpVersion = "1.1";
      }

   }

   public String getIfModifiedSince() {
      return this.ifModifiedSince;
   }

   public void setIfModifiedSince(String ifModifiedSince) {
      this.ifModifiedSince = ifModifiedSince;
   }

   public boolean isEnableHttpRequestMetrics() {
      return this.enableHttpRequestMetrics;
   }

   public void setEnableHttpRequestMetrics(boolean value) {
      this.enableHttpRequestMetrics = value;
   }

   public boolean isAllowGetWithPostData() {
      return this.allowGetWithPostData;
   }

   public void setAllowGetWithPostData(boolean value) {
      this.allowGetWithPostData = value;
   }

   public String getKerberosSpn() {
      return this.kerberosSpn;
   }

   public void setKerberosSpn(String value) {
      this.kerberosSpn = value;
   }

   public String getKerberosRealm() {
      return this.kerberosRealm;
   }

   public void setKerberosRealm(String value) {
      this.kerberosRealm = value;
   }

   public String getKerberosKdc() {
      return this.kerberosKdc;
   }

   public void setKerberosKdc(String value) {
      this.kerberosKdc = value;
   }

   public String getKerberosServiceRealm() {
      return this.kerberosServiceRealm;
   }

   public void setKerberosServiceRealm(String value) {
      this.kerberosServiceRealm = value;
   }

   public String getKerberosServiceKdc() {
      return this.kerberosServiceKdc;
   }

   public void setKerberosServiceKdc(String value) {
      this.kerberosServiceKdc = value;
   }

   public String getKerberosToken() {
      return this.kerberosToken;
   }

   public void setKerberosToken(String value) {
      this.kerberosToken = value;
   }

   public String getKerberosTicketCache() {
      return this.kerberosTicketCache;
   }

   public void setKerberosTicketCache(String value) {
      this.kerberosTicketCache = value;
   }

   public String getKerberosKeytabFile() {
      return this.kerberosKeytabFile;
   }

   public void setKerberosKeytabFile(String value) {
      this.kerberosKeytabFile = value;
   }

   public String getKerberosEncryptionTypes() {
      return this.kerberosEncryptionTypes;
   }

   public void setKerberosEncryptionTypes(String value) {
      this.kerberosEncryptionTypes = value;
   }

   public boolean isKerberosUseTcp() {
      return this.kerberosUseTcp;
   }

   public void setKerberosUseTcp(boolean value) {
      this.kerberosUseTcp = value;
   }

   public boolean isPreAuthenticate() {
      return this.preAuthenticate;
   }

   public boolean isKerberosCNameLookup() {
      return this.kerberosCNameLookup;
   }

   public void setKerberosCNameLookup(boolean value) {
      this.kerberosCNameLookup = value;
   }

   public int[] getKeyNotFoundStatusCodes() {
      return this.keyNotFoundStatusCodes;
   }

   public void setKeyNotFoundStatusCodes(int[] codes) {
      this.keyNotFoundStatusCodes = codes;
   }

   public String getLocalFile() {
      return this.localFile;
   }

   public void setLocalFile(String localFile) {
      this.localFile = localFile;
   }

   public OutputStream getOutputStream() {
      return this.outputStream;
   }

   public void setOutputStream(OutputStream stream) {
      this.outputStream = stream;
   }

   public String getLocalhost() {
      return this.localhost;
   }

   public void setLocalhost(String localhost) {
      this.localhost = localhost;
   }

   public JobContext getJob() {
      return this.job;
   }

   public void setJob(JobContext job) {
      this.job = job;
   }

   public DataSink getListener() {
      return this.listener;
   }

   public void setListener(DataSink listener) {
      // Null is replaced with DataSinks.DEFAULT, so once this has run, getListener does not return
      // null.
      if (listener == null) {
         listener = DataSinks.DEFAULT;
      }

      this.listener = listener;
   }

   public void setLogFile(String logFile) {
      this.logFile = logFile;
   }

   public String getLogFile() { return this.logFile; }

   public int getVerbosity() { return this.verbosity; }

   public TestFileSpec getTestFile() {
      return this.testFile;
   }

   public void setTestFile(TestFileSpec testFile) {
      this.testFile = testFile;
   }

   public String getPassword() {
      return this.password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public String getProxyAutoDetect() {
      return this.proxyAutoDetect;
   }

   public void setProxyAutoDetect(String value) {
      this.proxyAutoDetect = value;
   }

   public String getProxyAuthScheme() {
      return this.proxyAuthScheme;
   }

   public void setProxyAuthScheme(String value) {
      this.proxyAuthScheme = value;
   }

   public String getProxyAuthToken() {
      return this.proxyAuthToken;
   }

   public String getProxyExceptions() {
      return this.proxyExceptions;
   }

   public void setProxyExceptions(String value) {
      this.proxyExceptions = value;
   }

   public String getProxyPassword() {
      return this.proxyPassword;
   }

   public void setProxyPassword(String value) {
      this.proxyPassword = value;
   }

   public int getProxyPort() {
      return this.proxyPort;
   }

   public void setProxyPort(int value) {
      this.proxyPort = value;
   }

   public String getProxyServer() {
      return this.proxyServer;
   }

   public void setProxyServer(String server) throws DateException {
      if (!StringUtils.isEmpty(server)) {
         if (StringUtils.startsWith(server, "http://", true)) {
            throw ErrorMessages.propertyErrorFormat("The ProxyServer property is invalid. Please remove {0} from the value.", "http://");
         }

         if (StringUtils.startsWith(server, "https://", true)) {
            throw ErrorMessages.propertyErrorFormat("The ProxyServer property is invalid. Please remove {0} from the value.", "https://");
         }

         if (StringUtils.contains(server, ":", true) && StringUtils.isNumeric(server.substring(server.lastIndexOf(":") + 1), false)) {
            throw ErrorMessages.propertyError("The ProxyServer property is invalid. Please remove the port from the value.");
         }
      }

      this.proxyServer = server;
   }

   public String getProxySslType() {
      return this.proxySslType;
   }

   public void setProxySslType(String value) {
      this.proxySslType = value;
   }

   public String getProxyUser() {
      return this.proxyUser;
   }

   public void setProxyUser(String value) {
      this.proxyUser = value;
   }

   public String getReferer() {
      return this.referer;
   }

   public void setReferer(String referer) {
      this.referer = referer;
   }

   public boolean isRetryEnabled() {
      return this.retryEnabled;
   }

   public void setRetryEnabled(boolean value) {
      this.retryEnabled = value;
   }

   public Vector<ErrorRetryRule> getErrorRetryRules() {
      return this.errorRetryRules;
   }

   public String[] getPlatformErrors() {
      return this.platformErrors;
   }

   public void setPlatformErrors(String[] errors) {
      this.platformErrors = errors;
   }

   public int[] getRetryStatusCodes() {
      return this.retryStatusCodes;
   }

   public void setRetryStatusCodes(int[] codes) {
      this.retryStatusCodes = codes;
   }

   /**
    * Splits the comma list and replaces the current list. applyLoggingSettings may then append
    * Authorization to it.
    */
   public void setSensitiveUrlParams(String list) {
      this.sensitiveUrlParams = StringUtils.toArrayList(StringUtils.splitList(list, true));
   }

   public ArrayList<String> getSensitiveUrlParams() {
      return this.sensitiveUrlParams;
   }

   public void setSensitiveResponseAttrs(String list) {
      this.sensitiveResponseAttrs = StringUtils.toArrayList(StringUtils.splitList(list, true));
   }

   public ArrayList<String> getSensitiveResponseAttrs() {
      return this.sensitiveResponseAttrs;
   }

   public ArrayList<String> getSensitiveRequestParams() {
      return this.sensitiveRequestParams;
   }

   public ArrayList<String> getSensitiveCookies() {
      return this.sensitiveCookies;
   }

   public ArrayList<String> getSensitiveHeaders() {
      return this.sensitiveHeaders;
   }

   public String getSslCert() {
      return this.sslCert;
   }

   public void setSslCert(String value) {
      this.sslCert = value;
   }

   public String getClientCert() {
      return this.clientCert;
   }

   public void setClientCert(String value) {
      this.clientCert = value;
   }

   public String getClientCertPassword() {
      return this.clientCertPassword;
   }

   public void setClientCertPassword(String value) {
      this.clientCertPassword = value;
   }

   public String getClientCertSubject() {
      return this.clientCertSubject;
   }

   public void setClientCertSubject(String value) {
      this.clientCertSubject = value;
   }

   public String getClientCertType() {
      return this.clientCertType;
   }

   public void setClientCertType(String value) {
      this.clientCertType = value;
   }

   public int getSslLevel() {
      return this.sslLevel;
   }

   /**
    * Parses the text with the current limit as the fallback, then stores it through the int
    * overload.
    */
   public void setTransferDataLimit(String value) throws DateException {
      this.setTransferDataLimit(StringUtils.toInt(value, this.transferDataLimit));
   }

   public int getTransferDataLimit() {
      return this.transferDataLimit;
   }

   public void setTransferDataLimit(int value) {
      this.transferDataLimit = value;
   }

   public int getHttpInBufferSize() {
      return this.httpInBufferSize;
   }

   public void setHttpInBufferSize(int value) {
      this.httpInBufferSize = value;
   }

   public int getTimeout() {
      return this.timeout;
   }

   public void setTimeout(int value) {
      this.timeout = value;
   }

   public int getMaxRequestRetries() {
      return this.maxRequestRetries;
   }

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public boolean isInputStreamSet() {
      return this.inputStreamSet;
   }

   public String getUser() {
      return this.user;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public String getUserAgent() {
      return this.userAgent;
   }

   public void setUserAgent(String userAgent) {
      this.userAgent = userAgent;
   }

   public boolean isUseKeepAlive() {
      return this.useKeepAlive;
   }

   public void setUseKeepAlive(boolean value) {
      this.useKeepAlive = value;
   }

   public boolean isRetryOnCommonError() {
      return this.retryOnCommonError;
   }

   /**
    * Non-numeric text yields 1, so any non-empty verbosity value turns logging on at least at that
    * level.
    */
   public void setVerbosity(String value) throws DateException {
      this.verbosity = StringUtils.toInt(value, 1);
   }

   public ProgressCallback getProgressCallback() {
      return this.progressCallback;
   }

   public boolean isProxyTunnel() {
      return this.proxyTunnel;
   }

   public void setProxyTunnel(boolean value) {
      this.proxyTunnel = value;
   }

   public RequestMetrics getRequestMetrics() {
      return this.requestMetrics;
   }

   /**
    * Starts a trace event in the HTTP category, with the URL normalized by ParsedUri.normalize2 as
    * the http.url attribute.
    */
   public TraceEvent.Builder buildRequest(String name) {
      return (new TraceEvent.Builder()).category(ErrorCode.HTTP).attribute("http.url", ParsedUri.normalize2(this.url));
   }

   private String validateUrl(ConnectionProperties props) throws DateException {
      String value = props.getProperty("url");
      if (value != null && !value.toLowerCase().startsWith("http://") && !value.toLowerCase().startsWith("https://")) {
         throw ErrorMessages.configError("The url must begin with http:// or https://");
      } else {
         return value;
      }
   }

   // Accepts "True"/"False" as 1/0, otherwise a number (defaulting to the current limit).
   private int parseFollowRedirects(String value) throws DateException {
      // Both words are matched ignoring case, so "TRUE" gives 1. Text such as "5" is parsed to 5.
      if (StringUtils.equalsIgnoreCase(value, "True")) {
         return 1;
      } else {
         return StringUtils.equalsIgnoreCase(value, "False") ? 0 : StringUtils.toInt(value, this.redirectLimit);
      }
   }
}

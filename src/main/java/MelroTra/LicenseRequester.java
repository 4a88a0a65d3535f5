/*
 * Requests a license or trial license file from a remote service and saves it into a directory.
 * execute reads the Name, Email, ProductKey and FileLocation parameters and passes them to
 * requestLicense, which validates them, builds a query URL from product settings and the machine
 * node id, downloads the reply through fetchLicenseData and writes it to disk. An empty product
 * key selects trial mode.
 */
package MelroTra;

final class LicenseRequester implements ImportStateful {

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void execute(ExecutionContext executionContext) throws DateException {
    String name = executionContext.getParameter("Name");
    String email = executionContext.getParameter("Email");
    String key = executionContext.getParameter("ProductKey");
    String location = executionContext.getParameter("FileLocation");

    requestLicense(name, email, key, location);
  }

  public void requestLicense(String name, String email, String key, String location) throws DateException {
    // A null or empty key means a trial request, and only then are Name and Email mandatory.
    boolean evaluation = CommonUtil.isNullOrEmpty(key);
    if (evaluation) {
      if (CommonUtil.isNullOrEmpty(name))
        throw ErrorFactory.create(ErrorCode.CORE, "The 'Name' is required.");
      if (CommonUtil.isNullOrEmpty(email))
        throw ErrorFactory.create(ErrorCode.CORE, "The 'Email' is required.");
    }
    // The location must be given, exist and be a directory, checked in that order so each failure
    // gets its own message.
    if (CommonUtil.isNullOrEmpty(location)) {
      throw ErrorFactory.create(ErrorCode.CORE, "The 'FileLocation' is required.");
    }
    if (!CommonUtil.exists(location)) {
      throw ErrorFactory.create(ErrorCode.CORE, "The location doesn't exist. '{0}'", new Object[] { location });
    }
    if (!CommonUtil.isDirectory(location)) {
      throw ErrorFactory.create(ErrorCode.CORE, "The FileLocation should be a directory name.");
    }
    String productId = ProductInfo.productId;
    String build = ProductInfo.buildNumber;
    String lang = ProductInfo.baseName;
    String language = ProductInfo.getSetting("Lang");
    String loc = "en";
    String domain = "lic.provider.example";
    String ext = "lic";
    if (!CommonUtil.isNullOrEmpty(language)) {
      loc = language;
    }
    // Any language other than en adds the language as a path segment after the host.
    if (!CommonUtil.sameText("en", loc)) {
      domain = "lic.provider.example/" + loc;
    }
    String itemType = evaluation ? "trial license" : "license";

    String nodeId = MachineInfo.getNodeId();
    StringBuilder sb = new StringBuilder();
    sb.append("https://").append(domain);

    sb.append("/lic").append("/");

    // Parameter values are appended raw; encoding is left to the EncodeURL option set on the HTTP
    // component.
    sb.append("?").append("prod").append("=").append(productId);
    sb.append("&").append("nodeid").append("=").append(nodeId);
    sb.append("&").append("bld").append("=").append(build);
    sb.append("&").append("c").append("=").append("1");
    sb.append("&").append("setup").append("=").append("true");

    if (evaluation)
    {
      // Trial requests send the trial action; keyed requests instead send the key and a different
      // action code.
      sb.append("&").append("a").append("=").append("itrial");
      sb.append("&").append("exp").append("=").append("0");
    } else {
      sb.append("&").append("sno").append("=").append(key);
      sb.append("&").append("rtk").append("=").append("true");
      sb.append("&").append("a").append("=").append("xset");
    }

    // Name and email are sent only as a pair; if either is empty both are left out.
    if ((!CommonUtil.isNullOrEmpty(name)) && (!CommonUtil.isNullOrEmpty(email))) {
      sb.append("&").append("name").append("=").append(name);
      sb.append("&").append("email").append("=").append(email);
      sb.append("&").append("canemail").append("=").append("0");
    }

    String itemValue = fetchLicenseData(sb.toString(), itemType);
    // Only a reply starting with the REGEDIT4 marker is accepted; anything else is reported with
    // the reply text.
    if (!itemValue.startsWith("REGEDIT4")) {
      throw ErrorFactory.create(ErrorCode.CORE, "Invalid {0} data: {1}", new Object[] { itemType, itemValue });
    }
    // The file is named from the product base name with a lic extension, inside the given
    // directory.
    String destination = CommonUtil.combinePath(location, lang + "." + ext);
    try
    {
      TextFileWriter.write(TextEncodings.DEFAULT, itemValue, destination, 2, false);
    }
    catch (Exception ex) {
      String msg = CommonUtil.getErrorMessage(ex);
      throw ErrorFactory.create(ErrorCode.CORE, ex, "Unable to write {0} file: {1}", new Object[] { itemType, msg });
    }
  }

  private String fetchLicenseData(String licenseURL, String item)
    throws DateException
  {
    HttpComponent data = new HttpComponent(null, this);
    try
    {
      data.config("EncodeURL=true");
      data.setFollowRedirects(1);
      data.setOtherHeaders("x-skip-download: true");

      data.setTransferData(true);
      data.config("RaiseProxyReadErrors=false");
      boolean useManagedSecurityAPI = CommonUtil.toBoolean(data.config("UseManagedSecurityAPI"), false);
      // The SSL provider is switched only when the component's UseManagedSecurityAPI setting is
      // false or unset.
      if (!useManagedSecurityAPI) {
        data.setSslProvider(1);
      }
      data.get(licenseURL.toString());
    } catch (Exception ex) {
      String msg = CommonUtil.getErrorMessage(ex);
      throw ErrorFactory.create(ErrorCode.CORE, ex, "Unable to download {0} file: {1}", new Object[] { item, msg });
    }

    return CommonUtil.toText(data.getTransferredData());
  }
}

/*
 * Keeps every setting in one case-insensitive map, so getProperty can read back any name a setter
 * stored. setCommand then does the whole exchange: it takes the command's target and data, builds
 * either a raw body or a multipart form, and adds the Subject and the command's header lines. It
 * sends the request synchronously, reports status and headers through the events, and stores the
 * reply as ReceiptData. Settings must be set before setCommand, which reads them at call time.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Posts EDI data to a GISB/NAESB EDM URL over HTTP: as the input-data part of a form (type 0) or as the raw body (type 1). */
class GisbSenderCore {
    boolean initializing;
    private final GisbEvents events;
    /**
     * Case-insensitive keys let "url" and "Url" address the same setting.
     */
    private final Map<String, Object> settings = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    /**
     * The provider is not kept.
     */
    GisbSenderCore(GisbEvents events, Object provider) {
        this.events = events;
    }

    void setLoggingEnabled(boolean v) { settings.put("LoggingEnabled", v); }
    void setLogDirectory(String v) { settings.put("LogDirectory", v); }
    void setLogFile(String v) { settings.put("LogFile", v); }
    void setCompressionEnabled(boolean v) { settings.put("CompressionEnabled", v); }
    void setVersion(String v) { settings.put("Version", v); }
    void setUrl(String v) { settings.put("Url", v); }
    void setEdiData(byte[] v) { settings.put("EdiData", v); }
    void setMdnOptions(String v) { settings.put("MdnOptions", v); }
    void setMdnTo(String v) { settings.put("MdnTo", v); }
    void setReceiptType(String v) { settings.put("ReceiptType", v); }
    void setReceiptData(byte[] v) { settings.put("ReceiptData", v); }
    void setEncryptionEnabled(boolean v) { settings.put("EncryptionEnabled", v); }
    void setCompressionFormat(int v) { settings.put("CompressionFormat", v); }
    void setSubject(String v) { settings.put("Subject", v); }
    void setContentType(String v) { settings.put("ContentType", v); }
    void setDescription(String v) { settings.put("Description", v); }

    /**
     * Zero is allowed and means no request timeout (see setCommand).
     */
    void setTimeout(int seconds) throws IpworksException {
        if (seconds < 0)
            throw new IpworksException(100, "The timeout cannot be negative.");
        settings.put("Timeout", seconds);
    }

    String getProperty(String name) throws IpworksException {
        if (!settings.containsKey(name))
            throw new IpworksException(101, "Unknown property: " + name);
        Object v = settings.get(name);
        // Byte settings such as EdiData and ReceiptData are decoded as UTF-8; any other value goes
        // through String.valueOf.
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v);
    }

    /**
     * Unlike getProperty, this raises no error for an unknown name.
     */
    private String text(String name) {
        return String.valueOf(settings.get(name));
    }

    // the target (when given) becomes the URL, the data the EDI data; headers are "Name: value" lines
    void setCommand(ConnectionCommand command) throws IpworksException {
        // An empty target keeps the URL that was set before.
        if (command.target.length() > 0)
            setUrl(command.target);
        setEdiData(command.data.getBytes(StandardCharsets.UTF_8));
        if (text("Url").isEmpty())
            throw new IpworksException(102, "No URL to post to.");
        HttpRequest.Builder request;
        try {
            // URI.create signals a malformed URL with IllegalArgumentException, which becomes
            // error 102.
            request = HttpRequest.newBuilder(URI.create(text("Url")));
        } catch (IllegalArgumentException e) {
            throw new IpworksException(102, "Invalid URL: " + text("Url"));
        }
        byte[] edi = (byte[]) settings.get("EdiData");
        if (command.type == 1) {
            String type = text("ContentType");
            // With no ContentType set, the raw body is labelled application/edi-x12.
            request.header("Content-Type", type.isEmpty() ? "application/edi-x12" : type);
            request.POST(HttpRequest.BodyPublishers.ofByteArray(edi));
        } else {
            // The boundary comes from the nanosecond clock, so it differs from call to call.
            String boundary = "----gisb" + Long.toHexString(System.nanoTime());
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            String[][] fields = {{"version", text("Version")}, {"receipt_disposition_to", text("MdnTo")},
                    {"receipt_report_type", text("ReceiptType")}, {"receipt_security_selection", text("MdnOptions")},
                    {"input-format", text("ContentType")}};
            // Empty settings are left out of the form; ContentType travels as the input-format
            // field.
            for (String[] f : fields)
                if (!f[1].isEmpty())
                    form.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n"
                            + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            // The EDI bytes go last, as an octet-stream file part named input-data.
            form.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"input-data\"; filename=\"input-data\""
                    + "\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            form.writeBytes(edi);
            // The leading CRLF ends the data part before the closing delimiter.
            form.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            request.header("Content-Type", "multipart/form-data; boundary=" + boundary);
            request.POST(HttpRequest.BodyPublishers.ofByteArray(form.toByteArray()));
        }
        if (!text("Subject").isEmpty())
            request.header("Subject", text("Subject"));
        // A line such as "X-Id: 7" becomes header X-Id with value 7. Lines with no colon, or with
        // a colon first, are skipped, and empty headers give a single empty line that is skipped.
        for (String line : command.headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0)
                request.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        int timeout = (Integer) settings.get("Timeout");
        // Only a positive value sets a timeout; 0 leaves the request without one.
        if (timeout > 0)
            request.timeout(Duration.ofSeconds(timeout));
        HttpResponse<byte[]> response;
        try {
            events.fireProgress(0, "Posting " + edi.length + " bytes to " + text("Url"));
            // A new HttpClient is built for every post.
            response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which the catch cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IpworksException(e);
        } catch (java.io.IOException | IllegalArgumentException e) {
            throw new IpworksException(103, "Post failed: " + e);
        }
        events.fireStatus("HTTP/1.1 " + response.statusCode());
        for (Map.Entry<String, List<String>> h : response.headers().map().entrySet())
            for (String v : h.getValue())
                events.fireHeader(h.getKey(), v);
        // Stored before the status check, so the body of a rejected post can still be read through
        // getProperty("ReceiptData").
        setReceiptData(response.body());
        if (response.statusCode() >= 300)
            throw new IpworksException(response.statusCode(), "The server answered HTTP " + response.statusCode() + ".");
        // Only replies below 300 reach this point and fire the receipt document.
        events.fireDocument("receipt", response.body());
        events.fireProgress(100, "Posted");
    }
}

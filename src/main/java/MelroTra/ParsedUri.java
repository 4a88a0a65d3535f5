/*
 * Wraps a normalized java.net.URI built from a URL string, and adds default ports for known
 * schemes and a form of the URL without query and fragment.
 */
package MelroTra;

import java.net.URI;
import java.net.URISyntaxException;

public class ParsedUri {
    private URI uri;
    private final String source;

    public ParsedUri(String url) throws URISyntaxException {
        uri = (new URI(url)).normalize();
        source = url;
    }

    public String getHost() {
        return uri.getHost();
    }

    public String getPath() {
        return uri.getPath();
    }

    public String getResourcePath() {
        return uri.getPath();
    }

    public int getPort() {
        return uri.getPort() > 0 ? uri.getPort() : defaultPortForScheme();
    }

    private int defaultPortForScheme() {
        String scheme = getScheme();
        int port = -1;
        if (scheme == null) return port;
        if (scheme.equals("http")) port = 80;
        else if (scheme.equals("https")) port = 443;
        else if (scheme.equals("ftp")) port = 21;
        else if (scheme.equals("ssh")) port = 22;
        return port;
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public boolean isDefaultPort() {
        return getPort() == defaultPortForScheme();
    }

    public String toStringWithoutQuery() throws URISyntaxException {
        // The URI is rebuilt from scheme, authority and path only, which drops the query and the
        // fragment.
        return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, null).toString();
    }

    public static String normalize2(String url) {
        try {
            // Any failure, including a syntax error, returns an empty string instead of throwing.
            return new ParsedUri(url).toStringWithoutQuery();
        } catch (Exception e) {
            return "";
        }
    }
}

package cn.org.obsavio.sdk.scan.core.client.result;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells whether a text reads as a web address.
 */
public final class URIResultParser {

    /** A scheme such as "http:" at the start. */
    private static final Pattern WITH_SCHEME = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*:");
    /** A host such as "example.com", with an optional port, then a path, a query or the end. */
    private static final Pattern WITHOUT_SCHEME =
            Pattern.compile("([a-zA-Z0-9\\-]+\\.){1,6}[a-zA-Z]{2,}(:\\d{1,5})?(/|\\?|$)");

    private URIResultParser() {
    }

    /**
     * True for text with no space that starts with a scheme or a host name.
     */
    public static boolean isBasicallyValidURI(String uri) {
        // Any space rejects the text, even one inside a query.
        if (uri == null || uri.contains(" ")) {
            return false;
        }
        Matcher scheme = WITH_SCHEME.matcher(uri);
        // The start check anchors the match, so "a:b" counts as a scheme too.
        if (scheme.find() && scheme.start() == 0) {
            return true;
        }
        Matcher host = WITHOUT_SCHEME.matcher(uri);
        return host.find() && host.start() == 0;
    }
}

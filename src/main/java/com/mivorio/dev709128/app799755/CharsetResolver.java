package com.mivorio.dev709128.app799755;

import java.net.URLConnection;
import java.nio.charset.Charset;

/**
 * This class helps to determine page charset
 * 1. It reads Content-Encoding header, when that names a charset
 * 2. It reads Content-Type header 
 * 3. It uses default value
 */
final class CharsetResolver {

	/**
	 * A null connection, or no charset found, yields defaultCharset.
	 */
	static String resolveCharset(URLConnection connection,
                                 String defaultCharset) {
        String charset = null;
        if (connection != null) {
            // Content-Encoding mostly names a compression scheme such as gzip; only a charset counts.
            String encoding = connection.getContentEncoding();
            if (encoding != null && Charset.availableCharsets().containsKey(encoding)) {
                return encoding;
            }
            String contentType = connection.getContentType();
            if (contentType != null) {
                String[] pairs = contentType.split(";");
                for (String pair : pairs) {
                    pair = pair.trim();
                    // The prefix match ignores case but the value keeps its own; "text/html;
                    // Charset=UTF-8" yields "UTF-8".
                    if (pair.toLowerCase().startsWith("charset=")) {
                        charset = pair.substring("charset=".length());
                        break;
                    }
                }
            }
            // An empty "charset=" value falls back to the default.
            if (charset != null && !"".equals(charset)) {
                return charset;
            }
        }
        return defaultCharset;
	}
}

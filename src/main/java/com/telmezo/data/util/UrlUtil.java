package com.telmezo.data.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

@SuppressWarnings("all")
public class UrlUtil {

    private static final Pattern NONLATIN = Pattern.compile("[^\\s\\w-]");
    private static final Pattern WHITESPACE = Pattern.compile("[\\s]+");
    /**
     * Matches placeholders such as :id: in the path; group 1 is the option key.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(":(\\w+):");

    /**
     * Build URL.
     *
     * @param url URL
     * @param options Additional options
     *
     * @return String
     */
    public static String buildUrl (String url, Map<String, String> options) {
        if (url == null) {
            return null;
        }

        // Unparsable URLs yield null, the same as a null URL.
        HttpUrl parsedUrl = HttpUrl.parse(url);
        if (parsedUrl == null) {
            return null;
        }

        if (options == null || options.size() == 0) {
            return url;
        }

        //
        // Build URL with param replacement
        //
        HttpUrl.Builder builder = parsedUrl.newBuilder();
        String path = parsedUrl.encodedPath();

        //
        // Find :<param> and try to replace with options
        //
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(path);

        while (matcher.find()) {
            try {
                MatchResult result = matcher.toMatchResult();

                // Try to get model key
                String value = options.remove(result.group(1));
                if (value == null) {
                    continue;
                }

                // Replace with model key
                // URLEncoder form-encodes a space as "+", which a path reads as a plus sign.
                path = path.substring(0, result.start()) + URLEncoder.encode(value, "UTF-8").replace("+", "%20") + path.substring(result.end());

                // The path string changed, so matching restarts from its beginning; unmatched
                // placeholders found again are skipped each time.
                matcher.reset(path);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
            }
        }

        //
        // Add query params
        //
        for (Map.Entry<String, String> option : options.entrySet()) {
            builder.addQueryParameter(option.getKey(), option.getValue());
        }

        //
        // Build URL
        //
        return builder.encodedPath(path).build().toString();
    }

}

package com.cydedex.androidconnect.utilities;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * Checks the URLs of the sign-in WebView and takes the access token from the implicit-grant
 * redirect (https://<redirect host>#access_token=...&token_type=Bearer&expires_in=...).
 */
public class OAuthUrlParserUtility {
    private static final String SIGN_IN_DOMAIN = "stockphotos.example";
    private static final String REDIRECT_HOST = "app-redirect.example";

    /** True for https URLs on the sign-in domain (or a subdomain of it) and on the redirect host. */
    public static boolean checkUrlAgainstWhiteList(String url) {
        URI uri = parse(url);
        if (uri == null || !"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        String host = uri.getHost().toLowerCase();
        return host.equals(SIGN_IN_DOMAIN) || host.endsWith("." + SIGN_IN_DOMAIN) || host.equals(REDIRECT_HOST);
    }

    /** The access_token of the URL's fragment when the URL goes to redirectUriHost, else null. */
    public static String parseTokenFromUrl(String url, String redirectUriHost) {
        URI uri = parse(url);
        if (uri == null || uri.getHost() == null || !uri.getHost().equalsIgnoreCase(redirectUriHost)
                || uri.getRawFragment() == null) {
            return null;
        }
        for (String pair : uri.getRawFragment().split("&")) {
            if (pair.startsWith("access_token=")) {
                try {
                    return URLDecoder.decode(pair.substring("access_token=".length()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static URI parse(String url) {
        try {
            return url == null ? null : new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}

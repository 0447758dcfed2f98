/*
 * Checks the two URL tests the sign-in WebView relies on. One decides whether a URL is on the
 * white list; the other pulls the access token out of a redirect's fragment, only when the URL is
 * on the expected host.
 */
package com.cydedex.androidconnect.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The sign-in WebView's URL checks. */
public class OAuthUrlParserUtilityTest {
    /**
     * The fragment carries a percent-encoded token: %2B decodes to '+', so the parsed token is
     * "abc+1".
     */
    private static final String REDIRECT = "https://app-redirect.example#access_token=abc%2B1&token_type=Bearer&expires_in=1800";

    @Test
    public void tokenIsTakenFromTheRedirectOnly() {
        assertTrue(OAuthUrlParserUtility.checkUrlAgainstWhiteList(REDIRECT));
        assertEquals("abc+1", OAuthUrlParserUtility.parseTokenFromUrl(REDIRECT, "app-redirect.example"));
        // The same kind of fragment on a host other than the given redirect host yields null.
        assertNull(OAuthUrlParserUtility.parseTokenFromUrl(
                "https://login.stockphotos.example/#access_token=abc", "app-redirect.example"));
    }

    @Test
    public void urlsOutsideTheWhiteListAreRefused() {
        assertTrue(OAuthUrlParserUtility.checkUrlAgainstWhiteList("https://login.stockphotos.example/oauth2/auth/"));
        // Plain http is refused even on a listed host.
        assertFalse(OAuthUrlParserUtility.checkUrlAgainstWhiteList("http://login.stockphotos.example/oauth2/auth/"));
        // A listed domain used as the start of another host's name is refused.
        assertFalse(OAuthUrlParserUtility.checkUrlAgainstWhiteList("https://stockphotos.example.evil.test/"));
        // A listed domain that appears only in the query string is refused.
        assertFalse(OAuthUrlParserUtility.checkUrlAgainstWhiteList("https://evil.test/?r=stockphotos.example"));
    }
}

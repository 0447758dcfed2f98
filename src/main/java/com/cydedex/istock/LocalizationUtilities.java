/*
 * Picks the locale-specific variant of each legal, editorial and account-recovery link string from
 * the app's resources, based on the device's default locale, and maps a language code to the tag
 * the search suggestion service expects. Every link method follows the same pattern: the language
 * code selects one of eight translated strings, English in the United Kingdom gets its own
 * variant, and every other locale falls back to the unsuffixed resource. Adding a language means
 * adding a case to each method and a matching string resource for each.
 */
package com.cydedex.istock;

import android.content.Context;

import java.util.Locale;

public class LocalizationUtilities {
    /**
     * Reads language and country from the default locale on every call, with no caching, so a
     * locale change takes effect at the next call.
     */
    public static String getLocalizedPrivacyPolicyLink(Context c){
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // The cases compare exact, case-sensitive codes, and Locale.getLanguage() returns
        // lowercase codes, so they line up.
        switch (locale){
            case "fr":
                return c.getString(R.string.privacy_policy_link_fr);
            case "de":
                return c.getString(R.string.privacy_policy_link_de);
            case "es":
                return c.getString(R.string.privacy_policy_link_es);
            case "it":
                return c.getString(R.string.privacy_policy_link_it);
            case "nl":
                return c.getString(R.string.privacy_policy_link_nl);
            case "ja":
                return c.getString(R.string.privacy_policy_link_ja);
            case "pt":
                return c.getString(R.string.privacy_policy_link_pt);
            case "sv":
                return c.getString(R.string.privacy_policy_link_sv);
            // There is no break or return after the if, so any English locale other than GB falls
            // through to default; en-US, en-AU and English with no country all get the unsuffixed
            // link.
            case "en":
                // matches() tests the whole country string against the pattern, so with this
                // literal it behaves like equals("GB"), and an empty country does not match.
                if (country.matches("GB")){
                    return c.getString(R.string.privacy_policy_link_en_rGB);
                }
            default:
                return c.getString(R.string.privacy_policy_link);
        }
    }

    /**
     * Same selection as the privacy policy link, applied to the terms strings: for example,
     * language "de" returns terms_link_de and language "zh" returns terms_link.
     */
    public static String getLocalizedTermsLink(Context c){
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        switch (locale){
            case "fr":
                return c.getString(R.string.terms_link_fr);
            case "de":
                return c.getString(R.string.terms_link_de);
            case "es":
                return c.getString(R.string.terms_link_es);
            case "it":
                return c.getString(R.string.terms_link_it);
            case "nl":
                return c.getString(R.string.terms_link_nl);
            case "ja":
                return c.getString(R.string.terms_link_ja);
            case "pt":
                return c.getString(R.string.terms_link_pt);
            case "sv":
                return c.getString(R.string.terms_link_sv);
            // English outside GB drops into default through fall-through, as in the other link
            // methods.
            case "en":
                if (country.matches("GB")){
                    return c.getString(R.string.terms_link_en_rGB);
                }
            default:
                return c.getString(R.string.terms_link);
        }
    }

    /**
     * Returns the license link for the device locale; the country is only consulted when the
     * language is "en".
     */
    public static String getLocalizedLicenseLink(Context c) {
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        switch (locale){
            case "fr":
                return c.getString(R.string.license_link_fr);
            case "de":
                return c.getString(R.string.license_link_de);
            case "es":
                return c.getString(R.string.license_link_es);
            case "it":
                return c.getString(R.string.license_link_it);
            case "nl":
                return c.getString(R.string.license_link_nl);
            case "ja":
                return c.getString(R.string.license_link_ja);
            case "pt":
                return c.getString(R.string.license_link_pt);
            case "sv":
                return c.getString(R.string.license_link_sv);
            // Example: "en" with country "GB" returns license_link_en_rGB, while "en" with "IE"
            // falls through to license_link.
            case "en":
                if (country.matches("GB")){
                    return c.getString(R.string.license_link_en_rGB);
                }
            default:
                return c.getString(R.string.license_link);
        }
    }

    /**
     * Editorial link for the device locale, chosen from the same eight languages plus the British
     * English case.
     */
    public static String getLocalizedEditorialLink(Context c){
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        switch (locale){
            case "fr":
                return c.getString(R.string.editorial_link_fr);
            case "de":
                return c.getString(R.string.editorial_link_de);
            case "es":
                return c.getString(R.string.editorial_link_es);
            case "it":
                return c.getString(R.string.editorial_link_it);
            case "nl":
                return c.getString(R.string.editorial_link_nl);
            case "ja":
                return c.getString(R.string.editorial_link_ja);
            case "pt":
                return c.getString(R.string.editorial_link_pt);
            case "sv":
                return c.getString(R.string.editorial_link_sv);
            // British English gets its own editorial link, and other English locales fall to the
            // default below.
            case "en":
                if (country.matches("GB")){
                    return c.getString(R.string.editorial_link_en_rGB);
                }
            default:
                return c.getString(R.string.editorial_link);
        }
    }

    /**
     * Returns the HTML privacy policy link, which uses a separate resource set from
     * getLocalizedPrivacyPolicyLink, so both sets need a string when a language is added.
     */
    public static String getLocalizedPrivacyPolicyHtmlLink(Context c) {
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        switch (locale){
            case "fr":
                return c.getString(R.string.privacy_policy_html_link_fr);
            case "de":
                return c.getString(R.string.privacy_policy_html_link_de);
            case "es":
                return c.getString(R.string.privacy_policy_html_link_es);
            case "it":
                return c.getString(R.string.privacy_policy_html_link_it);
            case "nl":
                return c.getString(R.string.privacy_policy_html_link_nl);
            case "ja":
                return c.getString(R.string.privacy_policy_html_link_ja);
            case "pt":
                return c.getString(R.string.privacy_policy_html_link_pt);
            case "sv":
                return c.getString(R.string.privacy_policy_html_link_sv);
            // Any English country except GB reaches the default case.
            case "en":
                if (country.matches("GB")){
                    return c.getString(R.string.privacy_policy_html_link_en_rGB);
                }
            default:
                return c.getString(R.string.privacy_policy_html_link);
        }
    }

    /**
     * HTML terms-of-use link, picked by the same language switch; unlisted languages such as "ko"
     * get terms_of_use_html_link.
     */
    public static String getLocalizedTermsOfUseHtmlLink(Context c) {
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        switch (locale){
            case "fr":
                return c.getString(R.string.terms_of_use_html_link_fr);
            case "de":
                return c.getString(R.string.terms_of_use_html_link_de);
            case "es":
                return c.getString(R.string.terms_of_use_html_link_es);
            case "it":
                return c.getString(R.string.terms_of_use_html_link_it);
            case "nl":
                return c.getString(R.string.terms_of_use_html_link_nl);
            case "ja":
                return c.getString(R.string.terms_of_use_html_link_ja);
            case "pt":
                return c.getString(R.string.terms_of_use_html_link_pt);
            case "sv":
                return c.getString(R.string.terms_of_use_html_link_sv);
            case "en":
                if (country.matches("GB")){
                    return c.getString(R.string.terms_of_use_html_link_en_rGB);
                }
            default:
                return c.getString(R.string.terms_of_use_html_link);
        }
    }

    /**
     * HTML license agreement link; its resource names use the plural license_agreements prefix.
     */
    public static String getLocalizedLicenseAgreementHtmlLink(Context c) {
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        switch (locale){
            case "fr":
                return c.getString(R.string.license_agreements_html_link_fr);
            case "de":
                return c.getString(R.string.license_agreements_html_link_de);
            case "es":
                return c.getString(R.string.license_agreements_html_link_es);
            case "it":
                return c.getString(R.string.license_agreements_html_link_it);
            case "nl":
                return c.getString(R.string.license_agreements_html_link_nl);
            case "ja":
                return c.getString(R.string.license_agreements_html_link_ja);
            case "pt":
                return c.getString(R.string.license_agreements_html_link_pt);
            case "sv":
                return c.getString(R.string.license_agreements_html_link_sv);
            case "en":
                if (country.matches("GB")){
                    return c.getString(R.string.license_agreements_html_link_en_rGB);
                }
            default:
                return c.getString(R.string.license_agreements_html_link);
        }
    }

    /**
     * Reads the forgot_username_link resources for the device language, with the British English
     * and default cases handled as in the methods above.
     */
    public static String getLocalizedForgotUsernameHtmlLink(Context c) {
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        switch (locale){
            case "fr":
                return c.getString(R.string.forgot_username_link_fr);
            case "de":
                return c.getString(R.string.forgot_username_link_de);
            case "es":
                return c.getString(R.string.forgot_username_link_es);
            case "it":
                return c.getString(R.string.forgot_username_link_it);
            case "nl":
                return c.getString(R.string.forgot_username_link_nl);
            case "ja":
                return c.getString(R.string.forgot_username_link_ja);
            case "pt":
                return c.getString(R.string.forgot_username_link_pt);
            case "sv":
                return c.getString(R.string.forgot_username_link_sv);
            case "en":
                if (country.matches("GB")){
                    return c.getString(R.string.forgot_username_link_en_rGB);
                }
            default:
                return c.getString(R.string.forgot_username_link);
        }
    }

    /**
     * Same selection over the forgot_password_link resources; languages outside the eight listed,
     * and English outside GB, get forgot_password_link.
     */
    public static String getLocalizedForgotPasswordHtmlLink(Context c) {
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        switch (locale){
            case "fr":
                return c.getString(R.string.forgot_password_link_fr);
            case "de":
                return c.getString(R.string.forgot_password_link_de);
            case "es":
                return c.getString(R.string.forgot_password_link_es);
            case "it":
                return c.getString(R.string.forgot_password_link_it);
            case "nl":
                return c.getString(R.string.forgot_password_link_nl);
            case "ja":
                return c.getString(R.string.forgot_password_link_ja);
            case "pt":
                return c.getString(R.string.forgot_password_link_pt);
            case "sv":
                return c.getString(R.string.forgot_password_link_sv);
            case "en":
                if (country.matches("GB")){
                    return c.getString(R.string.forgot_password_link_en_rGB);
                }
            default:
                return c.getString(R.string.forgot_password_link);
        }
    }

    /**
     * Works on the passed code rather than the default locale, and returns a language tag instead
     * of a resource string. Most codes map to themselves, Portuguese is narrowed to "pt-PT", and
     * any code not listed, plain "en" included, becomes "en-US". A null argument throws
     * NullPointerException, because a String switch calls hashCode on it.
     */
    public static String getLocaleForSearchSuggestions(String locale){
        switch(locale){
            case "fr":
                return "fr";
            case "de":
                return "de";
            case "es":
                return "es";
            case "it":
                return "it";
            case "nl":
                return "nl";
            case "ja":
                return "ja";
            case "pt":
                return "pt-PT";
            case "sv":
                return "sv";
            // Matches only the exact string "en_rGB", the resource-qualifier spelling, and returns
            // the hyphenated tag "en-GB".
            case "en_rGB":
                return "en-GB";
            default:
                // This matches the suggestion service's initial locale value, so an unrecognised
                // language leaves suggestions in US English.
                return "en-US";
        }
    }
}

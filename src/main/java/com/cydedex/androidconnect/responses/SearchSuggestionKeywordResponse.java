package com.cydedex.androidconnect.responses;

import java.util.ArrayList;
import java.util.Map;

/**
 * The suggestion service's answer (UPPER_CAMEL_CASE Gson): {"CompletedKeywords":[{"DisplayText":..}]}.
 */
public class SearchSuggestionKeywordResponse {
    public ArrayList<Map<String, String>> completedKeywords;
}

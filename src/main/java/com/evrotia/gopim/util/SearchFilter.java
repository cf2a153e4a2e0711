/*
 * Filters a list of BaseItems by a search string whose characters must appear in order, though not
 * necessarily next to each other, and ranks the hits. filter picks a mode from the key's first
 * character. filterByMode turns the key into a lazy regex, scores each item with matchScore and
 * sorts the kept items with PriorityComparator.
 */
package com.evrotia.gopim.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFilter {
    
    /**
     * Backslash-escapes regex metacharacters so each key character matches literally; for example
     * '.' becomes a backslash followed by '.', while other characters pass through unchanged.
     */
    public static String escapeRegexChar(char ch) {
        String result = "" + ch;
        switch (ch) {
            case '.':
            case '*':
            case '+':
            case '?':
            case '|':
            case '(':
            case ')':
            case '[':
            case ']':
            case '{':
            case '}':
            case '^':
            case '$':
                result = "\\" + ch;
                break;
            case '\\':
                result = "\\\\";
                break;
        }
        return result;
    }
    
    public static int matchScore(String subject, String searchKeyRegex) {
        Pattern searchKeyPattern = Pattern.compile(searchKeyRegex, Pattern.CASE_INSENSITIVE);
        Matcher searchKeyMatcher = searchKeyPattern.matcher(subject);
        int score = 0;
        if (searchKeyMatcher.find()) {
            // Earlier matches dominate because the start offset is weighted by 64, and shorter
            // matches break ties. For example, the regex j.*?s on "John Smith" matches "John S"
            // from 0 to 6, giving 58 + 64*64 = 4154. A match starting at or beyond offset 64 can
            // score zero or below, and filterByMode then drops it.
            score = (64 - (searchKeyMatcher.end() - searchKeyMatcher.start()));
            score += ((64 - searchKeyMatcher.start()) * 64);
        }
        return score;
    }
    
    public static List filter(List list, String searchKey) {
        List results = list;
        // A null or empty key returns the same list object unfiltered. Letters and digits select
        // name matching; anything else, including caseless characters such as CJK ideographs,
        // selects the item's search key.
        if ((searchKey != null) && (searchKey.length() != 0)) {
            char first = searchKey.charAt(0);
            if (Character.isUpperCase(first) || Character.isLowerCase(first) || Character.isDigit(first)) {
                results = filterByName(list, searchKey);
            } else {
                results = filterBySearchKey(list, searchKey);
            }
        }
        return results;
    }
    
    public static List filterByName(List list, String searchKey) {
        return filterByMode(list, searchKey, 1);
    }
    
    public static List filterBySearchKey(List list, String searchKey) {
        return filterByMode(list, searchKey, 3);
    }
    
    /**
     * Every element must be a BaseItem, or the cast throws. A mode other than 1, 2 or 3 returns
     * null.
     */
    private static List filterByMode(List list, String searchKey, int mode) {
        List results = null;
        
        if (mode != 1 && mode != 2 && mode != 3)
            return results;
        
        int searchKeyLength = searchKey.length();
        if (searchKeyLength <= 0) {
            return list;
        }
        
        StringBuffer searchKeyRegexBuffer;
        searchKeyRegexBuffer = new StringBuffer();
        searchKeyRegexBuffer.append(escapeRegexChar(searchKey.charAt(0)));
        // Each key character is escaped and joined to the next by the lazy .*?, so the characters
        // must occur in order with any gap between them; for example "ab" becomes a.*?b.
        for (int i = 1; i < searchKeyLength; i++) {
            searchKeyRegexBuffer.append(".*?");
            searchKeyRegexBuffer.append(escapeRegexChar(searchKey.charAt(i)));
        }
        
        String searchKeyRegex = searchKeyRegexBuffer.toString();
        
        List originalList = list;
        String checkString = null;
        int pinyinScore = 0;
        
        List scoredItems = new ArrayList();
        for (int i = 0; i < originalList.size(); i++) {
            BaseItem item = (BaseItem)originalList.get(i);
            // In name mode the pinyin is scored too, and the better of the name and pinyin scores
            // is used.
            if (mode == 1) {
                checkString = item.getName();
                String pinyin = item.getPinyin();
                if (pinyin != null) {
                    pinyinScore = matchScore(pinyin, searchKeyRegex);
                } else {
                    pinyinScore = 0;
                }
            } else if (mode == 2) {
                checkString = item.getPinyin();
            } else if (mode == 3) {
                checkString = item.getSearchKey();
            }
            
            // A null checked string skips the item even when its pinyin scored, and only positive
            // scores are kept.
            if (checkString != null) {
                int originalScore = matchScore(checkString, searchKeyRegex);
                if (pinyinScore > originalScore) {
                    originalScore = pinyinScore;
                }
                if (originalScore > 0) {
                    scoredItems.add(new PrioritizedItem(originalScore, item));
                }
            }
        }

        Collections.sort(scoredItems, new PriorityComparator());
        
        results = new ArrayList();
        for (int j = 0; j < scoredItems.size(); j++) {
            Object item = ((PrioritizedItem)scoredItems.get(j)).getValue();
            if (item instanceof BaseItem) {
                results.add((BaseItem)item);
            }
        }
        return results;
    }
    
}

package cpdt.util.keywords;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Splits text into lower-cased words: runs of letters and digits; everything else separates.
 */
public class WordSplitter {

    /**
     * Adds the words of text to words; a null text adds nothing.
     */
    public void addWords(String text, Set<String> words) {
        if (text == null) {
            return;
        }
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                word.append(c);
            } else if (word.length() > 0) {
                words.add(word.toString().toLowerCase(Locale.ROOT));
                word.setLength(0);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString().toLowerCase(Locale.ROOT));
        }
    }

    public Set<String> getWordSet(String text) {
        Set<String> words = new LinkedHashSet<String>();
        addWords(text, words);
        return words;
    }
}

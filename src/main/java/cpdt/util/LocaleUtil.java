package cpdt.util;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static boolean isFrench(Locale locale) {
        return locale != null && Locale.FRENCH.getLanguage().equals(locale.getLanguage());
    }

    /**
     * The language the web services and their stylesheets take: "fr" for French, else "en".
     */
    public static String getWebserviceLocaleFilter(Locale locale) {
        return isFrench(locale) ? "fr" : "en";
    }
}

package cpdt.domain.l10n;

import java.util.Locale;

/**
 * Gives the display name of a code in a locale.
 */
public interface LocalizedNameSource {

    String getName(String code, Locale locale);
}

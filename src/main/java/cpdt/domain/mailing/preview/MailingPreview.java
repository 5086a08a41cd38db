package cpdt.domain.mailing.preview;

import java.io.Serializable;

/**
 * End-of-day mailing preview of an induction set, mapped from the server's preview XML.
 */
public class MailingPreview implements Serializable {
    private static final long serialVersionUID = 1L;
}

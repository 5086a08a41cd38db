package cpdt.domain.addressed.lettermail;

import java.io.Serializable;

/**
 * Label of a registered mail item, printed from artifacts built on the client.
 */
public class RegisteredMailItemLabel implements Serializable {
    private static final long serialVersionUID = 1L;
}

package cpdt.domain.util;

/**
 * A code with its description in the client's language.
 */
public abstract class InternationalizedDescription {

    private final String description;

    protected InternationalizedDescription(String description) {
        this.description = description;
    }

    public abstract Object getCode();

    public String getDescription() {
        return description;
    }
}

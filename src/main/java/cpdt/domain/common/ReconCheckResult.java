/*
 * Serializable result of a recon check as three independent flags: warning, reminder and
 * auto-billed.
 */
package cpdt.domain.common;

import java.io.Serializable;

public class ReconCheckResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean warning;
    private boolean reminder;
    private boolean autoBilled;

    /**
     * Leaves all three flags false, the default for boolean fields, so an empty result signals
     * nothing.
     */
    public ReconCheckResult() {
    }

    public ReconCheckResult(boolean warning, boolean reminder, boolean autoBilled) {
        this.warning = warning;
        this.reminder = reminder;
        this.autoBilled = autoBilled;
    }

    public boolean isWarning() {
        return warning;
    }

    public boolean isReminder() {
        return reminder;
    }

    public boolean isAutoBilled() {
        return autoBilled;
    }
}

package cpdt.domain.mailing.preview;

import cpdt.domain.recon.InductionSetId;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * End-of-day mailing preview of an induction set, mapped from the server's preview XML: the items
 * and amount in total, and one line per product in the client's language.
 */
public class MailingPreview implements Serializable {
    private static final long serialVersionUID = 1L;

    private InductionSetId inductionSetId;
    private int itemCount;
    private BigDecimal totalAmount;
    private List<String> lines;

    public InductionSetId getInductionSetId() {
        return inductionSetId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public List<String> getLines() {
        return lines;
    }
}

package cpdt.domain.customer;

import java.io.Serializable;

public class MoboContractRelationship implements Serializable {
    private static final long serialVersionUID = 1L;
}

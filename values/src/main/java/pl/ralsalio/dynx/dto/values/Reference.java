/*
 * Serializable value object wrapping a single fk string, exposed through getFk.
 */
package pl.ralsalio.dynx.dto.values;

import java.io.Serializable;

public class Reference implements Serializable {
    private static final long serialVersionUID = -1854787674664890778L;
    private String            fk;

    /**
     * Package-private no-argument constructor that leaves fk null.
     */
    Reference() {}
    
    public Reference(String fk) {
        this.fk = fk;
    }
    
    /**
     * The class has no setter, so fk keeps whatever value a constructor gave it.
     */
    public String getFk() {
        return fk;
    }
}

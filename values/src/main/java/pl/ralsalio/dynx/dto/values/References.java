/*
 * ArrayList of Reference values with no added behaviour of its own.
 */
package pl.ralsalio.dynx.dto.values;

import java.util.ArrayList;

public class References extends ArrayList<Reference> {
    private static final long serialVersionUID = -7596213983536116668L;
}

/*
 * LinkedList subtype with no added behaviour, usable as its own list type.
 */
package pl.ralsalio.dynx.dto.values;

import java.util.LinkedList;

public class DtoList<T> extends LinkedList<T> {
    private static final long serialVersionUID = 4404660855390308707L;
}

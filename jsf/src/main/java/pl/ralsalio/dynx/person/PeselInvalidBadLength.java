/*
 * Checked exception of Pesel: the text is not 11 characters long.
 */
package pl.ralsalio.dynx.person;

public class PeselInvalidBadLength extends Exception {

    private static final long serialVersionUID = 702818529L;

    public PeselInvalidBadLength(String message) {
        super(message);
    }
}

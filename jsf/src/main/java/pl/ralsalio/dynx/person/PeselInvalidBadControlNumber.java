/*
 * Checked exception of Pesel: the 11th digit does not match the control sum.
 */
package pl.ralsalio.dynx.person;

public class PeselInvalidBadControlNumber extends Exception {

    private static final long serialVersionUID = 29295395L;

    public PeselInvalidBadControlNumber(String message) {
        super(message);
    }
}

/*
 * Checked exception for text that is no e-mail address.
 */
package pl.ralsalio.dynx.lang.internet;

public class EmailInvalid extends Exception {

    private static final long serialVersionUID = 2750380521937437513L;

    public EmailInvalid(String message) {
        super(message);
    }
}

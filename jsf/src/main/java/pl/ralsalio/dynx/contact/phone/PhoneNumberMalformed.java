/*
 * Checked exception for text that is no phone number.
 */
package pl.ralsalio.dynx.contact.phone;

public class PhoneNumberMalformed extends Exception {

    private static final long serialVersionUID = -4625063290263813406L;

    public PhoneNumberMalformed(String message) {
        super(message);
    }
}

/*
 * Checked exception for a password check that could not be carried out (not for a password that
 * breaks a policy, which is reported by the policy chain's result).
 */
package pl.ralsalio.dynx.password;

public class PasswordException extends Exception {

    private static final long serialVersionUID = 5089418424627106093L;

    public PasswordException(String message) {
        super(message);
    }

    public PasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}

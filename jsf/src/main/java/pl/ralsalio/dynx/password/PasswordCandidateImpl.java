/*
 * A password candidate holding the password text as given.
 */
package pl.ralsalio.dynx.password;

public class PasswordCandidateImpl implements PasswordCandidate {

    private final String password;

    public PasswordCandidateImpl(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}

/*
 * A rule a password must keep, implemented by callers. Policies travel in the saved state of the
 * password policy validator, so they are Serializable.
 */
package pl.ralsalio.dynx.password.policy;

import java.io.Serializable;

import pl.ralsalio.dynx.password.PasswordCandidate;
import pl.ralsalio.dynx.password.PasswordException;

public interface PasswordPolicy extends Serializable {

    /**
     * Tells whether the candidate keeps this rule.
     *
     * @param context whatever the caller of the chain passed with the candidate (for example the
     *            account the password is for); may be null
     */
    boolean verify(PasswordCandidate candidate, Object context) throws PasswordException;

    /**
     * The text telling the user what this rule requires.
     */
    String getRequirementsMessage();
}

/*
 * The password policies a password is checked against, in the order given. verify returns the
 * policies the candidate breaks, in that order. The chain travels in the saved state of the
 * password policy validator, so it and its policies are Serializable.
 */
package pl.ralsalio.dynx.password.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.ralsalio.dynx.password.PasswordCandidate;
import pl.ralsalio.dynx.password.PasswordException;

public class PasswordPolicyChain implements Serializable {

    private static final long serialVersionUID = -8871541011346935006L;

    private final List<PasswordPolicy> policies;

    public PasswordPolicyChain(List<PasswordPolicy> policies) {
        this.policies = new ArrayList<PasswordPolicy>(policies);
    }

    /**
     * @param context passed on unchanged to each policy; may be null
     * @return the policies the candidate breaks, empty when it keeps them all
     */
    public List<PasswordPolicy> verify(PasswordCandidate candidate, Object context) throws PasswordException {
        List<PasswordPolicy> violated = new ArrayList<PasswordPolicy>();
        for (PasswordPolicy policy : policies) {
            if (!policy.verify(candidate, context)) {
                violated.add(policy);
            }
        }
        return violated;
    }
}

/*
 * The password under check by password policies.
 */
package pl.ralsalio.dynx.password;

public interface PasswordCandidate {

    String getPassword();
}

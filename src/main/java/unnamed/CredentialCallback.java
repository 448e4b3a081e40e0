/*
 * Receives the outcome of a credential call: a result or a failure.
 */
package unnamed;

public interface CredentialCallback {

    void onResult(Object result);

    void onFailure(Object failure);
}

/*
 * The base class of the request holders that the credential flows pass around.
 */
package unnamed;

public abstract class CredentialRequestBase {
}

/*
 * Holds a login's user id and token as plain public fields.
 */
package app.entity.account;

public class LoginResult {
    public String userId;
    public String token;
}

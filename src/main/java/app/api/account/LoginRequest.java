/*
 * Posts to the server's /login path and turns the data object of a successful answer into a
 * LoginResult; HttpRequest does the sending, threading and delivery.
 */
package app.api.account;

import app.base.request.HttpRequest;
import app.entity.account.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a new user: data {userId, token}.
 */
public class LoginRequest extends HttpRequest<LoginResult> {

    @Override
    protected String getPath() {
        return "/login";
    }

    @Override
    protected LoginResult parseData(JSONObject data) throws JSONException {
        LoginResult result = new LoginResult();
        // A missing key gives an empty string rather than null.
        result.userId = data.optString("userId");
        result.token = data.optString("token");
        return result;
    }
}

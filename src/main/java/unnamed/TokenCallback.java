/*
 * Stores the token from the token request's reply through NetConfig, with the service as context;
 * a failed request only prints its stack trace.
 */
package unnamed;

import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.service.GetTokenService;
import com.squareup.okhttp.Request;

import java.util.Map;

/**
 * Keeps the token the server issued for this device; later requests sign with it.
 */
public class TokenCallback extends OkHttpClientManager.ResultCallback<Map<String, String>> {
    private final GetTokenService service;

    public TokenCallback(GetTokenService service) {
        this.service = service;
    }

    @Override
    public void onError(Request request, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Map<String, String> response) {
        // A null reply, or a reply without a token key, leaves any previously stored token in
        // place.
        if (response != null && response.get("token") != null) {
            NetConfig.setToken(service, response.get("token"));
        }
    }
}

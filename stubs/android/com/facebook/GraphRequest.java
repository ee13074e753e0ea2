package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph "me" request: answers with the signed-in account's fields that
 * were asked for.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, while the SDK's returns its async task. The answer is built from the
     * token without any network call, and the callback runs on a later main-looper turn.
     */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            String first = token.name, last = "";
            int space = token.name.lastIndexOf(' ');
            if (space > 0) {
                first = token.name.substring(0, space);
                last = token.name.substring(space + 1);
            }
            String fields = parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                if (field.equals("id")) me.put("id", token.userId);
                if (field.equals("email")) me.put("email", token.email);
                if (field.equals("first_name")) me.put("first_name", first);
                if (field.equals("last_name")) me.put("last_name", last);
                if (field.equals("name")) me.put("name", token.name);
            }
        } catch (Exception e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}

// Stand-in for the Graph client library (com.social.graph.FacebookClient): the same session as
// com.social.client.FacebookClient, which talks to the Graph stand-in server.
package com.social.graph;

import java.io.IOException;

public class FacebookClient {
    private static FacebookClient instance;

    public static synchronized FacebookClient getInstance() {
        if (instance == null) {
            instance = new FacebookClient();
        }
        return instance;
    }

    /** Graph GET of graphPath, e.g. "me/friends"; returns the JSON text. */
    public String request(String graphPath) throws IOException {
        return com.social.client.FacebookClient.getInstance().request(graphPath);
    }
}

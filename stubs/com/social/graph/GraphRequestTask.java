// Stand-in for the Graph library's request task (com.social.graph.GraphRequestTask):
// execute("graph", path) does a Graph GET, execute("fql", query) an FQL query (a bare JSON array),
// both against the Graph stand-in server through com.social.client.FacebookClient. The result is
// the JSON text, or null when the request fails.
package com.social.graph;

import android.os.AsyncTask;

import com.social.client.FacebookClient;

public class GraphRequestTask extends AsyncTask<String, Void, Object> {

    public GraphRequestTask() {
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            if ("fql".equals(params[0])) {
                return FacebookClient.getInstance().fql(params[1]);
            }
            return FacebookClient.getInstance().request(params[1]);
        } catch (Exception e) {
            return null;
        }
    }
}

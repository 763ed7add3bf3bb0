/*
 * Parses an environment object whose environment_configs array holds the number 7 between two
 * objects, and checks that ServerEnvironmentModel.parse keeps only the two objects, in order.
 */
package com.telmelix.android.user.model.server;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerEnvironmentModelTest {

    @Test
    public void skipsConfigsThatAreNotObjects() throws Exception {
        JSONObject result = new JSONObject("{\"environment\":{\"id\":3,\"environment_configs\":["
                + "{\"id\":1,\"title\":\"api_base_url\",\"config\":\"https://api.example.com\"},7,"
                + "{\"id\":2,\"title\":\"web_base_url\",\"config\":\"https://web.example.com\"}]}}");

        ServerEnvironmentModel environment = ServerEnvironmentModel.parse(result, "environment");

        assertEquals(2, environment.environment_configs.size());
        // web_base_url at index 1 shows that the 7 was skipped, not turned into an empty entry.
        assertEquals("web_base_url", environment.environment_configs.get(1).title);
    }
}

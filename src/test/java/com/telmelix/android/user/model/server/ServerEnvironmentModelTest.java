package com.telmelix.android.user.model.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerEnvironmentModelTest {

    @Test
    public void readsTheEnvironmentAndSkipsConfigsThatAreNotObjects() throws Exception {
        JSONObject result = new JSONObject("{\"environment\":{\"id\":3,\"title\":\"local\",\"description\":\"this machine\","
                + "\"environment_configs\":[{\"id\":1,\"title\":\"api_base_url\",\"config\":\"http://127.0.0.1:8089\"},7,"
                + "{\"id\":2,\"title\":\"web_base_url\",\"config\":\"http://127.0.0.1:8089/web\"}]}}");

        ServerEnvironmentModel environment = ServerEnvironmentModel.parse(result, "environment");

        assertEquals(3, environment.id);
        assertEquals("this machine", environment.item_description);
        assertEquals(2, environment.environment_configs.size());
        assertEquals("web_base_url", environment.environment_configs.get(1).title);
        assertEquals("http://127.0.0.1:8089/web", environment.environment_configs.get(1).config);
        assertNull(ServerEnvironmentModel.parse(result, "missing"));
    }
}

/*
 * Checks TestProtocol's three sources in order. The first load comes from a live ApiServer. After
 * the server stops, the answer comes from the application's memory cache, and once that is
 * evicted, from the disk file. A disk copy backdated past the expiry makes loadData go back to the
 * network and throw.
 */
package com.rentarel.rentarel.base;

import com.rentarel.rentarel.TestEnv;
import com.rentarel.rentarel.domain.Address;
import com.rentarel.rentarel.protocal.TestProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest {

    @Test
    public void networkThenMemoryThenDiskUntilExpired() throws Exception {
        ApiServer server = TestEnv.backend();
        // The same map is passed to getStoreKey later, so the cache file found there is the one
        // loadData wrote.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("act", "getarea");
        params.put("username", "admin");
        params.put("pid", "0");
        TestProtocol protocol = new TestProtocol(params);
        assertEquals(3, protocol.loadData().msg.size());
        server.stop();

        // the server is gone: the answer comes from memory, then, once memory is cleared, from disk
        assertEquals(3, protocol.loadData().msg.size());
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Emptying the shared memory cache forces the next load to fall back to disk.
        app.getCacheMap().evictAll();
        Address fromDisk = protocol.loadData();
        assertEquals("北京", fromDisk.msg.get(0).options);

        // a disk copy older than the protocol's 5 hours is not used: the network is asked and fails
        File cache = protocol.getCacheFile(protocol.getStoreKey(params));
        // The cache file is a timestamp line followed by the JSON; reading the whole file with the
        // \A delimiter and splitting with limit 2 keeps any newlines inside the JSON.
        String json = new java.util.Scanner(cache, "UTF-8").useDelimiter("\\A").next().split("\n", 2)[1];
        try (FileWriter w = new FileWriter(cache)) {
            // 6 hours back is 21,600,000 ms, past the 5-hour limit of 18,000,000 ms.
            w.write((System.currentTimeMillis() - 6L * 60 * 60 * 1000) + "\n" + json);
        }
        app.getCacheMap().evictAll();
        try {
            // The server is stopped, so the network fetch that replaces the expired copy has to
            // throw IOException.
            protocol.loadData();
            fail("an expired copy was used");
        } catch (IOException expected) {
        }
    }
}

/*
 * Calls ClubApi through ApiClient.getService() over real HTTP against a ClubServer started once
 * for the whole class. The base URL is given through the AppConstants.BASE_URL_PROPERTY system
 * property. A refused request still arrives through onNext as an envelope carrying the server's
 * msg, while a failed connection arrives through onError as an IOException. The last test points
 * the property at a closed port and restores it in finally, so the other tests still reach the
 * server.
 */
package remote;

import static org.junit.Assert.assertEquals;

import clubserver.ClubServer;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.VersionData;
import constant.AppConstants;
import io.reactivex.observers.TestObserver;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ClubApi calls made through ApiClient.getService() against the club server stand-in over HTTP. */
public class ApiClientTest {

    private static ClubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ClubServer().start();
        System.setProperty(AppConstants.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppConstants.BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void versionComesBackAsTheBean() {
        // GET version serves this map as VersionData, so the nested map becomes intimacyConfig.
        server.version.put("videoChatMinVip", 3);
        server.version.put("intimacyConfig", Map.of("becomeFriendValue", 20));
        BaseData<VersionData> reply = ApiClient.getService().getVersion().blockingFirst();
        assertEquals(ClubServer.OK, reply.getCode());
        assertEquals(3, reply.getData().getVideoChatMinVip());
        assertEquals(20, reply.getData().getIntimacyConfig().getBecomeFriendValue());
    }

    @Test
    public void requestThroughTheAppsApiLayersReachesTheServer() {
        server.version.put("chatAwardDiamond", "5");
        // The same call made through ApiFacade and ApiRepository also gets the server's data.
        BaseData<VersionData> reply = new v7.ApiFacade(new app.network.ApiRepository(ApiClient.getService()))
                .getVersion().blockingFirst();
        assertEquals("5", reply.getData().getChatAwardDiamond());
    }

    @Test
    public void nonSuccessCodeReachesOnNext() {
        // The server answers this request with code 500 and msg "busy" in a normal HTTP 200
        // envelope.
        server.refused.put("GET version", "busy");
        TestObserver<?> observer = ApiClient.getService().getVersion().test();
        observer.awaitDone(10, TimeUnit.SECONDS).assertNoErrors().assertValueCount(1);
        // Cleared at once, because the server and its refused map are shared by every test in the
        // class.
        server.refused.clear();
        assertEquals("busy", ((BaseData<?>) observer.values().get(0)).getMsg());
    }

    @Test
    public void unreachableServerReachesOnError() throws IOException {
        int closedPort;
        // Port 0 takes a free port, and closing the socket leaves nothing listening there, so a
        // connection to it fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(AppConstants.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        try {
            ApiClient.getService().getVersion().test().awaitDone(10, TimeUnit.SECONDS).assertError(IOException.class);
        } finally {
            // Restores the server's URL even when the assertion fails.
            System.setProperty(AppConstants.BASE_URL_PROPERTY, server.baseUrl());
        }
    }
}

package com.lanrinex.autoscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrinex.autoscanner.stubs.UploadServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

public class UploadTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    UploadServer server;

    File serve(String password) throws Exception {
        server = new UploadServer(folder.getRoot(), password);
        return folder.getRoot();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    File log() {
        return storage("").listFiles((dir, name) -> name.endsWith(".txt"))[0];
    }

    void disconnect() throws InterruptedException {
        click(R.id.tv_MainConnect);
        turn(1500);
    }

    @Test
    public void logsLeftFromEarlierRunsAreUploadedAtStart() throws Exception {
        File root = serve(UploadServer.PASSWORD);
        Files.write(storage("2026_12_1_9_5_7_42.txt").toPath(), "9:5:7:42 atz : ELM327 v1.5\n".getBytes());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        turnUntil(() -> !storage("2026_12_1_9_5_7_42.txt").exists());
        assertEquals("9:5:7:42 atz : ELM327 v1.5\n", new String(read(new File(root, "2026_12_1_9_5_7_42.txt"))));
        assertFalse(storage("2026_12_1_9_5_7_42.txt").exists());
    }

    @Test
    public void sessionLogIsUploadedEveryMinuteAndOnDisconnectWithTheReport() throws Exception {
        File root = serve(UploadServer.PASSWORD);
        connect();
        click(R.id.tv_Errors_SubMenu);
        click(R.id.tv_ReadError);
        turnUntil(() -> elm.received.contains("03"));
        turn(300);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        File vinFolder = new File(root, "XTA21703080123456");
        turnUntil(() -> new File(vinFolder, log().getName()).exists());
        turn(300);
        String uploaded = new String(read(new File(vinFolder, log().getName())));
        assertTrue(uploaded, uploaded.contains(" atz : ELM327 v1.5\n") && new String(read(log())).startsWith(uploaded));

        String name = log().getName();
        disconnect();
        turnUntil(() -> !storage(name).exists());
        assertFalse(storage(name).exists());
        assertTrue(new String(read(new File(vinFolder, name))).endsWith(" --- Session over ---"));
        String xml = new String(read(new File(root, "XTA21703080123456.xml")));
        assertArrayEquals(read(storage("XTA21703080123456.xml")), xml.getBytes());
        assertTrue(xml, xml.contains("<VehicleId type=\"String\">&lt;XTA21703080123456&gt;</VehicleId>"));
        assertTrue(xml, xml.contains("<Symptoms>\n    <Error1 type=\"String\">P0133</Error1>\n"));
    }

    @Test
    public void refusedOrUnreachableServerLeavesTheFiles() throws Exception {
        serve("another password");
        connect();
        disconnect();
        assertTrue(log().exists());
        stopServer();
        click(R.id.tv_MainConnect);
        turn(1500);
        disconnect();
        assertEquals(2, storage("").listFiles((dir, n) -> n.endsWith(".txt")).length);
        assertEquals("Connect", text(R.id.tv_MainConnect));
        server = null;
    }
}

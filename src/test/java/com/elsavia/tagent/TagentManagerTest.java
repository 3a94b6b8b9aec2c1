/*
 * Robolectric tests for TagentManager's event pipeline, using a Base64 encryptor so that stored
 * and uploaded entries decode back to plain text. setUp pauses the manager's handler looper, so
 * queued work runs only when a test calls idle. The tests cover counting events into one file per
 * flush, dropping events tracked before configuration, keeping events after a failed save,
 * uploading to a stub collector and clearing the files, and skipping an upload while another is
 * marked as running.
 */
package com.elsavia.tagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import stubserver.CollectorEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagentManagerTest {

    /**
     * Base64 stands in for encryption, so decode can reverse it.
     */
    private final Encryptor encryptor = text -> Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    private Context context;
    private File folder;
    private TagentManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        folder = new File(context.getFilesDir(), "events");
        manager = new TagentManager(context, encryptor);
        // Posted work waits in the queue until idle, which lets several track calls collapse into
        // one flush.
        shadowOf(manager.handler.getLooper()).pause();
    }

    private void configure(String url) {
        TagentConfig config = new TagentConfig();
        config.filePath = "events";
        // The storage-only tests pass a null URL here.
        config.uploadUrl = url;
        config.appId = "app-1";
        config.appKey = "key-1";
        manager.applyConfig(context, config);
    }

    private void idle() {
        shadowOf(manager.handler.getLooper()).idle();
    }

    private static String decode(String entry) {
        return new String(Base64.getDecoder().decode(entry), StandardCharsets.UTF_8);
    }

    private List<String> storedEntries() throws Exception {
        List<String> entries = new ArrayList<>();
        File[] files = folder.listFiles();
        // A missing folder yields an empty list instead of an exception.
        for (File file : files == null ? new File[0] : files) {
            entries.add(decode(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        }
        return entries;
    }

    private Uploader uploader() throws Exception {
        // uploader is private, so reflection is used to reach its uploading flag.
        Field field = TagentManager.class.getDeclaredField("uploader");
        field.setAccessible(true);
        return (Uploader) field.get(manager);
    }

    @Test
    public void flushWritesOneEncryptedFileOfCountsAndDropsEventsTrackedBeforeConfig() throws Exception {
        // Tracked before configure, so it must not appear in the stored file.
        manager.track("early", null);
        configure(null);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("lv", "3");
        manager.track("login", null);
        manager.track("login", null);
        manager.track("role", attributes);
        // One idle flushes all three calls into a single file, with the two login calls merged
        // into one line with ev_vl=2.
        idle();

        List<String> entries = storedEntries();
        assertEquals(1, entries.size());
        String[] lines = entries.get(0).split("\n");
        // Sorted because the order of lines within the file is not part of the contract being
        // checked.
        Arrays.sort(lines);
        // Reads stm from one line and expects the same value on both, so every line of a flush
        // shares one timestamp.
        String time = lines[0].replaceAll(".*`stm=(\\d+)`$", "$1");
        assertEquals(Arrays.asList("ev_nm=login`ev_vl=2`stm=" + time + "`", "ev_nm=role`lv=3`ev_vl=1`stm=" + time + "`"),
                Arrays.asList(lines));
    }

    @Test
    public void failedSaveKeepsEventsForTheNextFlush() throws Exception {
        // A plain file at the folder's path makes the save fail.
        assertTrue(folder.createNewFile());
        configure(null);
        manager.track("login", null);
        idle();
        // Still a file, so nothing was written and the count must have stayed in memory.
        assertTrue(folder.isFile());

        assertTrue(folder.delete());
        manager.track("login", null);
        idle();
        List<String> entries = storedEntries();
        assertEquals(1, entries.size());
        // ev_vl=2 shows that the kept event and the new one were counted together.
        assertTrue(entries.get(0), entries.get(0).startsWith("ev_nm=login`ev_vl=2`"));
    }

    @Test
    public void uploadSendsStoredEntriesAndClearsTheFilesOnceTaken() throws Exception {
        StubServer server = StubServer.start();
        // The upload head is expected to carry this ANDROID_ID as deviceId.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        configure(server.baseUrl() + CollectorEndpoints.PATH);
        manager.track("login", null);
        idle();
        manager.track("pay", null);
        // Two separate idles produce two files, so the upload must contain two data entries.
        idle();
        // A baseline, because the uploads list is shared across tests.
        int before = CollectorEndpoints.uploads.size();

        manager.runAction(2);
        idle();

        assertEquals(before + 1, CollectorEndpoints.uploads.size());
        JSONObject upload = CollectorEndpoints.uploads.get(before);
        assertEquals(2, upload.getJSONArray("data").length());
        // Concatenated because the two entries may arrive in either order.
        String sent = decode(upload.getJSONArray("data").getString(0)) + decode(upload.getJSONArray("data").getString(1));
        assertTrue(sent, sent.contains("ev_nm=login`ev_vl=1`") && sent.contains("ev_nm=pay`ev_vl=1`"));
        assertEquals("device-1", new JSONObject(decode(upload.getString("head"))).getString("deviceId"));
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void uploadIsDroppedWhileAnotherRuns() throws Exception {
        StubServer server = StubServer.start();
        configure(server.baseUrl() + CollectorEndpoints.PATH);
        manager.track("login", null);
        idle();
        int before = server.callsTo(CollectorEndpoints.PATH).size();
        // Marks an upload as in progress, so the request below must be dropped.
        uploader().uploading = true;

        manager.runAction(2);
        idle();

        assertEquals(before, server.callsTo(CollectorEndpoints.PATH).size());
        // The stored file survives, so the dropped upload loses no events.
        assertEquals(1, storedEntries().size());
    }
}

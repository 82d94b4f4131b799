package com.welberia.shareall;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.welberia.wifiscanner.service.WifiP2PServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrTransferTest {
    /**
     * Set by send. It stays null in tests that never send, which is why closeSender checks for
     * null.
     */
    public ActivityController<Qrsend_activity> sender;

    @After
    public void closeSender() {
        if (sender != null) sender.destroy();
    }

    public static File write(File file, String text) throws Exception {
        // Creates any missing parent folders; an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Plays the camera: hands the scan that Qrreceiver_acitivity asked for back to it. */
    public static void scan(Activity receiver, int resultCode, String text) {
        // Takes the intent the receiver started for a result and fails unless it is the ZXing scan
        // action. It then delivers the given result code, with the text under "SCAN_RESULT".
        Intent capture = shadowOf(receiver).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", capture.getAction());
        shadowOf(receiver).receiveResult(capture, resultCode, new Intent().putExtra("SCAN_RESULT", text));
    }

    @Test
    public void theReceiverScansTheSendersAddressAndGetsItsFiles() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File photo = write(new File(storage, "DCIM/photo.jpg"), "photo bytes");
        File album = new File(storage, "DCIM/album");
        write(new File(album, "one.txt"), "one");
        write(new File(album, "two.txt"), "two");
        send(photo, album);
        Qrreceiver_acitivity receiver = Robolectric.buildActivity(Qrreceiver_acitivity.class).setup().get();
        scan(receiver, Activity.RESULT_OK, "127.0.0.1");

        Intent received = null, sent = null;
        // Polls up to 500 times at 20 ms each, about ten seconds, until both the received-list and
        // sent-list intents have appeared. Each pass drains every started intent. If either intent
        // never appears, the asserts below throw NullPointerException.
        for (int i = 0; i < 500 && (received == null || sent == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(receiver).getNextStartedActivity()) != null; ) {
                if (intent.hasExtra("filesToBeReceived")) received = intent;
                if (intent.hasExtra("filesToBeSent")) sent = intent;
            }
        }

        File folder = new File(storage, "ShareAll");
        assertEquals(Receive_List_Activity.class.getName(), received.getComponent().getClassName());
        // Destination paths are absolute and in the order they were sent; the folder is a single
        // entry.
        assertEquals(Arrays.asList(new File(folder, "photo.jpg").getAbsolutePath(), new File(folder, "album").getAbsolutePath()),
                received.getSerializableExtra("filesToBeReceived"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(folder, "photo.jpg").toPath()));
        assertEquals("one", new String(Files.readAllBytes(new File(folder, "album/one.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(new File(folder, "album/two.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(receiver.isFinishing());
        // The intent carrying "filesToBeSent" also goes to Receive_List_Activity and lists the
        // original source files.
        assertEquals(Receive_List_Activity.class.getName(), sent.getComponent().getClassName());
        assertEquals(Arrays.asList(photo, album), sent.getSerializableExtra("filesToBeSent"));
    }

    /** Opens the send screen and waits until it listens; it closes after the test. */
    public void send(File... files) throws Exception {
        // setup() runs create, start and resume. The files travel as an ArrayList so they fit a
        // Serializable extra.
        sender = Robolectric.buildActivity(Qrsend_activity.class,
                new Intent().putExtra("filesToBeSent", new ArrayList<>(Arrays.asList(files)))).setup();
        // Waits up to about ten seconds for serverSocket to be set after setup returns. On timeout
        // the loop ends without error, and the later connection or transfer fails instead.
        for (int i = 0; i < 500 && sender.get().serverSocket == null; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void twoReceiversAtOnceEachGetTheWholeFiles() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File big = new File(storage, "DCIM/big.bin");
        big.getParentFile().mkdirs();
        // 8 << 20 is 8,388,608 bytes. The seed of 1 makes the content the same on every run.
        byte[] bytes = new byte[8 << 20];
        new Random(1).nextBytes(bytes);
        Files.write(big.toPath(), bytes);
        File album = new File(storage, "DCIM/album");
        write(new File(album, "one.txt"), "one");
        send(big, album);

        // Both connect before either reads, so the two transfers overlap.
        Socket[] sockets = {new Socket("127.0.0.1", 8080), new Socket("127.0.0.1", 8080)};
        Thread.sleep(200);
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<ArrayList<String>>> results = new ArrayList<>();
        for (Socket socket : sockets) {
            // A ten-second read timeout makes a stalled transfer throw instead of hanging the
            // test.
            socket.setSoTimeout(10000);
            // results.size() is 0 and then 1, giving folders in0 and in1, the same names the
            // checks below rebuild.
            File folder = new File(storage, "in" + results.size());
            // Each receiveFiles call reads one socket into its own folder and returns the saved
            // paths; the two calls run in parallel on the pool.
            results.add(pool.submit(() -> WifiP2PServiceImpl.receiveFiles(socket.getInputStream(), folder)));
        }
        for (int i = 0; i < 2; i++) {
            File folder = new File(storage, "in" + i);
            // get() blocks until that receiver is done and rethrows any exception it raised.
            assertEquals(Arrays.asList(new File(folder, "big.bin").getPath(), new File(folder, "album").getPath()), results.get(i).get());
            assertArrayEquals(bytes, Files.readAllBytes(new File(folder, "big.bin").toPath()));
            assertEquals("one", new String(Files.readAllBytes(new File(folder, "album/one.txt").toPath()), StandardCharsets.UTF_8));
            sockets[i].close();
        }
    }

    @Test
    public void aFolderThatCannotBeZippedFailsTheTransfer() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File album = new File(storage, "DCIM/album");
        write(new File(album, "one.txt"), "one");
        // Storage where the zip would go can't be written: a file stands in the way of its folder.
        write(new File(storage, "com.welberia.shareall/.tmp"), "");
        send(album);
        Qrreceiver_acitivity receiver = Robolectric.buildActivity(Qrreceiver_acitivity.class).setup().get();
        scan(receiver, Activity.RESULT_OK, "127.0.0.1");
        // Waits about ten seconds at most for the receiver to finish after the failed transfer.
        for (int i = 0; i < 500 && !receiver.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failure shows as a toast, and after the scan intent no other screen was started.
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(receiver).getNextStartedActivity().getAction());
        assertNull(shadowOf(receiver).getNextStartedActivity());
    }

    @Test
    public void aCancelledScanOpensNothing() {
        Qrreceiver_acitivity receiver = Robolectric.buildActivity(Qrreceiver_acitivity.class).setup().get();
        scan(receiver, Activity.RESULT_CANCELED, null);
        // A cancelled result shows a toast and closes the receiver.
        assertEquals("Scan cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(receiver.isFinishing());
        // The only activity it started is the camera's scan.
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(receiver).getNextStartedActivity().getAction());
        assertNull(shadowOf(receiver).getNextStartedActivity());
    }
}

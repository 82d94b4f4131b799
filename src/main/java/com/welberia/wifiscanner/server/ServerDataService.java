/*
 * Sends a list of files and folders from the device to a host over a TCP socket, handling one
 * request at a time on the IntentService worker thread. onHandleIntent reads the list, host, port
 * and a ResultReceiver from the intent. onDataTransfer then writes a header of the entry count and
 * every name, followed for each entry by a zipped flag, a byte length and the raw bytes. Folders
 * are first packed into a zip by zipFile and addFolderToZip. After each entry is sent, a local
 * copy is kept under external storage, and copies of zipped folders are extracted there with
 * unzip. sendStatus reports 2 on start, 1 on success and 3 on failure.
 */
package com.welberia.wifiscanner.server;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.welberia.wifiscanner.model.WiFiTransferModal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ServerDataService extends IntentService {


    public ServerDataService() {
        // IntentService uses this name for its worker thread.
        super("DataTransferService");

    }

    /**
     * Static, so the list from the latest SEND_FILE intent is shared by every instance;
     * onDataTransfer iterates it twice and indexes into it, so it must not change during a
     * transfer.
     */
    public static ArrayList<File> filesToBeSent;
    /**
     * Set from the intent extras; if it is absent this stays null and sendStatus reports nothing.
     */
    public ResultReceiver resultReceiver;
    public InputStream fileInput;
    public OutputStream socketOutput;
    public DataOutputStream dataOutput;
    /**
     * Reset for each entry in onDataTransfer and true only while the current entry is a folder
     * sent as a zip; it decides whether the local copy is extracted and the temporary zip deleted.
     */
    public boolean zipped;





    /**
     * Extracts each entry of zipFile under destination, creating parent folders as needed, while
     * directory entries only create folders. It stops with an IOException at the first entry whose
     * canonical path falls outside destination.
     */
    public static void unzip(File zipFile, File destination) throws IOException {
        System.out.println(zipFile);
        System.out.println(destination);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
                new FileInputStream(zipFile)));

        try {
            ZipEntry entry;

            byte[] buffer = new byte[8192];
            // The canonical form resolves ".." and links, so the containment check below compares
            // real paths.
            String destinationPath = destination.getCanonicalPath();

            while ((entry = zin.getNextEntry()) != null) {
                File file = new File(destination, entry.getName());
                String filePath = file.getCanonicalPath();
                // The separator is appended so that a sibling such as /x/Folders2 does not pass as
                // inside /x/Folders; an entry "../a" under /x/Folders resolves to /x/a and is
                // rejected.
                if (!filePath.equals(destinationPath)
                        && !filePath.startsWith(destinationPath + File.separator))
                    throw new IOException("Zip entry outside destination: " + entry.getName());
                System.out.println("file: " + file);
                // For a file entry, only its parent folder has to exist before the write.
                File dir = entry.isDirectory() ? file : file.getParentFile();
                System.out.println("dir: " + dir);

                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (entry.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // Reads go through the same ZipInputStream, which returns -1 at the end of the
                    // current entry, not at the end of the archive.
                    for (int n; (n = zin.read(buffer)) != -1; ) {
                        fout.write(buffer, 0, n);
                    }
                } finally {
                    fout.close();
                }

            }
        } finally {
            zin.close();
        }
    }

    /**
     * Copies up to fileSize bytes from in to out in chunks of at most 1024, then closes both
     * streams, so callers must not use either one afterwards. For a fileSize of 2500 the reads ask
     * for 1024, 1024 and 452 bytes.
     */
    public final void copyFile(InputStream in, FileOutputStream out, long fileSize) throws IOException {

Log.d("input", "copyFile: "+in);
        Log.d("input1", "copyFile: "+fileSize);
        Log.d("input2", "copyFile: "+out);
        System.out.println("before copyFile");
        byte buf[] = new byte[1024];
        int len = 0;
        // The loop ends once fileSize bytes are written, so any bytes after that in the input are
        // left unread.
        while (fileSize > 0) {
            try {
                // A read of 0 stops the copy early, and the destination may then hold fewer than
                // fileSize bytes. An IOException is passed on to the caller.
                if ((len = in.read(buf, 0, (int) Math.min(buf.length, fileSize))) != 0) {
                    out.write(buf, 0, len);
                    fileSize -= len;
                } else {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        in.close();
        out.close();
        System.out.println("after copyFile");
    }

    /**
     * Returns the text after the last "/", so "/sdcard/a/b.txt" gives "b.txt". A path made only of
     * slashes splits to an empty array and gives "", and split drops trailing empty parts, so
     * "a/b/" gives "b".
     */
    public final String getFileName(String fullPath) {
        String[] str = fullPath.split("/");
        if (str.length == 0)
            return "";

        return str[str.length - 1];
    }

    /**
     * Stores status as a string under "status_message" and sends it with resultCode;
     * onDataTransfer passes the port as the result code. Nothing is sent when no receiver was
     * supplied.
     */
    public final void sendStatus(int resultCode, int status) {

        Log.d("sjkjhfjhkjhg", "updateUI: "+status);
        Bundle bundle = new Bundle();
        bundle.putString("status_message", String.valueOf(status));
        if (resultReceiver != null) {
            resultReceiver.send(resultCode,bundle);
            Log.d("sssss", "updateUI: send");
        }
    }

    /**
     * Returns false on any exception, and the transfer then fails. A directory gets entries
     * relative to its parent, so the folder name is kept as the top entry.
     */
    public final boolean zipFile(String sourcePath, String destinationPath) {
        File fileToZip = new File(sourcePath);
        try {

            FileOutputStream fos = new FileOutputStream(destinationPath);
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
            if (!fileToZip.isDirectory()) {
                byte data[] = new byte[2048];
                FileInputStream fi = new FileInputStream(sourcePath);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);

                // A single file becomes one entry named by its last path segment, with no folders.
                zipOut.putNextEntry(new ZipEntry(getFileName(sourcePath)));
                int count = 0;

                while ((count = origin.read(data, 0, 2048)) != -1) {
                    zipOut.write(data, 0, count);
                }
                origin.close();

            } else {
                // The length of the parent path is the prefix cut from every entry path, so entry
                // names start at the folder's own name.
                addFolderToZip(zipOut, fileToZip, fileToZip.getParent().length());

            }
            zipOut.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Adds every regular file under folder, recursing into subfolders with the same length so that
     * all entry names are cut at the top folder's parent. Empty folders produce no entry. With
     * parent /sdcard (length 7), /sdcard/Pics/a.jpg becomes the entry "/Pics/a.jpg".
     */
    public final void addFolderToZip(ZipOutputStream zipOut, File folder, int length) throws IOException {

        for (File file : folder.listFiles()) {
            if (!file.isDirectory()) {
                byte data[] = new byte[2048];
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath.substring(length);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);

                zipOut.putNextEntry(new ZipEntry(relativePath));
                int count;

                while ((count = origin.read(data, 0, 2048)) != -1) {
                    zipOut.write(data, 0, count);
                }
                origin.close();

            } else {

                addFolderToZip(zipOut, file, length);
            }
        }
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {


        // Only the SEND_FILE action is handled, and any other action is ignored.
        switch (intent.getAction()) {
            case "com.an.wifi.scanner.SEND_FILE":
                filesToBeSent = (ArrayList<File>) intent.getSerializableExtra("osta_data");
                Log.d("data123", "onHandleIntent: "+filesToBeSent);
                int goPort = intent.getExtras().getInt("go_port");
                String goHost = intent.getExtras().getString("go_host");
                resultReceiver = (ResultReceiver) intent.getExtras().get("result_receiver");
                // Status 2 reports the start and is sent before the socket is opened.
                sendStatus(goPort,2);
                onDataTransfer(goPort, goHost);
        }
    }

    /**
     * Sends the header and every entry to goHost:goPort and keeps local copies; any exception
     * stops the remaining entries and reports status 3.
     */
    private void onDataTransfer(int goPort, String goHost) {


        Socket socketSender = new Socket();
        byte buf[] = new byte[1024];
        int len;
        try {
            // Binding to null takes an ephemeral local address and port, and connect then waits at
            // most 5000 ms.
            socketSender.bind(null);
            socketSender.connect((new InetSocketAddress(goHost, goPort)), 5000);
            socketOutput = socketSender.getOutputStream();
            dataOutput = new DataOutputStream(socketOutput);
            new WiFiTransferModal(filesToBeSent, goHost);
            // All names are written before any content, so the count and names come first on the
            // stream; for a folder, the name sent is the folder's name, not its zip's.
            dataOutput.writeInt(filesToBeSent.size());

            ContentResolver cr = getApplicationContext().getContentResolver();

            for (File file : filesToBeSent) {

                System.out.println("sending name: " + file.getName());
                dataOutput.writeUTF(file.getName());

            }

            int index = 0;
            for (File file : filesToBeSent) {
                String zippedPath = "";
                zipped = false;
                if (!file.isDirectory()) {
                    System.out.println("sending zipped: " + false);
                    dataOutput.writeBoolean(false);
                } else {
                    zipped = true;
                    // The zip goes under an Ashford folder in external storage, nested by the
                    // folder's full path, because filesToBeSent.get(index) is the current file and
                    // its string form is its path.
                    File newFile = new File(Environment.getExternalStorageDirectory() + "/Ashford/" + String.valueOf(filesToBeSent.get(index)));
                    if (!newFile.exists()) {
                        newFile.mkdirs();
                    }

                    zippedPath = newFile.getAbsolutePath() + "/" + file.getName() + ".zip";
                    Log.d("zippedpath", "onHandleIntent: " + zippedPath);
                    if (!zipFile(file.getAbsolutePath(), zippedPath)) {
                        throw new IOException("Zipping failed: " + file);
                    }
                    // From here on, file refers to the zip, so the length, the bytes and the local
                    // copy below are those of the archive.
                    file = new File(zippedPath);
                    Log.d("f1bataoo", "onHandleIntent: " + file);
                    System.out.println("sending zipped: " + true);
                    dataOutput.writeBoolean(true);

                }


                System.out.println("sending size: " + file.length());
                // The length comes before the bytes and no delimiter follows them, so it alone
                // marks where this entry's content ends on the stream.
                dataOutput.writeLong(file.length());
                Log.d("lengthbatt", "onHandleIntent: "+file.length());
                Log.d("getpatt", "onHandleIntent: "+file.getAbsolutePath());

                System.out.println("sending file: " + file);
                // Content is written straight to socketOutput; DataOutputStream does not buffer,
                // so these bytes stay in order after the flag and length written through it.
                fileInput = cr.openInputStream(Uri.parse("file://" + file.getAbsolutePath()));
                if (fileInput != null) {

                    while ((len = fileInput.read(buf)) != -1) {
                        socketOutput.write(buf, 0, len);
                    }
                    fileInput.close();
                }

                String sendFolder = Environment.getExternalStorageDirectory().toString() + "/.Sendfolder";
                String sendFolderFile = sendFolder + "/"+file.getName();
                // A file that already sits in .Sendfolder is copied to .Historysnd1 instead; every
                // other file, including any zip from the Ashford folder, is copied into
                // .Sendfolder.
                if (sendFolderFile.equals(file.getAbsolutePath())){
                    Log.d("equal12", "onHandleIntent: equal");
                    // The stream above was read to its end, so the file is opened again for the
                    // copy.
                    fileInput = cr.openInputStream(Uri.parse("file://" + file.getAbsolutePath()));

                    File historyDestFile = new File(Environment.getExternalStorageDirectory() + "/" + ".Historysnd1" + "/" + file.getName());

                    File parentDir = new File(historyDestFile.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    historyDestFile.createNewFile();

                    Log.d("dhfjhg", "onHandleIntent: "+file.length());
                    copyFile(fileInput, new FileOutputStream(historyDestFile), file.length());

                    if (zipped) {

                        File foldersDir = new File(Environment.getExternalStorageDirectory() + "/" + ".Historysnd1" + "/" + "Folders");
                        if (!foldersDir.exists()) {

                            foldersDir.mkdirs();

                        }

                        // The copy of a zipped folder is extracted into Folders and the copied zip
                        // is removed, which leaves only the folder tree.
                        unzip(historyDestFile,foldersDir);
                        historyDestFile.delete();
                    }
                }else{
                    fileInput = cr.openInputStream(Uri.parse("file://" + file.getAbsolutePath()));

                    File destFile = new File(Environment.getExternalStorageDirectory() + "/" + ".Sendfolder" + "/" + file.getName());

                    File parentDir = new File(destFile.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    destFile.createNewFile();

                    Log.d("dhfjhg", "onHandleIntent: "+file.length());
                    copyFile(fileInput, new FileOutputStream(destFile), file.length());

                    if (zipped) {

                        File foldersDir = new File(Environment.getExternalStorageDirectory() + "/" + ".Sendfolder" + "/" + "Folders");
                        if (!foldersDir.exists()) {

                            foldersDir.mkdirs();

                        }

                        unzip(destFile,foldersDir);
                        destFile.delete();
                    }

                }

                // The temporary zip is deleted only after the history copy above has read it.
                if (zipped) {
                    File f1 = new File(zippedPath);

                    if (f1.exists()) {
                        f1.delete();
                    }
                }
                index++;
            }

            // Closing the DataOutputStream also closes the socket's stream and so the socket;
            // status 1 is sent only after every entry has gone out.
            dataOutput.close();
            socketOutput.close();
            Log.d("snd", "onHandleIntent: snd");
            sendStatus(goPort,1);
        } catch (Exception e) {

            e.printStackTrace();
            sendStatus(goPort,3);
            Log.d("failed11", "onHandleIntent: failed");

        } finally {
            // This covers the failure path, where the streams were never closed.
            if (!socketSender.isClosed()) {
                try {
                    socketSender.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


}

/*
 * Serves the chosen files to receivers over TCP after showing this device's local network address
 * as a QR code. onCreate reads the file list from the launching intent into the static
 * filesToBeSent, draws the QR through showAddresses, then starts ServerSocketThread. That thread
 * accepts connections on port 8080 and hands each one to its own FileTxThread. Each FileTxThread
 * streams the whole list, zipping folders first with zipPath, keeps a local copy of every item and
 * opens Receive_List_Activity when done. onDestroy closes the shared serverSocket, which ends the
 * accept loop.
 */
package com.welberia.shareall;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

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
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Qrsend_activity extends AppCompatActivity {
   public ImageView qrImageView;
    public ServerSocketThread serverThread;
    /**
     * Static so every FileTxThread reads the same list; onCreate assigns it before the server
     * thread starts, so the threads that server spawns see the list.
     */
    public static ArrayList<File> filesToBeSent;
    /**
     * Held as a field so onDestroy can close it and unblock the accept loop.
     */
    public ServerSocket serverSocket;
    /**
     * Incremented once per item finished by any FileTxThread, so with several receivers it counts
     * items across all connections.
     */
    public int sentCount = 0;
    /**
     * Holds the last site-local address found by showAddresses, which is also the one left in the
     * QR image.
     */
    public String ipAddress;


/**
 * Static bridge to zipPath on the given activity; FileTxThread turns a false result into an
 * IOException.
 */
public static boolean zipInto(Qrsend_activity ctx, String filename, String zipfilename) {
    return ctx.zipPath(filename, zipfilename);
}
    /**
     * Both streams are closed by the time this returns, because copyBytes closes them.
     */
    public static void copyStream(Qrsend_activity ctx, InputStream is, FileOutputStream os, long size) throws IOException {
        ctx.copyBytes(is, os, size);
    }

/*
 *
 * Zip / Unzip
 *
 */
public static void unzip(File zipFile, File destFile) throws IOException {
    System.out.println(zipFile);
    System.out.println(destFile);
    // Extracts every entry of zipFile under destFile, keeping the relative path stored in each
    // entry name.
    ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

    try {
        byte[] buffer = new byte[8192];
        ZipEntry entry;

        while ((entry = zin.getNextEntry()) != null) {
            // Entry names from zipDirectory start with a slash, e.g. "/Docs/a.txt"; File(parent,
            // child) still resolves this under destFile, giving destFile/Docs/a.txt.
            File file = new File(destFile, entry.getName());
            System.out.println("file: "+file);
            File dir = entry.isDirectory() ? file : file.getParentFile();
            System.out.println("dir: "+dir);
            // Parents are created for file entries too, since zipDirectory writes no separate
            // directory entries; a failed mkdirs aborts the whole extraction.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
            }

            if (entry.isDirectory()) {
                continue;
            }

            FileOutputStream fout = new FileOutputStream(file);

            try {
                int count;
                // On a ZipInputStream, read returns -1 at the end of the current entry rather than
                // the archive, so each file receives only its own bytes.
                while ((count = zin.read(buffer)) != -1)
                    fout.write(buffer, 0, count);
            } finally {
                fout.close();
            }
        }
    } finally {
        // Closed in finally so a failing entry still releases the archive file.
        zin.close();
    }
}

    /**
     * Copies at most size bytes, asking for no more than the bytes still owed on each pass; for
     * size 2500 it reads 1024, 1024, then 452. Both streams are closed afterwards, so callers open
     * fresh ones for every copy.
     */
    public final void copyBytes(InputStream is, FileOutputStream os, long size) throws IOException {
        Log.d("input", "copyFile: "+is);
        Log.d("input1", "copyFile: "+size);
        Log.d("input2", "copyFile: "+os);
        System.out.println("before copyFile");
        int length = 1024;
        long total = 0;
        byte[] buf = new byte[length];

        try {
            while (total < size) {
                // The minimum is at most 1024, so the cast to int cannot overflow.
                int toRead = (int) Math.min(length, size - total);
                int n = is.read(buf, 0, toRead);

                if (n == 0) {
                    break;
                }

                os.write(buf, 0, n);
                total = total + n;
            }
        } finally {
            // Closing here ends the caller's streams even when a read or write throws.
            is.close();
            os.close();
        }
        System.out.println("after copyFile");
    }


  /**
   * Walks all network interfaces and, for every site-local address (10.x, 172.16 to 31.x,
   * 192.168.x), appends a prompt line, stores the address in ipAddress and renders it as a 200 by
   * 200 QR code. With several such addresses each overwrites the previous one, so the image and
   * field end up holding the last one listed.
   */
  public final String showAddresses() {
        String addrsTxt = "";

        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {

                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> nifcEnum = networkInterface.getInetAddresses();
                while (nifcEnum.hasMoreElements()) {
                    InetAddress inetAddress = nifcEnum.nextElement();
                    if (inetAddress.isSiteLocalAddress()) {
                       addrsTxt += "Enter This Location on the Receiver: " + inetAddress.getHostAddress() + "\n";
                        ipAddress = inetAddress.getHostAddress();
                        MultiFormatWriter writer = new MultiFormatWriter();
                        try {
                            BitMatrix matrix = writer.encode(ipAddress, BarcodeFormat.QR_CODE, 200, 200);
                            Log.d("tqbataoo", "getIpAddress: "+ipAddress);
                            BarcodeEncoder encoder = new BarcodeEncoder();
                            Bitmap bitmap = encoder.createBitmap(matrix);
                            // This touches a view, so the method must run on the UI thread, as it
                            // does when onCreate calls it.
                            Qrsend_activity.this.qrImageView.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }


                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
            // A failure while listing interfaces is reported in the returned text rather than
            // thrown.
            addrsTxt += "Something Wrong! " + e.toString() + "\n";
        }

        return addrsTxt;
    }


    /**
     * Returns the text after the last slash: "/sdcard/Docs/a.txt" gives "a.txt" and "a/b/" gives
     * "b", since split drops trailing empty parts; a path made only of slashes splits into nothing
     * and yields an empty string.
     */
    public final String getBaseName(String pathAndName) {
        String[] parts = pathAndName.split("/");
        if (parts.length == 0) return "";
        return (parts[parts.length - 1]);
    }

    /**
     * Writes filename into a new archive at zipFilename: a plain file becomes one entry named by
     * its base name, while a directory is added recursively. Returns false if opening the output
     * or adding an entry throws.
     */
    public final boolean zipPath(String filename, String zipFilename) {
        File folder = new File(filename);

        boolean rc = false;
        try {
            FileOutputStream fos = new FileOutputStream(zipFilename);
            ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fos));
            if (!folder.isDirectory()) {
                byte data[] = new byte[2048];
                BufferedInputStream origin = null;
                FileInputStream fi = new FileInputStream(filename);
                origin = new BufferedInputStream(fi, 2048);
                ZipEntry ze = new ZipEntry(getBaseName(filename));
                zipOutputStream.putNextEntry(ze);
                int count;
                while((count = origin.read(data, 0, 2048)) != -1) {
                    zipOutputStream.write(data, 0, count);
                }
                origin.close();
            } else {
                // The prefix length is that of the parent path, so entry names keep the folder's
                // own name: for /sdcard/Docs the parent "/sdcard" has 7 characters, and
                // /sdcard/Docs/a.txt is stored as "/Docs/a.txt".
                zipDirectory(zipOutputStream, folder, folder.getParent().length());
            }
            rc = true;
            zipOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Adds every regular file below folder, depth first; directories get no entries of their own,
     * so empty folders are not carried into the archive. prefixLen characters are cut from each
     * file's path to form its entry name.
     */
    public final void zipDirectory(ZipOutputStream zipOutputStream, File folder, int prefixLen) throws IOException {

        for (File f: folder.listFiles()) {
            if (f.isDirectory()) {
                zipDirectory(zipOutputStream, f, prefixLen);
            } else {
                byte data[] = new byte[2048];
                String pathEntry = f.getPath();
                String entryName = pathEntry.substring(prefixLen);
                FileInputStream fi = new FileInputStream(pathEntry);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                ZipEntry zipEntry = new ZipEntry(entryName);
                // putNextEntry closes the previous entry, so no explicit closeEntry is needed
                // between files.
                zipOutputStream.putNextEntry(zipEntry);
                int count;
                while((count = origin.read(data, 0, 2048)) != -1) {
                    zipOutputStream.write(data, 0, count);
                }
                origin.close();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrsend_activity);
        qrImageView = findViewById(R.id.imageView);
        // The launching intent must carry a serializable ArrayList of File under "filesToBeSent";
        // without it, the size log on the next line throws.
        filesToBeSent = (ArrayList<File>) getIntent().getSerializableExtra("filesToBeSent");
        Log.d("fileingsizing", "onCreate: "+filesToBeSent.size());
                showAddresses();
                // Networking runs on its own thread because accept blocks.
                serverThread = new ServerSocketThread();
                serverThread.start();

    }


    /**
     * Accepts receivers one after another, giving each connection its own FileTxThread so several
     * receivers can be served at once.
     */
    public class ServerSocketThread extends Thread {


        @Override
        public void run() {
            Socket socket = null;

            try {
                // Binding throws an IOException if the port is already in use, which ends this
                // thread without listening.
                serverSocket = new ServerSocket(8080);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }


                });


                // The loop ends only through an exception, such as accept failing after onDestroy
                // closes serverSocket.
                while (true) {
                    socket = serverSocket.accept();
                    new FileTxThread(socket).start();
                }
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

            }

        }

    }


    /**
     * Serves one connected receiver: writes the header and each item, keeps a local copy of every
     * item and removes temporary archives.
     */
    public class FileTxThread extends Thread {
        public Socket socket;
        public OutputStream outputStream;
        public DataOutputStream dataOutput;
        public InputStream inputStream;
        public boolean zipped;
        /**
         * Transfer buffer; each FileTxThread has its own, so concurrent connections do not share
         * it.
         */
        byte[] bytes = new byte[1024];

        public FileTxThread(Socket socket) {
            this.socket = socket;
        }

        // Sends the file count, all names, then for each file a zipped flag, its length and its bytes.
        @Override
        public void run() {
            try {
                outputStream = socket.getOutputStream();
                // DataOutputStream adds no buffering, so header values written through it and raw
                // file bytes written straight to outputStream reach the socket in call order.
                dataOutput = new DataOutputStream(outputStream);

                int len = filesToBeSent.size();
                dataOutput.writeInt(len);

                ContentResolver cr = Qrsend_activity.this.getApplicationContext().getContentResolver();

                // All names go out before any content, so the receiver learns the whole list
                // first; a folder is announced by its own name even though an archive is sent for
                // it.
                for(File f1: filesToBeSent){
                    System.out.println("sending name: "+f1.getName());
                    dataOutput.writeUTF(f1.getName());
                }
                for(File f: filesToBeSent) {


                    String zippedFilePath = "";
                    // Reset for every item, since the flag also drives the copy and cleanup steps
                    // further down.
                    zipped = false;


                    if (f.isDirectory()) {
                        zipped = true;

                        // Temporary archives go into a hidden .tmp folder in external storage,
                        // under a folder named after the package.
                        File outputDir = new File(Environment.getExternalStorageDirectory() + "/" + Qrsend_activity.this.getApplicationContext().getPackageName() + "/.tmp");
                        if (!outputDir.exists()) {
                            outputDir.mkdirs();
                        }

                        // Named after this thread too, so receivers served at once zip into files of their own.
                        zippedFilePath = outputDir.getAbsolutePath() + "/" + f.getName() + getId() + ".zip";
                        Log.d("zippedpath", "onHandleIntent: " + zippedFilePath);

                        // For a folder Docs served by thread 42 the archive is
                        // .../.tmp/Docs42.zip; a false result aborts this connection through the
                        // catch below.
                        if (!Qrsend_activity.zipInto(Qrsend_activity.this, f.getAbsolutePath() ,zippedFilePath)) {
                            throw new IOException("Zipping failed: " + f);
                        }

                        // From here f is the archive, so the length and bytes sent are those of
                        // the zip, while the name already sent stays the folder's.
                        f = new File(zippedFilePath);
                        Log.d("f1bataoo", "onHandleIntent: "+f);
                        System.out.println("sending zipped: true");
                        dataOutput.writeBoolean(true);

                    } else {
                        System.out.println("sending zipped: false");
                        dataOutput.writeBoolean(false);


                    }

                    System.out.println("sending size: "+f.length());
                    // The exact length tells the receiver where this item's bytes end and the next
                    // flag begins, since nothing else separates items.
                    dataOutput.writeLong(f.length());


                    Log.d("lengthbatt", "onHandleIntent: "+f.length());

                    System.out.println("sending file: "+f);



                    // Reads the item through the ContentResolver with a file URI and copies it to
                    // the socket until end of stream.
                    inputStream = cr.openInputStream(Uri.parse("file://" + f.getAbsolutePath()));
                    if (inputStream!= null) {
                        int count;
                        while ((count = inputStream.read(bytes)) != -1) {

                            outputStream.write(bytes, 0, count);
                        }
                        inputStream.close();
                    }


                    inputStream = cr.openInputStream(Uri.parse("file://" + f.getAbsolutePath()));

                     String sendFolder = Environment.getExternalStorageDirectory().toString() + "/.Sendfolder";
                    // An item already stored directly in .Sendfolder is copied to .Historysnd1
                    // instead, so it is not copied onto itself; any other item is copied into
                    // .Sendfolder.
                    if ((sendFolder + "/" + f.getName()).equals(f.getAbsolutePath()))
                    {
                        Log.d("equal12", "onHandleIntent: "+"equal");



                inputStream = cr.openInputStream(Uri.parse("file://" + f.getAbsolutePath()));

                File historyDestFile = new File(Environment.getExternalStorageDirectory() + "/.Historysnd1/" + f.getName());


                File historyDestFileParentDir = new File(historyDestFile.getParent());
                if (!historyDestFileParentDir.exists()) {
                    historyDestFileParentDir.mkdirs();
                }
                historyDestFile.createNewFile();
                Log.d("dhfjhg", "onHandleIntent: "+f.length());
                // copyStream copies only f.length() bytes and closes both this stream and the new
                // file.
                copyStream(Qrsend_activity.this, inputStream, new FileOutputStream(historyDestFile), f.length());

                if (zipped) {

                        File foldersDestFileParentDir = new File(Environment.getExternalStorageDirectory() + "/.Historysnd1/Folders");
                        if (!foldersDestFileParentDir.exists()) {
                            foldersDestFileParentDir.mkdirs();
                         }

                    // A folder's archive copy is unpacked under Folders and then removed.
                    unzip(historyDestFile, foldersDestFileParentDir);
                     historyDestFile.delete();
                    }
                    }
                    else{
            inputStream = cr.openInputStream(Uri.parse("file://" + f.getAbsolutePath()));

            // Copies are stored under the item's own name, so an earlier copy with the same name
            // is overwritten.
            File destFile = new File(Environment.getExternalStorageDirectory() + "/.Sendfolder/" + f.getName());
            File destFileParentDir = new File(destFile.getParent());
            if (!destFileParentDir.exists()) {
                destFileParentDir.mkdirs();
            }

            destFile.createNewFile();
            Log.d("dhfjhg", "onHandleIntent: "+f.length());

            copyStream(Qrsend_activity.this, inputStream, new FileOutputStream(destFile), f.length());


// Handle folder unzipping.
            if (zipped) {
                File unzippedFileParentDir = new File(Environment.getExternalStorageDirectory() + "/.Sendfolder/Folders");
                if (!unzippedFileParentDir.exists()) {
                    unzippedFileParentDir.mkdirs();
                }

                // Unpacking recreates the folder by name, e.g. .Sendfolder/Folders/Docs from the
                // "/Docs/..." entry names.
                unzip(destFile, unzippedFileParentDir);

                destFile.delete();
            }
                    }

                    if (zipped) {
                        // The temporary archive is removed only after both the send and the local
                        // copy have used it.
                        File toRemove = new File(zippedFilePath);
                        if (toRemove.exists()) toRemove.delete();
                    }

                    sentCount++;

                }
                // Closing these streams closes the socket too, so the receiver sees end of stream
                // after the last item.
                dataOutput.close();
                outputStream.close();




                // Started once per completed connection with the list of items sent; an exception
                // anywhere above skips it.
                Intent intent = new Intent(Qrsend_activity.this, Receive_List_Activity.class);
               intent.putExtra("filesToBeSent",filesToBeSent);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Runs whether the transfer finished or threw.
                if (socket != null && socket.isConnected()) {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closing the listener makes the blocked accept throw, which ends ServerSocketThread;
        // transfers already running continue on their own sockets.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

package com.welberia.shareall;

/**
 * Lists the copies the senders keep of every sent file, in external storage under .Sendfolder.
 */
public class Sent_files_history_fragment extends Received_files_history_fragment {

    @Override
    public String getFolderName(String app_name) {
        // The leading dot makes a hidden folder, and the name does not depend on app_name.
        return ".Sendfolder";
    }
}

/*
 * Plain data holder for a gallery entry: a file name, a folder path and a date, set together in
 * the constructor and readable or replaceable one at a time through getters and setters.
 */
package com.welberia.shareall;

import java.util.Date;

public class Gallery_Model {


    public String filesName,folderPath;
    public Date date;

    public Gallery_Model(String filesName, String folderPath,Date date) {
        this.filesName = filesName;
        this.folderPath = folderPath;
        this.date = date;
    }



    public String getFilesname() {
        return filesName;
    }

    public String getFolderpath() {
        return folderPath;
    }

    public Date getDate() {
        return date;
    }

    public void setFilesname(String filesName) {
        this.filesName = filesName;
    }

    public void setFolderpath(String folderPath) {
        this.folderPath = folderPath;
    }
    public void setDate(Date date) {
        this.date = date;
    }


}

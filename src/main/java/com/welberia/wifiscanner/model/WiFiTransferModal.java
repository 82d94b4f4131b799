/*
 * Serializable holder pairing a list of files with an address string, with getters, setters and a
 * toString that prints both; ArrayList and File are both serializable, so the whole object can be
 * written to an object stream.
 */
package com.welberia.wifiscanner.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class WiFiTransferModal implements Serializable {
    public ArrayList<File> message;
    public String inetAddress;

    public WiFiTransferModal(ArrayList<File> message, String inetAddress) {
        this.message = message;
        this.inetAddress = inetAddress;
    }

    public String getInetAddress() {
        return inetAddress;
    }

    public ArrayList<File> getMessage() {
        return message;
    }

    public void setInetAddress(String inetAddress) {
        this.inetAddress = inetAddress;
    }

    public void setMessage(ArrayList<File> message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "message: "+message+", inetAddress: "+inetAddress;
    }
}

/*
 * Uploads one local file to an image server through the XML-RPC "save" call on a background
 * thread. setUploadFile must be called before start(). run() reads the whole file into memory,
 * sends it, and gives the handler what 70 with the returned image name, width and height in a
 * Bundle, or what 71 with no data on any failure.
 */
package com.zalredex.android.platform.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalredex.android.platform.network.socket.xmlrpc.XMLRPCClient;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class BzThreadXmlRPCImage extends Thread {
    private File mUpload = null;
    private Handler mHandler = null;

    public BzThreadXmlRPCImage(Handler handler) {
        this.mHandler = handler;
    }

    public void run() {
        XMLRPCClient client = new XMLRPCClient("http://img-host.example:10080");
        Message msg = new Message();

        try {

            FileInputStream is = new FileInputStream(mUpload);
            // The file length is cast to int. readFully fills exactly that many bytes or throws,
            // and a throw lands in the catch below.
            int size = (int) mUpload.length();
            byte[] buffer = new byte[size];


            new DataInputStream(is).readFully(buffer);
            is.close();

            Object[] params = { "rest", buffer };
            Object obj = client.callEx("save", params);

            if (obj == null) {
                throw new Exception();
            } else {
                // The reply is expected to be an array of a name string, a width Integer and a
                // height Integer. A wrong type or a short array throws and produces 71.
                Object[] resultSet;
                resultSet = (Object[]) obj;

                Bundle b = new Bundle();
                b.putString("IMAGE", (String) resultSet[0]);
                b.putInt("WIDTH", (Integer) resultSet[1]);
                b.putInt("HEIGHT", (Integer) resultSet[2]);

                msg.what = 70;
                msg.setData(b);
            }
        } catch (Exception e) {
            // A null mUpload, an I/O error, a null reply and a cast failure all end up here.
            msg.what = 71;
            msg.setData(null);
        }

        this.mHandler.sendMessage(msg);
    }

    public void setUploadFile(File upload) {
        this.mUpload = upload;
    }
}

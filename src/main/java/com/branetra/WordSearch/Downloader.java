/*
 * Performs one HTTP GET or POST and collects the response body into a byte array, and is meant to
 * run on its own thread through run(). Callers set url, and optionally postBody and method, before
 * starting. run() calls connect(), which opens the connection, writes any body and follows
 * redirects. It then reads the body into data, with received counting the bytes, and ends by
 * calling finish(). cancel() may be called from another thread to stop the transfer.
 */
package com.branetra.WordSearch;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class Downloader implements Runnable {

    /**
     * Static, so it is shared by every Downloader; resetStatics() clears it.
     */
    public static WordSearchCanvas game = null;
    public Thread thread;
    public HttpConnection connection;
    public DataInputStream input;
    /**
     * Set in run() from the connection's reported length; zero or less selects the growing-buffer
     * read.
     */
    public int length = 0;
    /**
     * Number of valid bytes in data, which can be longer than this when the length was unknown.
     */
    public int received = 0;
    public byte[] data = null;
    public boolean receiving = false;
    public boolean cancelled = false;
    public String url;
    /**
     * Picks the Content-Type in setRequestHeaders(), which is used only when postBody is non-null.
     */
    public int method = 0;
    public int responseCode = 0;
    public byte[] postBody;

    /** Resets the static references (e.g. game). */
    public static void resetStatics() {
        game = null;
    }

    /**
     * Sets cancelled first so the loops in connect() and run() stop at their next check, then
     * closes and drops the connection.
     */
    public void cancel() {
        cancelled = true;
        if(connection != null) {
            try {
                connection.close();
            } catch(IOException e) {}
            connection = null;
        }
    }

    public void finish() {
        if(input != null) {
            try {
                input.close();
            } catch(IOException e) {}
        }
        // cancel() also sets cancelled, so after run() it is true whether or not the download
        // completed; received against length shows how much arrived.
        cancel();
        thread = null;
    }

    /**
     * Called only for POST, before Content-Length is set and the output stream opened. A method
     * value other than 0, 1 or 2 leaves Content-Type unset.
     */
    public void setRequestHeaders() throws IOException {
        switch(method) {
            case 0: {
                connection.setRequestProperty("Content-Type", "*/*");
                connection.setRequestProperty("Accept", "*/*");
            } break;
            case 1: { // POST binary
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setRequestProperty("Accept", "*/*");
            } break;
            case 2: { // POST form
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Accept", "*/*");
            } break;
        }
    }

    public void connect() {
        if (url != null) {
            int attempts=0;
            // attempts < 1 allows a single pass. A redirect sets attempts to -1, so the increment
            // below brings it back to 0 and the loop opens the new url.
            while(cancelled == false && attempts < 1) {
                try {
                    connection = (HttpConnection)Connector.open(url);
                    connection.setRequestProperty("User-Agent", "bedrock");
                    connection.setRequestProperty("Content-Language", "en-UK");
                    connection.setRequestProperty("Connection", "close");
                    if(postBody != null) {
                        connection.setRequestMethod(HttpConnection.POST);
                        setRequestHeaders();
                        connection.setRequestProperty("Content-Length", String.valueOf(postBody.length));
                        OutputStream output = connection.openOutputStream();
                        output.write(postBody);
                        output.close();
                    } else {
                        connection.setRequestMethod(HttpConnection.GET);
                    }
                    responseCode = connection.getResponseCode();
                    switch(responseCode) {
                        case HttpConnection.HTTP_MOVED_PERM:
                        case HttpConnection.HTTP_MOVED_TEMP:
                        case HttpConnection.HTTP_SEE_OTHER:
                        case HttpConnection.HTTP_TEMP_REDIRECT:
                            url = connection.getHeaderField("Location");
                            if(url != null && url.startsWith("/"))
                                url = "http://" + connection.getHost() + ":" + connection.getPort() + url;
                            connection.close();
                            attempts=-1;
                            break;
                        default:
                            // Any other code, including error codes, returns with the connection
                            // still open for run() to read; responseCode keeps the code.
                            return;
                    }
                } catch (Exception e) {
                    // cancel() sets cancelled and nulls connection, so the loop ends and run()
                    // finds no connection.
                    cancel();
                }
                attempts++;
            }
        }
    }

    public void run() {
        connect();
        // Read through a local copy: cancel() on another thread may clear the field meanwhile.
        HttpConnection connection = this.connection;
        if(connection != null) {
            try {
                input = connection.openDataInputStream();
            } catch(IOException e) {}
            if(input != null) {
                length = (int)connection.getLength();
                try {
                    // Known length: reads straight into a buffer of that size. For example, length
                    // 3000 read as 1024, 1024 and 952 bytes gives received 3000 and ends the loop.
                    // A read returning no bytes first sets cancelled and leaves a partial buffer.
                    if (length > 0) {
                        data = new byte[length];
                        receiving = true;
                        while(true) {
                            // Locks data while a chunk is written and received is advanced.
                            synchronized(data) {
                                int numRead = input.read(data, received, (length - received));
                                if(numRead > 0) {
                                    received += numRead;
                                } else {
                                    cancelled = true;
                                }
                            }
                            if(received >= length || cancelled)
                                break;
                        }
                    } else {
                        // Unknown length: reads one byte at a time into a buffer that grows by
                        // 1024 when full. For example, the 1025th byte copies the first 1024 bytes
                        // into a 2048-byte array. Reading stops at end of stream or once cancelled
                        // is set.
                        data = new byte[1024];
                        receiving = true;
                        while(true) {
                            int b = input.read();
                            if(b >= 0 && !cancelled) {
                                synchronized(data) {
                                    if(received >= data.length) {
                                        byte[] temp = new byte[received + 1024];
                                        System.arraycopy(data, 0, temp, 0, data.length);
                                        data = temp;
                                    }
                                    data[received++] = (byte)b;
                                }
                            } else
                                break;

                        }
                    }
                } catch(IOException e) {
                }
            }
        }
        // Always closes the stream and the connection and clears thread, even on failure. data and
        // received keep whatever was read.
        finish();
    }
}

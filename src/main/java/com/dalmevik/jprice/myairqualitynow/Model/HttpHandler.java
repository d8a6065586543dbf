package com.dalmevik.jprice.myairqualitynow.Model;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Makes the GET request for GetData; on any failure, an error status included, it returns null.
 */
public class HttpHandler {

    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            //read the whole response body into one string
            InputStream in = conn.getInputStream();
            // The \A delimiter matches only at the start of input, so a single next() takes the
            // whole stream.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            // An empty body gives "", which keeps it apart from the null that means failure.
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

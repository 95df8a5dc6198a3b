/*
 * Fetches a URL over HTTP and returns only the first line of the response body, decoded with the
 * platform default charset. An empty body, a malformed URL or an I/O error returns null; errors
 * are only printed.
 */
package com.belnolix.tuneliveradio.Services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Parser {

    public static String parse(String url) {
        try {
            URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
            InputStream in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Reading stops after one line, so anything further in the response is ignored.
            String s = reader.readLine();
            if (s != null) {
                urlConnection.disconnect();
                reader.close();
                in.close();
                return s;

            } else {
                urlConnection.disconnect();
                reader.close();
                in.close();
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}

/*
 * Fetches url?packageName=<encoded name> and returns the whole response body as text, or null if
 * anything on the way fails.
 */
package norsatia.vidcapturead.portapps;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class APICall {
    /** GETs url with the package name as a query parameter; the body, or null when the request fails. */
    public static String startSynchronousGetRequest(Context context, String url, String packageName) {
        try (InputStream in = new URL(url + "?packageName=" + URLEncoder.encode(packageName, "UTF-8")).openStream()) {
            // \A matches only the start of input, so next() reads the entire stream as one token;
            // an empty body makes next() throw, which also ends in null.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

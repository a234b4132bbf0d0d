/*
 * Three static lists indexed alike, one app per index and shared process-wide; DataAdapter reads
 * the name, icon URL and package at the same position.
 */
package norsatia.vidcapturead.portapps;

import java.util.ArrayList;

public class AppDetail {
    public static ArrayList<String> Appname = new ArrayList<>();
    public static ArrayList<String> Appicon = new ArrayList<>();
    public static ArrayList<String> AppPackage = new ArrayList<>();
    public static String ad_inter = "ca-app-pub-3940256099942544/1033173712";
}

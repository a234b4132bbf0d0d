/*
 * Static settings: a show flag that the tests set and reset, and the page that the start screen's
 * more-apps button opens.
 */
package norsatia.vidcapturead.portapps;

public class ConstVal {
    public static boolean isShow = true;
    public static String MoreApp = "https://play.google.com/store/apps/developer?id=Norsatia";
}

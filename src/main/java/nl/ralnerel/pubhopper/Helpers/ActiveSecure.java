/*
 * Static helpers for tokens, hashing and device info. The three JWT readers split a token at its
 * dots, and getJson Base64-URL-decodes the second segment, the payload, into JSON from which one
 * claim is read. sha256 and bytesToHex turn a string into a lowercase hex digest, epoch2DateString
 * formats epoch seconds, and getIPAddress scans network interfaces for a non-loopback address.
 */
package nl.ralnerel.pubhopper.Helpers;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveSecure {
    protected final static char[] hexArray = "0123456789abcdef".toCharArray();

    /* Parse userid from jwt token */
    public static String decodeJwtUserid(String jwtToken) throws Exception {
        try {
            // A token without a dot leaves split with one element, so split[1] throws
            // ArrayIndexOutOfBoundsException; only UnsupportedEncodingException becomes null,
            // while a missing userid claim raises JSONException to the caller.
            String[] split = jwtToken.split("\\.");
            JSONObject jwt = new JSONObject(getJson(split[1]));
            return jwt.getString("userid");
        } catch(UnsupportedEncodingException e) {
            return null;
        }
    }

    /* Is jwt token valid/expired ? */
    public static Boolean decodeJwtExpiration(String jwtToken) {
        String exp = "";

        try {
            String[] split = jwtToken.split("\\.");
            JSONObject jwt = new JSONObject(getJson(split[1]));
            exp = jwt.getString("exp");

            // exp holds epoch seconds and is multiplied as a long to get milliseconds; it must fit
            // an int, or parseInt throws an uncaught NumberFormatException. For example exp "60"
            // gives 60000 ms, long past, so the result is false.
            Date jwtExp = new Date(Integer.parseInt(exp) * 1000L);
            Date today = new Date();
            return jwtExp.after(today);

        } catch(UnsupportedEncodingException e) {
        } catch (JSONException e) {
            // Decode and JSON failures fall through to false, so an unreadable token counts as
            // expired.
            e.printStackTrace();
        }

        return false;

    }

    /* Parse sponsorId from jwt token */
    public static String decodeJwtSponsorId(String jwtToken) throws Exception {
        try {
            String[] split = jwtToken.split("\\.");
            JSONObject jwt = new JSONObject(getJson(split[1]));
            return jwt.getString("sponsorId");
        } catch(UnsupportedEncodingException e) {
            return null;
        }
    }

    /* Decode JWT string from Base64 */
    private static String getJson(String strEncoded) throws UnsupportedEncodingException{
        // URL_SAFE matches the '-' and '_' alphabet of JWT segments, and the decoded bytes are
        // read as UTF-8 JSON text.
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }

    /* Parse epoch to date string */
    public static String epoch2DateString(String epoch) {
        // First convert to int
        Date date = new Date(Integer.parseInt(epoch) * 1000L);
        // Formats in the device's default time zone; parseInt above throws NumberFormatException
        // for a non-numeric or out-of-int-range epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        return sdf.format(date);
    }

    /* Create sha256 hash */
    public static String sha256(String input){
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes("UTF-8"));

            // SHA-256 yields 32 bytes, so the result is always 64 lowercase hex characters.
            return bytesToHex(hash);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException("Cannot calculate signature");
        }
    }

    /* Convert hash bytes to hex */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking turns a signed byte into 0 to 255 so the nibbles index hexArray correctly;
            // e.g. byte -1 becomes 255, giving "ff", and 0x3A gives "3a".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns the first non-loopback address of the requested family in interface order, or ""
     * when none matches or any exception occurs.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for(NetworkInterface intf: Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for(InetAddress addr: Collections.list(intf.getInetAddresses())) {
                    if(!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // An address counts as IPv4 only when its text has no colon.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if(useIPv4) {
                            if(isIPv4)
                                return sAddr;
                        } else {
                            if(!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // For example "fe80::1%wlan0" becomes "FE80::1".
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { }
        return "";
    }
}

/*
 * Gathers device and network identifiers: the Android ID, the app's version name, the OS release,
 * the first non-loopback IPv4 address and MAC addresses. getEthernetNetAddress is the shared step.
 * getIpAddress turns its result into text, and getEthernetMacIdFromIp looks up the network
 * interface that owns that address. Most methods turn failures into "" or a fixed fallback instead
 * of throwing. Still, getEthernetNetAddress can return null, and getWiFiMacId can return null
 * below API 23 when Wi-Fi is off.
 */
package com.bradevik.oil.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SystemInfoUtils {

    private static final String TAG = "SystemInfoUtils";

    /**
     * 获取安卓ID，设备恢复出厂设置后可能会发生改变
     */
    public static String getAndroidId(final Context context) {
        if (context == null) return "";
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both null and empty results from Settings become "".
        if (TextUtils.isEmpty(androidId)) androidId = "";

        return androidId;
    }

    public static String getAppVersionName(final Context context) {
        String versionStr = "";
        try {
            PackageInfo pi = null;
            // A null context or an unknown package throws here; the catch logs it, and the method
            // returns the initial "".
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionStr = pi.versionName;
            // A missing or empty versionName also comes back as "".
            if (versionStr == null || versionStr.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionStr;
    }

    /**
     * 获取Android版本
     *
     * @return
     */
    public static String getAndroidSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取以太网IP  InetAddress
     */
    public static InetAddress getEthernetNetAddress() {
        InetAddress  inetAddressResult = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = en_netInterface.nextElement();
                Log.d(TAG, "getEthernetNetAddress: en_netInterface name: " + ni.getName() + " InetAddress: " + ni.getInetAddresses());

                Enumeration<InetAddress> en_ipAddress = ni.getInetAddresses();
                while (en_ipAddress.hasMoreElements()) {
                    InetAddress ipAddress = en_ipAddress.nextElement();
                    // Skips loopback addresses, and skips IPv6 by excluding any text form that
                    // contains a colon.
                    if (!ipAddress.isLoopbackAddress() && ipAddress.getHostAddress().indexOf(":") == -1) {
                        inetAddressResult = ipAddress;
                        // This break leaves only the inner loop; the check after it stops the
                        // outer loop at the first interface with a match.
                        break;
                    }
                    inetAddressResult = null;
                }
                if (null != inetAddressResult) break;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return inetAddressResult;
    }
    /**
     * 获取以太网MAC
     */
    public static String getEthernetMacIdFromIp() {
        String mac = "";
        try {
            InetAddress ip = getEthernetNetAddress();
            Log.i(TAG, "getEthernetMacIdFromIp IP: " + ip);

            // Throws if no address was found, no interface owns it, or it has no hardware address;
            // the outer catch then leaves mac as "".
            byte[] macAddress = NetworkInterface.getByInetAddress(ip).getHardwareAddress();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < macAddress.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                String s = Integer.toHexString(macAddress[i] & 0xFF);
                // Adding the int 0 to a string puts "0" in front, so a one-digit byte is padded:
                // byte 0x0A gives "a" and then "0a".
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            mac = sb.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取无线局域网网卡MAC ID
     */
    @SuppressLint("HardwareIds")
    public static String getWiFiMacId(final Context context) {
        String macID = null;
        // From API 23 (M) on, reads the hardware address of the interface named "wlan0" directly,
        // not through WifiManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 适配Android 6.0
            StringBuffer mac = new StringBuffer();
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
                byte[] addr = networkInterface != null ? networkInterface.getHardwareAddress() : null;
                if (addr != null) {
                    for (byte b : addr) {
                        // Formats each byte as two uppercase hex digits with a trailing colon, for
                        // example 0x1A, 0x2B becomes "1A:2B:", and the colon after the last byte
                        // is removed below.
                        mac.append(String.format("%02X:", b));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    macID = mac.toString();
                } else {
                   // The same fixed fallback string is returned when the interface or its address
                   // is missing and when a SocketException occurs.
                   return "02:00:00:00:00:02";
                }
                return macID;
            } catch (SocketException e) {
                e.printStackTrace();
                return "02:00:00:00:00:02";
            }
        }

        // Android 6.0以下
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Below API 23, the MAC is read through WifiManager, and only while Wi-Fi is enabled.
        boolean wifiOk = wifiManager.isWifiEnabled();
        if (wifiOk) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) return info.getMacAddress();
            return "";
        }

        // Reached only when Wi-Fi is disabled, and macID is still null here, so callers get null
        // instead of "".
        return macID;
    }
    //IP
    public static String getIpAddress() {
        // Returns the dotted IPv4 text of the first address that getEthernetNetAddress picks, or
        // "" when it finds none.
        InetAddress ethernetNetAddress = getEthernetNetAddress();
        if (ethernetNetAddress!=null){
           return ethernetNetAddress.getHostAddress();
        }else{
            return "";
        }
    }
}

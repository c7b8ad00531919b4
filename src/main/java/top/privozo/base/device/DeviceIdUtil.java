/*
 * Derives a device identifier and caches it for the life of the process. getDeviceId returns the
 * contents of a file in internal storage when that file exists, and otherwise calls
 * generateDeviceId. That method hashes a digit string built from Build field lengths, together
 * with the first available source: the serial, the wlan0 MAC, the Google services id, the secure
 * settings ANDROID_ID, or a constant. A generated id is a UUID in standard text form and stays the
 * same while its sources do.
 */
package top.privozo.base.device;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import common.util.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceIdUtil {
    /**
     * Shared by all callers and guarded by getDeviceId's class lock; null means the id has not
     * been resolved yet.
     */
    private static String cachedDeviceId;

    /**
     * 返回设备mac地址
     * Returns MAC address of the wlan0 interface.
     *
     * @return mac address or empty string
     */
    private static String getWlanMacAddress() {
        // Only an interface named wlan0, in any letter case, is used. With no such interface, a
        // null hardware address or any exception, the result is the empty string.
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits and a colon, so six bytes give
                    // twelve digits and five colons once the trailing colon is removed.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取系统硬件序列号
     *
     * @return
     */
    private static String getSerialNumber() {
        String serial = null;
        try {
            // Read by reflection from Build.SERIAL; any exception, including one from a null field
            // value, leaves the result null.
            Field fSerial = Build.class.getField("SERIAL");
            Object oSerial = fSerial.get(null);
            serial = oSerial.toString();
        } catch (Exception ignored) {
        }
        return serial;
    }

    /**
     * 生成设备ID，优先级 serial->mac->gsf android_id->settings android_id->固定值
     *
     * @return
     */
    public static String generateDeviceId(Context context) {
        // Each Build string adds the digit of its length mod 10 after the prefix 35, giving 15
        // characters; a BRAND of google, length 6, adds the digit 6. Only lengths count, so
        // different devices can share this value.
        String pseudoId = "35" +
                        (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                        (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                        (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID
                        .length() % 10) + (Build.MANUFACTURER.length() % 10) +
                        (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                        (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        String serialNumber = getSerialNumber();
        // A serial equal to unknown, in any letter case, is treated like a missing one.
        if (!TextUtils.isEmpty(serialNumber) && !TextUtils.equals(serialNumber.toLowerCase(), "unknown")) {
            // Each int hash is widened to a long for the UUID's high or low half, so a negative
            // hash fills that half's upper 32 bits with ones.
            UUID deviceUUID = new UUID(pseudoId.hashCode(), serialNumber.hashCode());
            return deviceUUID.toString();
        } else {
            Logger.error("not find serial");
        }
        String macAddress = getWlanMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            UUID deviceUUID = new UUID(pseudoId.hashCode(), macAddress.hashCode());
            return deviceUUID.toString();
        } else {
            Logger.error("not find mac");
        }
        String google_android_id = getGservicesAndroidId(context);
        if (!TextUtils.isEmpty(google_android_id)) {
            UUID deviceUUID = new UUID(pseudoId.hashCode(), google_android_id.hashCode());
            return deviceUUID.toString();
        } else {
            Logger.error("not find gsf");
        }
        String settings_android_id = getSettingsAndroidId(context);
        if (!TextUtils.isEmpty(settings_android_id)) {
            UUID deviceUUID = new UUID(pseudoId.hashCode(), settings_android_id.hashCode());
            return deviceUUID.toString();
        }
        // Reached only when all four sources are empty, so every such device with the same Build
        // field lengths gets the same id.
        UUID deviceUUID = new UUID(pseudoId.hashCode(), -284840886);
        return deviceUUID.toString();
    }

    /**
     * 获取设备ID：内部存储中存在文件时读取文件内容，否则生成，优先级 serial->mac->gsf android_id->settings android_id->固定值
     *
     * @return
     */
    public synchronized static String getDeviceId(Context context) {
        if (cachedDeviceId == null) {
            // This class only reads the file and never creates it. When the file is absent, the id
            // is regenerated in each new process, and it comes out the same as long as its sources
            // do.
            File installFile = new File(context.getFilesDir(), "6014279716239426409");
            try {
                if (!installFile.exists()) {
                    cachedDeviceId = generateDeviceId(context);
                } else {
                    cachedDeviceId = readFileContent(installFile);
                }
            } catch (FileNotFoundException ignored) {
                Logger.debug("FileNotFoundException, " + ignored.getLocalizedMessage());
            } catch (Exception e) {
                // Any other failure, such as an IOException while reading, is rethrown unchecked
                // and leaves the cache null.
                throw new RuntimeException(e);
            }
        }
        return cachedDeviceId;
    }

    /**
     * 获取gsf id
     * GoogleServicesFramework (GSF) stores a mapping between the
     * Android ID obtained at first boot and a 'google generated' id.
     * This method query the same internal db and return the id if exists
     * Will return null if:
     * - device doesn't include GSF ( not a google device )
     * - gsf db is not yet initialized ( should fall into the first app's boot )
     * <p>
     *
     * @param context
     * @return the id or null
     */
    private static String getGservicesAndroidId(Context context) {
        Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
        final String ID_KEY = "android_id";
        String[] params = { ID_KEY };

        Cursor c = null;
        try {
            // The key is passed as the selection arguments, with no projection or selection; the
            // provider's reply must carry the value in its second column.
            c = context.getContentResolver().query(URI, null, null, params, null);

            if (c == null) {
                return null;
            }
            if (!c.moveToFirst() || c.getColumnCount() < 2) {
                return null;
            }
            // The decimal value is rewritten as lowercase hex without leading zeros, so 255
            // becomes ff. Null or non-numeric text returns null.
            Long gsfId = Long.parseLong(c.getString(1));
            return Long.toHexString(gsfId);
        } catch (NumberFormatException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * 获取设备上的android_id，部分设备无法使用，返回null
     *
     * @param context
     * @return
     */
    private static String getSettingsAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String readFileContent(File file) throws IOException {
        // Reads the whole file into one array and decodes it with the platform default charset, so
        // any trailing newline becomes part of the id.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) raf.length()];
        raf.readFully(bytes);
        raf.close();
        return new String(bytes);
    }
}

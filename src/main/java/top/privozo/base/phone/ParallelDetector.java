/*
 * Judges whether the app runs inside an app-cloning or virtual environment. It runs three
 * independent checks and adds their results as bits 1, 2 and 4 into a single type value. The
 * checks share the static detectedName, which keeps a hint about the host environment. The process
 * check runs first and may overwrite that name. The other two checks fill it only while it is
 * still empty. The process check and the uid lookup read shell output through runShell, which
 * pipes one command into "sh". Static state is never reset, so a second detectVirtualType call can
 * start from an already set detectedName.
 */
package top.privozo.base.phone;

import common.util.log.Logger;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ParallelDetector {

    /**
     * These services are looked up through ServiceManager. The first one that does not come back
     * as a plain BinderProxy marks the environment.
     */
    private static List<String> serviceNames = new ArrayList<String>();
    private static String detectedName = "";

    static {
        serviceNames.add("power");
        serviceNames.add(Context.ALARM_SERVICE);
        serviceNames.add(Context.NOTIFICATION_SERVICE);
        serviceNames.add(Context.LOCATION_SERVICE);
        serviceNames.add(Context.TELEPHONY_SERVICE);
    }

    // 1.检测进程中的文件目录
    // 2.检测/data/user/x 路径
    // 3.检测系统服务

    /**
     *
     * @return 0-不在双开环境；1-进程目录；2-文件路径；3-进程目录和文件路径；4-服务；5-进程目录和服务；6-文件路径和服务；7-进程目录和文件路径和服务；
     */
    public static int detectVirtualType(Context context) {
        // Each check adds its own bit, so the sum names the combination. For example, a process
        // hit plus a service hit gives 1 + 4 = 5.
        int type = 0;
        try {
            if (checkProcessDirs()) {
                type += 1;
            }
            if (checkFilesDirPath(context)) {
                type += 2;
            }
            if (checkServiceManager()) {
                type += 4;
            }
        } catch (Exception e) {
            Logger.log("Virtual error:" + e.getLocalizedMessage());
        }
        Logger.log("Virtual, isRunInVirtual, type:" + type + ", name:" + detectedName);
        return type;
    }

    private static boolean checkFilesDirPath(Context context) {
        boolean ret = false;
        File fsDir = context.getFilesDir();
        if (fsDir == null) {
            return ret;
        }
        String getDir = context.getFilesDir().getAbsolutePath();
        Logger.log("Virtual, getFilesDir:" + getDir);
        if (getDir == null) {
            return ret;
        }
        // 1.结果：/data/user/0/<包名>/files 2.结果：/aaaaa/0/<宿主包名>/files/data/user/0/
        getDir = getDir.split(context.getPackageName())[0];
        if (getDir.contains(".")) {// 包含包名，说明可能是双开
            String dir = null;
            if (getDir.contains("/")) {
                // The first path segment that contains a dot is taken as the host name. In the
                // second example above, that is the host package.
                for (String s : getDir.split("/")) {
                    if (s.contains(".")) {
                        dir = s;
                        break;
                    }
                }
            } else {
                dir = getDir.replace("/data", "");
            }
            // If no segment has a dot, the whole prefix is used as the name.
            if (dir == null) {
                dir = getDir;
            }
            Logger.log("Virtual, name:" + dir);
            if (TextUtils.isEmpty(detectedName)) {
                detectedName = dir;// 包名最好，否则可能是其他的路径，也能反映在双开中
            }
            ret = true;
        }
        return ret;
    }

    public static String getUidFromCgroup() {
        String command = "cat /proc/self/cgroup";
        String result = runShell(command);
        if (result == null || result.length() == 0) {
            return null;
        }
        // The uid is read from the last "uid" mark up to the last "/pid". For a line ending
        // "uid_10123/pid_456", the substring is "10123", which becomes "u0_a123".
        int start = result.lastIndexOf("uid");
        int end = result.lastIndexOf("/pid");
        if (start < 0) {
            return null;
        }
        // With no "/pid", the uid runs to the end of the output. Newlines are stripped before the
        // numeric test below.
        if (end <= 0) {
            end = result.length();
        }
        String uid = result.substring(start + 4, end);
        try {
            if (isNumeric(uid.replaceAll("\n", ""))) {
                // 减去应用 uid 的起始值 10000
                int u = Integer.valueOf(uid.replaceAll("\n", ""));
                // The result has the form of the user column in ps output, and checkProcessDirs
                // matches rows against it.
                return String.format("u0_a%d", u - 10000);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断字符串是否为非空的纯数字
     */
    public static boolean isNumeric(String value) {
        if (value != null && value.length() != 0) {
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isDigit(value.charAt(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static String getDetectedName() {
        return detectedName;
    }

    private static boolean checkServiceManager() {
        boolean isDouKai = false;
        try {
            // ServiceManager.getService
            Class cls = Class.forName("android.os.ServiceManager");
            Method method = cls.getMethod("getService", String.class);
            // Any exception, including a reflection failure, leaves the loop and returns false.
            for (int i = 0, size = serviceNames.size(); i < size; i++) {
                String serviceName = serviceNames.get(i);
                Object ret = method.invoke(cls.newInstance(), serviceName);
                if (ret != null) {
                    String clsName = ret.getClass().getName();
                    // A proxy object is the normal handle for a service in another process. Any
                    // other class is logged and counted, and the loop stops at the first one.
                    if ("android.os.BinderProxy".equals(clsName)) {
                        continue;
                    }
                    Logger.log("Virtual serviceName:" + serviceName + ", " + clsName);
                    if (TextUtils.isEmpty(detectedName)) {
                        detectedName = clsName;// 包名最好，否则可能是其他的路径，也能反映在双开中
                    }
                    isDouKai = true;
                    break;
                } else {
                    Logger.log("Virtual serviceName null: " + serviceName);
                }
            }
        } catch (Exception e) {
            Logger.log("Virtual error:" + e.getLocalizedMessage());
        }
        return isDouKai;
    }

    private static boolean checkProcessDirs() {
        // 取当前 uid 下的进程名，若有多个在 /data/data 中存在文件夹，则此app可能在双开中
        boolean ret = false;
        // If the uid cannot be read, no row matches, exist stays 0 and the check returns false.
        String uid = ParallelDetector.getUidFromCgroup();
        String result = ParallelDetector.runShell("ps");
        if (result != null && !result.isEmpty()) {
            String[] split = result.split("\n");
            if (split != null && split.length > 0) {
                // Counts processes of this uid whose name has a /data/data directory; more than
                // one marks a clone. Names containing privozo or google.android still count
                // but never become detectedName.
                int exist = 0;
                for (int i = 0; i < split.length; i++) {
                    // Padding both sides with spaces makes the uid match a whole column, so
                    // "u0_a12" does not match a row for "u0_a123".
                    if (uid != null && (" " + split[i] + " ").contains(" " + uid + " ")) {
                        // The name is taken as the last space-separated token of the row.
                        int idx = split[i].lastIndexOf(" ");
                        String name = split[i].substring(idx > 0 ? idx + 1 : 0, split[i].length());
                        File file = new File(String.format("/data/data/%s", name));
                        if (file.exists()) {
                            exist++;
                            if (!name.contains("privozo") && !name.contains("google.android")) {
                                detectedName = name;
                            }
                            Logger.log("Virtual, processName:" + name);
                        }
                    }
                }
                Logger.log("Virtual, exitDirCount:" + exist);
                // The app's own process counts once, so at least two data directories are needed
                // to flag cloning.
                if (exist > 1) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private static String runShell(String arg) {
        Process process = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            // The command goes to the shell's stdin. The stream is then closed so the shell
            // reaches end of input and exits before waitFor returns.
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            out.write(arg.getBytes());
            out.write('\n');
            out.flush();
            out.close();
            process.waitFor();
            // The finally block still runs after this return, closing both streams and destroying
            // the process.
            return readStream(in);
        } catch (Exception e) {
            // 执行失败时返回 null
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only after an exception, so callers get null for a failed run and possibly ""
        // for a run that printed nothing.
        return null;
    }

    /**
     * Reads the stream to its end.
     */
    private static String readStream(BufferedInputStream in) {
        if (in == null) {
            return "";
        }
        byte[] bytes = new byte[512];
        StringBuilder result = new StringBuilder();
        int count = -1;
        try {
            // Reading stops at end of stream (-1) or at a zero-byte read. Each chunk is decoded on
            // its own with the default charset.
            do {
                count = in.read(bytes);
                if (count > 0) {
                    result.append(new String(bytes, 0, count));
                }
            } while (count > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}

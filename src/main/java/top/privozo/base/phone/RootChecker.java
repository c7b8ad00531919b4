/*
 * Collects root and tampering signals once, at construction time. Four checks each OR a separate
 * bit into envFlags: test-keys build tags, a known su file, a su found by "which", and an
 * installed package whose name contains a suspicious substring. The order of the checks does not
 * change the result. isSuspicious tests whether any of the bits is set. toJson turns the bits into
 * a digit code and adds the first matching app, which is the only one ever recorded.
 */
package top.privozo.base.phone;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class RootChecker {
    /*提高根Root判断的准确度，所以对于可疑程序过滤*/
    /*可疑程序特征集*/
    private List<String> suspiciousPackages;

    private AppInfo currentApp;

    /**
     * The bits are 0x000001 for test keys, 0x000010 for su files, 0x000100 for which su, and
     * 0x001000 for a suspicious app. The "|= 0" lines leave the value unchanged.
     */
    private int envFlags = 0;

    /*可疑应用列表(packageName-version)*/
    private List<AppInfo> apps = new ArrayList<>();

    private Context context;

    private RootChecker() {
    }

    /**
     * 创建该类的实例.
     * @param context Context实例.
     * @param packages 可疑程序集.
     */
    public RootChecker(Context context, List<String> packages) {
        this();
        this.context = context;
        // Entries are matched against lower-cased package names with contains, so only lower-case
        // entries can match.
        this.suspiciousPackages = packages;

        checkTestKeys();
        checkSuBinaryFiles();
        checkSuBinaryCommand();

        checkHookApps();
    }

    /**
     * 检查ROM是否使用测试密钥.
     * @return test-keys flag.
     */
    private boolean checkTestKeys() {
        String tag = Build.TAGS;
        if (tag != null && tag.contains("test-keys")) {
            envFlags |= 0x000001;
            return true;
        }
        envFlags |= 0;
        return false;
    }

    /**
     * 检查/system/bin/及其目录下是否有su二进制文件.
     * @return su binary flag.
     */
    private boolean checkSuBinaryFiles() {
        String filePaths[] = {
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/system/app/Superuser.apk"
        };

        try {
            // The first existing path sets the su-file bit and ends the scan.
            for (String path : filePaths) {
                if (new File(path).exists()) {
                    envFlags |= 0x000010;
                    return true;
                }
            }
        } catch (Exception ex) {
            // ignore
        }

        envFlags |= 0;
        return false;
    }

    /**
     * 检查命令which su是否能够找到su.
     * @return su command flag.
     */
    private boolean checkSuBinaryCommand() {
        // Exec failure gives null; a started process gives the lines it printed, none when su is
        // not found.
        ShellRunner.ShellCommand command = ShellRunner.ShellCommand.check_su_binary;
        ShellRunner runner = new ShellRunner();
        ArrayList<String> lines = runner.execute(command);
        // Null means the exec failed, for example when "which" is missing. An empty list means
        // "which" printed nothing.
        if (lines != null && !lines.isEmpty()) {
            envFlags |= 0x000100;
            return true;
        }

        envFlags |= 0;
        return false;
    }

    /**
     * 检查已安装的可疑程序.
     * @return app hooked flag.
     */
    private boolean checkHookApps() {
        if (context != null && suspiciousPackages != null && suspiciousPackages.size() > 0) {
            PackageManager pm = context.getPackageManager();
            // This flag also lists packages that were uninstalled but kept their data.
            List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

            for (PackageInfo info : packageInfos) {
                for (String suspiciousPackage : suspiciousPackages) {
                    if (info.packageName.toLowerCase().contains(suspiciousPackage)) {
                        currentApp = new AppInfo();
                        currentApp.setLabel(info.applicationInfo.loadLabel(pm).toString());
                        currentApp.setVersion(info.versionName);
                        currentApp.setPackageName(info.packageName);
                        // The method returns on the first match, so apps holds at most one entry.
                        apps.add(currentApp);
                        envFlags |= 0x001000;
                        return true;
                    }
                }
            }
        }

        envFlags |= 0;
        return false;
    }

    private class AppInfo {
        private String version;
        private String packageName;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setLabel(String label) {
            // 应用名不保存
        }
    }

    public static class ShellRunner {

        public ArrayList<String> execute(ShellCommand command) {
            ArrayList<String> returnList = new ArrayList<String>();
            Process process;

            try {
                process = Runtime.getRuntime().exec(command.command);
            } catch (Exception e) {
                return null;
            }
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String str;
                // Lines are read until the process closes its output. The process is destroyed
                // even if reading throws.
                while ((str = br.readLine()) != null) {
                    returnList.add(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                process.destroy();
            }

            return returnList;
        }

        public static enum ShellCommand {
            check_su_binary(new String[]{"/system/xbin/which", "su"});

            String command[];

            ShellCommand(String command[]) {
                this.command = command;
            }
        }
    }

    /**
     * 转换成json数据串.
     * @return json string.
     */
    public String toJson() {
        StringBuffer buff = new StringBuffer();
        buff.append("{\"info\":\"");

        // Each flag adds one decimal digit, and the leading 1 is then replaced by "0x". For
        // example, test keys plus a suspicious app give 11001, which is written as "0x1001".
        int base = 10000;

        if ((envFlags & 0x000001) != 0)
            base += 1;

        if ((envFlags & 0x000010) != 0)
            base += 10;

        if ((envFlags & 0x000100) != 0)
            base += 100;

        if ((envFlags & 0x001000) != 0)
            base += 1000;

        String result = base + "";
        buff.append(result.replaceFirst("1", "0x") + "\"");

        // With an app, the object holds version and pkg. Without one, it also has an empty name
        // key.
        if (apps.size() > 0) {
            currentApp = apps.get(0);
            buff.append(",\"version\":\"");
            buff.append(currentApp.getVersion());
            buff.append("\",\"pkg\":\"");
            buff.append(currentApp.getPackageName());
            buff.append("\"}");
        } else {
            buff.append(",\"name\":\"\",\"version\":\"\",\"pkg\":\"\"}");
        }

        return buff.toString();
    }

    /**
     * 获取最后的判断结果.
     * @return true表示可疑；false表示不可疑.
     */
    public boolean isSuspicious() {
        // The mask covers all four check bits.
        return (envFlags & 0x001111) != 0;
    }
}

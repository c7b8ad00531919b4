package top.privozo.app;

import top.privozo.app.data.AppData;
import top.privozo.base.App;

/**
 * The application of the face fortune app: the base App plus the face fortune data.
 */
public class AppApplication extends App {

    private AppData appData;

    public static AppApplication getInstance() {
        return (AppApplication) App.getInstance();
    }

    public synchronized AppData getAppData() {
        if (appData == null) {
            appData = new AppData();
        }
        return appData;
    }
}

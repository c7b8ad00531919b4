package top.privozo.app.utils;

/** An event of the app on the EventBus. */
public class AppEvent {

    private final int type;

    public AppEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

// Stand-in for Firebase Remote Config's settings task, which no registry here serves: applies the settings to the config.
package config;

import java.util.concurrent.Callable;

public final class SettingsCallable implements Callable<Void> {

    private final RemoteConfig config;
    private final ConfigSettings settings;

    public SettingsCallable(RemoteConfig config, ConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.settings = settings;
        return null;
    }
}

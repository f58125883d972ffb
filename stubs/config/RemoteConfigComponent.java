// Stand-in for Firebase's remote config component, which no registry here serves: one RemoteConfig per namespace.
package config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigComponent {

    private final Context context;
    private final Map<String, RemoteConfig> configs = new HashMap<>();

    public RemoteConfigComponent(Context context) {
        this.context = context;
    }

    public synchronized RemoteConfig get(String namespace) {
        RemoteConfig config = configs.get(namespace);
        if (config == null) {
            config = new RemoteConfig(context);
            configs.put(namespace, config);
        }
        return config;
    }
}

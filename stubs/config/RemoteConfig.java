// Stand-in for Firebase Remote Config, which no registry here serves. The remote server can't be had: server is a map
// of values that starts empty, and a fetch makes what it holds active.
package config;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.concurrent.DirectExecutor;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class RemoteConfig {

    public final Executor executor = DirectExecutor.INSTANCE;
    public final Context context;
    public final ConfigCache defaultsCache = new ConfigCache();
    public final Map<String, String> server = new HashMap<>();
    public ConfigSettings settings;

    private final Map<String, String> active = new HashMap<>();

    public RemoteConfig(Context context) {
        this.context = context;
    }

    // Completes with true when a value changed.
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(server);
        active.clear();
        active.putAll(server);
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true here; Firebase Remote Config also reads values such
        // as "1", "yes" or "on" as true.
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    // The active value, else the default, else "".
    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        JSONObject defaults = defaultsCache.container == null ? null : defaultsCache.container.configs;
        return defaults == null ? "" : defaults.optString(key, "");
    }

    public static final class ConfigCache {
        public ConfigContainer container;

        public Task<ConfigContainer> put(ConfigContainer container) {
            this.container = container;
            return Tasks.forResult(container);
        }
    }
}

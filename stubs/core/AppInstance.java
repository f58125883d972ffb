// Stand-in for the Firebase app, which no registry here serves: it holds the application's context and its components.
package core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import config.RemoteConfigComponent;

public final class AppInstance {

    private static AppInstance instance;

    public final Context context;
    public final Components components;

    private AppInstance(Context context) {
        this.context = context;
        components = new Components(new RemoteConfigComponent(context));
    }

    // A later initialization replaces an earlier one.
    public static synchronized AppInstance initializeApp(Context context) {
        // Each call here builds a new instance with new components; Firebase's
        // initializeApp(Context) returns the existing default app instead.
        instance = new AppInstance(context.getApplicationContext());
        return instance;
    }

    public static synchronized AppInstance getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppInstance is not initialized: call initializeApp first");
        }
        return instance;
    }

    // Fails when a later initialization has replaced this instance.
    public void ensureAvailable() {
        if (this != instance) {
            throw new IllegalStateException("AppInstance was replaced");
        }
    }

    public static final class Components {
        private final Map<Class<?>, Object> registered = new HashMap<>();

        Components(Object... components) {
            for (Object component : components) {
                registered.put(component.getClass(), component);
            }
        }

        public <T> T get(Class<T> type) {
            return type.cast(registered.get(type));
        }
    }
}

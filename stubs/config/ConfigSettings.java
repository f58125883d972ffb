// Stand-in for Firebase Remote Config's settings, which no registry here serves.
package config;

public final class ConfigSettings {

    public final long fetchInterval;

    public ConfigSettings(Builder builder) {
        fetchInterval = builder.fetchInterval;
    }

    public static final class Builder {
        private long fetchInterval = 43200L;

        public Builder setFetchInterval(long seconds) {
            fetchInterval = seconds;
            return this;
        }
    }
}

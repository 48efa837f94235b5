package remoteconfig;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

/**
 * Defines the parameters to use for a remote config fetch.
 */
public class FetchConfig {

    private final long fetchTimeout;
    private final long minimumFetchInterval;

    /**
     * Getter for the Remote Config fetch timeout.
     *
     * @return the connection timeout set in {@link FetchConfig}
     */
    public long getFetchTimeout() {
        return fetchTimeout;
    }

    /**
     * Getter for the Remote Config minimum fetch interval.
     *
     * @return the minimum fetch interval set in {@link FetchConfig}
     */
    public long getMinimumFetchInterval() {
        return minimumFetchInterval;
    }

    /**
     * The longs are copied, so later changes to the builder never affect an already built config.
     */
    private FetchConfig(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        minimumFetchInterval = builder.minimumFetchInterval;
    }

    /** Builds fetch configuration objects.  */
    public static class Builder {

        /**
         * A 60 second timeout applies when setFetchTimeout is never called.
         */
        private long fetchTimeout = 60L;
        private long minimumFetchInterval =
                ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        /** Creates a fetch configuration from the values set on this builder.  */
        public FetchConfig build() {
            return new FetchConfig(this);
        }

        /**
         * Negative values throw; zero is accepted. The value is in seconds and is stored as given.
         */
        public Builder setFetchTimeout(long fetchTimeoutInSeconds) throws IllegalArgumentException {
            if (fetchTimeoutInSeconds < 0) {
                throw new IllegalArgumentException(
                        String.format(
                                "Fetch connection timeout has to be a non-negative number. %d is an invalid"
                                        + " argument",
                                fetchTimeoutInSeconds));
            } else {
                this.fetchTimeout = fetchTimeoutInSeconds;
                return this;
            }
        }

        /**
         * Same rule as the timeout: negative values throw and zero is accepted.
         */
        public Builder setMinimumFetchInterval(long minimumFetchIntervalSeconds) {
            if (minimumFetchIntervalSeconds < 0) {
                throw new IllegalArgumentException(
                        "Minimum interval between fetches has to be a non-negative number. "
                                + minimumFetchIntervalSeconds
                                + " is an invalid argument");
            } else {
                this.minimumFetchInterval = minimumFetchIntervalSeconds;
                return this;
            }
        }
    }
}

package app.settings;

/**
 * A source of setting
 */
public interface SettingSource<T> {

    /**
     * The app database source
     */
    String APP_DATABASE = "app_database";

    /**
     * The resource source
     */
    String RESOURCE = "resource";

    /**
     * The local database source
     */
    String DATABASE = "database";

    /**
     * Perform the lookup of a setting in the app database
     *
     * @param key          the key to find
     * @param defaultValue the default value to return if no value found
     * @return the result
     */
    Result<T> getFromAppDatabase(String key, T defaultValue);

    /**
     * Retrieve the given setting from the resources
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the result
     */
    Result<T> getFromResources(String key, T defaultValue);

    /**
     * Retrieve the given setting from the stores backing database - if it exist
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the result
     */
    Result<T> getFromDatabase(String key, T defaultValue);

    /**
     * Class to keep track of what the result was and where it came from.
     *
     * @see #toString()
     */
    class Result<T> {
        /**
         * The key that returned the given result
         */
        private final String key;

        /**
         * The type to contain the result
         */
        private final T value;

        /**
         * The source of the result
         */
        private final String source;

        /**
         * A value indicating if a result was found or not
         */
        private final boolean foundResult;

        /**
         * Default constructor
         *
         * @param key         the result key
         * @param source      the source used
         * @param result      the result
         * @param foundResult indicated if a result was found
         */
        public Result(String key, String source, T result, boolean foundResult) {
            // The value may be the caller's default even when foundResult is false, so callers
            // should check isFound rather than compare the value with null.
            this.key = key;
            this.source = source;
            this.value = result;
            this.foundResult = foundResult;
        }

        /**
         * @return the key that returned a given result
         */
        public String getKey() {
            return key;
        }

        /**
         * @return The result value
         */
        public T getValue() {
            // When isFound is false this is the default passed to the lookup, which may itself be
            // null.
            return value;
        }

        /**
         * @return the source description
         */
        public String getSource() {
            // One of APP_DATABASE, RESOURCE or DATABASE for the sources in this package.
            return source;
        }

        /**
         * @return a boolean value indicating if the result was found or not
         */
        public boolean isFound() {
            // False means the source had no usable value for the key, or its value could not be
            // converted.
            return foundResult;
        }

        /**
         * @return a string describing the findings
         */
        @Override
        public String toString() {
            return "Result{" +
                    "key='" + key + '\'' +
                    ", source='" + source + '\'' +
                    ", result=" + value +
                    ", foundResult=" + foundResult +
                    '}';
        }
    }
}

/*
 * Stand-in for the Urban Airship SDK's config options (see com.urbanairship.UAirship): the
 * settings the app takes off with. As in the SDK, building fails with IllegalArgumentException
 * when the app key or secret of the chosen mode (production or development) is missing.
 */
package com.urbanairship;

public class AirshipConfigOptions {
    public final String appKey;
    public final String appSecret;
    public final boolean inProduction;
    public final String[] allowedTransports;
    public final String fcmSenderId;
    public final boolean analyticsEnabled;
    public final boolean dataCollectionOptInEnabled;
    public final int logLevel;
    public final int notificationIcon;
    public final int notificationLargeIcon;

    private AirshipConfigOptions(Builder builder) {
        this.inProduction = builder.inProduction;
        this.appKey = builder.inProduction ? builder.productionAppKey : builder.developmentAppKey;
        this.appSecret = builder.inProduction ? builder.productionAppSecret : builder.developmentAppSecret;
        this.allowedTransports = builder.allowedTransports;
        this.fcmSenderId = builder.fcmSenderId;
        this.analyticsEnabled = builder.analyticsEnabled;
        this.dataCollectionOptInEnabled = builder.dataCollectionOptInEnabled;
        this.logLevel = builder.inProduction ? builder.productionLogLevel : builder.developmentLogLevel;
        this.notificationIcon = builder.notificationIcon;
        this.notificationLargeIcon = builder.notificationLargeIcon;
    }

    public static final class Builder {
        private String productionAppKey;
        private String productionAppSecret;
        private String developmentAppKey;
        private String developmentAppSecret;
        private boolean inProduction;
        private String[] allowedTransports = {"ADM", "FCM", "HMS"};
        private String fcmSenderId;
        private boolean analyticsEnabled = true;
        private boolean dataCollectionOptInEnabled;
        private int productionLogLevel = 6;
        private int developmentLogLevel = 3;
        private int notificationIcon;
        private int notificationLargeIcon;

        public Builder setProductionAppKey(String appKey) {
            this.productionAppKey = appKey;
            return this;
        }

        public Builder setProductionAppSecret(String appSecret) {
            this.productionAppSecret = appSecret;
            return this;
        }

        public Builder setDevelopmentAppKey(String appKey) {
            this.developmentAppKey = appKey;
            return this;
        }

        public Builder setDevelopmentAppSecret(String appSecret) {
            this.developmentAppSecret = appSecret;
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setAllowedTransports(String[] allowedTransports) {
            this.allowedTransports = allowedTransports;
            return this;
        }

        public Builder setFcmSenderId(String senderId) {
            this.fcmSenderId = senderId;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean enabled) {
            this.analyticsEnabled = enabled;
            return this;
        }

        public Builder setDataCollectionOptInEnabled(boolean enabled) {
            this.dataCollectionOptInEnabled = enabled;
            return this;
        }

        public Builder setProductionLogLevel(int logLevel) {
            this.productionLogLevel = logLevel;
            return this;
        }

        public Builder setNotificationIcon(int icon) {
            this.notificationIcon = icon;
            return this;
        }

        public Builder setNotificationLargeIcon(int icon) {
            this.notificationLargeIcon = icon;
            return this;
        }

        public AirshipConfigOptions build() {
            String mode = inProduction ? "production" : "development";
            String key = inProduction ? productionAppKey : developmentAppKey;
            String secret = inProduction ? productionAppSecret : developmentAppSecret;
            // The SDK's check is stricter: a key or secret must be exactly 22 letters, digits,
            // dashes or underscores. Here only null, empty or a space is refused, so a wrong key
            // builds fine.
            if (key == null || key.isEmpty() || key.indexOf(' ') >= 0) {
                throw new IllegalArgumentException("AirshipConfigOptions: " + key + " is not a valid " + mode + " app key");
            }
            if (secret == null || secret.isEmpty() || secret.indexOf(' ') >= 0) {
                throw new IllegalArgumentException("AirshipConfigOptions: " + secret + " is not a valid " + mode + " app secret");
            }
            return new AirshipConfigOptions(this);
        }
    }
}

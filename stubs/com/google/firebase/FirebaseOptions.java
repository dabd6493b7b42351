/* Stand-in for Firebase's FirebaseOptions (stubs/): holds the values it was built with. */
package com.google.firebase;

public final class FirebaseOptions {

    private final String apiKey;
    private final String applicationId;
    private final String databaseUrl;
    private final String projectId;
    private final String storageBucket;
    private final String gcmSenderId;

    private FirebaseOptions(Builder builder) {
        this.apiKey = builder.apiKey;
        this.applicationId = builder.applicationId;
        this.databaseUrl = builder.databaseUrl;
        this.projectId = builder.projectId;
        this.storageBucket = builder.storageBucket;
        this.gcmSenderId = builder.gcmSenderId;
    }

    public static final class Builder {

        private String apiKey;
        private String applicationId;
        private String databaseUrl;
        private String projectId;
        private String storageBucket;
        private String gcmSenderId;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        /**
         * Here build() accepts any values, even no application id, while Firebase's builder
         * rejects options built without an application id.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}

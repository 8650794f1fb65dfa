// Stands in for the Bugtags crash-report service's options (not served by any registry): accepted, unused.
package com.bugtags.library;

/**
 * Setters here ignore their values, which the Bugtags builder keeps in the options.
 */
public class BugtagsOptions {

    public static class Builder {
        public Builder trackingLocation(boolean on) {
            return this;
        }

        public Builder trackingCrashLog(boolean on) {
            return this;
        }

        public Builder trackingConsoleLog(boolean on) {
            return this;
        }

        public Builder trackingUserSteps(boolean on) {
            return this;
        }

        public Builder versionName(String versionName) {
            return this;
        }

        public Builder versionCode(int versionCode) {
            return this;
        }

        public BugtagsOptions build() {
            return new BugtagsOptions();
        }
    }
}

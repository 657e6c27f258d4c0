// Stand-in for the Facebook SDK: only the members the app calls; it does no network work, shows nothing and reports nothing.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}

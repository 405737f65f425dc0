/*
 * A fluent builder that sets fields on the single User created in its constructor, and build hands
 * that User back.
 */
package com.synevik.library.model;

import java.util.Map;

public class UserBuilder {

    private User mInstance;

    public UserBuilder() {
        mInstance = new User();
    }

    public UserBuilder withName(String name) {
        mInstance.setName(name);

        return this;
    }

    public UserBuilder withEmail(String email) {
        mInstance.setEmail(email);

        return this;
    }

    public UserBuilder withPhone(String phone) {
        mInstance.setPhone(phone);

        return this;
    }

    public UserBuilder withUserID(String userId) {
        mInstance.setUserId(userId);

        return this;
    }

    public UserBuilder withCustomData(Map<String, Object> data) {
        mInstance.setCustomData(data);

        return this;
    }

    /**
     * Each call returns the same instance, so with* calls made after build change a User that has
     * already been handed out.
     */
    public User build() {
        return mInstance;
    }
}

/*
 * Fills a single user created empty in the constructor, with each with-call setting one field and
 * returning the builder for chaining.
 */
package com.synevik.library.models.local;

import com.synevik.library.models.remote.HCUser;

import java.util.HashMap;

public class UserBuilder {
    private HCUser mInstance;

    public UserBuilder() {
        mInstance = HCUser.createEmpty();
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

    public UserBuilder withCustomData(HashMap<String, Object> data) {
        mInstance.setCustomData(data);
        return this;
    }

    /**
     * Returns the same instance each time rather than a copy, so with-calls made after build still
     * change that user.
     */
    public HCUser build() {
        return mInstance;
    }
}

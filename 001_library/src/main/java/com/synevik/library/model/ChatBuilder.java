/*
 * Fluent builder that fills a single Chat through its setters and hands that Chat back from
 * build(). Each with method returns the builder so calls can be chained in any order. Fields that
 * are never set keep the Chat defaults.
 */
package com.synevik.library.model;

public class
ChatBuilder {

    /**
     * The builder creates this one instance up front. Every with call mutates it, and build()
     * returns it without copying.
     */
    private Chat mInstance = new Chat();

    /**
     * The int is boxed into Chat's Integer id, so an id set through the builder is never null.
     */
    public ChatBuilder withId(int id) {
        this.mInstance.setId(id);
        return this;
    }

    public ChatBuilder withSecret(String secret) {
        this.mInstance.setSecret(secret);
        return this;
    }

    public ChatBuilder withCustomer(String cust) {
        this.mInstance.setCustomer(cust);
        return this;
    }

    public ChatBuilder withNeedsAttention(boolean att) {
        this.mInstance.setNeedsAttention(att);
        return this;
    }

    public ChatBuilder withLocale(String locale) {
        this.mInstance.setLocale(locale);
        return this;
    }

    public ChatBuilder withLastMessageTime(String time) {
        this.mInstance.setLastMessageTime(time);
        return this;
    }

    public ChatBuilder withProductId(int product) {
        this.mInstance.setProductId(product);
        return this;
    }

    /**
     * Returns the same object on every call. A with call made after build() still changes the Chat
     * that was already returned.
     */
    public Chat build() {
        return mInstance;
    }

    public ChatBuilder withName(String name) {
        this.mInstance.setName(name);
        return this;
    }

    public ChatBuilder withNotes(String notes) {
        this.mInstance.setNotes(notes);
        return this;
    }
}

package com.synevik.library.model;

/**
 * Pairs a Device with a Chat through plain getters and setters. toString embeds both objects' own
 * toString output, so a null shows as "null".
 */
public class SyneVikSpec {

    private Device mDevice;

    private Chat mChat;

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public Chat getChat() {
        return mChat;
    }

    public void setChat(Chat chat) {
        mChat = chat;
    }

    @Override
    public String toString() {
        return "SyneVikSpec{" +
                "mDevice=" + mDevice +
                ", mChat=" + mChat +
                '}';
    }
}

/*
 * Holds the channel group and store region set by MarketChannel.parseChannel; only the group is
 * read back.
 */
package com.lordavia.core.model;

public class ChannelInfo {
    private String channel = "china";//oversea,china
    private String region = "other";

    public String getChannel() {
        return channel;
    }


    public void setRegion(String region) {
        this.region = region;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}

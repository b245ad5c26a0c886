// Stand-in for Tencent GDT action SDK's com.qq.gdt.action.ChannelType (ad attribution SDK, not on Maven Central).
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}

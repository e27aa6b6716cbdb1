/*
 * Finds this node's IPv4 address by scanning interfaces in enumeration order and taking the first
 * non-loopback IPv4 address of the first interface that is up, not loopback and not virtual.
 * getNodeIp returns that address as text, and getMac formats the hardware address of its
 * interface. Both methods rescan on every call.
 */
package com.calnelor.coop.common.snowflake.ext;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机网络信息：第一个启用的非回环网卡的 IPv4 地址及其 MAC
 */
public class NodeUtil {

    public static String getNodeIp() throws SocketException {
        InetAddress address = findAddress();
        return null == address ? null : address.getHostAddress();
    }

    public static String getMac() throws SocketException {
        InetAddress address = findAddress();
        // An empty string, not null, is returned when there is no address or no hardware address.
        byte[] mac = null == address ? null : NetworkInterface.getByInetAddress(address).getHardwareAddress();
        if (null == mac) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            // %02X on a byte gives two uppercase hex digits even for a negative byte, so the bytes
            // 0x0A and 0xFF join as 0A-FF.
            sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
        }
        return sb.toString();
    }

    private static InetAddress findAddress() throws SocketException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp() || ni.isLoopback() || ni.isVirtual()) {
                continue;
            }
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address;
                }
            }
        }
        return null;
    }
}

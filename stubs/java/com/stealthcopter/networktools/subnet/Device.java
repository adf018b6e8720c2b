// Stand-in for the network-tools library's found device, which no registry here serves.
package com.stealthcopter.networktools.subnet;

/**
 * A device that answered a scan.
 */
public class Device {

    /** IP address. */
    public String ip;
    /** Host name. */
    public String hostname;
    /** MAC address, from the ARP table; null when it has none. */
    public String mac;
    /** Response time in ms. */
    public long time;
}

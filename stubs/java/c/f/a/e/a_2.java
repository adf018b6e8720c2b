// Stand-in for the network-tools library's found device, which no registry here serves.
package c.f.a.e;

/**
 * A device that answered a scan.
 */
public class a_2 {

    /** IP address. */
    public String a;
    /** Host name. */
    public String b;
    /** MAC address, from the ARP table; null when it has none. */
    public String c_4;
    /** Response time in ms. */
    public long d;
}

// Stand-in for the network-tools library's subnet scanner, which no registry here serves. It
// probes the subnet that the setting wifithief.scanSubnet gives (by default 127.0.0.1/29, so that
// no run here probes another network) and reads MACs from the ARP table in the file that
// wifithief.arpFile gives (by default /proc/net/arp).
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.subnet.Device;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SubnetDevices {

    public static final String SUBNET_PROPERTY = "wifithief.scanSubnet";
    public static final String ARP_FILE_PROPERTY = "wifithief.arpFile";
    private static final int TIMEOUT_MS = 500;

    /**
     * Told of each device that answers, in address order, then once that the scan has finished.
     */
    public interface OnSubnetDeviceFound {
        void onDeviceFound(Device device);

        void onFinished();
    }

    private final int network;
    private final int prefixLength;

    private SubnetDevices(int network, int prefixLength) {
        this.network = network;
        this.prefixLength = prefixLength;
    }

    /**
     * The subnet of this device's address, as the setting gives it: address/prefix length.
     */
    public static SubnetDevices fromLocalAddress() throws IOException {
        String[] subnet = System.getProperty(SUBNET_PROPERTY, "127.0.0.1/29").split("/");
        int prefixLength = Integer.parseInt(subnet[1]);
        int mask = prefixLength == 0 ? 0 : -1 << (32 - prefixLength);
        byte[] address = InetAddress.getByName(subnet[0]).getAddress();
        int value = ((address[0] & 0xff) << 24) | ((address[1] & 0xff) << 16) | ((address[2] & 0xff) << 8) | (address[3] & 0xff);
        return new SubnetDevices(value & mask, prefixLength);
    }

    /**
     * Probes every host address of the subnet on background threads and reports each that answers;
     * returns when the scan has finished.
     */
    public SubnetDevices findDevices(OnSubnetDeviceFound listener) throws Exception {
        Map<String, String> macs = readArpTable();
        int hosts = prefixLength >= 31 ? 0 : (1 << (32 - prefixLength)) - 2;
        ExecutorService executor = Executors.newFixedThreadPool(8);
        try {
            List<Future<Device>> probes = new ArrayList<>();
            for (int host = 1; host <= hosts; host++) {
                int value = network + host;
                byte[] address = {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
                probes.add(executor.submit(() -> probe(InetAddress.getByAddress(address), macs)));
            }
            for (Future<Device> probe : probes) {
                Device device = probe.get();
                if (device != null) {
                    listener.onDeviceFound(device);
                }
            }
        } finally {
            executor.shutdownNow();
        }
        listener.onFinished();
        return this;
    }

    private static Device probe(InetAddress address, Map<String, String> macs) throws IOException {
        long start = System.nanoTime();
        if (!address.isReachable(TIMEOUT_MS)) {
            return null;
        }
        Device device = new Device();
        device.time = (System.nanoTime() - start) / 1_000_000;
        device.ip = address.getHostAddress();
        device.hostname = address.getHostName();
        device.mac = macs.get(device.ip);
        return device;
    }

    /**
     * IP address to MAC from the ARP table's lines: IP, HW type, flags, HW address, mask, device.
     */
    private static Map<String, String> readArpTable() {
        Map<String, String> macs = new HashMap<>();
        try {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty(ARP_FILE_PROPERTY, "/proc/net/arp")));
            for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && !fields[3].equals("00:00:00:00:00:00")) {
                    macs.put(fields[0], fields[3].toUpperCase());
                }
            }
        } catch (IOException e) {
            // No ARP table: the devices are reported without a MAC.
        }
        return macs;
    }
}

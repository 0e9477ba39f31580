/*
 * Runs the search on a new thread and posts every listener call through a main-looper Handler.
 * OnStart comes first, then one OnFoundNewDevice for each answer whose description was read. The
 * run ends with OnFinish and the collected set, or with OnError if the socket, the address lookup
 * or the send throws.
 */
package com.ixsavo.control.smart.remote.vizio.upnpdiscovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Finds devices on the network by SSDP: one M-SEARCH, then each answer's description (at its
 * LOCATION) gives the device's friendlyName and manufacturer. The listener hears everything on the
 * main thread. The search goes to the standard multicast group and port unless the settings
 * ssdp.address and ssdp.port (system properties) point it elsewhere.
 */
public final class UPnPDiscovery {
    /**
     * Bounds the receive window, and also each description fetch's connect and read timeouts, in
     * milliseconds.
     */
    private static final int SEARCH_MILLIS = 3000;

    private UPnPDiscovery() {
    }

    public interface OnDiscoveryListener {
        void OnStart();

        void OnFoundNewDevice(UPnPDevice device);

        void OnFinish(HashSet<UPnPDevice> devices);

        void OnError(Exception e);
    }

    public static void discoveryDevices(Context context, OnDiscoveryListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Posted before the thread starts, so it reaches the listener ahead of any result.
        main.post(listener::OnStart);
        new Thread(() -> {
            HashSet<UPnPDevice> devices = new HashSet<>();
            try (DatagramSocket socket = new DatagramSocket()) {
                String address = System.getProperty("ssdp.address", "239.255.255.250");
                // A non-numeric ssdp.port throws NumberFormatException inside the try, so it ends
                // in OnError.
                int port = Integer.parseInt(System.getProperty("ssdp.port", "1900"));
                // ST ssdp:all asks every device and service to answer, and MX 1 lets them delay
                // replies by up to one second, well inside the window.
                byte[] search = ("M-SEARCH * HTTP/1.1\r\n"
                        + "HOST: " + address + ":" + port + "\r\n"
                        + "MAN: \"ssdp:discover\"\r\n"
                        + "MX: 1\r\n"
                        + "ST: ssdp:all\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(address), port));
                long end = System.currentTimeMillis() + SEARCH_MILLIS;
                // One 2048-byte buffer is reused for each answer, and a longer datagram is cut to
                // its size.
                byte[] buffer = new byte[2048];
                while (System.currentTimeMillis() < end) {
                    // The timeout shrinks to the time left, with a floor of 1 ms because a timeout
                    // of 0 waits forever. A silent network therefore ends the loop at the
                    // deadline.
                    socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                    DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(answer);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    // Only the bytes actually received are decoded; an answer without a LOCATION
                    // header is skipped.
                    String location = header(new String(answer.getData(), 0, answer.getLength(), StandardCharsets.US_ASCII), "LOCATION");
                    if (location == null) {
                        continue;
                    }
                    UPnPDevice device;
                    try {
                        // The stored address is the sender's IP, not the host named in LOCATION.
                        // The description is fetched on this thread before the next answer is
                        // read.
                        device = describe(answer.getAddress().getHostAddress(), location);
                    } catch (Exception e) {
                        // A device whose description cannot be read is left out; the search goes on.
                        continue;
                    }
                    devices.add(device);
                    main.post(() -> listener.OnFoundNewDevice(device));
                }
                // After this post the thread no longer touches the set it hands over.
                main.post(() -> listener.OnFinish(devices));
            } catch (Exception e) {
                main.post(() -> listener.OnError(e));
            }
        }).start();
    }

    /**
     * Header names match without regard to case, but name must be given in upper case. The first
     * matching line wins, and everything after its first colon is returned trimmed, so a value
     * with colons of its own, such as a URL with a port, stays whole.
     */
    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toUpperCase(Locale.ROOT).equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static UPnPDevice describe(String hostAddress, String location) throws Exception {
        // A LOCATION that is not a URL, or whose connection is not HTTP, throws here, and the
        // caller skips that device.
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        connection.setConnectTimeout(SEARCH_MILLIS);
        connection.setReadTimeout(SEARCH_MILLIS);
        try (InputStream in = connection.getInputStream()) {
            Document description = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            return new UPnPDevice(hostAddress, text(description, "friendlyName"), text(description, "manufacturer"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A missing tag gives an empty string; if there are several, the first in document order is
     * used.
     */
    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}

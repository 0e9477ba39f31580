/*
 * Stand-in for smart TVs on the network (a device): each device answers SSDP searches from its
 * own loopback address and serves its description; a TV also serves the HTTPS API on port 7345.
 * pairing/start shows a PIN (printed, as a TV shows it on screen) and gives a PAIRING_REQ_TOKEN;
 * pairing/pair with that token and PIN issues an AUTH_TOKEN; pairing/cancel forgets both;
 * key_command and app/launch with a known AUTH header are recorded (printed) and answer SUCCESS,
 * anything else REQUIRES_PAIRING. It runs as a process of its own.
 *
 * Arguments: the SSDP port to listen on at 127.0.0.1, then one "address|friendly name|maker" a
 * device; a device given as "address||" answers searches but serves no description, as a device
 * that has gone. A TV's address given as a line on its standard input makes that TV forget its
 * pairing, as when its user removes the paired devices. Every line it prints starts with the
 * device's address.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TvServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String address;
    private final String name;
    private final String maker;
    private String pin;
    private int pairingToken = -1;
    private String authToken;

    private TvServer(String address, String name, String maker) {
        this.address = address;
        this.name = name;
        this.maker = maker;
    }

    private static synchronized void say(String line) {
        System.out.println(line);
        System.out.flush();
    }

    private void start() throws Exception {
        if (maker.isEmpty()) {
            return;
        }
        HttpServer description = HttpServer.create(new InetSocketAddress(address, 8008), 0);
        description.createContext("/ssdp/device-desc.xml", exchange -> send(exchange, "text/xml",
                "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                        + "<friendlyName>" + name + "</friendlyName><manufacturer>" + maker + "</manufacturer>"
                        + "</device></root>"));
        description.start();
        if (!maker.toLowerCase().contains("vizio")) {
            return;
        }
        HttpsServer api = HttpsServer.create(new InetSocketAddress(address, 7345), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(ConfigServer.sslContext()));
        api.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, "application/json", answer(exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("AUTH"), body));
        });
        api.start();
    }

    /** The value of a JSON field of the request, as its text without quotes; "" when absent. */
    private static String field(String request, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(request);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private synchronized String answer(String path, String auth, String request) {
        String item = "";
        String result = "SUCCESS";
        switch (path.replaceAll("/+$", "")) {
            case "/pairing/start":
                pin = String.format("%04d", RANDOM.nextInt(10000));
                pairingToken = RANDOM.nextInt(1_000_000);
                item = "\"PAIRING_REQ_TOKEN\":" + pairingToken + ",\"CHALLENGE_TYPE\":1";
                say(address + " PIN " + pin + " (" + name + " shows it on screen)");
                break;
            case "/pairing/pair":
                if (pin != null && pin.equals(field(request, "RESPONSE_VALUE"))
                        && String.valueOf(pairingToken).equals(field(request, "PAIRING_REQ_TOKEN"))) {
                    authToken = UUID.randomUUID().toString();
                    item = "\"AUTH_TOKEN\":\"" + authToken + "\"";
                    say(address + " PAIRED");
                } else {
                    result = "INVALID_PIN";
                    say(address + " PAIR REFUSED");
                }
                break;
            case "/pairing/cancel":
                pin = null;
                pairingToken = -1;
                authToken = null;
                say(address + " CANCEL");
                break;
            case "/key_command":
                if (authToken != null && authToken.equals(auth)) {
                    say(address + " KEY " + field(request, "CODESET") + " " + field(request, "CODE"));
                } else {
                    result = "REQUIRES_PAIRING";
                    say(address + " KEY REQUIRES_PAIRING");
                }
                break;
            case "/app/launch":
                if (authToken != null && authToken.equals(auth)) {
                    say(address + " APP " + field(request, "APP_ID") + " " + field(request, "NAME_SPACE") + " " + field(request, "MESSAGE"));
                } else {
                    result = "REQUIRES_PAIRING";
                    say(address + " APP REQUIRES_PAIRING");
                }
                break;
            default:
                result = "URI_NOT_FOUND";
        }
        return "{\"STATUS\":{\"RESULT\":\"" + result + "\"},\"ITEM\":{" + item + "}}";
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        List<TvServer> devices = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            String[] parts = args[i].split("\\|", -1);
            TvServer device = new TvServer(parts[0], parts[1], parts[2]);
            device.start();
            devices.add(device);
        }
        Thread menu = new Thread(() -> new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines()
                .forEach(line -> devices.stream().filter(device -> device.address.equals(line))
                        .forEach(device -> device.answer("/pairing/cancel", null, ""))));
        menu.setDaemon(true);
        menu.start();
        DatagramSocket ssdp = new DatagramSocket(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])));
        say("TVs ready, SSDP on 127.0.0.1:" + args[0]);
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket search = new DatagramPacket(buffer, buffer.length);
            ssdp.receive(search);
            if (!new String(search.getData(), 0, search.getLength(), StandardCharsets.US_ASCII).startsWith("M-SEARCH")) {
                continue;
            }
            for (TvServer device : devices) {
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\n"
                        + "USN: uuid:" + UUID.nameUUIDFromBytes(device.address.getBytes(StandardCharsets.UTF_8)) + "\r\n"
                        + "LOCATION: http://" + device.address + ":8008/ssdp/device-desc.xml\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII);
                try (DatagramSocket from = new DatagramSocket(new InetSocketAddress(device.address, 0))) {
                    from.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
                }
            }
        }
    }
}

package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the host does around the app in a test: the config server, and time on the main looper. */
public final class Host {
    private Host() {
    }

    /** Starts the config server stand-in on stubs/config with the given keys of config.json replaced. */
    public static Stand configServer(JSONObject changes) throws Exception {
        JSONObject config = new JSONObject(Files.readString(Path.of("stubs/config/config.json")));
        for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            config.put(key, changes.get(key));
        }
        Path file = Files.createTempFile("config", ".json");
        Files.writeString(file, config.toString());
        return start("stubs.ConfigServer", file.toString(), "stubs/config/custom-ads.json");
    }

    /** Starts the stand-in TVs: two TVs and a device of another maker, each on a loopback address. */
    public static Stand tvs() throws Exception {
        return start("stubs.TvServer", System.getProperty("ssdp.port"), LIVING_ROOM + "|Living Room TV|VIZIO",
                BEDROOM + "|Bedroom TV|VIZIO", "127.0.0.4|Sound Bar|Acme");
    }

    public static final String LIVING_ROOM = "127.0.0.2";
    public static final String BEDROOM = "127.0.0.3";

    /** Starts a stand-in of stubs/server as a process of its own, once it says it is ready. */
    static Stand start(String main, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", "target/test-classes", main));
        command.addAll(List.of(args));
        return new Stand(new ProcessBuilder(command).redirectErrorStream(true).start());
    }

    /** A stand-in process and the lines it has printed. */
    public static final class Stand implements AutoCloseable {
        private final Process process;
        public final List<String> lines = new CopyOnWriteArrayList<>();

        Stand(Process process) throws IOException {
            this.process = process;
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            lines.add(out.readLine());
            Thread reader = new Thread(() -> out.lines().forEach(lines::add));
            reader.setDaemon(true);
            reader.start();
        }

        /** The PIN that the TV at this address shows next, after the lines printed so far. */
        public String nextPin(String address, int printed) {
            idleUntil(() -> lines.stream().skip(printed).anyMatch(line -> line.startsWith(address + " PIN ")));
            return lines.stream().skip(printed).filter(line -> line.startsWith(address + " PIN ")).findFirst().get().split(" ")[2];
        }

        /** Waits until the stand-in has printed this line. */
        public void await(String line) {
            idleUntil(() -> lines.contains(line));
        }

        @Override
        public void close() {
            process.destroy();
        }
    }

    /** Does what Android's start of the process does for ProcessLifecycleOwner. */
    public static void startProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** Puts the device on a connected Wi-Fi network. */
    public static void wifiOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, waiting for background work, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper through the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}

package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.control.smart.remote.vizio.activities.MainActivity;
import com.ixsavo.control.smart.remote.vizio.activities.PlashActivity;
import com.ixsavo.control.smart.remote.vizio.app.MyApplication;
import com.ixsavo.control.smart.remote.vizio.utils.AdConfig;
import com.vizio.remote.control.smartremote.R;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the host does around the app in a test: the config server and TVs, the app's start as
 * Android does it, what a user does on the way in, and time on the main looper.
 */
public final class Host {
    private Host() {
    }

    private static Path configFile;

    /** Starts the config server stand-in on stubs/config with the given keys of config.json replaced. */
    public static Stand configServer(JSONObject changes) throws Exception {
        configFile = Files.createTempFile("config", ".json");
        changeConfig(changes);
        return start("stubs.ConfigServer", configFile.toString(), "stubs/config/custom-ads.json");
    }

    /** The config server stand-in around a test class: config.json with the keys of this JSON text replaced. */
    public static TestRule configServerAround(String changes) {
        return new ExternalResource() {
            private Stand server;

            @Override
            protected void before() throws Exception {
                server = configServer(new JSONObject(changes));
            }

            @Override
            protected void after() {
                server.close();
            }
        };
    }

    /** From now on the config server serves config.json with the given keys replaced. */
    public static void changeConfig(JSONObject changes) throws Exception {
        JSONObject config = new JSONObject(Files.readString(Path.of("stubs/config/config.json")));
        for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            config.put(key, changes.get(key));
        }
        Files.writeString(configFile, config.toString());
    }

    /**
     * Starts the app as Android does, the splash at once, accepts the terms sheet when it shows,
     * and opens the main screen that the splash starts.
     */
    public static ActivityController<MainActivity> startToMain() {
        ActivityController<PlashActivity> start = Robolectric.buildActivity(PlashActivity.class).setup();
        PlashActivity splash = start.get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                || splash.getBottomSheet() != null && splash.getBottomSheet().getView() != null);
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            View sheet = splash.getBottomSheet().requireView();
            ((CheckBox) sheet.findViewById(R.id.checkTerms)).setChecked(true);
            sheet.findViewById(R.id.btnAccept).performClick();
        }
        return toMain(start);
    }

    /** Opens the main screen that the splash starts, and ends the splash as its finish() does. */
    public static ActivityController<MainActivity> toMain(ActivityController<PlashActivity> start) {
        idleUntil(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        start.pause().stop().destroy();
        return main;
    }

    /**
     * Starts a new process of the app, as Android does when the app is opened again after its
     * process ended: the last process's pending work ends, what it held in memory is gone, then
     * MyApplication starts.
     */
    public static void newProcess() {
        idleFor(1000);
        MyApplication.Companion.setRemoteConfig(null);
        AdConfig.interstitialAd = null;
        AdConfig.hostAddress = "";
        AdConfig.isRewardLoading = false;
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Taps the listed TV at this address in the device sheet. */
    public static void tap(RecyclerView devices, String address) {
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            View row = devices.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.deviceIP)).getText().toString().equals(address)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(address + " is not listed");
    }

    /** Types this PIN into the pairing dialog and presses OK. */
    public static void enterPin(String pin) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtPasscode) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPasscode)).setText(pin);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** Pairs the main screen with the TV at this address by the PIN that the TV shows. */
    public static void pair(MainActivity main, Stand tvs, String address) {
        RecyclerView devices = main.getSupportFragmentManager().findFragmentByTag("DeviceDialog").requireView()
                .findViewById(R.id.rvDevices);
        idleUntil(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() >= 2);
        idleFor(100);
        int printed = tvs.lines.size();
        tap(devices, address);
        enterPin(tvs.nextPin(address, printed));
        idleUntil(() -> main.findViewById(R.id.imgConnected).getVisibility() == View.VISIBLE);
    }

    /** The first shown dialog that is still showing and holds a view with this id, or null. */
    public static Dialog showingDialog(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The main screen's fragment of this type, or null. */
    public static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Opens the main screen's More menu and taps its item at this position. */
    public static void moreMenuItem(MainActivity main, int position) {
        main.findViewById(R.id.txtMore).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.recycler_popup);
        RecyclerView.ViewHolder holder = items.getAdapter().onCreateViewHolder(items, 0);
        items.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** The texts that a view and those inside it show. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Starts the stand-in TVs, each on a loopback address: first a device whose description cannot
     * be read, then two TVs and a device of another maker.
     */
    public static Stand tvs() throws Exception {
        return start("stubs.TvServer", System.getProperty("ssdp.port"), "127.0.0.5||", LIVING_ROOM + "|Living Room TV|VIZIO",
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

        /** Gives the stand-in a line on its standard input. */
        public void tell(String line) throws IOException {
            process.getOutputStream().write((line + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            process.getOutputStream().flush();
        }

        /** Waits until the stand-in has printed this line. */
        public void await(String line) {
            idleUntil(() -> lines.contains(line));
        }

        @Override
        public void close() {
            process.destroy();
            process.onExit().join();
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

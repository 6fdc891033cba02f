/*
 * Hosts a WebView page and serves it through the JavaScript bridge named PA. Page calls land on
 * the public methods here, and results go back as callback scripts run by js_callback.
 * connect_bluetooth starts discovery, the receiver connects to a reported device and stores the
 * shared socket, and send then trades one command line for one reply line over that socket. Files
 * fetched with GET are stored under the app's files directory, where listing, playback, sharing
 * and deletion find them by the same relative path.
 */
package hk.com.lanvezo.playmateair;

import android.app.Activity;
import android.bluetooth.*;
import android.content.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import java.io.*;
import java.util.*;
import org.json.JSONArray;

public class MainActivity extends Activity {
    WebView mWebview;
    private BluetoothSocket socket;
    private final MediaPlayer player = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebview = new WebView(this);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.addJavascriptInterface(new JavaScriptInterface(this), "PA");
        mWebview.loadUrl("file:///android_asset/index.html");
        setContentView(mWebview);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Discovery is stopped before connecting, so normally only the first device
                // reported is connected to.
                cancel_bluetooth();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    socket.connect();
                    js_callback("callback_bluetooth_connected()");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    public String read_preferences() {
        return getPreferences(MODE_PRIVATE).getString("lang", "");
    }

    public void write_preferences(String lang) {
        getPreferences(MODE_PRIVATE).edit().putString("lang", lang).apply();
    }

    public void js_callback(String script) {
        // Bridge calls arrive off the UI thread, but WebView methods must run on it.
        runOnUiThread(() -> mWebview.loadUrl("javascript:" + script));
    }

    public void apps_quit() {
        finish();
    }

    public void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void connect_bluetooth() {
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    public void cancel_bluetooth() {
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }

    public void bluetooth_disconnect() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * socket must already be connected, and any read or write failure yields an empty string.
     */
    private String send(String command) {
        try {
            socket.getOutputStream().write((command + "\n").getBytes());
            return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void read_pa_folders(String folder) {
        // The reply goes into the script unquoted, so it must be a JavaScript expression such as a
        // JSON array; an empty reply gives callback_pa_online().
        js_callback("callback_pa_online(" + send("LIST " + folder) + ")");
    }

    public void read_pa_file(String audio_file) {
        File file = new File(getFilesDir(), audio_file);
        // Creates any subfolders in the relative path so the output stream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The reply is the file content in Base64; an empty reply from a failed send writes an
            // empty file.
            out.write(Base64.decode(send("GET " + audio_file), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pa_reset() {
        send("RESET");
    }

    public void read_pa_offline(String folder) {
        String[] names = new File(getFilesDir(), folder).list();
        // list() returns null for a missing folder, which becomes an empty array, as in
        // callback_pa_offline([]).
        js_callback("callback_pa_offline(" + new JSONArray(Arrays.asList(names == null ? new String[0] : names)) + ")");
    }

    public void startPlaying(String audio_file) {
        try {
            // reset puts the player back in its idle state, which setDataSource needs when a track
            // was already loaded.
            player.reset();
            player.setDataSource(new File(getFilesDir(), audio_file).getPath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPlaying() {
        player.reset();
    }

    public void share_audio(String audio_file) {
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFilesDir(), audio_file))), null));
    }

    public void audio_delete(String audio_file) {
        new File(getFilesDir(), audio_file).delete();
    }

    public void writeToFile(String data) {
        try (FileOutputStream out = openFileOutput("member", MODE_PRIVATE)) {
            out.write(data.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String readFromFile() {
        // The \A delimiter makes next() return the whole file as one token; a missing or empty
        // file gives "".
        try (Scanner in = new Scanner(openFileInput("member")).useDelimiter("\\A")) {
            return in.next();
        } catch (IOException | NoSuchElementException e) {
            return "";
        }
    }
}

/*
 * Bridges JavaScript in the app's WebView to MainActivity: each @JavascriptInterface method can be
 * called by page scripts and hands the request to an activity method for language preferences,
 * Bluetooth, audio files or a stored member file. Results go back to the page by loading
 * javascript: URLs on the activity's WebView. Those loads are posted with runOnUiThread, because
 * bridge calls arrive on a background thread rather than the UI thread.
 */
package hk.com.lanvezo.playmateair;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
    /**
     * Set once in the constructor and used by every bridge call, so it must not be null.
     */
    private MainActivity activity;

    public JavaScriptInterface(MainActivity activity_in) {
        activity = activity_in;
    }

    @JavascriptInterface
    public void apps_init(){
        String preferences;
        preferences = activity.read_preferences();
        Toast.makeText(activity.getApplicationContext(), "lang : " + preferences, Toast.LENGTH_LONG).show();

        // Only an empty stored preference starts the page's language setup; any saved value, even
        // whitespace, skips it.
        if("".equals(preferences))
        {
            activity.js_callback("callback_language_setup()");
        }
    }

    @JavascriptInterface
    public void change_change_lang(String lang)
    {
        activity.write_preferences(lang);
    }

    @JavascriptInterface
    public void pa_stop_scan(){
        activity.cancel_bluetooth();
    }

    @JavascriptInterface
    public void apps_quit(){
        Toast.makeText(activity.getApplicationContext(), "retry load ", Toast.LENGTH_LONG).show();

        activity.apps_quit();
    }

    @JavascriptInterface
    public void openBrowser(String url){
        Toast.makeText(activity.getApplicationContext(), "retry load ", Toast.LENGTH_LONG).show();

        activity.openBrowser(url);
    }

    @JavascriptInterface
    public void connectBluetooth(){
        // The page is told to show its dialog before the connection attempt begins.
        activity.js_callback("callback_bluetooth_dialog()");
        activity.connect_bluetooth();
    }

    @JavascriptInterface
    public void cancelBluetooth(){
        activity.cancel_bluetooth();
    }

    @JavascriptInterface
    public void read_pa_online(String folder){
        activity.read_pa_folders(folder);
    }

    @JavascriptInterface
    public void read_pa_offline(String folder){

        activity.read_pa_offline(folder);
    }

    @JavascriptInterface
    public void pa_download(String audio_file){
        activity.read_pa_file(audio_file);
    }

    @JavascriptInterface
    public void pa_reset(){
        activity.pa_reset();
    }

    @JavascriptInterface
    public void playAudio(String audio_file){
        activity.startPlaying(audio_file);
    }

    @JavascriptInterface
    public void audioStop(){
        activity.stopPlaying();
    }

    @JavascriptInterface
    public void shareAudio(String audio_file){
        activity.share_audio(audio_file);
    }

    @JavascriptInterface
    public void audioDelete(String audio_file){
        activity.audio_delete(audio_file);
    }


    @JavascriptInterface
    public void writefile(String data) {
        activity.writeToFile(data);
        Toast.makeText(activity.getApplicationContext(), "File saved ", Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void readfile() {

        String num;

        String inString = activity.readFromFile();

        try {
            // Input such as {"MEMNO":"A12"} sends "A12" to the page; text that is not a JSON
            // object, or has no MEMNO key, throws JSONException and sends an empty string instead.
            JSONObject reader = new JSONObject(inString);
            num = reader.getString("MEMNO");

            Toast.makeText(activity.getApplicationContext(), "File read " + num, Toast.LENGTH_LONG).show();

            readfile_callback(num);
        }
        catch (JSONException e){
            e.printStackTrace();
            readfile_callback("");
        }



    }


    @JavascriptInterface
    public void disconnectBluetooth(){
        activity.bluetooth_disconnect();
    }

    /**
     * This is not annotated, so page scripts cannot call it; JSONObject.quote escapes the content,
     * so He said "hi" arrives as the literal "He said \"hi\"".
     */
    public void readfile_callback(final String content)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // quote the value so it is passed as a JavaScript string literal
                activity.mWebview.loadUrl("javascript:readfile_callback("+ JSONObject.quote(content) +");");
            }
        });
    }

    public void callback(final String message)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // Invokes the page's callback function with the literal string msg.
                activity.mWebview.loadUrl( "javascript:callback(\"msg\");");
            }
        });

    }
}

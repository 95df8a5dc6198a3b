/*
 * Stand-in for com.vodyasov.amr (not served here): a working reader of SHOUTcast/ICY stream
 * metadata. start() asks the stream for metadata ("Icy-MetaData: 1"), reports the icy-* headers
 * once, then reads the block that follows every icy-metaint bytes of audio and reports each new
 * StreamTitle. Both callbacks come on the main thread.
 */
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class AudiostreamMetadataManager {
    private static AudiostreamMetadataManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnNewMetadataListener listener;
    private String userAgent;
    private volatile Thread reader;

    public static synchronized AudiostreamMetadataManager getInstance() {
        if (instance == null) {
            instance = new AudiostreamMetadataManager();
        }
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** Drops the stream read before, and reads this one if it is http; a file reports nothing. */
    public void start() {
        reader = null;
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return;
        }
        String address = uri.toString();
        OnNewMetadataListener target = listener;
        String agent = userAgent;
        reader = new Thread(() -> read(address, target, agent), "icy-metadata");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(String address, OnNewMetadataListener target, String agent) {
        Thread self = Thread.currentThread();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setRequestProperty("User-Agent", agent);
            InputStream in = connection.getInputStream();
            HttpURLConnection c = connection;
            post(self, () -> target.onNewHeaders(address, header(c, "icy-genre"), header(c, "icy-metaint"),
                    header(c, "icy-br"), header(c, "icy-name"), header(c, "icy-notice1")));
            int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
            String last = null;
            while (metaint > 0 && reader == self) {
                if (in.readNBytes(metaint).length < metaint) {
                    break;
                }
                int length = in.read() * 16;
                if (length < 0) {
                    break;
                }
                String title = parseStreamTitle(new String(in.readNBytes(length), StandardCharsets.UTF_8));
                if (title != null && !title.equals(last)) {
                    last = title;
                    String streamTitle = title;
                    post(self, () -> target.onNewStreamTitle(address, streamTitle));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The StreamTitle of a metadata block such as "StreamTitle='Artist - Song';", else null. */
    static String parseStreamTitle(String block) {
        int start = block.indexOf("StreamTitle='");
        if (start < 0) {
            return null;
        }
        start += "StreamTitle='".length();
        int end = block.indexOf("';", start);
        return block.substring(start, end < 0 ? Math.max(start, block.lastIndexOf('\'')) : end);
    }

    private static List<String> header(HttpURLConnection connection, String name) {
        String value = connection.getHeaderField(name);
        return value == null ? Collections.emptyList() : Collections.singletonList(value);
    }

    /** Delivers on the main thread, unless a newer start() has dropped this stream. */
    private void post(Thread self, Runnable callback) {
        handler.post(() -> {
            if (reader == self) {
                callback.run();
            }
        });
    }
}

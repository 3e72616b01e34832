/*
 * Stand-in for OpenTok's Session (com.opentok.android), which no registry here serves. Only the
 * members the app calls. Sessions meet in an in-process relay keyed by session id, so a publisher
 * and a subscriber in one process see each other's connections, streams and signals; every
 * callback is posted to the main thread.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);
        void onDisconnected(Session session);
        void onStreamReceived(Session session, Stream stream);
        void onStreamDropped(Session session, Stream stream);
        void onError(Session session, OpentokError error);
    }

    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);
        void onConnectionDestroyed(Session session, Connection connection);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    private static final Map<String, List<Session>> RELAY = new HashMap<String, List<Session>>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String sessionId;
    private final List<Stream> published = new ArrayList<Stream>();
    private Connection connection;
    private SessionListener sessionListener;
    private ConnectionListener connectionListener;
    private SignalListener signalListener;

    /**
     * The context and apiKey are ignored, while OpenTok uses the key to reach its service.
     */
    public Session(Context context, String apiKey, String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) { sessionListener = listener; }

    public void setConnectionListener(ConnectionListener listener) { connectionListener = listener; }

    public void setSignalListener(SignalListener listener) { signalListener = listener; }

    public void connect(String token) {
        // The token is never checked and onError is never called, whereas OpenTok rejects a bad
        // token through onError.
        connection = new Connection();
        final List<Session> others = others();
        synchronized (RELAY) {
            if (!RELAY.containsKey(sessionId)) {
                RELAY.put(sessionId, new ArrayList<Session>());
            }
            RELAY.get(sessionId).add(this);
        }
        post(new Runnable() {
            @Override public void run() {
                if (sessionListener != null) sessionListener.onConnected(Session.this);
                for (Session other : others) {
                    if (other.connectionListener != null) other.connectionListener.onConnectionCreated(other, connection);
                    if (connectionListener != null) connectionListener.onConnectionCreated(Session.this, other.connection);
                    for (Stream stream : new ArrayList<Stream>(other.published)) {
                        if (sessionListener != null) sessionListener.onStreamReceived(Session.this, stream);
                    }
                }
            }
        });
    }

    public void disconnect() {
        if (connection == null) return;
        final List<Session> others = others();
        synchronized (RELAY) {
            List<Session> members = RELAY.get(sessionId);
            members.remove(this);
            if (members.isEmpty()) RELAY.remove(sessionId);
        }
        final Connection gone = connection;
        final List<Stream> streams = new ArrayList<Stream>(published);
        published.clear();
        connection = null;
        post(new Runnable() {
            @Override public void run() {
                for (Session other : others) {
                    for (Stream stream : streams) {
                        if (other.sessionListener != null) other.sessionListener.onStreamDropped(other, stream);
                    }
                    if (other.connectionListener != null) other.connectionListener.onConnectionDestroyed(other, gone);
                }
                if (sessionListener != null) sessionListener.onDisconnected(Session.this);
            }
        });
    }

    public void publish(Publisher publisher) {
        final Stream stream = new Stream();
        publisher.stream = stream;
        published.add(stream);
        publisher.startCapture();
        for (final Session other : others()) {
            post(new Runnable() {
                @Override public void run() {
                    if (other.sessionListener != null) other.sessionListener.onStreamReceived(other, stream);
                }
            });
        }
    }

    public void unpublish(Publisher publisher) {
        publisher.stopCapture();
        final Stream stream = publisher.stream;
        if (stream == null || !published.remove(stream)) return;
        for (final Session other : others()) {
            post(new Runnable() {
                @Override public void run() {
                    if (other.sessionListener != null) other.sessionListener.onStreamDropped(other, stream);
                }
            });
        }
    }

    /** No video travels through the stand-in: a received stream needs nothing more. */
    public void subscribe(Subscriber subscriber) {
    }

    public void unsubscribe(Subscriber subscriber) {
    }

    public void sendSignal(final String type, final String data) {
        final Connection from = connection;
        // Only the other sessions get the signal, while in OpenTok the sending client receives its
        // own signal too.
        for (final Session other : others()) {
            post(new Runnable() {
                @Override public void run() {
                    if (other.signalListener != null) other.signalListener.onSignalReceived(other, type, data, from);
                }
            });
        }
    }

    private List<Session> others() {
        synchronized (RELAY) {
            List<Session> result = new ArrayList<Session>();
            List<Session> members = RELAY.get(sessionId);
            if (members != null) result.addAll(members);
            result.remove(this);
            return result;
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}

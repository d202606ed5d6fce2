/*
 * Stand-in for iFlytek's SpeechRecognizer (iFlytek MSC: microphone plus cloud dictation). There is
 * no microphone or cloud here: the recognizer "hears" the text in the system property
 * "iflytek.heard" and answers through the listener on the main looper: onBeginOfSpeech, then
 * one result in iFlytek's JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w":...}]}]}, one ws entry a
 * word), then onEndOfSpeech. With nothing heard it reports error 10118 (no speech).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String heard = System.getProperty("iflytek.heard");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                if (heard == null || heard.isEmpty()) {
                    listener.onError(new SpeechError(10118, "您好像没有说话哦"));
                    return;
                }
                listener.onResult(new RecognizerResult(resultJson(heard)), true);
                listener.onEndOfSpeech();
            }
        });
        return 0;
    }

    /**
     * Empty in this stub; in iFlytek MSC it stops recording, and the result for the speech so far
     * follows.
     */
    public void stopListening() {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    private static String resultJson(String heard) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : heard.split("(?<=\\s)")) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word).put("sc", 0))));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

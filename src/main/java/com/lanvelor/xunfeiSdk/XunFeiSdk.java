/*
 * Drives iFlytek speech dictation for Lua scripts and reports the recorded audio file for upload.
 * onCreate must run first to create the recognizer in mIat. setXunFeiPath should set the storage
 * folder before recording, because setParam reads that folder when recognition starts.
 * startSpeechRecognizer checks the microphone permission, clears earlier results, applies
 * parameters and starts listening with the shared listener. The listener forwards speech events to
 * registered Lua handles on the GL thread and joins partial results into mCurSpeechTxt. On the
 * last result it signals Lua and then sends the text, length and file path through uploadFile.
 */
package com.lanvelor.xunfeiSdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class XunFeiSdk {

    static String TAG = XunFeiSdk.class.getSimpleName();
    private static String mEngineType = "cloud";// 引擎类型
    /**
     * Declared as HashMap but built as LinkedHashMap, so results keyed by sn are joined in the
     * order they first arrived.
     */
    private static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果
    /**
     * Stays null until onCreate runs; setParam and startListening use it without a null check.
     */
    private static SpeechRecognizer mIat; // 语音听写对象
    private static int mRet = 0; // 返回结果
    private static String mCurSpeechTxt = ""; //当前语音识别结果
    private static String mStorgePath = ""; // 存储路径
    private static Number mVoiceLen = 5; // 语音长度，统一传5过去
    /**
     * Set on each permitted start; it names both the .pcm recording and the .mp3 path.
     */
    private static String mRecordFileName = ""; // 当前语音录制文件的文件名


    //语音识别回调函数id
    static int resultId = 0;

    //事件回调函数id
    static int eventId = 0;

    //错误回调函数id
    static int errorId = 0;

    //识别到语音结束回调函数id
    static int endOfSpeechId = 0;

    //识别开始回调函数id
    static int beginOfSpeechId = 0;


    //上传文件回调函数id
    private static int uploadFileId = 0;

    /**
     * The utility is created before the recognizer. The recognizer's init result arrives later in
     * mInitListener, which only logs a non-zero code.
     */
    public static void onCreate(Bundle savedInstanceState) {
        Activity context  = org.cocos2dx.lib.Cocos2dxHelper.getActivity();

        // 请勿在“=”与appid之间添加空格及空转义符
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // 注意：appid必须和下载的SDK保持一致
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);

    }

    //语音听写初始化
    private static InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Log.d(TAG,"初始化失败，错误码：" + code);
            }
        }
    };

    // 听写结果回调接口
    private static RecognizerListener mRecognizerListener = new RecognizerListener() {

        // Like onError, onEndOfSpeech and onEvent, this sends only a fixed string to Lua, so no
        // data from the SDK reaches the handler.
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.d(TAG, "开始说话");
            if ( beginOfSpeechId != 0 ){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(beginOfSpeechId, "XunfeiSdk.java.beginOfSpeechId:123");
                    }
                });
            }
        }

        public void onError(SpeechError error) {
            if ( errorId != 0 ){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(errorId, "XunfeiSdk.java.onError:123");
                    }
                });
            }
        }

        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.d(TAG, "结束说话");
            if ( endOfSpeechId != 0 ){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(endOfSpeechId, "XunfeiSdk.java.onEndOfSpeech:123");
                    }
                });
            }
        }

        // Every result, partial or last, is merged by printResult. Only the last one calls the Lua
        // result handle with "1" and then the upload notice, so the recognised text reaches Lua
        // only through the upload string.
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, "onResult::" + results.getResultString());
            printResult(results);
            if (isLast) {
                // 最后的结果
                if ( resultId != 0 ){
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(resultId, "1");
                        }
                    });
                }

                // Runs even when no result handle is registered, because it sits outside that
                // check.
                compressFile();
            }
        }

        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG,"当前正在说话，音量大小：" + volume);
            Log.d(TAG,"返回音频数据：" + data.length);
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if ( eventId != 0 ){
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(eventId, "XunfeiSdk.java.onEvent:123");
                    }
                });
            }
        }
    };

    /**
     * Follows the same release-then-store rule as the user SDK callbacks: an existing handle is
     * released before it is replaced, and 0 means none.
     */
    public static void registerXunfeiLuaFunc(int onResultHandler, int onEventHandler,int onErrorHandler, int onEndOfSpeechHandler,int onBeginOfSpeechHandler, int uploadFileHandler) {

        if (resultId != 0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(resultId);
        }
        resultId = onResultHandler;

        if (eventId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(eventId);
        }
        eventId = onEventHandler;

        if (errorId != 0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(errorId);
        }
        errorId = onErrorHandler;

        if (endOfSpeechId != 0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(endOfSpeechId);
        }
        endOfSpeechId = onEndOfSpeechHandler;

        if (beginOfSpeechId != 0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(beginOfSpeechId);
        }
        beginOfSpeechId = onBeginOfSpeechHandler;


        if ( uploadFileId != 0 ){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(uploadFileId);
        }
        uploadFileId = uploadFileHandler;
    }


    /**
     *  停止录音
     */
    public static void stopSpeechRecognizer() {
        if (null != mIat) {
            mIat.stopListening();
        }
    }

    /**
     *  取消录音
     */
    public static void cancelSpeechRecognizer() {
        if (null != mIat) {
            mIat.cancel();
        }
    }

    /**
     * 判断是否已有录音权限
     */
    public static String hasRecordPermission() {
        // Always answers "yes"; the RECORD_AUDIO check itself happens in startSpeechRecognizer.
        return "yes";
    }

    /**
     * 开始语音识别
     */
    public static void startSpeechRecognizer(String recordFileName) {
        Activity context  = org.cocos2dx.lib.Cocos2dxHelper.getActivity();
        // Without the permission, this only asks for it with request code 1 and returns, so
        // nothing records and the caller must start again once the user grants it.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        }else {
            mRecordFileName = recordFileName;
            mIatResults.clear();
            setParam();
            //开始识别并进行回调
            mRet = mIat.startListening(mRecognizerListener);
            // Non-zero codes are only logged; no Lua handle is told that listening failed to
            // start.
            if (mRet != 0) {
                Log.d(TAG,"听写失败,错误码：" + mRet);
            } else {
                Log.d(TAG,"请开始说话...");
            }
        }

    }

    public static boolean checkString(String str){
        if (null == str || str.equals("")){
            return false;
        }return true;
    }

    /**
     * Merges one result chunk into the running text. The sn field of the result keys the map, so a
     * repeated sn replaces its earlier text in place while a new sn is appended. For example, sn
     * "1" with "hello " and then sn "2" with "world" give "hello world".
     */
    static void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the result is not valid JSON, sn stays null and the text is stored under the null
        // key, which LinkedHashMap allows.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        Log.d(TAG,"printResult::" + resultBuffer.toString());

        mCurSpeechTxt = resultBuffer.toString();
    }

    /**
     * 参数设置
     */
    public static void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "15000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "15000");

        //录音行为
        mIat.setParameter("volume", "100");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");
        // The recording is kept as 16 kHz PCM. The path below is computed at this call, so later
        // changes to the folder or file name do not move this recording.
        mIat.setParameter("sample_rate", "16000");
        mIat.setParameter("audio_format", "pcm");
        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", getCurRecordFilePath());
    }


    /**
     * For folder "/sdcard/v" and name "r1", this gives "/sdcard/v/r1.pcm".
     */
    public static String getCurRecordFilePath() {
        return mStorgePath + "/" + mRecordFileName + ".pcm";
    }


    /**
     * Uses the same base as the PCM path with .mp3 added, for example "/sdcard/v/r1.mp3".
     */
    public static String getMp3FilePath() {
        return mStorgePath + "/" + mRecordFileName + ".mp3";
    }


    /**
     * 设置语音文件存储路径
     * @param path
     */
    public static void setXunFeiPath(String path) {
        // The path is only stored here; it takes effect at the next setParam, that is, the next
        // start.
        mStorgePath = path;
        Log.d(TAG,"setXunFeiPath::" + path);
    }


    /**
     * 不做压缩，直接上传录音文件
     */
    public static void compressFile() {
        // Forwards straight to uploadFile, so the PCM file path is what gets reported.
        uploadFile();
    }

    /**
     * 通知Lua上传录音文件
     */
    public static void uploadFile() {
        // The string is built when the runnable runs on the GL thread, not when this method is
        // called, so it reflects the fields at that moment. With text "hi", folder "/s" and name
        // "r1", it reads "hi&5&/s/r1.pcm&r1".
        if ( uploadFileId != 0 ){
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String paramStr = mCurSpeechTxt + "&" + mVoiceLen + "&" + getCurRecordFilePath() + "&" + mRecordFileName;
                    Log.d(TAG,"uploadFileSuccessHandler.run::" + paramStr);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(uploadFileId, paramStr);
                }
            });
        }
    }

    /**
     * Declared native, so its body comes from a JNI library; calling it before that library is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native void convertpcm2mp3(String srcPath, String distPath);
}

/*
 * Stores the SDK's local account list, last-login user, last phone number, device identifiers and
 * a list of uid/bundle-id strings. Each value goes either to one shared file under external
 * storage or to the app's private SharedPreferences through SPDataUtils, chosen per call by
 * whether external storage is mounted. Lists and maps are turned into JSON with Gson,
 * Base64-encoded, stored as one line, and parsed back with org.json into string maps and lists.
 * Account and uid/bid writes also go to preferences when the shared file is used, and account
 * reads from the shared file take their passwords from preferences. Every member is static and no
 * data is cached, so each call reads storage again.
 */
package com.galmeren.jysdklib.tools.datastore;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.tools.SPDataUtils;
import com.galmeren.jysdklib.mvp.user.UserData;
import com.galmeren.jysdklib.tools.Base64;
import com.galmeren.jysdklib.tools.FileUtilEx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalDataStore {

    /**
     * Directory under the external storage root; the file names below start with a slash so they
     * can be appended straight to this path.
     */
    private static final String JY_DATA_STORE_DIR = "/jygame/config";
    private static final String JY_DATA_STORE_FILENAME = "/jydata.txt";
    /**
     * Names of the preference files handed to SPDataUtils; each holds one key or, for device info,
     * one key per identifier.
     */
    private static final String JY_LAST_LOGIN_INFO_IN_SP = "last_login.txt";
    private static final String JY_PHONE_FILE_IN_SP = "phone_sp.txt";
    public static final String JY_RANDOM_INFO_IN_SP = "random_info.txt";
    private static final String JY_UID_BID_FILE_IN_SP = "uid_bid.txt";
    private static final String JY_LOCAL_USERS_FILE_IN_SP = "local_users.txt";

    private static final String JY_APP_PHONE_NUMBER = "app_phone_number";
    private static final String JY_APP_LAST_LOGIN_INFO = "app_last_login_info";

    /**
     * Shared-file name for the device map; transferOldDataToNewDir also checks it to decide
     * whether migration has already happened.
     */
    private static final String JY_DATA_STORE_DEVICE_FILENAME = "/jydevice.txt";
    /**
     * Device-info keys, used as map keys in the shared file and as preference keys in
     * device_info.txt.
     */
    public static final String JY_IMEI = "app_imei";
    public static final String JY_ANDROID_ID = "app_android_id";
    public static final String JY_DEVICE_ID = "app_device_id";
    public static final String JY_MAC_ADDRESS = "app_mac_address";
    public static final String JY_DEVICE_NAME = "app_device_name";

    private static final String JY_DEVICE_INFO_IN_SP = "device_info.txt";

	public static final String JY_RANDOM_ACCOUNT = "app_random_account";
	public static final String JY_RANDOM_PASSWD = "app_random_passwd"; 

	/**
	 * Preference keys and shared-file name for the uid/bid list and the account list; both values
	 * are Base64 of a JSON array.
	 */
	private static final String JY_APP_UID_BID = "app_uid_bid";
	private static final String JY_APP_LOCAL_USERS = "app_local_users";
	private static final String JY_DATA_STORE_UID_BID_FILENAME = "/jyuidbid.txt";

    /**
     * Returns null when nothing is stored or the stored text does not parse. While storage is
     * mounted only the shared file is listed; the preference list only fills in passwords. A user
     * saved while storage was unmounted therefore does not appear here once storage is mounted
     * again, until it is added again.
     */
    public static List<Map<String, String>> getAllLocalUsers() {
        if (isSDCardAvailable()) {
            return withPasswordsFromSP(getAllLocalUsersFromSD());
        } else {
            return getAllLocalUsersFromSP();
        }
    }

    /**
     * Adding a username that is already stored replaces its entry with a fresh one at the end of
     * the list, stamped with the current time in "updatetime".
     */
    public static void addLocalUser(String username, String password) {
        if (isSDCardAvailable()) {
            addLocalUserFromSD(username, password);
        } else {
            addLocalUserFromSP(username, password);
        }
    }

    /**
     * The username must match exactly; case and whitespace are not normalized.
     */
    public static void removeLocalUser(String username) {
        if (isSDCardAvailable()) {
            removeLocalUserFromSD(username);
        } else {
            removeLocalUserFromSP(username);
        }
    }

    /**
     * Always read from preferences, whatever the storage state; "" is returned when nothing was
     * saved.
     */
    public static String getLastLoginPhoneNum() {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_PHONE_FILE_IN_SP, JY_APP_PHONE_NUMBER, "");
    }

    public static void updateLastLoginPhoneNum(String phoneNum) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_PHONE_FILE_IN_SP, JY_APP_PHONE_NUMBER, phoneNum);
    }

    /**
     * When the preference is empty a default-constructed UserData is returned instead of null;
     * otherwise the Gson JSON written by updateLastLoginUser is decoded.
     */
    public static UserData getLastLoginUser() {
        String userDataStr = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, "");
        if (!userDataStr.isEmpty()) {
            Gson gson = new Gson();
            return gson.fromJson(userDataStr, UserData.class);
        } else {
            return new UserData();
        }
    }

    /**
     * The whole object is stored as Gson JSON under one key, so it round-trips with
     * getLastLoginUser only while UserData's Gson mapping stays compatible.
     */
    public static void updateLastLoginUser(UserData userData) {
        Gson gson = new Gson();
        String userDataStr = gson.toJson(userData);
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, userDataStr);
    }

    /**
     * Clears the record whatever user it holds, unlike the overload below.
     */
    public static void removeLastLoginUser() {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, null);
    }

    /**
     * Clears the stored record only when its username equals the argument; an absent or different
     * record is left in place. If the decoded record's getUserName() returns null, the equals call
     * throws NullPointerException.
     */
    public static void removeLastLoginUser(String username) {
        String userDataStr = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, "");
        if (!userDataStr.isEmpty()) {
            Gson gson = new Gson();
            UserData userData = gson.fromJson(userDataStr, UserData.class);
            if (userData.getUserName().equals(username)) {
                SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LAST_LOGIN_INFO_IN_SP, JY_APP_LAST_LOGIN_INFO, null);
            }
        }

    }

    /**
     * The two branches report "missing" differently: the shared-file branch returns null when the
     * file, key or value is absent or empty, while the preference branch passes "" as the default.
     * Callers must check for both null and empty.
     */
    public static String getDeviceInfo(String infoKey) {
        if (isSDCardAvailable()) {
            String deviceInfo = null;
            Map<String, String> deviceMap = getDeviceInfoFromSD();
            if (deviceMap != null && deviceMap.containsKey(infoKey) && !deviceMap.get(infoKey).isEmpty()) {
                deviceInfo = deviceMap.get(infoKey).toString();
            }
            return deviceInfo;
        } else {
            return getDeviceInfoFromSP(infoKey);
        }
    }

    /**
     * Unlike accounts, device info goes to only one store, so values written while unmounted are
     * not seen by the shared-file read later.
     */
    public static void addDeviceInfo(String infoKey, String infoValue) {
        if (isSDCardAvailable()) {
            addDeviceInfoFromSD(infoKey, infoValue);
        } else {
            addDeviceInfoFromSP(infoKey, infoValue);
        }
    }

    /**
     * The random account and password always live in preferences, whatever the storage state.
     */
    public static String getRandomAccount() {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_ACCOUNT, "");
    }

    public static void updateRandomAccount(String randomAccount) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_ACCOUNT, randomAccount);
    }

    public static String getRandomPasswd() {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_PASSWD, "");
    }

    public static void updateRandomPasswd(String randomPasswd) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_RANDOM_INFO_IN_SP, JY_RANDOM_PASSWD, randomPasswd);
    }

    /**
     * Writes to the shared file only when mounted but always to preferences, so the preference
     * list holds every value ever added. The println calls just log both lists before and after
     * the write.
     */
    public static void addUidInBundleId(String uidbid) {
    	System.out.println("=======get all uid bid from SD:" + getAllUidBidFromSD());
    	System.out.println("=======get all uid bid from SP:" + getAllUidBidFromSP());
        if (isSDCardAvailable()){
            addUidInBundleIdFromSD(uidbid);
        }
        addUidInBundleIdFromSP(uidbid);
    	System.out.println("=======get all uid bid from SD:" + getAllUidBidFromSD());
    	System.out.println("=======get all uid bid from SP:" + getAllUidBidFromSP());
    }
    
    /**
     * A value found in either store counts as present; when storage is unmounted only preferences
     * are checked.
     */
    public static boolean isUidInBundleId(String uidbid) {
        if (isSDCardAvailable()){
            if(isUidInBundleIdFromSD(uidbid) == true || isUidInBundleIdFromSP(uidbid) == true){
            	System.out.println(uidbid + "is in SD or SP============");
            	return true;
            }
        }else{
            if(isUidInBundleIdFromSP(uidbid) == true){
            	System.out.println(uidbid + "is in SP============");
            	return true;
            }
        }
        System.out.println(uidbid + "is not in SD or SP============");
        return false;
    }
    
    /**
     * Appends only when the value is not there yet, returning early on an exact match. A null list
     * (no file, or content that does not decode or parse) starts a new list, so an unreadable file
     * is overwritten with just this one entry.
     */
    private static void addUidInBundleIdFromSD(String uidbid){
        List<String> allUidBids = getAllUidBidFromSD();
        if(allUidBids != null){
            for(int i=0;i < allUidBids.size();i++){
            	String valueStr = allUidBids.get(i);
            	if (valueStr.equals(uidbid)) {    
            		return;
            	}
            }
            
        }else{
            allUidBids = new ArrayList<String>();
        }
        allUidBids.add(uidbid);
        String userData = new Gson().toJson(allUidBids);
        // String.getBytes uses the platform default charset; the readers rebuild the text with new
        // String(byte[]) in the same charset.
        String encodeUserData = Base64.encode(userData.getBytes());
        saveDataToSD(JY_DATA_STORE_UID_BID_FILENAME, encodeUserData);
    }

    /**
     * Same duplicate check and encoding as the shared-file version, written to the uid_bid
     * preference file instead.
     */
    private static void addUidInBundleIdFromSP(String uidbid) {
        List<String> allUidBids = getAllUidBidFromSP();
        if(allUidBids != null){
            for(int i=0;i < allUidBids.size();i++){
            	String valueStr = allUidBids.get(i);
            	if (valueStr.equals(uidbid)) {    
            		return;
            	}
            }
            
        }else{
            allUidBids = new ArrayList<String>();
        }
        allUidBids.add(uidbid);
        String userData = new Gson().toJson(allUidBids);
        String encodeUserData = Base64.encode(userData.getBytes());
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_UID_BID_FILE_IN_SP, JY_APP_UID_BID, encodeUserData);
    }

    /**
     * Returns false both for a missing store and for a value not in the list; the two cases are
     * not told apart.
     */
    private static boolean isUidInBundleIdFromSD(String uidbid) {
        List<String> allUidBids = getAllUidBidFromSD();
    	System.out.println("=======get all uid bid from SD:" + allUidBids);
        if(allUidBids != null){
            for(int i=0;i < allUidBids.size();i++){
            	String valueStr = allUidBids.get(i);
            	if (valueStr.equals(uidbid)) {
            		return true;
            	}
            }
            return false;
       }else{
           return false;
       }
    }
    
    private static boolean isUidInBundleIdFromSP(String uidbid) {
        List<String> allUidBids = getAllUidBidFromSP();
    	System.out.println("=======get all uid bid from SP:" + allUidBids);
        if(allUidBids != null){
            for(int i=0;i < allUidBids.size();i++){
            	String valueStr = allUidBids.get(i);
            	if (valueStr.equals(uidbid)) {
            		return true;
            	}
            }
            return false;
       }else{
           return false;
       }
    }

	/**
	 * Reads only the first line, matching the single line written by saveDataToSD. Any exception
	 * from opening, decoding or parsing is caught and leaves the result null, which callers treat
	 * the same as "no file".
	 */
	private static List<String> getAllUidBidFromSD(){
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDataFilePath = jyDataDir.getPath() + JY_DATA_STORE_UID_BID_FILENAME;
        List<String> list = null;
        if (jyDataDir.exists()) {
            File jyDataFile = new File(jyDataFilePath);
            if (jyDataFile.exists()) {
                BufferedReader input = null;
                try {
                    input = new BufferedReader(new InputStreamReader(new FileInputStream(jyDataFile)));
                    String cacheString = input.readLine();
                    byte[] decode = Base64.decode(cacheString);
                    list = parseSimpleListForJson(new String(decode));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return list;
    }
	
	/**
	 * An empty preference ("", the default passed in) gives null rather than an empty list; bad
	 * content also gives null, via parseSimpleListForJson.
	 */
	private static List<String> getAllUidBidFromSP() {
        List<String> list = null;
        String uidBidInfo = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_UID_BID_FILE_IN_SP, JY_APP_UID_BID, "");
        if (!uidBidInfo.equals("")) {
            byte[] decode = Base64.decode(uidBidInfo);
            list = parseSimpleListForJson(new String(decode));
        }
        return list;
    }

    /**
     * One-time import from an older storage layout. It returns at once if either new shared file
     * (accounts or device) already exists, so once new-format data has been written on external
     * storage it does nothing.
     */
    public static void transferOldDataToNewDir() {
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        if (jyDataDir.exists()) {
            String jyDataFilePath = jyDataDir.getPath() + JY_DATA_STORE_FILENAME;
            String jyDeviceFilePath = jyDataDir.getPath() + JY_DATA_STORE_DEVICE_FILENAME;
            File jyDataFile = new File(jyDataFilePath);
            File jyDeviceFile = new File(jyDeviceFilePath);
            if (jyDataFile.exists() || jyDeviceFile.exists()) {
                return;
            }
        }

        // Every import step below is nested inside this existence check, so without this older
        // account file no config, last-login, device or phone data is imported either.
        String oldDataFilePath = rootDataDir + "/dkmgame/data.txt";
        File oldDataFile = new File(oldDataFilePath);
        if (oldDataFile.exists()) {
            FileUtilEx.getFileData(oldDataFilePath);
            BufferedReader input = null;
            Map<String, String> usersMap = null;
            try {
                input = new BufferedReader(new InputStreamReader(new FileInputStream(oldDataFile)));
                String cacheString = input.readLine();
                byte[] decode = Base64.decode(cacheString);
                // The old file is one Base64 line of JSON whose "AllLoginUser" field is itself a
                // JSON object mapping username to password. For example
                // {"AllLoginUser":"{\"a\":\"x\"}"} gives a call to addLocalUser("a","x").
                Map<String, String> cacheMap = parseMapForJson(new String(decode));
                usersMap = parseMapForJson(cacheMap.get("AllLoginUser"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (usersMap != null && !usersMap.isEmpty()) {
                Set<String>keys = usersMap.keySet();
                for (String username : keys) {
                    // Goes through the public addLocalUser, so migrated accounts land in whichever
                    // store the current storage state selects.
                    addLocalUser(username, usersMap.get(username));
                }
            }

            // The older config file is XOR-decoded in place and read as JSON; its
            // "userDataFilePath" names a second file holding the last-login user's JSON.
            String oldConfigFilePath = rootDataDir + "/Android/data/dkmGameSdk/Config/" + ExtApp.app().getPackageName() + "/dkmGameSdk_config.cfg";
            if (FileUtilEx.isExist(oldConfigFilePath)) {
                String userDataFilePath = null;
                byte[] bytes = FileUtilEx.getFileData(oldConfigFilePath);
                if (bytes != null && bytes.length > 0) {
                    // unEncrypt changes the array in place, so bytes holds the decoded content
                    // when the String is built on the next line.
                    unEncrypt(bytes);
                    String json = new String(bytes);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            // getString throws if the field is missing; the catch then leaves
                            // userDataFilePath null, and the empty-check below skips the
                            // last-login import.
                            userDataFilePath = jsonObj.getString("userDataFilePath");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (!TextUtils.isEmpty(userDataFilePath) && FileUtilEx.isExist(userDataFilePath)) {
                    byte[] lastLoginData = FileUtilEx.getFileData(userDataFilePath);
                    if (lastLoginData != null && lastLoginData.length > 0) {
                        unEncrypt(lastLoginData);
                        String json = new String(lastLoginData);
                        if (!TextUtils.isEmpty(json)) {
                            // Built through UserData's JSON-string constructor and then saved
                            // again in Gson form by updateLastLoginUser.
                            UserData lastLoginUser = new UserData(json);
                            updateLastLoginUser(lastLoginUser);
                        }
                    }
                }

            }

            // The older device file decodes the same way to a flat JSON object; each pair goes
            // through addDeviceInfo, so it is stored according to the current storage state.
            String oldDeviceInfoFilePath = rootDataDir + "/Android/data/dkmGameSdk/Config/" + ExtApp.app().getPackageName() + "/dkmAkGameSdk_config.cfg";
            if (FileUtilEx.isExist(oldDeviceInfoFilePath)) {
                byte[] deviceInfoData = FileUtilEx.getFileData(oldDeviceInfoFilePath);
                if (deviceInfoData != null && deviceInfoData.length > 0) {
                    unEncrypt(deviceInfoData);
                    String json = new String(deviceInfoData);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            Map<String, String> deviceKVMap = parseMapForJson(json);
                            Set<String> keys = deviceKVMap.keySet();
                            for (String key : keys) {
                                addDeviceInfo(key, deviceKVMap.get(key));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The old phone number is read with SPDataUtils' plain getString rather than from a
            // named preference file, and copied only when non-empty.
            String oldLastLoginPhoneNum = SPDataUtils.getInstance().getString("loginV4Method_phonenum", "");
            if (!oldLastLoginPhoneNum.isEmpty()) {
                updateLastLoginPhoneNum(oldLastLoginPhoneNum);
            }

        }

    }

    /**
     * Mirrors getAllUidBidFromSD but parses an array of objects; null stands for both "no file"
     * and "unreadable content".
     */
    private static List<Map<String, String>> getAllLocalUsersFromSD() {
        List<Map<String, String>> list = null;
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDataFilePath = jyDataDir.getPath() + JY_DATA_STORE_FILENAME;
        if (jyDataDir.exists()) {
            File jyDataFile = new File(jyDataFilePath);
            if (jyDataFile.exists()) {
                BufferedReader input = null;
                try {
                    input = new BufferedReader(new InputStreamReader(new FileInputStream(jyDataFile)));
                    String cacheString = input.readLine();
                    byte[] decode = Base64.decode(cacheString);
                    list = parseListForJson(new String(decode));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the preference is empty or its content does not parse.
     */
    private static List<Map<String, String>> getAllLocalUsersFromSP() {
        List<Map<String, String>> list = null;
        String usersInfo = SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_LOCAL_USERS_FILE_IN_SP, JY_APP_LOCAL_USERS, "");
        if (!usersInfo.equals("")) {
            byte[] decode = Base64.decode(usersInfo);
            list = parseListForJson(new String(decode));
        }
        return list;
    }

    /**
     * The shared-file record gets only username and updatetime; the full record, password
     * included, is written to preferences first.
     */
    private static void addLocalUserFromSD(String username, String passwd) {
        Map<String, String> newUser = new HashMap<String, String>();
        newUser.put("username", username);
        addLocalUserFromSP(username, passwd);
        newUser.put("updatetime", String.valueOf(System.currentTimeMillis()));
        // A null list (missing or unparsable file) starts fresh, so an unreadable file is replaced
        // by a list holding just this user.
        List<Map<String, String>> allLoginUsers = getAllLocalUsersFromSD();
        if (allLoginUsers == null) {
            allLoginUsers = new ArrayList<Map<String, String>>();
        } else {
            for (int i = 0; i < allLoginUsers.size(); i++) {
                Map<String, String> valueMap = allLoginUsers.get(i);
                if (valueMap.containsKey("username")) {
                    if (valueMap.get("username").equals(username)) {
                        allLoginUsers.remove(valueMap);
                    }
                }
            }
        }

        // New entries go last, so the list runs from least to most recently added.
        allLoginUsers.add(newUser);
        String userData = new Gson().toJson(allLoginUsers);
        String encodeUserData = Base64.encode(userData.getBytes());
        saveDataToSD(JY_DATA_STORE_FILENAME, encodeUserData);
    }

    /**
     * The full record holds username, passwd and updatetime. removeUserFromList first drops every
     * entry with this username, so afterwards the list holds exactly one entry for it, at the end.
     */
    private static void addLocalUserFromSP(String username, String passwd) {
        Map<String, String> newUser = new HashMap<String, String>();
        newUser.put("username", username);
        newUser.put("passwd", passwd);
        newUser.put("updatetime", String.valueOf(System.currentTimeMillis()));
        List<Map<String, String>> allLoginUsers = getAllLocalUsersFromSP();
        if (allLoginUsers == null) {
            allLoginUsers = new ArrayList<Map<String, String>>();
        }
        removeUserFromList(allLoginUsers, username);
        allLoginUsers.add(newUser);
        saveLocalUsersToSP(allLoginUsers);
    }

    /**
     * Preferences are updated first; if the shared file has no readable list, nothing is written
     * to it.
     */
    private static void removeLocalUserFromSD(String username) {
        removeLocalUserFromSP(username);
        List<Map<String, String>> allLoginUsers = getAllLocalUsersFromSD();
        if (allLoginUsers != null) {
            for (int i = 0; i < allLoginUsers.size(); i++) {
                Map<String, String> valueMap = allLoginUsers.get(i);
                if (valueMap.containsKey("username")) {
                    if (valueMap.get("username").equals(username)) {
                        allLoginUsers.remove(valueMap);
                    }
                }
            }
            String userData = new Gson().toJson(allLoginUsers);
            String encodeUserData = Base64.encode(userData.getBytes());
            saveDataToSD(JY_DATA_STORE_FILENAME, encodeUserData);
        }
    }

    /**
     * Nothing is written when no list is stored, so removing from an empty store creates no
     * preference entry.
     */
    private static void removeLocalUserFromSP(String username) {
        List<Map<String, String>> allLoginUsers = getAllLocalUsersFromSP();
        if (allLoginUsers != null) {
            removeUserFromList(allLoginUsers, username);
            saveLocalUsersToSP(allLoginUsers);
        }
    }

    /**
     * Iterator.remove drops every match without skipping elements. Calling equals on the argument
     * tolerates entries without a "username" key, but a null username throws NullPointerException.
     */
    private static void removeUserFromList(List<Map<String, String>> users, String username) {
        for (Iterator<Map<String, String>> it = users.iterator(); it.hasNext(); ) {
            if (username.equals(it.next().get("username"))) {
                it.remove();
            }
        }
    }

    // The shared file keeps no password: it stays in the app's private preferences.
    private static List<Map<String, String>> withPasswordsFromSP(List<Map<String, String>> users) {
        // Matches entries by username and, for each shared-file entry without "passwd", copies the
        // password from the preference entry. The same list is changed and returned, and a null
        // input returns null. Example: shared [{username:a}] and saved [{username:a,passwd:x}]
        // give [{username:a,passwd:x}].
        List<Map<String, String>> saved = getAllLocalUsersFromSP();
        if (users != null && saved != null) {
            for (Map<String, String> user : users) {
                for (Map<String, String> savedUser : saved) {
                    // The containsKey check makes the first matching saved entry win, because
                    // later matches see "passwd" already set.
                    if (!user.containsKey("passwd") && savedUser.get("username").equals(user.get("username"))) {
                        user.put("passwd", savedUser.get("passwd"));
                    }
                }
            }
        }
        return users;
    }

    /**
     * Same Gson-then-Base64 encoding as the shared file, so parseListForJson reads both stores.
     */
    private static void saveLocalUsersToSP(List<Map<String, String>> users) {
        String userData = new Gson().toJson(users);
        String encodeUserData = Base64.encode(userData.getBytes());
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_LOCAL_USERS_FILE_IN_SP, JY_APP_LOCAL_USERS, encodeUserData);
    }

    /**
     * The whole device map is one Base64 JSON object on one line; null means the file is missing
     * or unreadable.
     */
    private static Map<String, String> getDeviceInfoFromSD() {
        Map<String, String> map = null;
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDeviceFilePath = jyDataDir.getPath() + JY_DATA_STORE_DEVICE_FILENAME;
        if (jyDataDir.exists()) {
            File jyDeviceFile = new File(jyDeviceFilePath);
            if (jyDeviceFile.exists()) {
                BufferedReader input = null;
                try {
                    input = new BufferedReader(new InputStreamReader(new FileInputStream(jyDeviceFile)));
                    String cacheString = input.readLine();
                    byte[] decode = Base64.decode(cacheString);
                    map = parseMapForJson(new String(decode));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Each identifier is a separate preference key, unlike the shared file, which holds the whole
     * map as one value.
     */
    private static String getDeviceInfoFromSP(String infoKey) {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, infoKey, "");
    }

    /**
     * Read-modify-write of the whole map; the last write for a key wins. If the file cannot be
     * parsed, a new map is used and the earlier entries are lost on save.
     */
    private static void addDeviceInfoFromSD(String infoKey, String infoValue) {
        Map<String, String> deviceMap = getDeviceInfoFromSD();
        if (deviceMap == null) {
            deviceMap = new HashMap<String, String>();
        }

        deviceMap.put(infoKey, infoValue);

        String deviceData = new Gson().toJson(deviceMap);
        String encodeUserData = Base64.encode(deviceData.getBytes());
        saveDataToSD(JY_DATA_STORE_DEVICE_FILENAME, encodeUserData);
    }

    private static void addDeviceInfoFromSP(String infoKey, String infoValue) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, infoKey, infoValue);
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or any other state sends callers to
     * preferences.
     */
    private static boolean isSDCardAvailable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the directory and file when needed and replaces the file's content, because
     * FileWriter is opened without append. Exceptions in the write are caught without being
     * rethrown, so callers cannot tell that a write failed.
     */
    private static void saveDataToSD(String dsFile, String encodeData) {
        String rootDataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File jyDataDir = new File(rootDataDir + JY_DATA_STORE_DIR);
        String jyDataFilePath = jyDataDir.getPath() + dsFile;
        if (!jyDataDir.exists()) {
            jyDataDir.mkdirs();
        }
        File jyDataFile = new File(jyDataFilePath);
        BufferedWriter out = null;
        try {
            if (!jyDataFile.exists()) {
                jyDataFile.createNewFile();
            }
            out = new BufferedWriter(new FileWriter(jyDataFile));
            out.write(encodeData);
            out.flush();
        } catch (Exception e) {

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Each array element must be a JSON object; values are read with getString, so numbers become
     * their string form. '[{"username":"a","updatetime":"1"}]' gives one map with two entries. Any
     * error returns null, not a partial list.
     */
    private static List<Map<String, String>> parseListForJson(String jsonStr) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                Map<String, String> valueMap = new HashMap<String, String>();
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        String value = itemObject.getString(name);
                        valueMap.put(name, value);
                    }
                }
                datas.add(valueMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
        }
        return datas;
    }

    /**
     * Flattens one JSON object into a string map, turning each value into a string with getString.
     * Any error, such as input that is not an object, returns null.
     */
    private static Map<String, String> parseMapForJson(String jsonStr) {
        Map<String, String> dataMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String value = jsonObject.getString(key);
                dataMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataMap = null;
        }
        return dataMap;
    }

    /**
     * Elements are converted with getString, so an array of numbers also gives strings; a parse
     * error returns null.
     */
    private static List<String> parseSimpleListForJson(String jsonStr) {
        List<String> datas = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                String itemStr = jsonArray.getString(i);
                datas.add(itemStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
        }
        return datas;
    }

    /**
     * Changes the array in place, combining byte i with key[i % keyLen]; an 8-byte input with a
     * 6-byte key uses key positions 0 to 5, then 0 and 1. XOR undoes itself, so this and unEncrypt
     * perform the same transformation.
     */
    private static void encrypt(byte[] source) {
        if (source == null || source.length <= 0) {
            return;
        }

        int length = source.length;
        int keyLen = encrypt_key.length;
        for (int i = 0; i < length; i++) {
            source[i] ^= encrypt_key[i % keyLen];
        }
    }

    /**
     * Used on the older config files' bytes before they become a String; the caller's array holds
     * the result afterwards. Null or empty input is left alone.
     */
    private static void unEncrypt(byte[] source) {
        if (source == null || source.length <= 0) {
            return;
        }

        int length = source.length;
        int keyLen = encrypt_key.length;
        for (int i = 0; i < length; i++) {
            source[i] ^= encrypt_key[i % keyLen];
        }
    }

    // XOR key for the legacy config files
    private final static byte[] encrypt_key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

}

/*
 * Stores the logged-in user's profile in a private SharedPreferences file and reads it back field
 * by field. saveUserInfo writes everything after login, including the token and id. updateUserInfo
 * rewrites only the profile fields and leaves the token and id as they were. clearUserData wipes
 * the file. Each getter opens the same file and returns a default when its key is absent: the
 * literal text "NULL" for strings and 0 for the id.
 */
package com.cyrilio.tnawalZba2Eh.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrilio.tnawalZba2Eh.models.LoginResponse;
import com.cyrilio.tnawalZba2Eh.models.UpdateUserModel;

public class UserInfo {
    /**
     * Name of the preferences file that every method below shares. Changing it would leave data
     * already saved under the old name unread.
     */
    private static final String PREFERENCE_NAME = "zabehtak";

    public static void saveUserInfo(Context context, LoginResponse.Data userModel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userToken", userModel.getApiToken());
        editor.putInt("userId", userModel.getId());
        editor.putString("userEmail", userModel.getEmail());
        editor.putString("userName", userModel.getUserName());
        editor.putString("userPhone", userModel.getPhone());
        // String.valueOf turns a null address into the text "null", so in that case this key holds
        // that word rather than being empty.
        editor.putString("userAddress", String.valueOf(userModel.getAddress()));
        editor.putString("lat", userModel.getLat());
        editor.putString("lon", userModel.getLon());
        editor.putString("image", userModel.getImage());
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads made right afterwards already see the new values.
        editor.apply();
    }

    /**
     * Writes the same keys as saveUserInfo except userToken and userId, which keep their saved
     * values.
     */
    public static void updateUserInfo(Context context, UpdateUserModel model) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userEmail", model.getEmail());
        editor.putString("userName", model.getUserName());
        editor.putString("userPhone", model.getPhone());
        editor.putString("userAddress", String.valueOf(model.getAddress()));
        editor.putString("lat", model.getLat());
        editor.putString("lon", model.getLon());
        editor.putString("image", model.getImage());
        editor.apply();
    }

    public static String getUserImage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("image", "NULL");
    }


    /**
     * Callers send this as the api_token for requests. Before any login, or after clearUserData,
     * it returns the text "NULL", and that text is what gets sent as the token.
     */
    public static String getUserToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userToken", "NULL");
    }

    public static String getUserEmail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userEmail", "NULL");
    }

    /**
     * Returns 0 when no user has been saved.
     */
    public static int getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("userId", 0);
    }

    /**
     * Removes every key in the file, including the token, so all getters fall back to their
     * defaults.
     */
    public static void clearUserData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public static String getUserPhone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userPhone", "NULL");
    }

    public static String getUserAddress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userAddress", "NULL");
    }

    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userName", "NULL");
    }

    public static String getUserLat(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("lat", "NULL");
    }

    public static String getUserLon(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("lon", "NULL");
    }
}

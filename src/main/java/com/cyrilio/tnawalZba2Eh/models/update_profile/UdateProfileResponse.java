/*
 * Gson model of the profile-update reply: a status flag, the updated user parsed as
 * UpdateUserModel, and a list of error strings; data and error are each null when their key is
 * absent.
 */
package com.cyrilio.tnawalZba2Eh.models.update_profile;

import com.cyrilio.tnawalZba2Eh.models.UpdateUserModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UdateProfileResponse {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private UpdateUserModel data;

    @SerializedName("error")
    @Expose
    private List<String> error;

    public Boolean getStatus() {
        return status;
    }

    public UpdateUserModel getData() {
        return data;
    }

    public List<String> getError() {
        return error;
    }
}

/*
 * Gson model of a contact details reply: a status flag plus a nested Data object holding the
 * address, phone and email strings.
 */
package com.cyrilio.tnawalZba2Eh.models.contact_info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactInformationModel {
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private Data data;

    public Boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * Each field is null when its key is missing, and the whole object is null when the reply has
     * no data.
     */
    public static class Data {
        @SerializedName("address")
        @Expose
        private String address;

        @SerializedName("phone")
        @Expose
        private String phone;

        @SerializedName("email")
        @Expose
        private String email;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }
    }
}

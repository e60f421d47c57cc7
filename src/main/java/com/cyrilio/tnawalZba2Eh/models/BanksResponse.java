/*
 * Gson model of a reply that carries a status flag and a list of banks, each bank with a name, an
 * account number and a logo.
 */
package com.cyrilio.tnawalZba2Eh.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BanksResponse {
    /**
     * status is a boxed Boolean, so it is null when the key is absent; the same holds for data.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("data")
    @Expose
    private List<BankModel> data;

    public Boolean getStatus() {
        return status;
    }

    public List<BankModel> getData() {
        return data;
    }

    /**
     * One bank entry; accountNumber is read from the JSON key account_number.
     */
    public static class BankModel {
        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("account_number")
        @Expose
        private String accountNumber;

        @SerializedName("logo")
        @Expose
        private String logo;

        public String getName() {
            return name;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getLogo() {
            return logo;
        }
    }
}

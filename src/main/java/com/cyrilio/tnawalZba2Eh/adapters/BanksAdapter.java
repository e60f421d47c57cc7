/*
 * Shows banks in a RecyclerView, one row per BankModel, with the bank name, its account number
 * under a fixed label, and its logo loaded asynchronously by Picasso. The list is kept by
 * reference, so the caller's changes appear only after a notify call.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.models.BanksResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BanksAdapter extends RecyclerView.Adapter<BanksAdapter.BanksHolder> {

    private List<BanksResponse.BankModel> banksList;
    private Context context;

    public BanksAdapter(List<BanksResponse.BankModel> banksList, Context context) {
        this.banksList = banksList;
        this.context = context;
    }

    @Override
    @NonNull
    public BanksHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BanksHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BanksHolder holder, int position) {
        BanksResponse.BankModel bank = banksList.get(position);
        // String.valueOf turns a null name into the text "null".
        holder.title.setText(String.valueOf(bank.getName()));
        // A fixed label, a colon and a line break come before the account number.
        holder.tvBankAccount.setText("رقم الحساب" + " : " + "\n" + bank.getAccountNumber());
        // Both callbacks are empty, so a failed load leaves the ImageView as it was.
        Picasso.with(context).load(bank.getLogo()).into(holder.img, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public int getItemCount() {
        return banksList.size();
    }

    /**
     * Looks up the row's views once so rebinding can reuse them.
     */
    class BanksHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView title, tvBankAccount;

        public BanksHolder(@NonNull View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.imgeaccounts_first_bank);
            title = itemView.findViewById(R.id.accounts_first_bank);
            tvBankAccount = itemView.findViewById(R.id.tvBankAccount);
        }
    }
}

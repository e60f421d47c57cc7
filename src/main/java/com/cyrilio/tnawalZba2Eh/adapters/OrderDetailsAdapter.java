/*
 * Renders the lines of one order. Each row shows the item's name, its image loaded by Picasso from
 * a URL, the size, cut and finish names, the quantity, the price with a currency word, and a notes
 * row when the line has notes. Empty cut or finish names are replaced by a fixed fallback word
 * before display. The adapter only reads the list it is given.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.models.order_details_response.Detail;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.OrderDetailsHolder> {

    private Context context;
    private List<Detail> details;

    public OrderDetailsAdapter(Context context, List<Detail> details) {
        this.context = context;
        this.details = details;
    }

    @NonNull
    @Override
    public OrderDetailsAdapter.OrderDetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderDetailsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderDetailsAdapter.OrderDetailsHolder holder, int position) {
        Detail detail = details.get(position);
        holder.tvName.setText(detail.getName());
        Log.d("item_image", detail.getImage());
        // Picasso fetches the image in the background and places it into the circle view when it
        // arrives, using the adapter's context.
        Picasso.with(context).load(detail.getImage()).into(holder.itemImage);
        holder.tvSize.setText(detail.getSizeName());
        // Cut and finish go through replaceString, so an empty name shows the fallback word
        // instead of a blank field.
        holder.tvCut.setText(replaceString(detail.getCutName()));
        holder.tvFinale.setText(replaceString(detail.getFinishName()));
        holder.tvCount.setText(detail.getQuantity());
        // The price is joined to a fixed Arabic currency word with a single space between them.
        holder.tvTotalPrice.setText(detail.getPrice() + " " + "ريال");

        // The notes row shows only for a line with notes, so a recycled holder hides it again.
        if(detail.getNotes() != null){
            holder.notesLinear.setVisibility(View.VISIBLE);
            holder.tvNotes.setText(detail.getNotes());
        } else {
            holder.notesLinear.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Returns the text unchanged when it is non-empty, and the fixed Arabic fallback word when it
     * is exactly empty. It calls equals on the argument, so the argument must not be null.
     */
    private String replaceString(String string) {
        if (!string.equals("")) {
            return string;
        }
        return "بدون";
    }

    /**
     * Looks up each row view once when the row is inflated. Note that the tvFinale field is bound
     * to the tvFinal id.
     */
    class OrderDetailsHolder extends RecyclerView.ViewHolder {

        private TextView  tvName, tvSize, tvCut, tvFinale, tvTotalPrice, tvCount;
        private CircleImageView itemImage;
        private LinearLayout notesLinear;
        private TextView tvNotes;

        OrderDetailsHolder(@NonNull View itemView) {
            super(itemView);
            notesLinear = itemView.findViewById(R.id.notesLinear);
            tvNotes = itemView.findViewById(R.id.tvNotes);
            tvName = itemView.findViewById(R.id.itemName);
            tvSize = itemView.findViewById(R.id.tvSize);
            tvCut = itemView.findViewById(R.id.tvCut);
            tvFinale = itemView.findViewById(R.id.tvFinal);
            tvTotalPrice = itemView.findViewById(R.id.tvTotalPrice);
            itemImage = itemView.findViewById(R.id.itemImage);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }

}

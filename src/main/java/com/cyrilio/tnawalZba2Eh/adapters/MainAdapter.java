/*
 * Lists items as a name and a circular image loaded from each item's URL, and shows the app logo
 * when the image fails to load. The adapter reads the list it receives at construction.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.models.main.Datum;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {

    private List<Datum> dataList;
    private Context context;

    public MainAdapter(Context context, List<Datum> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public MainHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_main, viewGroup, false);
        // Gives each row a minimum width equal to the parent's measured width at the time the row
        // is created.
        view .setMinimumWidth(viewGroup.getMeasuredWidth());
        return new MainHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainHolder holder, int position) {

        Datum datum = dataList.get(position);
        holder.itemName.setText(datum.getName());
        // Picasso loads the image asynchronously; on error the row shows the bundled app logo
        // instead.
        Picasso.with(context).load(datum.getImageUrl()).into(holder.itemImage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                holder.itemImage.setImageResource(R.drawable.app_logo);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the row's name view, image view and clickable container, looked up once per inflated
     * row.
     */
    class MainHolder extends RecyclerView.ViewHolder {

        private LinearLayout rowClick;
        private CircleImageView itemImage;
        private TextView itemName;

        MainHolder(@NonNull View itemView) {
            super(itemView);

            rowClick=itemView.findViewById(R.id.rowClick);
            itemImage=itemView.findViewById(R.id.itemImage);
            itemName=itemView.findViewById(R.id.itemName);
        }
    }
}

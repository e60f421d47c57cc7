/*
 * Lists the shared CartList cart in a RecyclerView. It keeps the running total, the badge count
 * and the empty-state views in step as items are deleted after a confirmation dialog. The item
 * lists and cart ids come from the CartList singleton, so deletions here change the shared cart.
 * The four view setters must be called before binding or deleting, because grandTotal and
 * cartConfirm use those views without null checks. A row's details button reopens the item through
 * MainActivity.replaceIdName.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.fragments.AddToCartFragment;
import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartHolder> {

    /**
     * Taken once at construction. Edits here act directly on the singleton's list.
     */
    private List<OrderDetails> cartList = CartList.getLIST().getOrderDetails();
    /**
     * Category ids kept alongside the items. Deletion removes the entry matching the item's
     * category id.
     */
    private List<Integer> cartIds = CartList.getLIST().getCartIds();
    private MainActivity context;
    private TextView tvTotalPrice, badgeCount;
    private LinearLayout noData, rvData;

    public CartAdapter(MainActivity context) {
        this.context = context;
    }

    public void setTvTotalPrice(TextView tvTotalPrice) {
        this.tvTotalPrice = tvTotalPrice;
    }

    public void setBadgeCount(TextView badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setRvData(LinearLayout rvData) {
        this.rvData = rvData;
    }

    public void setNoData(LinearLayout noData) {
        this.noData = noData;
    }

    @NonNull
    @Override
    public CartHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CartHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CartHolder holder, @SuppressLint("RecyclerView") int position) {
        OrderDetails orderDetails = cartList.get(position);
        holder.title.setText(String.valueOf(orderDetails.getName()));
        holder.number.setText(String.valueOf(orderDetails.getQuantity()));
        holder.price.setText(String.valueOf(orderDetails.getTotalItemPrice()));
        Picasso.with(context).load(orderDetails.getImage()).into(holder.img);
        // The total is recomputed over the whole cart on every bind. For example, items priced
        // 10.0 and 5.5 show 15.5.
        grandTotal(cartList);

        holder.delete.setOnClickListener(v -> cartConfirm(orderDetails));

        holder.details.setOnClickListener(v -> {
            // Opens AddToCartFragment with this item's category id as its itemId argument.
            context.replaceIdName(new AddToCartFragment(), orderDetails.getCategory_id());
        });
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    private void grandTotal(List<OrderDetails> cartList) {
        double totalPrice = 0.0;
        for (int i = 0; i < cartList.size(); i++) {
            totalPrice += (cartList.get(i).getTotalItemPrice());
        }
        // Double concatenation prints whole sums with a trailing ".0", such as 20.0.
        tvTotalPrice.setText("اجمالي الطلب " + totalPrice + " ر.س");
    }

    private void cartConfirm(OrderDetails orderDetails) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View dialogView = context.getLayoutInflater().inflate(R.layout.dialog_confirm_remove, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(true);
        // A transparent window lets the dialog layout's own background shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button confirm = dialogView.findViewById(R.id.confirmDelete);
        Button cancel = dialogView.findViewById(R.id.btnCancel);
        TextView text = dialogView.findViewById(R.id.deleteText);
        text.setText("هل تريد حذف " + orderDetails.getName() + " من السلة؟");
        // If the cartsList is 1
        // we are to delete it and then show noData Text View
        confirm.setOnClickListener(v -> {
            // The branch is chosen by the id count, not the item count. When one id remains, both
            // lists are emptied entirely.
            if (cartIds.size() <= 1) {
                cartList.clear();
                cartIds.clear();
            }
            // otherwise remove only this item and its id
            else {
                cartList.remove(orderDetails);
                // Looking up the index first removes the first id equal to this item's category
                // id.
                cartIds.remove(cartIds.indexOf(orderDetails.getCategory_id()));
            }
            // When the cart becomes empty, the list is hidden and the empty-state view is shown.
            if (cartList.size() == 0) {
                rvData.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
            badgeCount.setText(String.valueOf(cartList.size()));
            grandTotal(cartList);
            // A full refresh rebinds every row. That also recomputes the total and drops the
            // deleted row.
            notifyDataSetChanged();
            alertDialog.cancel();
        });
        cancel.setOnClickListener(v -> alertDialog.cancel());
        alertDialog.show();
    }

    /**
     * Caches the row's image, text and two buttons for rebinding.
     */
    class CartHolder extends RecyclerView.ViewHolder {

        CircleImageView img;
        TextView title, number, price;
        Button delete, details;

        CartHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.rv_basket_img);
            title = itemView.findViewById(R.id.rv_basket_title);
            number = itemView.findViewById(R.id.rv_basket_number);
            price = itemView.findViewById(R.id.rv_basket_price);
            delete = itemView.findViewById(R.id.rv_basket_delete);
            details = itemView.findViewById(R.id.rv_basket_update);
        }
    }
}

/*
 * Shows one editable row per order line and keeps each line's price and the order total in step
 * with the user's edits. A bind fills the three option spinners from the line's own lists and
 * selects the line's saved size, cut and finish. It also loads the prices of those three options
 * into the holder. A change to the quantity or to any spinner sets the line price to the sum of
 * the three chosen prices times the quantity, writes it into both the Detail and the row, and then
 * calls grandTotal. setTotalTv must be called before any edit or removal, because grandTotal
 * writes into that view.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.CutDatum;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.Detail;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.FinishDatum;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.SizeDatum;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class EditOrderDetailsAdapter extends RecyclerView.Adapter<EditOrderDetailsAdapter.EditOrderDetailsHolder> {

    /**
     * The list the caller passed in, not a copy; quantity, option and note edits and removals all
     * change it, and getDetails returns this same list.
     */
    private List<Detail> details;
    private Context context;
    /**
     * Percent off the order total, read only by grandTotal; zero leaves out the discounted line.
     */
    private double couponValue;

    public List<Detail> getDetails() {
        return details;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    /**
     * Order-total view that grandTotal rewrites after every price change or removal.
     */
    private TextView totalTv;

    public void setTotalTv(TextView totalTv) {
        this.totalTv = totalTv;
    }

    public EditOrderDetailsAdapter(Context context, List<Detail> details) {
        this.details = details;
        this.context = context;
    }

    @NonNull
    @Override
    public EditOrderDetailsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new EditOrderDetailsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_order_details_edit,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditOrderDetailsHolder holder, int position) {

        Detail detail = details.get(position);
        // fit() scales the image to the bounds of the row's ImageView.
        Picasso.with(context).load(detail.getImage()).fit().into(holder.itemImage);
        // The row's watchers still write into the line it showed before: drop them before its texts are set
        holder.etQuantity.removeTextChangedListener(holder.quantityWatcher);
        holder.etNotes.removeTextChangedListener(holder.notesWatcher);
        // No quantity watcher is attached at this point, so showing the saved quantity does not
        // recompute or store a price.
        holder.etQuantity.setText(detail.getQuantity());
        holder.tvItemName.setText(detail.getName());
        // Shows the stored line price, which already includes the quantity, until a quantity or
        // spinner change recomputes it.
        holder.tvTotal.setText(String.valueOf(detail.getPrice()));

        // Each list holds its spinner's option ids in spinner order, so indexOf(id) gives the
        // spinner position of a saved option.
        List<Integer> size_ids = new ArrayList<>();
        List<Integer> cut_ids = new ArrayList<>();
        List<Integer> finish_ids = new ArrayList<>();

        // Each spinner gets a zero-priced "choose" entry at the top, once: a rebind finds it there
        SizeDatum sizeDatum = new SizeDatum();
        sizeDatum.setName("اختر الحجم");
        sizeDatum.setId(0);
        sizeDatum.setPrice("0");
        // The placeholder is inserted into the Detail's own list, so option ids 3 and 5 become 0,
        // 3 and 5, and the placeholder sits at spinner position 0.
        if (detail.getSizeData().isEmpty() || detail.getSizeData().get(0).getId() != 0) detail.getSizeData().add(0, sizeDatum);
        ArrayAdapter<SizeDatum> sizeAdapter = new ArrayAdapter<SizeDatum>(context,
                R.layout.support_simple_spinner_dropdown_item,
                detail.getSizeData());

        holder.sizeSpinner.setAdapter(sizeAdapter);
        // Built after the placeholder is inserted, so list indexes match spinner positions.
        for (int i = 0; i< detail.getSizeData().size(); i++){
            size_ids.add(detail.getSizeData().get(i).getId());
        }

        CutDatum cutDatum = new CutDatum();
        cutDatum.setName("اختر التقطيع");
        cutDatum.setId(0);
        cutDatum.setPrice("0");
        if (detail.getCutData().isEmpty() || detail.getCutData().get(0).getId() != 0) detail.getCutData().add(0, cutDatum);
        ArrayAdapter<CutDatum> cutAdapter = new ArrayAdapter<CutDatum>(context,
                R.layout.support_simple_spinner_dropdown_item,
                detail.getCutData());

        holder.cutSpinner.setAdapter(cutAdapter);
        for (int i = 0; i< detail.getCutData().size(); i++){
            cut_ids.add(detail.getCutData().get(i).getId());
        }

        FinishDatum finishDatum = new FinishDatum();
        finishDatum.setName("اختر التجهيز");
        finishDatum.setId(0);
        finishDatum.setPrice("0");
        if (detail.getFinishData().isEmpty() || detail.getFinishData().get(0).getId() != 0) detail.getFinishData().add(0, finishDatum);
        ArrayAdapter<FinishDatum> finishAdapter = new ArrayAdapter<FinishDatum>(context,
                R.layout.support_simple_spinner_dropdown_item,
                detail.getFinishData());

        holder.finishSpinner.setAdapter(finishAdapter);
        for (int i = 0; i< detail.getFinishData().size(); i++){
            finish_ids.add(detail.getFinishData().get(i).getId());
        }

        // A fresh watcher is made on each bind and holds this bind's detail and holder; it is kept
        // in the holder so the next bind can remove it.
        holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Empty text is skipped, so clearing the field keeps the stored quantity and
                // price.
                if (!value.isEmpty()){
                    int quantity = Integer.valueOf(value);
                    // For example, size 20, cut 5, finish 0 and quantity 3 give (20+5+0)*3 = 75.0.
                    double price = (holder.sizePrice+holder.cutPrice+holder.finishPrice)*quantity;
                    holder.tvTotal.setText(String.valueOf(price));
                    detail.setPrice(price);
                    detail.setQuantity(String.valueOf(quantity));
                    grandTotal();
                }
            }
        };
        holder.etQuantity.addTextChangedListener(holder.quantityWatcher);

        // Maps each saved option id to its spinner position; a saved size "5" with ids 0, 3 and 5
        // selects position 2.
        holder.sizeSpinner.setSelection(size_ids.indexOf(Integer.valueOf(detail.getSize())));
        holder.cutSpinner.setSelection(cut_ids.indexOf(Integer.valueOf(detail.getCut())));
        holder.finishSpinner.setSelection(finish_ids.indexOf(Integer.valueOf(detail.getFinish())));

        // Loads the prices of the saved options so that a quantity edit made before any spinner
        // pick uses the right sum.
        holder.sizePrice = Double.parseDouble(detail.getSizeData().get(size_ids.indexOf(Integer.valueOf(detail.getSize()))).getPrice());
        holder.cutPrice = Double.parseDouble(detail.getCutData().get(cut_ids.indexOf(Integer.valueOf(detail.getCut()))).getPrice());
        holder.finishPrice = Double.parseDouble(detail.getFinishData().get(finish_ids.indexOf(Integer.valueOf(detail.getFinish()))).getPrice());

        holder.sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the spinner shows, so position 0 is the
                // placeholder priced "0".
                holder.sizePrice = Double.parseDouble(detail.getSizeData().get(position).getPrice());
                double price = holder.sizePrice + holder.cutPrice + holder.finishPrice;
                // The line's stored quantity: the field's last integer, kept while the field is empty.
                int quantity = Integer.parseInt(detail.getQuantity());
                holder.tvTotal.setText(String.valueOf((price * quantity)));
                detail.setPrice((price * quantity));
                // Stores the chosen id as text, the form getSize holds; choosing the placeholder
                // stores "0".
                detail.setSize(String.valueOf(detail.getSizeData().get(position).getId()));
                grandTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.cutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                holder.cutPrice = Double.parseDouble(detail.getCutData().get(position).getPrice());
                double price = holder.sizePrice + holder.cutPrice + holder.finishPrice;
                int quantity = Integer.parseInt(detail.getQuantity());
                holder.tvTotal.setText(String.valueOf((price * quantity)));
                detail.setPrice((price * quantity));
                detail.setCut(String.valueOf(detail.getCutData().get(position).getId()));
                grandTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.finishSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                holder.finishPrice = Double.parseDouble(detail.getFinishData().get(position).getPrice());
                double price = holder.sizePrice + holder.cutPrice + holder.finishPrice;
                int quantity = Integer.parseInt(detail.getQuantity());
                holder.tvTotal.setText(String.valueOf((price * quantity)));
                detail.setPrice((price * quantity));
                detail.setFinish(String.valueOf(detail.getFinishData().get(position).getId()));
                grandTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        holder.btnRemove.setOnClickListener(v -> {
            // Removes the line from the shared list, redraws every row, and recomputes the total
            // without the removed line's price.
            details.remove(position);
            notifyDataSetChanged();
            grandTotal();
        });

        // As with the quantity, the notes are set before their new watcher is attached, so showing
        // them writes nothing back.
        holder.etNotes.setText(detail.getNotes());
        holder.notesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    detail.setNotes("");
                } else {
                    detail.setNotes(s.toString());
                }
            }
        };
        holder.etNotes.addTextChangedListener(holder.notesWatcher);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Adds up the stored price of every line and writes the sum into totalTv. If couponValue is
     * non-zero, it appends the discounted total to two decimals. For example, lines of 75 and 25
     * with a 10 percent coupon give a total of 100.0 and a discounted total of "90.00".
     */
    private void grandTotal() {

        double total = 0;

        for (int i=0;i<details.size();i++) {
            Detail detail = details.get(i);
            total += detail.getPrice();
        }

        // Uses Double's default formatting, for example 100.0, unlike the two-decimal discounted
        // line.
        totalTv.setText("اجمالي الطلب "+total + " ر.س");

        // couponValue is a percentage discount
        if (couponValue != 0) {
            double couponValue = total/100.0 * this.couponValue;
            double totalAfterDiscount = total - couponValue;
            totalTv.append("\nاجمالي الطلب بعد الخصم "+String.format("%.2f",totalAfterDiscount) + "ريال");
        }

    }

    /**
     * Caches the row's views plus the state that belongs to the line the row currently shows.
     */
    class EditOrderDetailsHolder extends RecyclerView.ViewHolder {

        private Spinner sizeSpinner,cutSpinner,finishSpinner;
        private EditText etQuantity;
        private TextView tvTotal , tvItemName;
        private CircleImageView itemImage;
        private ImageView btnRemove;
        private EditText etNotes;
        /** The row's chosen prices; each spinner callback overwrites one of them and then sums all three. */
        private double sizePrice,cutPrice,finishPrice;
        /** The watchers of the line the row shows now. */
        private TextWatcher quantityWatcher,notesWatcher;

        EditOrderDetailsHolder(@NonNull View itemView) {
            super(itemView);

            sizeSpinner=itemView.findViewById(R.id.sizeSpinner);
            cutSpinner=itemView.findViewById(R.id.cutSpinner);
            finishSpinner=itemView.findViewById(R.id.finishSpinner);
            etQuantity=itemView.findViewById(R.id.etQuantity);
            tvTotal=itemView.findViewById(R.id.tvTotalPrice);
            tvItemName=itemView.findViewById(R.id.itemName);
            itemImage=itemView.findViewById(R.id.itemImage);
            btnRemove = itemView.findViewById(R.id.btnRemove);
            etNotes = itemView.findViewById(R.id.etNotes);
        }
    }
}

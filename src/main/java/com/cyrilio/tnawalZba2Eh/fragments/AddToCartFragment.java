/*
 * Lets the user configure one item and put it in the shared cart, or edit the cart entry already
 * there. onCreateView reads the "itemId" and "from" arguments, shows the activity's progress HUD
 * and starts an asynchronous Retrofit request. The spinners and the add button only become usable
 * once onResponse has filled the parallel id, name and price lists. Spinner and quantity listeners
 * keep the running fields current and rewrite the price label, and the button handlers read those
 * fields back. The total stored on the order is parsed from that label.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.models.item_details.ItemDetailsModel;
import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by MainActivity: it is cast to that type and supplies the HUD, the cart badge and
 * fragment navigation.
 */
public class AddToCartFragment extends Fragment {
    MainActivity parentActivity;
    CircleImageView itemImage;
    String imageUrl, itemName, from;
    TextView tvTitle, tvPrice;
    Spinner sp_size, sp_cut, sp_finish;
    EditText etNotes, etQuantity;
    Button addToCartBtn;
    LinearLayout dataLinear;
    TextView tvCartCount;
    KProgressHUD progressHUD;

    /**
     * Parallel lists: index i of ids, names and prices describes the same size option. Index 0 is
     * a placeholder with id 0 and price 0.0, so a spinner position can be used directly as the
     * list index. The cut and finish lists below follow the same layout.
     */
    List<Integer> sizeIds;
    List<String> sizeNames;
    List<Double> sizePrices;

    List<Integer> cutIds;
    List<Double> cutPrices;
    List<String> cutNames;


    List<Integer> finishIds;
    List<String> finishNames;
    List<Double> finishPrices;

    int itemId;
    /**
     * Starts at 1 and is overwritten by the quantity watcher; 0 means the field is empty, which
     * both button handlers reject.
     */
    int quantity = 1;
    /**
     * Ids of the current spinner choices; 0 means the placeholder entry, which blocks saving for
     * size but is stored as is for cut and finish.
     */
    int sizeId, cutId, finishId;
    /**
     * Unit prices of the current choices; their sum times quantity is the price shown.
     */
    private double sizePrice, cutPrice, finishPrice;

    /**
     * Only forwards to Fragment; the bundle must carry "itemId" and may carry "from" for
     * onCreateView.
     */
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_to_cart, container, false);

        // Created empty for each new view because the request callback only appends to them.
        sizeIds = new ArrayList<>();
        sizeNames = new ArrayList<>();
        sizePrices = new ArrayList<>();

        cutIds = new ArrayList<>();
        cutPrices = new ArrayList<>();
        cutNames = new ArrayList<>();

        finishIds = new ArrayList<>();
        finishNames = new ArrayList<>();
        finishPrices = new ArrayList<>();

        etNotes = view.findViewById(R.id.etNotes);
        itemImage = view.findViewById(R.id.circleImageView_sacrificeImage);
        tvTitle = view.findViewById(R.id.textView_sacrificeType);
        sp_size = view.findViewById(R.id.spinner_chooseSize);
        sp_cut = view.findViewById(R.id.spinner_chooseShape);

        sp_finish = view.findViewById(R.id.spinner_choosePrepareMethod);
        etQuantity = view.findViewById(R.id.spinner_chooseSacrificesNumber);
        tvPrice = view.findViewById(R.id.textView_price);
        dataLinear = view.findViewById(R.id.detailsDataLinear);

        parentActivity = (MainActivity) getActivity();
        // getArguments() must not be null here; a bundle without the "itemId" key yields 0.
        itemId = getArguments().getInt("itemId");
        // "start" switches to edit mode for an item already in the cart; any other value, or none,
        // means a fresh add.
        from = getArguments().getString("from");
        Log.d("item_id", " " + itemId);
        progressHUD = parentActivity.getkProgressHUD();
        // Either Retrofit callback dismisses it.
        progressHUD.show();

        // Asynchronous: the spinners stay empty and the add button has no listener until the
        // response arrives.
        getItemDetails(itemId);

        tvCartCount = parentActivity.getTvCartCount();

        addToCartBtn = view.findViewById(R.id.btn_addToCart);
        view.findViewById(R.id.btnBack).setOnClickListener(v -> {
            parentActivity.onBackPressed();
        });

        // Each spinner listener copies the chosen position's id and price into the fields and
        // recomputes the label. Example: size 50.0, cut 5.0, finish 0.0 and quantity 2 give (50.0
        // + 5.0 + 0.0) * 2, shown as 110.0.
        sp_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the lists directly because the adapter was built from sizeNames
                // in the same order.
                sizePrice = sizePrices.get(position);
                sizeId = sizeIds.get(position);
                tvPrice.setText(String.valueOf((sizePrice + cutPrice + finishPrice) * quantity));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_cut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cutPrice = cutPrices.get(position);
                cutId = cutIds.get(position);
                tvPrice.setText(String.valueOf(((sizePrice + cutPrice + finishPrice) * quantity)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_finish.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                finishPrice = finishPrices.get(position);
                finishId = finishIds.get(position);
                tvPrice.setText(String.valueOf((sizePrice + cutPrice + finishPrice) * quantity));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only afterTextChanged acts; it uses the current spinner prices, so typing before the
        // details load multiplies zeros.
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    quantity = Integer.valueOf(s.toString());
                    tvPrice.setText(String.valueOf((sizePrice + cutPrice + finishPrice) * quantity));
                } else {
                    // An emptied field counts as quantity 0, so the label shows 0.0 and both
                    // buttons refuse to save until a number is typed.
                    quantity = 0;
                    tvPrice.setText(String.valueOf((sizePrice + cutPrice + finishPrice) * quantity));
                }


            }
        });
        return view;
    }

    /**
     * Fetches the item's options by id. On a successful response with status true it fills the
     * three option lists, builds the spinner adapters and wires the button for add or edit.
     */
    private void getItemDetails(final int itemId) {
        Call<ItemDetailsModel> call = RetrofitInstance.getMainCalls().getItemDetails(itemId);
        call.enqueue(new Callback<ItemDetailsModel>() {
            @Override
            public void onResponse(Call<ItemDetailsModel> call, Response<ItemDetailsModel> response) {
                // Runs before the result is checked, so the HUD also closes on error responses.
                progressHUD.dismiss();
                if (response.isSuccessful()) {
                    // A false status leaves the details section unchanged and shows no message.
                    if (response.body().getStatus().equals(true)) {

                        dataLinear.setVisibility(View.VISIBLE);
                        Picasso.with(parentActivity).load(response.body().getData().getImageUrl()).into(itemImage);
                        tvTitle.setText(response.body().getData().getName());

                        imageUrl = response.body().getData().getImageUrl();
                        itemName = response.body().getData().getName();
                        // Placeholder row at index 0; the server's sizes follow at positions 1..n.
                        sizeNames.add("اختر الحجم");
                        sizeIds.add(0);
                        sizePrices.add(0.0);
                        for (int i = 0; i < response.body().getData().getSize().size(); i++) {
                            sizeIds.add(response.body().getData().getSize().get(i).getId());
                            sizeNames.add(response.body().getData().getSize().get(i).getName());
                            sizePrices.add(response.body().getData().getSize().get(i).getPrice());
                        }
                        // Cut and finish also get a placeholder at index 0 with id 0 and price
                        // 0.0, so "no cut" adds nothing to the price.
                        cutNames.add("بدون");
                        cutIds.add(0);
                        cutPrices.add(0.0);
                        for (int i = 0; i < response.body().getData().getCut().size(); i++) {
                            cutIds.add(response.body().getData().getCut().get(i).getId());
                            cutNames.add(response.body().getData().getCut().get(i).getName());
                            cutPrices.add(response.body().getData().getCut().get(i).getPrice());

                        }


                        finishNames.add("بدون");
                        finishIds.add(0);
                        finishPrices.add(0.0);
                        for (int i = 0; i < response.body().getData().getFinish().size(); i++) {
                            finishIds.add(response.body().getData().getFinish().get(i).getId());
                            finishNames.add(response.body().getData().getFinish().get(i).getName());
                            finishPrices.add(response.body().getData().getFinish().get(i).getPrice());
                        }
                        // Adapters are set only after all lists are complete, so every position a
                        // listener reports has a matching id and price.
                        CustomFunctions.setSpinnerAdapter(parentActivity, sp_size, sizeNames, R.layout.support_simple_spinner_dropdown_item);

                        CustomFunctions.setSpinnerAdapter(parentActivity, sp_cut, cutNames, R.layout.support_simple_spinner_dropdown_item);
                        CustomFunctions.setSpinnerAdapter(parentActivity, sp_finish, finishNames, R.layout.support_simple_spinner_dropdown_item);


                        // String.valueOf turns a null "from" into the text "null", so a missing
                        // argument goes to the add branch instead of calling equals on null.
                        if (!String.valueOf(from).equals("null") && from.equals("start")) {
                            // CartList keeps cart ids and OrderDetails in parallel lists, so the
                            // index of itemId in one is the index of its order in the other.
                            int index = CartList.getLIST().getCartIds().indexOf(itemId);
                            final OrderDetails orderDetails = CartList.getLIST().getOrderDetails().get(index);
                            // indexOf maps each stored option id back to a spinner position; the
                            // selection listeners then reload the ids and prices into the fields.
                            sp_size.setSelection(sizeIds.indexOf(orderDetails.getSize()));

                            sp_cut.setSelection(cutIds.indexOf(orderDetails.getCut()));

                            sp_finish.setSelection(finishIds.indexOf(orderDetails.getFinish()));
                            if (!orderDetails.getNotes().equals("")) {
                                etNotes.setText(orderDetails.getNotes());

                            }
                            // Setting the text runs the quantity watcher, which restores quantity
                            // and refreshes the price.
                            etQuantity.setText(String.valueOf(orderDetails.getQuantity()));
                            addToCartBtn.setText("تعديل");
                            // Edit mode changes the existing OrderDetails in place inside the
                            // shared cart list, so no entry is added. Size is checked first, then
                            // quantity.
                            addToCartBtn.setOnClickListener(v -> {
                                if (sizeId == 0)
                                    Toast.makeText(parentActivity, "لابد من اختيار الحجم !", Toast.LENGTH_SHORT).show();
                                else if (quantity == 0)
                                    CustomFunctions.setEtError(etQuantity, "من فضلك ادخل الكمية");
                                else {
                                    orderDetails.setSize(sizeId);
                                    orderDetails.setQuantity(quantity);
                                    orderDetails.setFinish(finishId);
                                    orderDetails.setCut(cutId);
                                    if (!etNotes.getText().toString().isEmpty())
                                        orderDetails.setNotes(etNotes.getText().toString().trim());
                                    else
                                        orderDetails.setNotes("");

                                    // The stored total is whatever the label shows, for example
                                    // 110.0 in the case traced above.
                                    orderDetails.setTotalItemPrice(Double.valueOf(tvPrice.getText().toString()));
                                    // Leaves without touching the badge, since the number of
                                    // entries has not changed.
                                    parentActivity.getSupportFragmentManager().popBackStack();
                                }
                            });

                        } else {
                            // Add mode builds the order before validating it; a rejected click
                            // simply discards the object.
                            addToCartBtn.setOnClickListener(v -> {
                                OrderDetails orderDetails = new OrderDetails();
                                orderDetails.setSize(sizeId);
                                orderDetails.setQuantity(quantity);
                                orderDetails.setFinish(finishId);
                                orderDetails.setCut(cutId);

                                if (!etNotes.getText().toString().trim().isEmpty())
                                    orderDetails.setNotes(etNotes.getText().toString().trim());
                                else
                                    orderDetails.setNotes("");

                                // itemId is stored as the order's category id.
                                orderDetails.setCategory_id(itemId);
                                orderDetails.setImage(imageUrl);
                                orderDetails.setName(itemName);
                                orderDetails.setTotalItemPrice(Double.valueOf(tvPrice.getText().toString()));

                                // Size is mandatory; cut and finish may stay at the placeholder id
                                // 0.
                                if (sizeId == 0)
                                    Toast.makeText(parentActivity, "لابد من اختيار الحجم !", Toast.LENGTH_SHORT).show();
                                else if (quantity == 0)
                                    CustomFunctions.setEtError(etQuantity, "من فضلك ادخل الكمية");
                                else {
                                    // One entry per item id: adding the same item again only shows
                                    // a toast and leaves the cart unchanged.
                                    if (CartList.getLIST().getCartIds().contains(itemId))
                                        Toast.makeText(parentActivity, "الصنف موجود بالسله", Toast.LENGTH_SHORT).show();
                                    else {
                                        // The order list and the id list are appended together so
                                        // their indexes stay aligned for the edit lookup.
                                        List<OrderDetails> list = CartList.getLIST().getOrderDetails();
                                        list.add(orderDetails);
                                        // The badge counts entries, not the sum of quantities.
                                        tvCartCount.setText(String.valueOf(list.size()));
                                        CartList.getLIST().getCartIds().add(itemId);
                                        cartConfirm();
                                    }
                                }
                            });


                        }
                    }

                } else
                    Toast.makeText(parentActivity, "Connection Error", Toast.LENGTH_SHORT).show();
            }

            // A network failure only closes the HUD; the details section is not shown and no
            // message appears.
            @Override
            public void onFailure(Call<ItemDetailsModel> call, Throwable t) {
                progressHUD.dismiss();
            }
        });
    }

    /**
     * Shows the confirmation dialog after a successful add. Both buttons close it and clear the
     * activity's back stack, and confirm also opens CartFragment.
     */
    final void cartConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        // No parent is passed; the dialog takes the view through setView.
        final View customDiag = getLayoutInflater().inflate(R.layout.diag_cart_confirm, null);
        builder.setView(customDiag);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final Button confirm = customDiag.findViewById(R.id.diag_confirm);
        final Button cancel = customDiag.findViewById(R.id.diag_cancel);
        final TextView textView = customDiag.findViewById(R.id.tvDialogText);
        // itemName was set from the response, so it is filled by the time an add succeeds.
        textView.setText("تمت اضافة " + itemName + " الى الطلب.");

        confirm.setOnClickListener(v -> {
            parentActivity.clearBackStack();
            parentActivity.replaceFragment(new CartFragment());
            alertDialog.cancel();
        });
        cancel.setOnClickListener(v -> {
            alertDialog.cancel();
            parentActivity.clearBackStack();
        });
        alertDialog.show();

    }
}

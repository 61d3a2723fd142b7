/*
 * Shows the sale total passed in by the caller, and returns the payment list to it when the pay
 * button is pressed.
 */
package com.ralvazo.s9_mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.SalesPayments;

import java.util.ArrayList;

import app.util.FormatUtils;
import base.AppBaseActivity;

/**
 * Takes the sale total under "money" and, on confirmation, returns it as one cash payment (type
 * "D", the type the receipts total as Dinheiro) under "pagamentos".
 */
public class PaymentActivity extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Defaults to 0 when the caller sends no total. It is final so the click listener can
        // capture it.
        final double money = getIntent().getDoubleExtra(Holder.MONEY, 0);
        ((TextView) findViewById(R.id.txtTotal)).setText("R$ " + FormatUtils.formatMoney(money));
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesPayments payment = new SalesPayments();
                payment.setPaymentType("D");
                payment.setValue(money);
                // The concrete ArrayList is Serializable, which lets the list go into the result
                // Intent as one extra.
                ArrayList<SalesPayments> payments = new ArrayList<SalesPayments>();
                payments.add(payment);
                setResult(RESULT_OK, new Intent().putExtra(Holder.PAYMENTS_ACTIVITY_PAGAMENTO, payments));
                finish();
            }
        });
    }
}

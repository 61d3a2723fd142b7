/*
 * Shows the receivables of one client passed in the intent, together with their summed total.
 * start packs the client into the intent. onCreate loads the DAO and the first company row,
 * records the opening through trackSerialNumber, and fills the client header. Only for a client
 * with a nonzero id does it query the rows by Ordem_Cli_For and set the list adapter.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.database.DatabaseHelper;
import app.util.FormatUtils;

import adapters.ContasAReceberAdapter;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.ContasAReceber;
import com.j256.ormlite.dao.Dao;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class ContasAReceberActivity extends ListActivity {
    private static String CLIENT_EXTRA = "client";
    private Dao<ContasAReceber, String> receivablesDao;
    private Company company;
    private Clients client;

    /**
     * Each value goes through BigDecimal built from its string form, so 0.1 and 0.2 add to exactly
     * 0.3 before the final conversion to double. An empty list gives 0.
     */
    private double sumTotal(List<ContasAReceber> items) {
        BigDecimal total = new BigDecimal("0");

        ContasAReceber item;
        // The update clause runs after the body, so each item fetched in the body is added before
        // the next check.
        for(Iterator iterator = items.iterator(); iterator.hasNext(); total = total.add(new BigDecimal(String.valueOf(item.getValorTotal())))) {
            item = (ContasAReceber) iterator.next();
        }

        return total.doubleValue();
    }

    public static void start(Activity activity, Clients client) {
        Intent intent = new Intent(activity, ContasAReceberActivity.class);
        intent.putExtra(CLIENT_EXTRA, client);
        activity.startActivity(intent);
    }

    protected void loadData() {
        try {
            this.receivablesDao = DatabaseHelper.getInstance(this).getContasAReceberDao();
            this.company = DatabaseHelper.getInstance(this).getCompanyDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contasareceber);
        this.loadData();
        FormatUtils.trackSerialNumber(this.company, "Abriu Contas a Receber");
        // The client is read back with the key that start used when packing it.
        this.client = (Clients) this.getIntent().getExtras().getSerializable(CLIENT_EXTRA);
        TextView clientInfo = (TextView) this.findViewById(R.id.lblCodNomeCliente);
        TextView total = (TextView) this.findViewById(R.id.lblQtdeReceber);
        clientInfo.setText(this.client.getCode() + " - " + this.client.getName());
        // Shows zero first, which is what remains when the query is skipped.
        total.setText(FormatUtils.formatDecimals(0.0D, 2));
        List receivables;
        // A client id of 0 skips the query, leaving the list empty and the total at zero.
        if(this.client.getClientsId() != 0) {
            try {
                receivables = this.receivablesDao.queryForEq("Ordem_Cli_For", Integer.valueOf(this.client.getClientsId()));
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            this.setListAdapter(new ContasAReceberAdapter(this, receivables));
            total.setText(FormatUtils.formatDecimals(this.sumTotal(receivables), 2));
        }
    }
}

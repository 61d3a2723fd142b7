/*
 * Client picker that returns the chosen client to the caller under the "cliente" extra with
 * RESULT_OK, then closes, using the plain search layouts.
 */
package com.ralvazo.s9_mobile.activities;

import android.content.Intent;

import app.dialogs.ClientListActivity;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Clients;

public class BuscaClientesSaidaActivity extends ClientListActivity {
    @Override
    protected void onClientSelected(Clients client) {
        this.setResult(RESULT_OK, (new Intent()).putExtra("cliente", client));
        this.finish();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.row_client_search;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_client;
    }
}

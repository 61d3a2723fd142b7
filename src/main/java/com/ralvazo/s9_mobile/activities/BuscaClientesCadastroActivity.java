/*
 * Client list screen that leads to the client editor. Picking a row opens CliForActivity with that
 * client, and the new button opens it empty. The screen and row layouts are handed to
 * ClientListActivity through the two layout-id hooks.
 */
package com.ralvazo.s9_mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.dialogs.ClientListActivity;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Clients;

public class BuscaClientesCadastroActivity extends ClientListActivity {
    private Button newButton;

    @Override
    protected void onClientSelected(Clients client) {
        CliForActivity.startWithClient(this, client);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.row_client_search_azul;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_client_azul;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.newButton = (Button) this.findViewById(R.id.btnNovo);
        this.newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the editor with no client, for creating a new one.
                CliForActivity.startNew(BuscaClientesCadastroActivity.this);
            }
        });
    }
}

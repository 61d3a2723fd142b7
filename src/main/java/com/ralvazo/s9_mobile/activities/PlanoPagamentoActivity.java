/*
 * Lists the enabled payment plans passed in by the caller and returns the chosen plan's order
 * value. The first company row is read only to record an event before the list is built. The plans
 * come from the Intent under Holder.PLANOPAGAMENTO, are filtered into listaPlanosFiltrada, and a
 * tap returns "plano_pagamento" with RESULT_OK.
 */
package com.ralvazo.s9_mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.PlanoPagamentoV2;

import app.database.DatabaseHelper;
import app.util.FormatUtils;
import adapters.PaymentPlanAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlanoPagamentoActivity extends AppCompatActivity {

	private List<PlanoPagamentoV2> plano = new ArrayList<PlanoPagamentoV2>();
	private ListView listaPlanos;

	private final List<PlanoPagamentoV2> listaPlanosFiltrada = new ArrayList<PlanoPagamentoV2>();

	/**
	 * The item is taken from the adapter, so the position indexes the filtered list. Only getOrdem
	 * is returned, not the plan itself.
	 */
	private void fecharSelecionado(AdapterView<?> parent, View view, int position, long id) {
		PlanoPagamentoV2 planoVO = (PlanoPagamentoV2) parent.getAdapter().getItem(position);

		Intent retorno = new Intent();
		retorno.putExtra("plano_pagamento", planoVO.getOrdem());

		setResult(RESULT_OK, retorno);
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getDelegate().installViewFactory();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planospagamento);

		listaPlanos = (ListView) findViewById(R.id.listplano);

		try {

			// ORMLite's queryForFirst yields null on an empty table, and that value goes to
			// trackSerialNumber as is.
			Company company = DatabaseHelper
					.getInstance(this)
					.getCompanyDao()
					.queryBuilder()
					.queryForFirst();

			FormatUtils.trackSerialNumber(company, "Abriu Contas a Receber");

			Bundle bd = getIntent().getExtras();
			// The cast to a typed list cannot be checked at runtime, hence the suppression on
			// onCreate.
			plano = (List<PlanoPagamentoV2>) bd.getSerializable(Holder.PLANOPAGAMENTO);

			// Only enabled plans are kept: with 5 plans of which 2 are enabled, the list shows 2
			// rows.
			for (PlanoPagamentoV2 ppg : plano) {
				if (ppg.planoHabilitado()) {
					listaPlanosFiltrada.add(ppg);
				}
			}

			listaPlanos.setAdapter(new PaymentPlanAdapter(this, android.R.layout.simple_list_item_1, listaPlanosFiltrada));
			
			listaPlanos.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
					fecharSelecionado(parent, view, position, id));

		} catch (SQLException se) {
			// On a database error the message is shown and no adapter is set, so the list stays
			// empty.
			FormatUtils.showError(this, se.getMessage());
		}
	}
}

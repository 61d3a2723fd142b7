/*
 * Read-only getters shared by division rows; PlanoPagamentoDivisao implements them.
 */
package com.ralvazo.s9_mobile.bean;

public interface PlanoPagamento {
	int getParcela();

	double getPercentual();

	int getQtde();

	String getTipoIntervalo();
}

/*
 * Contract for setting and reading an int employee order on a row.
 */
package com.ralvazo.s9_mobile.bean;

public interface DadosSincronizacao {
	public void setOrdemFuncionarioSincronizacao(int ordemFuncionarioSincronizacao);
	public int getOrdemFuncionarioSincronizacao();
}

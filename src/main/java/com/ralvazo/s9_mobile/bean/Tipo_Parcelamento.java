/*
 * Fixed set of three installment types, each with a one-letter code and a display name, and a
 * lookup from code to name.
 */
package com.ralvazo.s9_mobile.bean;

public class Tipo_Parcelamento {

	public static final Tipo_Parcelamento BOLETO = new Tipo_Parcelamento("B", "Boleto");
	public static final Tipo_Parcelamento CARNE = new Tipo_Parcelamento("N", "Carnê");
	public static final Tipo_Parcelamento CARTEIRA = new Tipo_Parcelamento("R", "Carteira");

	/**
	 * The order that obterNome searches.
	 */
	public static final Tipo_Parcelamento[] PADRAO = { BOLETO, CARNE, CARTEIRA };

	private final String codigo;
	private final String nome;

	/**
	 * A private constructor, so the three constants are the only instances.
	 */
	private Tipo_Parcelamento(String codigo, String nome) {
		this.codigo = codigo;
		this.nome = nome;
	}

	public static String obterNome(String codigo) {
		for (Tipo_Parcelamento tipo : Tipo_Parcelamento.PADRAO) {
			// Case-sensitive match, so "N" gives "Carnê" but "n" gives null.
			if (tipo.getCodigo().equals(codigo)) {
				return tipo.nome;
			}
		}

		// An unknown or null code yields null.
		return null;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNome() {
		return nome;
	}
}

/*
 * Groups a product with a color, a size and a grid row in four final fields set once by the
 * constructor.
 */
package com.ralvazo.s9_mobile.bean;

public class Produto_Com_Grade {

	public final Products produto;
	public final Colors cor;
	public final Sizes tamanho;
	public final ProductsGrid grade;

	public Produto_Com_Grade(Products produto, Colors cor, Sizes tamanho, ProductsGrid grade) {
		this.produto = produto;
		this.cor = cor;
		this.tamanho = tamanho;
		this.grade = grade;
	}

}

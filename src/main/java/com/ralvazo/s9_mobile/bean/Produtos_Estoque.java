/*
 * Subclass of Products that adds only its own serialization version id.
 */
package com.ralvazo.s9_mobile.bean;

public class Produtos_Estoque extends Products {

	private static final long serialVersionUID = 3881213756414005443L;

}

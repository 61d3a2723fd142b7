/*
 * Collects shared string and int constants: the preferences file name, database table names, keys
 * for passing values to other activities and the numbers used when starting activities for a
 * result. It holds no state beyond these fields and has no methods.
 */
package com.ralvazo.s9_mobile.bean;

public class Holder {
	/**
	 * Lookups match on the string value, not the constant name, so the code that stores a value
	 * and the code that reads it must use the same constant.
	 */
	public static final String ACCOUNT_ID = "account_id";

	/* Preferences file for application */
	public static final String PREFS_NAME = "S9PrefsFile";

	public static final String MONEY = "money";
	public static final String isMoney = "isMoney";
	public static final String isCheque = "isCheque";
	public static final String isInstallment = "isInstallment";
	public static final String VALOR_FALTANTE = "valor_faltante";

	/* Name of database table */
	public static String ACCOUNTS = "Contas";
	/**
	 * Table names are non-final statics, so any assignment at runtime changes the name seen by
	 * every later reader; the few final entries mixed in here, such as BRANCH_ID, are id keys
	 * rather than table names.
	 */
	public static String BANKS = "Bancos";
	public static String BRANCHES = "Filiais";
	public static final String BRANCH_ID = "branch_id";
	public static String CLASSE_IMPOSTO = "ClasseImposto";
	public static String CLIENTESPLANOPAGAMENTO = "ClientesPlanoPagamento";
	public static String CLIENTS = "Clientes";
	public static String CLIENTES_POR_VENDEDOR = "ClientesPorVendedor";
	public static String COLORS = "Cores";
	public static final String COLOR_ID = "color_id";
	public static String COMPANY = "Empresa";
	public static String COMPANY_DEVICES = "Empresa_Dispositivos";
	public static String CONFIGURACOES = "Configuracoes";
	public static String CONTASFILIAIS = "ContasFiliais";
	public static String CONTASFUNCINARIOS = "ContasFuncionarios";
	public static String CONTAS_A_RECEBER = "ClientesContasAReceber";
	public static String EMPLOYEES = "Funcionarios";
	public static final String EMPLOYEE_ID = "emp_id";
	public static String ESTOQUE_ATUAL = "EstoqueAtual";
	public static String LOG = "Log";
	public static String OPERACOES = "Operacoes";
	public static String PLANOPAGAMENTO = "PlanoPagamento";
	public static String PLANOPAGAMENTO_DIVISAO = "PlanoPagamentoDivisao";
	public static String PRECO_FAIXA_QTDE = "PrecoFaixaQtde";
	public static String PRODUCTS = "Produtos";
	public static String PRODUCTS_GRID = "ProdutosGrade";
	public static final String SIZE_ID = "size_id";
	public static String SIZES = "Tamanhos";
	public static String TABELAS_PRECO = "TabelasPreco";
	public static String ULTIMAS_COMPRAS = "ClientesUltimasCompras";
	public static String ULTIMAS_COMPRAS_PRODUTOS = "ClientesUltimasComprasProdutos";
	public static String PRODUTOS_PROMOCAO = "ProdutosPromocao";

	public static String TABELASPLANOPAGAMENTO = "TabelasPlanoPagamento";

	// Activity's trak number refer to start the activity
	public static final int ULTIMAS_COMPRAS_MOVIMENTO_ACTIVIY = 3;
	/**
	 * Codes 1 to 5 across these two groups and PLANO_PAGAMENTO_ACTIVITY are distinct, so a result
	 * can be matched to the activity that produced it; a new code must avoid these values.
	 */
	public static final int BUSCA_SAIDAS_ACTIVITY = 4;

	/* Trak number for different activity on response for activity */
	public static final int PAYMENTS_ACTIVITY = 1;
	public static final int PRODUCT_ACTIVITY = 2;

	public static final String PAYMENTS_ACTIVITY_PAGAMENTO = "pagamentos";

	/* Intent name constants for transferring data to other activity */
	public static final String PRODUCT_ACTIVITY_PRODUTO = "product";
	public static final String PRODUCT_ACTIVITY_TAMANHO = "tamanho";
	public static final String PRODUCT_ACTIVITY_COR = "cor";
	public static final String PRODUCT_ACTIVITY_QUANTIDADE = "quantidade";

	public static final String PRODUCT_ACTIVITY_PRODUTO_LANCAR_VARIOS = "produtosLancarVarios";

	/**
	 * Unlike the PRODUCT_ACTIVITY keys, these intent names are non-final.
	 */
	public static String INTENT_NAME_COLOR_ID = "colorId";
	public static String INTENT_NAME_SIZE_ID = "sizeId";

	public static final int PLANO_PAGAMENTO_ACTIVITY = 5;
	public static final String PLANO_PAGAMENTO_ACTIVITY_PLANO = "plano_pagamento";
	
	/*Name of database table*/
	public static String SALES = "Vendas";
	public static String SALES_ITEMS = "VendaItens";
	public static String SALES_PAYMENTS = "Pagamentos";

	/* Check-in table name */
	public static String VISITAS_CHECK_IN = "VisitasCheckIn";

	/**
	 * SALE_ITEMS is an int and SALE_ITMES a separate string key; the two are not interchangeable.
	 */
	public static final int SALE_ITEMS = 0;
	public static final String SALE_ITMES = "sales_item";
	
}

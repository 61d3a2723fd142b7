package com.ralvazo.s9_mobile.bean;

/**
 * Column names and accessors shared by tables holding a code, a name and an accent-free name.
 */
public interface DadosBasicos {
	/* Column names shared by tables with basic data */
	public static final String COLUMN_CODE = "Codigo";
	public static final String COLUMN_NAME = "Nome";
	public static final String COLUMN_NAME_SEM_ACENTO = "Nome_Sem_Acento";

	public String getCode();
	public String getName();
	public String getNameSemAcento();
}

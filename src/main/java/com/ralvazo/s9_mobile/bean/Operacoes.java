/*
 * Holds one record of the Operacoes table. ORMLite maps it to database columns and Gson maps it to
 * JSON keys of the same names. setRowData fills it from a JSONObject row through the setters, so
 * nameSemAcento is also derived from nome on that path. getCode and getName expose codigo and nome
 * through the DadosBasicos contract.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.FormatUtils;

public class Operacoes extends Table implements DadosBasicos, Serializable {
    private static final long serialVersionUID = -8417725010570376062L;

	/**
	 * Only setRowData uses these constants. The annotations below repeat the same names as
	 * literals, so renaming a constant changes neither the column nor the JSON mapping.
	 */
	public static final String COLUMN_ID = "Ordem";
	public static final String COLUMN_CODE = "Codigo";
	public static final String COLUMN_NAME = "Nome";
	public static final String COLUMN_TIPO = "Tipo";
	public static final String COLUMN_MOVIMENTA_DINHEIRO = "Movimenta_Dinheiro";
	public static final String COLUMN_USA_QTDE_MINIMA_MULTIPLICIDADE = "Usa_Qtde_Minima_Multiplicidade";
	public static final String COLUMN_NAO_VERIFICA_IMPOSTOS = "Nao_Verificar_Impostos";

	/**
	 * This is the primary key, and setRowData takes it from the Ordem key.
	 */
	@DatabaseField(columnName = "Ordem", id = true)
	@SerializedName("Ordem")
	private int ordem;

	@DatabaseField(columnName = "Codigo")
	@SerializedName("Codigo")
	private int codigo;

	@DatabaseField(columnName = "Nome")
	@SerializedName("Nome")
	private String nome;

	/**
	 * It has no setter of its own; setNome fills it or the ORM loads it, which keeps it the
	 * accent-free copy of nome.
	 */
	@DatabaseField(columnName = "Nome_Sem_Acento")
	@SerializedName("Nome_Sem_Acento")
	private String nameSemAcento;

	@DatabaseField(columnName = "Tipo")
	@SerializedName("Tipo")
	private String tipo;

	@DatabaseField(columnName = "Movimenta_Dinheiro")
	@SerializedName("Movimenta_Dinheiro")
	private boolean movimentaDinheiro;

	@DatabaseField(columnName = "Usa_Qtde_Minima_Multiplicidade")
	@SerializedName("Usa_Qtde_Minima_Multiplicidade")
	private boolean usaQtdeMinimaMultiplicidade;

	@DatabaseField(columnName = "Nao_Verificar_Impostos")
	@SerializedName("Nao_Verificar_Impostos")
	private boolean naoVerificaImpostos;
	
	@Override
	public String getCode() {
		// Converts the numeric code to text, so a codigo of 42 gives "42".
		return String.valueOf(getCodigo());
	}

	public int getCodigo() {
		return codigo;
	}

	@Override
	public String getName() {
		return getNome();
	}

	@Override
	public String getNameSemAcento() {
		return nameSemAcento;
	}

	public boolean getNaoVerificaImpostos() {
		return naoVerificaImpostos;
	}

	public String getNome() {
		return nome;
	}

	public int getOrdem() {
		return ordem;
	}

	@Override
	public List<Pair<String, String>> getRowData() {
		return null;
	}

	public String getTipo() {
		return tipo;
	}

	public boolean isMovimentaDinheiro() {
		return movimentaDinheiro;
	}

	public boolean isUsaQtdeMinimaMultiplicidade() {
		return usaQtdeMinimaMultiplicidade;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public void setMovimentaDinheiro(boolean movimentaDinheiro) {
		this.movimentaDinheiro = movimentaDinheiro;
	}

	public void setNaoVerificaImpostos(boolean naoVerificaImpostos) {
		this.naoVerificaImpostos = naoVerificaImpostos;
	}

	public void setNome(String nome) {
		this.nome = nome;
		// Recomputes the accent-free name on every change, so assigning nome directly would leave
		// nameSemAcento stale.
		this.nameSemAcento = FormatUtils.removeAccents(nome);
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	@Override
	public void setRowData(JSONObject rowData) {
		// Ordem, Codigo, Nome, Tipo and Movimenta_Dinheiro are required. A missing key or a
		// non-boolean value throws JSONException, which is rethrown unchecked, and fields set
		// before that point keep their new values. The last two flags default to false when
		// absent.
		try {
			this.setOrdem(parseInt(rowData.getString(COLUMN_ID)));
			this.setCodigo(parseInt(rowData.getString(COLUMN_CODE)));
			this.setNome(rowData.getString(COLUMN_NAME));
			this.setTipo(rowData.getString(COLUMN_TIPO));
			this.setMovimentaDinheiro(rowData.getBoolean(COLUMN_MOVIMENTA_DINHEIRO));
			this.setUsaQtdeMinimaMultiplicidade(rowData.optBoolean(COLUMN_USA_QTDE_MINIMA_MULTIPLICIDADE, false));
			this.setNaoVerificaImpostos(rowData.optBoolean(COLUMN_NAO_VERIFICA_IMPOSTOS, false));
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setUsaQtdeMinimaMultiplicidade(boolean usaQtdeMinimaMultiplicidade) {
		this.usaQtdeMinimaMultiplicidade = usaQtdeMinimaMultiplicidade;
	}
}

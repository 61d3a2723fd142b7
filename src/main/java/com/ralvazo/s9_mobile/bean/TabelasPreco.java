/*
 * Holds one record of discount caps per payment form and installment limits, stored as a database
 * row through ORMLite field annotations and filled from a JSON object by setRowData. Each COLUMN_
 * constant serves twice: it names the database column and it is the JSON key read during loading,
 * so renaming one changes both the schema and the expected input. setRowData supplies defaults for
 * absent installment and flag keys before parsing them. getPerc_Max_Desconto_Tipo chooses a
 * discount cap from a payment-form key and falls back to the general maximum. The other methods
 * are plain accessors over the same fields.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import app.util.FormatUtils;

/**
 * The fields are persisted by ORMLite, and Serializable lets the whole object, including the
 * unmapped planos_Pagamento, be passed as a serialized value. Table supplies the
 * getRowData/setRowData contract that is overridden below.
 */
public class TabelasPreco extends Table implements Serializable {
    /**
     * Each string is used both as an ORMLite columnName and as a key passed to optString/optInt in
     * setRowData. Changing a value without a matching database migration and a matching JSON
     * producer breaks both reads.
     */
    public static final String COLUMN_UTILIZAR_DESCONTO_FORMAS = "Utilizar_Desconto_Formas_Recebimento";
    public static final String COLUMN_PERC_MAX_DESCONTO_CONTA_CLIENTE = "Perc_Max_Desconto_Conta_Cliente";
    public static final String COLUMN_PERC_MAX_DESCONTO_CARTAO_DEBITO = "Perc_Max_Desconto_Cartao_Debito";
    public static final String COLUMN_PERC_MAX_DESCONTO_CARTAO_CREDITO = "Perc_Max_Desconto_Cartao_Credito";
    public static final String COLUMN_PERC_MAX_DESCONTO_CARTAO_CONVENIO = "Perc_Max_Desconto_Cartao_Convenio";
    public static final String COLUMN_PERC_MAX_DESCONTO_BOLETO = "Perc_Max_Desconto_Boleto";
    public static final String COLUMN_PERC_MAX_DESCONTO_CARNE = "Perc_Max_Desconto_Carne";
    public static final String COLUMN_PERC_MAX_DESCONTO_CARTEIRA = "Perc_Max_Desconto_Carteira";
    public static final String COLUMN_PERC_MAX_DESCONTO_CHEQUE = "Perc_Max_Desconto_Cheque";
    public static final String COLUMN_PERC_MAX_DESCONTO_CHEQUE_PRE = "Perc_Max_Desconto_Cheque_Pre";
    public static final String COLUMN_PERC_MAX_DESCONTO_DINHEIRO = "Perc_Max_Desconto_Dinheiro";
    public static final String COLUMN_PERC_MAX_DESCONTO_CONTA_BANCARIA = "Perc_Max_Desconto_Conta_Bancaria";
    public static final String COLUMN_PLANOS_PAGAMENTO = "Planos_Pagamento";
    public static final String COLUMN_PARCELAMENTO_BOLETO = "Parcelamento_Boleto";
    public static final String COLUMN_QTDE_PARCELAMENTO_BOLETO = "Qtde_Parcelamento_Boleto";
    public static final String COLUMN_VALOR_MINIMO_PARCELA_BOLETO = "Valor_Minimo_Parcela_Parcelamento_Boleto";
    public static final String COLUMN_PRAZO_PARCELAMENTO_BOLETO = "Prazo_Parcelamento_Boleto";
    public static final String COLUMN_PARCELAMENTO_CARNE = "Parcelamento_Carne";
    public static final String COLUMN_QTDE_PARCELAMENTO_CARNE = "Qtde_Parcelamento_Carne";
    public static final String COLUMN_VALOR_MINIMO_PARCELA_CARNE = "Valor_Minimo_Parcela_Parcelamento_Carne";
    public static final String COLUMN_PRAZO_PARCELAMENTO_CARNE = "Prazo_Parcelamento_Carne";
    public static final String COLUMN_PARCELAMENTO_CARTEIRA = "Parcelamento_Carteira";
    public static final String COLUMN_QTDE_PARCELAMENTO_CARTEIRA = "Qtde_Parcelamento_Carteira";
    public static final String COLUMN_VALOR_MINIMO_PARCELA_CARTEIRA = "Valor_Minimo_Parcela_Parcelamento_Carteira";
    public static final String COLUMN_PRAZO_PARCELAMENTO_CARTEIRA = "Prazo_Parcelamento_Carteira";
    public static final String COLUMN_CHEQUE_PRE = "Cheque_Pre";
    public static final String COLUMN_QTDE_PARCELA_CHEQUE_PRE = "Qtde_Parcela_Cheque_Pre";
    public static final String COLUMN_VALOR_MINIMO_PARCELA_CHEQUE_PRE = "Valor_Minimo_Parcela_Cheque_Pre";
    public static final String COLUMN_PRAZO_CHEQUE_PRE = "Prazo_Cheque_Pre";
    public static final String COLUMN_CHEQUE = "Cheque";
    public static final String COLUMN_NOME = "Nome";
    public static final String COLUMN_ORDEM = "Ordem";
    public static final String COLUMN_DESCONTO_MAXIMO = "Desconto_Maximo";
    public static final String COLUMN_POSICAO = "Posicao";
    /**
     * A fixed serialVersionUID keeps serialized instances readable after field changes that stay
     * compatible. Without it the JVM derives an id from the class shape, so any edit would reject
     * previously serialized data.
     */
    private static final long serialVersionUID = -915371863258958345L;
    /**
     * id = true makes ordem the primary key of the mapped table. Two records loaded with the same
     * ordem therefore map to one row. A JSON object without an Ordem key yields 0 through optInt,
     * so such records also share the key 0.
     */
    @DatabaseField(id = true, columnName = COLUMN_ORDEM)
    private int ordem;
    @DatabaseField(columnName = COLUMN_NOME)
    private String nome;
    @DatabaseField(columnName = COLUMN_DESCONTO_MAXIMO)
    private double descontoMaximo;
    @DatabaseField(columnName = COLUMN_POSICAO)
    private int posicao;
    /**
     * The per-form percentage caps are all read through parseDecimal in setRowData. The general
     * descontoMaximo is read through FormatUtils.parseDouble, so number-format handling can differ
     * between the two groups.
     */
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CONTA_CLIENTE)
    private double perc_Max_Desconto_Conta_Cliente;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CARTAO_DEBITO)
    private double perc_Max_Desconto_Cartao_Debito;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CARTAO_CREDITO)
    private double perc_Max_Desconto_Cartao_Credito;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CARTAO_CONVENIO)
    private double perc_Max_Desconto_Cartao_Convenio;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_BOLETO)
    private double perc_Max_Desconto_Boleto;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CARNE)
    private double perc_Max_Desconto_Carne;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CARTEIRA)
    private double perc_Max_Desconto_Carteira;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CHEQUE)
    private double perc_Max_Desconto_Cheque;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CHEQUE_PRE)
    private double perc_Max_Desconto_Cheque_Pre;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_DINHEIRO)
    private double perc_Max_Desconto_Dinheiro;
    @DatabaseField(columnName = COLUMN_PERC_MAX_DESCONTO_CONTA_BANCARIA)
    private double perc_Max_Desconto_Conta_Bancaria;
    /**
     * Loaded with a default of "false" when the key is absent, unlike the installment flags, which
     * default to "true".
     */
    @DatabaseField(columnName = COLUMN_UTILIZAR_DESCONTO_FORMAS)
    private boolean utilizar_Desconto_Formas_Recebi;
    private String planos_Pagamento;
    /**
     * Each installment scheme (boleto, carne, carteira, cheque pre) has four fields: an enable
     * flag, a maximum count, a minimum installment value and a term. When their JSON keys are
     * absent they default to true, 9999, 0 and 9999.
     */
    @DatabaseField(columnName = COLUMN_PARCELAMENTO_BOLETO)
    private boolean parcelamentoBoleto;
    @DatabaseField(columnName = COLUMN_QTDE_PARCELAMENTO_BOLETO)
    private int qtdeParcelamentoBoleto;
    @DatabaseField(columnName = COLUMN_VALOR_MINIMO_PARCELA_BOLETO)
    private double valorMinimoParcelaBoleto;
    @DatabaseField(columnName = COLUMN_PRAZO_PARCELAMENTO_BOLETO)
    private int prazoParcelamentoBoleto;
    @DatabaseField(columnName = COLUMN_PARCELAMENTO_CARNE)
    private boolean parcelamentoCarne;
    @DatabaseField(columnName = COLUMN_QTDE_PARCELAMENTO_CARNE)
    private int qtdeParcelamentoCarne;
    @DatabaseField(columnName = COLUMN_VALOR_MINIMO_PARCELA_CARNE)
    private double valorMinimoParcelaCarne;
    @DatabaseField(columnName = COLUMN_PRAZO_PARCELAMENTO_CARNE)
    private int prazoParcelamentoCarne;
    @DatabaseField(columnName = COLUMN_PARCELAMENTO_CARTEIRA)
    private boolean parcelamentoCarteira;
    @DatabaseField(columnName = COLUMN_QTDE_PARCELAMENTO_CARTEIRA)
    private int qtdeParcelamentoCarteira;
    @DatabaseField(columnName = COLUMN_VALOR_MINIMO_PARCELA_CARTEIRA)
    private double valorMinimoParcelaCarteira;
    @DatabaseField(columnName = COLUMN_PRAZO_PARCELAMENTO_CARTEIRA)
    private int prazoParcelamentoCarteira;
    /**
     * The flag field is named parcelamentoChequePre, but its column and JSON key are
     * COLUMN_CHEQUE_PRE ("Cheque_Pre"), not a Parcelamento_ name.
     */
    @DatabaseField(columnName = COLUMN_CHEQUE_PRE)
    private boolean parcelamentoChequePre;
    @DatabaseField(columnName = COLUMN_QTDE_PARCELA_CHEQUE_PRE)
    private int qtdeParcelamentoChequePre;
    @DatabaseField(columnName = COLUMN_VALOR_MINIMO_PARCELA_CHEQUE_PRE)
    private double valorMinimoParcelaChequePre;
    @DatabaseField(columnName = COLUMN_PRAZO_CHEQUE_PRE)
    private int prazoChequePre;
    /**
     * Stored under the "Cheque" key. It is distinct from parcelamentoChequePre, and it also
     * defaults to true when the key is absent.
     */
    @DatabaseField(columnName = COLUMN_CHEQUE)
    private boolean permiteCheque;

    public double getDescontoMaximo() {
        return descontoMaximo;
    }

    public String getNome() {
        return nome;
    }

    public int getOrdem() {
        return ordem;
    }

    public double getPerc_Max_Desconto_Boleto() {
        return perc_Max_Desconto_Boleto;
    }

    public double getPerc_Max_Desconto_Carne() {
        return perc_Max_Desconto_Carne;
    }

    public double getPerc_Max_Desconto_Cartao_Convenio() {
        return perc_Max_Desconto_Cartao_Convenio;
    }

    public double getPerc_Max_Desconto_Cartao_Credito() {
        return perc_Max_Desconto_Cartao_Credito;
    }

    public double getPerc_Max_Desconto_Cartao_Debito() {
        return perc_Max_Desconto_Cartao_Debito;
    }

    public double getPerc_Max_Desconto_Carteira() {
        return perc_Max_Desconto_Carteira;
    }

    public double getPerc_Max_Desconto_Cheque() {
        return perc_Max_Desconto_Cheque;
    }

    public double getPerc_Max_Desconto_Cheque_Pre() {
        return perc_Max_Desconto_Cheque_Pre;
    }

    public double getPerc_Max_Desconto_Conta_Bancaria() {
        return perc_Max_Desconto_Conta_Bancaria;
    }

    public double getPerc_Max_Desconto_Conta_Cliente() {
        return perc_Max_Desconto_Conta_Cliente;
    }

    public double getPerc_Max_Desconto_Dinheiro() {
        return perc_Max_Desconto_Dinheiro;
    }

    /**
     * Maps a payment-form key to its discount cap. Matching is exact and case-sensitive, so
     * "Boleto" or " boleto" falls through to descontoMaximo. A null argument throws
     * NullPointerException, because a Java switch on a null String does so.
     */
    public double getPerc_Max_Desconto_Tipo(String formaPagamento) {
        // Only six keys have their own branch. The card, cheque pre and bank-account caps have
        // fields and getters but are never returned here, so those forms get descontoMaximo.
        switch (formaPagamento) {
            case "boleto":
                return perc_Max_Desconto_Boleto;
            case "cheque":
                return perc_Max_Desconto_Cheque;
            case "carteira":
                return perc_Max_Desconto_Carteira;
            case "carne":
                return perc_Max_Desconto_Carne;
            case "dinheiro":
                return perc_Max_Desconto_Dinheiro;
            // The key "conta_caderno" returns the Conta_Cliente cap. The key text and the field
            // name differ, so search by both when tracing this case.
            case "conta_caderno":
                return perc_Max_Desconto_Conta_Cliente;
            // The fallback is the general descontoMaximo, not zero. For example, with
            // descontoMaximo 10 and perc_Max_Desconto_Boleto 5, "boleto" yields 5 while "pix"
            // yields 10.
            default:
                return descontoMaximo;
        }
    }

    public String getPlanos_Pagamento() {
        return planos_Pagamento;
    }

    public int getPrazoChequePre() {
        return prazoChequePre;
    }

    public int getPrazoParcelamentoBoleto() {
        return prazoParcelamentoBoleto;
    }

    public int getPrazoParcelamentoCarne() {
        return prazoParcelamentoCarne;
    }

    public int getPrazoParcelamentoCarteira() {
        return prazoParcelamentoCarteira;
    }

    public int getQtdeParcelamentoBoleto() {
        return qtdeParcelamentoBoleto;
    }

    public int getQtdeParcelamentoCarne() {
        return qtdeParcelamentoCarne;
    }

    public int getQtdeParcelamentoCarteira() {
        return qtdeParcelamentoCarteira;
    }

    public int getQtdeParcelamentoChequePre() {
        return qtdeParcelamentoChequePre;
    }

    /**
     * Returns null instead of a list of pairs, so any caller of this override must handle a null
     * result.
     */
    @Override
    public List<Pair<String, String>> getRowData() {
        return null;
    }

    public double getValorMinimoParcelaBoleto() {
        return valorMinimoParcelaBoleto;
    }

    public double getValorMinimoParcelaCarne() {
        return valorMinimoParcelaCarne;
    }

    public double getValorMinimoParcelaCarteira() {
        return valorMinimoParcelaCarteira;
    }

    public double getValorMinimoParcelaChequePre() {
        return valorMinimoParcelaChequePre;
    }

    /**
     * The getter name keeps a lowercase "get" prefix with no "is". Code that finds accessors by
     * bean naming conventions will not pair it with the field or with its setter.
     */
    public boolean getutilizar_Desconto_Formas_Recebi() {
        return utilizar_Desconto_Formas_Recebi;
    }

    public boolean isParcelamentoBoleto() {
        return parcelamentoBoleto;
    }

    public boolean isParcelamentoCarne() {
        return parcelamentoCarne;
    }

    public boolean isParcelamentoCarteira() {
        return parcelamentoCarteira;
    }

    public boolean isParcelamentoChequePre() {
        return parcelamentoChequePre;
    }

    public boolean isPermiteCheque() {
        return permiteCheque;
    }

    public void setDescontoMaximo(double descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public void setParcelamentoBoleto(boolean parcelamentoBoleto) {
        this.parcelamentoBoleto = parcelamentoBoleto;
    }

    public void setParcelamentoCarne(boolean parcelamentoCarne) {
        this.parcelamentoCarne = parcelamentoCarne;
    }

    public void setParcelamentoCarteira(boolean parcelamentoCarteira) {
        this.parcelamentoCarteira = parcelamentoCarteira;
    }

    public void setParcelamentoChequePre(boolean parcelamentoChequePre) {
        this.parcelamentoChequePre = parcelamentoChequePre;
    }

    public void setPerc_Max_Desconto_Boleto(double perc_Max_Desconto_Boleto) {
        this.perc_Max_Desconto_Boleto = perc_Max_Desconto_Boleto;
    }

    public void setPerc_Max_Desconto_Carne(double perc_Max_Desconto_Carne) {
        this.perc_Max_Desconto_Carne = perc_Max_Desconto_Carne;
    }

    public void setPerc_Max_Desconto_Cartao_Convenio(double perc_Max_Desconto_Cartao_Convenio) {
        this.perc_Max_Desconto_Cartao_Convenio = perc_Max_Desconto_Cartao_Convenio;
    }

    public void setPerc_Max_Desconto_Cartao_Credito(double perc_Max_Desconto_Cartao_Credito) {
        this.perc_Max_Desconto_Cartao_Credito = perc_Max_Desconto_Cartao_Credito;
    }

    public void setPerc_Max_Desconto_Cartao_Debito(double perc_Max_Desconto_Cartao_Debito) {
        this.perc_Max_Desconto_Cartao_Debito = perc_Max_Desconto_Cartao_Debito;
    }

    public void setPerc_Max_Desconto_Carteira(double perc_Max_Desconto_Carteira) {
        this.perc_Max_Desconto_Carteira = perc_Max_Desconto_Carteira;
    }

    public void setPerc_Max_Desconto_Cheque(double perc_Max_Desconto_Cheque) {
        this.perc_Max_Desconto_Cheque = perc_Max_Desconto_Cheque;
    }

    public void setPerc_Max_Desconto_Cheque_Pre(double perc_Max_Desconto_Cheque_Pre) {
        this.perc_Max_Desconto_Cheque_Pre = perc_Max_Desconto_Cheque_Pre;
    }

    public void setPerc_Max_Desconto_Conta_Bancaria(double perc_Max_Desconto_Conta_Bancaria) {
        this.perc_Max_Desconto_Conta_Bancaria = perc_Max_Desconto_Conta_Bancaria;
    }

    public void setPerc_Max_Desconto_Conta_Cliente(double perc_Max_Desconto_Conta_Cliente) {
        this.perc_Max_Desconto_Conta_Cliente = perc_Max_Desconto_Conta_Cliente;
    }

    public void setPerc_Max_Desconto_Dinheiro(double perc_Max_Desconto_Dinheiro) {
        this.perc_Max_Desconto_Dinheiro = perc_Max_Desconto_Dinheiro;
    }

    public void setPermiteCheque(boolean permiteCheque) {
        this.permiteCheque = permiteCheque;
    }

    public void setPlanos_Pagamento(String planos_Pagamento) {
        this.planos_Pagamento = planos_Pagamento;
    }

    public void setPrazoChequePre(int prazoChequePre) {
        this.prazoChequePre = prazoChequePre;
    }

    public void setPrazoParcelamentoBoleto(int prazoParcelamentoBoleto) {
        this.prazoParcelamentoBoleto = prazoParcelamentoBoleto;
    }

    public void setPrazoParcelamentoCarne(int prazoParcelamentoCarne) {
        this.prazoParcelamentoCarne = prazoParcelamentoCarne;
    }

    public void setPrazoParcelamentoCarteira(int prazoParcelamentoCarteira) {
        this.prazoParcelamentoCarteira = prazoParcelamentoCarteira;
    }

    public void setQtdeParcelamentoBoleto(int qtdeParcelamentoBoleto) {
        this.qtdeParcelamentoBoleto = qtdeParcelamentoBoleto;
    }

    public void setQtdeParcelamentoCarne(int qtdeParcelamentoCarne) {
        this.qtdeParcelamentoCarne = qtdeParcelamentoCarne;
    }

    public void setQtdeParcelamentoCarteira(int qtdeParcelamentoCarteira) {
        this.qtdeParcelamentoCarteira = qtdeParcelamentoCarteira;
    }

    public void setQtdeParcelamentoChequePre(int qtdeParcelamentoChequePre) {
        this.qtdeParcelamentoChequePre = qtdeParcelamentoChequePre;
    }

    /**
     * Copies every mapped setting from one JSON object onto this instance. Each setter writes only
     * its own field, so the order of the calls has no effect on the result. Fields not named here,
     * such as posicao, keep whatever value they already had.
     */
    @Override
    public void setRowData(JSONObject objectJSON) {
        // optInt returns 0 when the key is missing or its value cannot be read as a number. That 0
        // then becomes the primary key.
        setOrdem(objectJSON.optInt(COLUMN_ORDEM));
        // The one-argument optString returns an empty string when the key is absent, so nome is
        // never set to null from this path.
        setNome(objectJSON.optString(COLUMN_NOME));
        // An absent key yields an empty string, which is what FormatUtils.parseDouble receives. It
        // is not given a numeric default as the installment fields are.
        setDescontoMaximo(FormatUtils.parseDouble(objectJSON.optString(COLUMN_DESCONTO_MAXIMO)));

        // The string default "true" is parsed by the same FormatUtils.parseBoolean as a present
        // value, so a missing key and an explicit "true" follow the same conversion path.
        setParcelamentoBoleto(FormatUtils.parseBoolean(objectJSON.optString(COLUMN_PARCELAMENTO_BOLETO, "true")));
        // A missing count becomes the string "9999" before parseInt. For example, a JSON object
        // with no Qtde_Parcelamento_Boleto key ends with qtdeParcelamentoBoleto = 9999, while a
        // present "3" gives 3.
        setQtdeParcelamentoBoleto(FormatUtils.parseInt(objectJSON.optString(COLUMN_QTDE_PARCELAMENTO_BOLETO, "9999")));
        // A missing minimum installment value is parsed from "0", so absence gives the lowest
        // possible threshold rather than an empty string.
        setValorMinimoParcelaBoleto(FormatUtils.parseDouble(objectJSON.optString(COLUMN_VALOR_MINIMO_PARCELA_BOLETO, "0")));
        // The term follows the same 9999 default as the count. Both are ints, so a JSON value too
        // large for int depends on FormatUtils.parseInt.
        setPrazoParcelamentoBoleto(FormatUtils.parseInt(objectJSON.optString(COLUMN_PRAZO_PARCELAMENTO_BOLETO, "9999")));

        // The carne block repeats the boleto pattern with its own keys: true, 9999, 0 and 9999
        // when absent.
        setParcelamentoCarne(FormatUtils.parseBoolean(objectJSON.optString(COLUMN_PARCELAMENTO_CARNE, "true")));
        setQtdeParcelamentoCarne(FormatUtils.parseInt(objectJSON.optString(COLUMN_QTDE_PARCELAMENTO_CARNE, "9999")));
        setValorMinimoParcelaCarne(FormatUtils.parseDouble(objectJSON.optString(COLUMN_VALOR_MINIMO_PARCELA_CARNE, "0")));
        setPrazoParcelamentoCarne(FormatUtils.parseInt(objectJSON.optString(COLUMN_PRAZO_PARCELAMENTO_CARNE, "9999")));

        // The carteira block uses the same four defaults, read from the Parcelamento_Carteira
        // group of keys.
        setParcelamentoCarteira(FormatUtils.parseBoolean(objectJSON.optString(COLUMN_PARCELAMENTO_CARTEIRA, "true")));
        setQtdeParcelamentoCarteira(FormatUtils.parseInt(objectJSON.optString(COLUMN_QTDE_PARCELAMENTO_CARTEIRA, "9999")));
        setValorMinimoParcelaCarteira(FormatUtils.parseDouble(objectJSON.optString(COLUMN_VALOR_MINIMO_PARCELA_CARTEIRA, "0")));
        setPrazoParcelamentoCarteira(FormatUtils.parseInt(objectJSON.optString(COLUMN_PRAZO_PARCELAMENTO_CARTEIRA, "9999")));

        // The post-dated cheque block uses COLUMN_CHEQUE_PRE for the flag and
        // COLUMN_PRAZO_CHEQUE_PRE for the term, not Parcelamento_ keys. JSON producers must send
        // those exact names.
        setParcelamentoChequePre(FormatUtils.parseBoolean(objectJSON.optString(COLUMN_CHEQUE_PRE, "true")));
        setQtdeParcelamentoChequePre(FormatUtils.parseInt(objectJSON.optString(COLUMN_QTDE_PARCELA_CHEQUE_PRE, "9999")));
        setValorMinimoParcelaChequePre(FormatUtils.parseDouble(objectJSON.optString(COLUMN_VALOR_MINIMO_PARCELA_CHEQUE_PRE, "0")));
        setPrazoChequePre(FormatUtils.parseInt(objectJSON.optString(COLUMN_PRAZO_CHEQUE_PRE, "9999")));

        // The plain-cheque permission defaults to "true" when absent, independently of the
        // post-dated cheque installment flag above.
        setPermiteCheque(FormatUtils.parseBoolean(objectJSON.optString(COLUMN_CHEQUE, "true")));
        // Defaults to "false", so the per-form discount switch stays off unless the JSON
        // explicitly provides a value that FormatUtils.parseBoolean reads as true.
        setutilizar_Desconto_Formas_Recebi(FormatUtils.parseBoolean(objectJSON.optString(COLUMN_UTILIZAR_DESCONTO_FORMAS, "false")));
        // Stored as the raw string without parsing. An absent key gives an empty string, and the
        // field is not persisted by ORMLite.
        setPlanos_Pagamento(objectJSON.optString(COLUMN_PLANOS_PAGAMENTO, ""));

        // The percentage caps have no explicit default. An absent key hands an empty string to
        // parseDecimal, and whatever it returns for empty input becomes the cap.
        setPerc_Max_Desconto_Conta_Cliente(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CONTA_CLIENTE)));
        setPerc_Max_Desconto_Cartao_Debito(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CARTAO_DEBITO)));
        setPerc_Max_Desconto_Cartao_Credito(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CARTAO_CREDITO)));
        setPerc_Max_Desconto_Cartao_Convenio(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CARTAO_CONVENIO)));
        setPerc_Max_Desconto_Boleto(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_BOLETO)));
        setPerc_Max_Desconto_Carne(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CARNE)));
        setPerc_Max_Desconto_Carteira(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CARTEIRA)));
        setPerc_Max_Desconto_Cheque(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CHEQUE)));
        setPerc_Max_Desconto_Cheque_Pre(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CHEQUE_PRE)));
        setPerc_Max_Desconto_Dinheiro(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_DINHEIRO)));
        setPerc_Max_Desconto_Conta_Bancaria(parseDecimal(objectJSON.optString(COLUMN_PERC_MAX_DESCONTO_CONTA_BANCARIA)));
    }

    public void setValorMinimoParcelaBoleto(double valorMinimoParcelaBoleto) {
        this.valorMinimoParcelaBoleto = valorMinimoParcelaBoleto;
    }

    public void setValorMinimoParcelaCarne(double valorMinimoParcelaCarne) {
        this.valorMinimoParcelaCarne = valorMinimoParcelaCarne;
    }

    public void setValorMinimoParcelaCarteira(double valorMinimoParcelaCarteira) {
        this.valorMinimoParcelaCarteira = valorMinimoParcelaCarteira;
    }

    public void setValorMinimoParcelaChequePre(double valorMinimoParcelaChequePre) {
        this.valorMinimoParcelaChequePre = valorMinimoParcelaChequePre;
    }

    /**
     * The setter keeps the same lowercase "set" plus underscore name as its getter. setRowData
     * calls it by this exact name, so renaming one means updating both.
     */
    public void setutilizar_Desconto_Formas_Recebi(boolean utilizar_Desconto_Formas_Recebi) {
        this.utilizar_Desconto_Formas_Recebi = utilizar_Desconto_Formas_Recebi;
    }
}

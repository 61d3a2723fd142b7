/*
 * Converts one client record between three forms: an ORMLite table row (the @DatabaseField
 * columns), a Gson document (the @SerializedName keys) and a sync exchange. setRowData reads an
 * org.json JSONObject into the fields, turning text into ints, longs, booleans, decimals and
 * dates, and marks the object as synced only after every step has succeeded. getRowData goes the
 * other way, appending name/value string pairs to the list that Table_Sync starts. The COLUMN_
 * constants tie the forms together because one string serves as column name, JSON key and pair
 * name. setName keeps name and its accent-free copy in step.
 */
package com.ralvazo.s9_mobile.bean;

import android.util.Pair;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.util.FormatUtils;

public class Clients extends Table_Sync implements Serializable, DadosBasicos, DadosSincronizacao {

    /**
     * Fixed so that objects written through Java serialization can still be read after the class
     * changes; changing the value makes client objects serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6018016011444032835L;

    /**
     * Each constant is used as the ORMLite column name, the JSON key read in setRowData and the
     * pair name written in getRowData, and most also serve as the Gson key, so renaming one
     * changes every form at once; some places repeat a constant's text as a literal, such as
     * "Fis_Jur" in annotations or "Limite_Credito" in setRowData, and those would not follow a
     * rename.
     */
    public static final String COLUMN_CLIENT_ID = "Ordem";
    public static final String COLUMN_CLIENT_TYPE = "Tipo";
    public static final String COLUMN_POSTAL_ID = "CEP";
    public static final String COLUMN_CITY = "Cidade";
    public static final String COLUMN_ADDRESS = "Endereco";
    public static final String COLUMN_NUMBER = "Numero";
    public static final String COLUMN_COMPLEMENT = "Complemento";
    public static final String COLUMN_NEIGHBORHOOD = "Bairro";
    public static final String COLUMN_STATE_PROVINCE = "Estado";
    public static final String COLUMN_PHONE_1 = "Telefone_1";
    public static final String COLUMN_PHONE_2 = "Telefone_2";
    public static final String COLUMN_FAX = "Fax";
    public static final String COLUMN_EMAIL = "Email";
    public static final String COLUMN_FANTASY_NAME = "Fantasia";
    public static final String COLUMN_CNPJ = "CNPJ";
    public static final String COLUMN_CPF = "CPF";
    public static final String COLUMN_RG_IE = "RG";
    public static final String COLUMN_INSCRICAO_ESTADUAL_PF = "Ins_Estadual";
    public static final String COLUMN_INSCRICAO_MUNICIPAL = "Ins_Municipal";
    public static final String COLUMN_FISICA_JURIDICA = "Fis_Jur";
    public static final String COLUMN_INACTIVE = "Inativo";
    public static final String COLUMN_COMPANY_DEVICES_ID = "Ordem_Dispositivo";
    public static final String COLUMN_ORDEM_VENDEDOR = "Ordem_Vendedor";
    public static final String COLUMN_ORDEM_VENDEDOR2 = "Ordem_Vendedor2";
    public static final String COLUMN_LIMITE_CREDITO = "Limite_Credito";
    public static final String COLUMN_LIMITE_CREDITO_DISPONIVEL = "Limite_Credito_Disponivel";
    public static final String COLUMN_ORDEM_TABELA_PRECO = "Ordem_Tabela_Preco";
    public static final String COLUMN_NOME_TABELA_PRECO = "Nome_Tabela_Preco";
    public static final String COLUMN_EMPR_DATA_FUNDACAO = "Empr_Data_Fundacao";
    public static final String COLUMN_DATA_ANIVERSARIO = "DataAniversario";
    public static final String COLUMN_EMPR_CAPITAL_SOCIAL = "Empr_Capital_Social";
    public static final String COLUMN_EMPR_QUADRO_SOCIETARIO = "Empr_Quadro_Societario";
    public static final String COLUMN_EMPR_CLIENTES_FORNEC = "Empr_Clientes_Fornec";
    public static final String COLUMN_EMPR_CONSULTA_CREDITO = "Empr_Consulta_Credito";
    public static final String COLUMN_EMPR_OUTRAS_INFORMACOES = "Empr_Outras_Informacoes";
    public static final String COLUMN_CONTEMV2 = "ContemV2";
    public static final String COLUMN_CEP_ENTR = "CEP_Entr";
    public static final String COLUMN_ENDERECO_ENTR = "Endereco_Entr";
    public static final String COLUMN_NUMERO_ENTR = "Numero_Entr";
    public static final String COLUMN_COMPLEMENTO_ENTR = "Complemento_Entr";
    public static final String COLUMN_BAIRRO_ENTR = "Bairro_Entr";
    public static final String COLUMN_CIDADE_ENTR = "Cidade_Entr";
    public static final String COLUMN_ESTADO_ENTR = "Estado_Entr";
    public static final String COLUMN_RUA_PROXIMA_1 = "Rua_Proxima_1";
    public static final String COLUMN_CONTEMV3 = "ContemV3";
    public static final String COLUMN_TEXTO_VENDA = "Texto_Venda";
    public static final String COLUMN_TEM_CONTA = "Tem_Conta";
    public static final String COLUMN_ROWKEY = "RowKey";
    public static final String COLUMN_ESTA_NO_AZURE = "Esta_No_Azure";
    public static final String COLUMN_STATE = "State";
    public static final String COLUMN_ORDEM_FUNCIONARIO_SINCRONIZACAO = "Ordem_Funcionario_Sincronizacao";
    public static final String COLUMN_ORDEM_FILIAL_ALTERACAO = "Ordem_Filial_Alteracao";
    public static final String COLUMN_ORDEM_CONTA_COBRANCA = "Ordem_Conta_Cobranca";
    public static final String COLUMN_DESCONTO = "Desconto";
    public static final String COLUMN_TIPO_PADRAO_PLANO_PAGAMENTO = "Tipo_Padrao_Plano_Pagamento";
    public static final String COLUMN_PLANOS_PAGAMENTO = "Planos_Pagamento";
    public static final String COLUMN_PAIS = "Pais";


    /**
     * Local primary key that ORMLite assigns on insert; it is separate from clientsId ("Ordem"),
     * and setRowData never touches it, so loading sync data into an existing object keeps its
     * local row identity.
     */
    @DatabaseField(generatedId = true)
    @SerializedName("id")
    private int id;

    /**
     * Client number taken from the sync data; setRowData parses it with Integer.parseInt and
     * getRowData sends it back as decimal text, so "42" loads as 42 and goes out again as "42".
     */
    @DatabaseField(columnName = COLUMN_CLIENT_ID)
    @SerializedName(COLUMN_CLIENT_ID)
    private int clientsId;

    @DatabaseField(columnName = "Nome")
    @SerializedName("Nome")
    private String name;

    /**
     * Derived from name by setName through FormatUtils.removeAccents and has no setter of its own;
     * when ORMLite or Gson fill fields directly, both stored values load as they are and nothing
     * recomputes this one.
     */
    @DatabaseField(columnName = "Nome_Sem_Acento")
    @SerializedName("Nome_Sem_Acento")
    private String nameSemAcento;

    /**
     * Held as a long; setRowData parses it with Long.parseLong, so text such as "000123" loads as
     * 123 and is later sent, and returned by getCode, as "123".
     */
    @DatabaseField(columnName = "Codigo")
    @SerializedName("Codigo")
    private long clientsCode;

    @DatabaseField(columnName = COLUMN_CLIENT_TYPE)
    private String type;

    @DatabaseField(columnName = COLUMN_POSTAL_ID)
    @SerializedName(COLUMN_POSTAL_ID)
    private String postalId;

    @DatabaseField(columnName = COLUMN_CITY)
    @SerializedName(COLUMN_CITY)
    private String city;

    @DatabaseField(columnName = COLUMN_STATE_PROVINCE)
    @SerializedName(COLUMN_STATE_PROVINCE)
    private String stateProvince;

    @DatabaseField(columnName = COLUMN_ADDRESS)
    @SerializedName(COLUMN_ADDRESS)
    private String address;

    @DatabaseField(columnName = COLUMN_NUMBER)
    @SerializedName(COLUMN_NUMBER)
    private String number;

    @DatabaseField(columnName = COLUMN_COMPLEMENT)
    @SerializedName(COLUMN_COMPLEMENT)
    private String complement;

    @DatabaseField(columnName = COLUMN_NEIGHBORHOOD)
    @SerializedName(COLUMN_NEIGHBORHOOD)
    private String neighborhood;

    @DatabaseField(columnName = COLUMN_PHONE_1)
    @SerializedName(COLUMN_PHONE_1)
    private String phone1;

    @DatabaseField(columnName = COLUMN_PHONE_2)
    @SerializedName(COLUMN_PHONE_2)
    private String phone2;

    @DatabaseField(columnName = COLUMN_FAX)
    @SerializedName(COLUMN_FAX)
    private String fax;

    @DatabaseField(columnName = COLUMN_EMAIL)
    private String email;

    @DatabaseField(columnName = COLUMN_FANTASY_NAME)
    @SerializedName(COLUMN_FANTASY_NAME)
    private String fantasyName;

    /**
     * index = true makes ORMLite create a database index on this column when it builds the table,
     * which speeds lookups by this value; the CPF field below has the same setting.
     */
    @DatabaseField(columnName = COLUMN_CNPJ, index = true)
    @SerializedName(COLUMN_CNPJ)
    private String cnpj;

    @DatabaseField(columnName = COLUMN_CPF, index = true)
    @SerializedName(COLUMN_CPF)
    private String cPF;

    @DatabaseField(columnName = COLUMN_RG_IE)
    @SerializedName(COLUMN_RG_IE)
    private String rg_ie;

    @DatabaseField(columnName = COLUMN_INSCRICAO_ESTADUAL_PF)
    @SerializedName(COLUMN_INSCRICAO_ESTADUAL_PF)
    private String inscricaoEstadualPf;

    @DatabaseField(columnName = COLUMN_INSCRICAO_MUNICIPAL)
    @SerializedName(COLUMN_INSCRICAO_MUNICIPAL)
    private String inscricaoMunicipal;

    @DatabaseField(columnName = COLUMN_FISICA_JURIDICA)
    @SerializedName("Fis_Jur")
    private String fisicaJuridica;

    /**
     * Loaded in setRowData with Boolean.valueOf, so only the text "true", in any letter case, sets
     * it; any other text, or a missing key, leaves it false.
     */
    @DatabaseField(columnName = COLUMN_INACTIVE)
    @SerializedName("Inativo")
    private boolean inActive;

    @DatabaseField(columnName = COLUMN_COMPANY_DEVICES_ID)
    @SerializedName("Ordem_Dispositivo")
    private int companyDevicesId;

    @DatabaseField(columnName = COLUMN_STATE)
    @SerializedName("State")
    private String state;

    @DatabaseField(columnName = COLUMN_ORDEM_VENDEDOR)
    @SerializedName("Ordem_Vendedor")
    private int ordemVendedor;

    @DatabaseField(columnName = COLUMN_ORDEM_VENDEDOR2)
    @SerializedName("Ordem_Vendedor2")
    private int ordemVendedor2;

    @DatabaseField(columnName = COLUMN_TEM_CONTA)
    @SerializedName("Tem_Conta")
    private boolean temConta;

    /**
     * These amounts, like emprCapitalSocial and desconto, are doubles read through parseDecimal
     * and written through parseString from Table_Sync rather than with Double.parseDouble and
     * String.valueOf, so their text form follows those helpers.
     */
    @DatabaseField(columnName = COLUMN_LIMITE_CREDITO)
    @SerializedName("Limite_Credito")
    private double limiteCredito;

    @DatabaseField(columnName = COLUMN_LIMITE_CREDITO_DISPONIVEL)
    @SerializedName("Limite_Credito_Disponivel")
    private double limiteCreditoDisponivel;

    @DatabaseField(columnName = COLUMN_ORDEM_TABELA_PRECO)
    private int ordemTabelaPreco;

    @DatabaseField(columnName = COLUMN_NOME_TABELA_PRECO)
    private String nomeTabelaPreco;

    /**
     * canBeNull = true because setRowData stores null whenever the date text is missing or cannot
     * be parsed; anything reading this or dataAniversario must handle a null date.
     */
    @DatabaseField(columnName = COLUMN_EMPR_DATA_FUNDACAO, canBeNull = true)
    private Date emprDataFundacao;

    @DatabaseField(columnName = COLUMN_DATA_ANIVERSARIO, canBeNull = true)
    private Date dataAniversario;

    @DatabaseField(columnName = COLUMN_EMPR_CAPITAL_SOCIAL)
    private double emprCapitalSocial;

    @DatabaseField(columnName = COLUMN_EMPR_QUADRO_SOCIETARIO)
    private String emprQuadroSocietario;

    @DatabaseField(columnName = COLUMN_EMPR_CLIENTES_FORNEC)
    private String emprClientesFornec;

    @DatabaseField(columnName = COLUMN_EMPR_CONSULTA_CREDITO)
    private String emprConsultaCredito;

    @DatabaseField(columnName = COLUMN_EMPR_OUTRAS_INFORMACOES)
    private String emprOutrasInformacoes;

    @DatabaseField(columnName = COLUMN_CONTEMV2)
    private boolean contemV2;

    @DatabaseField(columnName = COLUMN_CEP_ENTR)
    private String cep_Entr;

    @DatabaseField(columnName = COLUMN_ENDERECO_ENTR)
    private String endereco_Entr;

    @DatabaseField(columnName = COLUMN_NUMERO_ENTR)
    private String numero_Entr;

    @DatabaseField(columnName = COLUMN_COMPLEMENTO_ENTR)
    private String complemento_Entr;

    @DatabaseField(columnName = COLUMN_BAIRRO_ENTR)
    private String bairro_Entr;

    @DatabaseField(columnName = COLUMN_CIDADE_ENTR)
    private String cidade_Entr;

    @DatabaseField(columnName = COLUMN_ESTADO_ENTR)
    private String estado_Entr;

    @DatabaseField(columnName = COLUMN_RUA_PROXIMA_1)
    private String rua_Proxima_1;

    @DatabaseField(columnName = COLUMN_CONTEMV3)
    private boolean contemV3;

    @DatabaseField(columnName = COLUMN_TEXTO_VENDA)
    private String textoVenda;

    @DatabaseField(columnName = COLUMN_ORDEM_CONTA_COBRANCA)
    private int ordemContaCobranca;

    @DatabaseField(columnName = COLUMN_ORDEM_FILIAL_ALTERACAO)
    private int ordemFilialAlteracao;

    @DatabaseField(columnName = COLUMN_DESCONTO)
    private double desconto;

    @DatabaseField(columnName = COLUMN_TIPO_PADRAO_PLANO_PAGAMENTO)
    private String tipo_Padrao_Plano_Pagamento;

    private int ordemFuncionarioSincronizacao;

    /**
     * Also has no column; setRowData fills it from the "Planos_Pagamento" key and only its getter
     * reads it back.
     */
    private String planos_Pagamento;

    /**
     * Neither setRowData nor getRowData touches this flag or rowKey below; they change only
     * through their accessors, ORMLite and Gson.
     */
    @DatabaseField(columnName = COLUMN_ESTA_NO_AZURE)
    @SerializedName(COLUMN_ESTA_NO_AZURE)
    private boolean estaNoAzure;

    @DatabaseField(columnName = COLUMN_ROWKEY)
    @SerializedName(COLUMN_ROWKEY)
    private String rowKey;




    /**
     * Package-private holder of the list built by the latest getRowData call; each call replaces
     * it with the list from super.getRowData() before appending.
     */
    List<Pair<String, String>> rowData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClientsId() {
        return clientsId;
    }

    public void setClientsId(int clientsId) {
        this.clientsId = clientsId;
    }

    public long getClientsCode() {
        return clientsCode;
    }

    public void setClientsCode(long clientsCode) {
        this.clientsCode = clientsCode;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Recomputes nameSemAcento on every call, so the two fields stay in step as long as callers go
     * through this setter; setRowData relies on that by calling setName instead of assigning the
     * field.
     */
    public void setName(String name) {
        this.name = name;
        nameSemAcento = FormatUtils.removeAccents(name);
    }

    @Override
    public String getNameSemAcento() {
        return nameSemAcento;
    }

    public String getPostalId() {
        return postalId;
    }

    public void setPostalId(String postalId) {
        this.postalId = postalId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public void setStateProvince(String stateProvince) {
        this.stateProvince = stateProvince;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getFantasyName() {
        return fantasyName;
    }

    public void setFantasyName(String fantasyName) {
        this.fantasyName = fantasyName;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getRg_ie() {
        return rg_ie;
    }

    public void setRg_ie(String rg_ie) {
        this.rg_ie = rg_ie;
    }

    public String getFisicaJuridica() {
        return fisicaJuridica;
    }

    public void setFisicaJuridica(String fisicaJuridica) {
        this.fisicaJuridica = fisicaJuridica;
    }

    public boolean isInActive() {
        return inActive;
    }

    public void setInActive(boolean inActive) {
        this.inActive = inActive;
    }

    public int getCompanyDevicesId() {
        return companyDevicesId;
    }

    public void setCompanyDevicesId(int companyDevicesId) {
        this.companyDevicesId = companyDevicesId;
    }

    public String getRua_Proxima_1() {
        return rua_Proxima_1;
    }

    public void setRua_Proxima_1(String rua_Proxima_1) {
        this.rua_Proxima_1 = rua_Proxima_1;
    }

    public String getCNPJ() {
        return cnpj;
    }

    public String getCPF() {
        return cPF;
    }

    public void setcPF(String cPF) {
        this.cPF = cPF;
    }


    public int getOrdemVendedor2() {
        return ordemVendedor2;
    }

    public void setOrdemVendedor2(int ordemVendedor2) {
        this.ordemVendedor2 = ordemVendedor2;
    }

    public String getInscricaoEstadualPf() {
        return inscricaoEstadualPf;
    }

    public void setInscricaoEstadualPf(String inscricaoEstadualPf) {
        this.inscricaoEstadualPf = inscricaoEstadualPf;
    }

    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public void setInscricaoMunicipal(String inscricaoMunicipal) {
        this.inscricaoMunicipal = inscricaoMunicipal;
    }


    /**
     * Returns the long code as plain decimal text, e.g. 1234 gives "1234", with no padding or
     * other formatting.
     */
    @Override
    public String getCode() {
        return String.valueOf(getClientsCode());
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getOrdemVendedor() {
        return ordemVendedor;
    }

    public void setOrdemVendedor(int ordemVendedor) {
        this.ordemVendedor = ordemVendedor;
    }

    public boolean getTemConta() {
        return temConta;
    }

    public void setTemConta(boolean temConta) {
        this.temConta = temConta;
    }

    public double getLimiteCredito() {
        return limiteCredito;
    }

    public void setLimiteCredito(double limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public double getLimiteCreditoDisponivel() {
        return limiteCreditoDisponivel;
    }

    public void setLimiteCreditoDisponivel(double limiteCreditoDisponivel) {
        this.limiteCreditoDisponivel = limiteCreditoDisponivel;
    }

    public int getOrdemTabelaPreco() {
        return ordemTabelaPreco;
    }

    public void setOrdemTabelaPreco(int ordemTabelaPreco) {
        this.ordemTabelaPreco = ordemTabelaPreco;
    }

    public String getNomeTabelaPreco() {
        return nomeTabelaPreco;
    }

    public void setNomeTabelaPreco(String nomeTabelaPreco) {
        this.nomeTabelaPreco = nomeTabelaPreco;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getEmprDataFundacao() {
        return emprDataFundacao;
    }

    public void setEmprDataFundacao(Date emprDataFundacao) {
        this.emprDataFundacao = emprDataFundacao;
    }

    public Date getDataAniversario() {
        return dataAniversario;
    }

    public void setDataAniversario(Date dataAniversario) {
        this.dataAniversario = dataAniversario;
    }

    public double getEmprCapitalSocial() {
        return emprCapitalSocial;
    }

    public void setEmprCapitalSocial(double emprCapitalSocial) {
        this.emprCapitalSocial = emprCapitalSocial;
    }

    public String getEmprQuadroSocietario() {
        return emprQuadroSocietario;
    }

    public void setEmprQuadroSocietario(String emprQuadroSocietario) {
        this.emprQuadroSocietario = emprQuadroSocietario;
    }

    public String getEmprClientesFornec() {
        return emprClientesFornec;
    }

    public void setEmprClientesFornec(String emprClientesFornec) {
        this.emprClientesFornec = emprClientesFornec;
    }

    public String getEmprConsultaCredito() {
        return emprConsultaCredito;
    }

    public void setEmprConsultaCredito(String emprConsultaCredito) {
        this.emprConsultaCredito = emprConsultaCredito;
    }

    public String getEmprOutrasInformacoes() {
        return emprOutrasInformacoes;
    }

    public void setEmprOutrasInformacoes(String emprOutrasInformacoes) {
        this.emprOutrasInformacoes = emprOutrasInformacoes;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getRowKey() {
        return rowKey;
    }

    @Override
    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    public String getCep_Entr() {
        return cep_Entr;
    }

    public void setCep_Entr(String cep_Entr) {
        this.cep_Entr = cep_Entr;
    }

    public String getEndereco_Entr() {
        return endereco_Entr;
    }

    public void setEndereco_Entr(String endereco_Entr) {
        this.endereco_Entr = endereco_Entr;
    }

    public String getNumero_Entr() {
        return numero_Entr;
    }

    public void setNumero_Entr(String numero_Entr) {
        this.numero_Entr = numero_Entr;
    }

    public String getComplemento_Entr() {
        return complemento_Entr;
    }

    public void setComplemento_Entr(String complemento_Entr) {
        this.complemento_Entr = complemento_Entr;
    }

    public String getBairro_Entr() {
        return bairro_Entr;
    }

    public void setBairro_Entr(String bairro_Entr) {
        this.bairro_Entr = bairro_Entr;
    }

    public String getCidade_Entr() {
        return cidade_Entr;
    }

    public void setCidade_Entr(String cidade_Entr) {
        this.cidade_Entr = cidade_Entr;
    }

    public String getEstado_Entr() {
        return estado_Entr;
    }

    public void setEstado_Entr(String estado_Entr) {
        this.estado_Entr = estado_Entr;
    }

    public boolean isContemV2() {
        return contemV2;
    }

    public void setContemV2(boolean contemV2) {
        this.contemV2 = contemV2;
    }

    public boolean isContemV3() {
        return contemV3;
    }

    public void setContemV3(boolean contemV3) {
        this.contemV3 = contemV3;
    }

    public String getTextoVenda() {
        return textoVenda;
    }

    public void setTextoVenda(String textoVenda) {
        this.textoVenda = textoVenda;
    }

    public int getOrdemContaCobranca() {
        return ordemContaCobranca;
    }

    public void setOrdemContaCobranca(int ordemContaCobranca) {
        this.ordemContaCobranca = ordemContaCobranca;
    }

    public int getOrdemFilialAlteracao() {
        return ordemFilialAlteracao;
    }

    public void setOrdemFilialAlteracao(int ordemFilialAlteracao) {
        this.ordemFilialAlteracao = ordemFilialAlteracao;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public String getTipo_Padrao_Plano_Pagamento() {
        return tipo_Padrao_Plano_Pagamento;
    }

    public void setTipo_Padrao_Plano_Pagamento(String tipo_Padrao_Plano_Pagamento) {
        this.tipo_Padrao_Plano_Pagamento = tipo_Padrao_Plano_Pagamento;
    }

    public boolean getEstaNoAzure() {
        return estaNoAzure;
    }

    public void setEstaNoAzure(boolean estaNoAzure) {
        this.estaNoAzure = estaNoAzure;
    }

    public String getPlanos_Pagamento() {
        return planos_Pagamento;
    }

    public void setPlanos_Pagamento(String planos_Pagamento) {
        this.planos_Pagamento = planos_Pagamento;
    }

    @Override
    public void setOrdemFuncionarioSincronizacao(int ordemFuncionarioSincronizacao) {
        this.ordemFuncionarioSincronizacao = ordemFuncionarioSincronizacao;
    }

    @Override
    public int getOrdemFuncionarioSincronizacao() {
        return ordemFuncionarioSincronizacao;
    }

    /**
     * Fills the fields from one sync record, step by step in the order below, using default text
     * for missing keys. If a step throws, the outer catch rethrows at once, so fields set by
     * earlier steps keep their new values, later ones keep their old values and isSynced is not
     * set.
     */
    @Override
    public void setRowData(JSONObject json) {
        try {
            // The fallback "0" applies only when the key is absent; a present value that is empty
            // or not an integer, such as "" or "12.0", makes parseInt throw NumberFormatException
            // and aborts the whole load. A numeric JSON value works because optString turns 42
            // into "42".
            setClientsId(Integer.parseInt(json.optString(COLUMN_CLIENT_ID, "0")));// Order
            setClientsCode(Long.parseLong(json.optString("Codigo", "0")));// Code
            setPostalId(json.optString(COLUMN_POSTAL_ID, "")); //postalId
            setCity(json.optString(COLUMN_CITY, "")); // City
            setAddress(json.optString(COLUMN_ADDRESS, "")); // Address
            setNumber(json.optString(COLUMN_NUMBER, "")); // Number
            setComplement(json.optString("Complemento", "")); // Complemento
            setNeighborhood(json.optString(COLUMN_NEIGHBORHOOD, "")); // Neighborhood
            setStateProvince(json.optString(COLUMN_STATE_PROVINCE, "")); // State_Province
            setPhone1(json.optString(COLUMN_PHONE_1, "")); // Phone_1
            setPhone2(json.optString(COLUMN_PHONE_2, "")); // Phone_2
            setFax(json.optString(COLUMN_FAX, "")); // Fax
            // Goes through setName so nameSemAcento is filled from the same text; a missing "Nome"
            // leaves both as "".
            setName(json.optString("Nome", "")); //Name
            setFantasyName(json.optString(COLUMN_FANTASY_NAME, "")); // Fantasy_Name
            setFisicaJuridica(json.optString(COLUMN_FISICA_JURIDICA, ""));// Fisica_Juridica
            setCnpj(json.optString(COLUMN_CNPJ, "")); // Cnpj
            setRg_ie(json.optString(COLUMN_RG_IE, "")); // Rg_Ins_Estadual
            setInscricaoEstadualPf(json.optString(COLUMN_INSCRICAO_ESTADUAL_PF, "")); // Inscricao_Estadual
            setInscricaoMunicipal(json.optString(COLUMN_INSCRICAO_MUNICIPAL, ""));
            setcPF(json.optString(COLUMN_CPF, ""));
            // Boolean.valueOf gives true only for "true" in any letter case; "1", "S" or a missing
            // key all give false.
            setInActive(Boolean.valueOf(json.optString(COLUMN_INACTIVE, "false"))); // Inactive
            setCompanyDevicesId(Integer.parseInt(json.optString(COLUMN_COMPANY_DEVICES_ID, "0"))); // Company_Devices_Id
            // The one-argument optString returns "" for a missing key, so this and the other text
            // fields read the same way end up empty, not null, when the record lacks them.
            setState(json.optString(COLUMN_STATE)); //State
            setOrdemVendedor(Integer.parseInt(json.optString(COLUMN_ORDEM_VENDEDOR, "0")));//  Ordem_Vendedor
            setOrdemVendedor2(Integer.parseInt(json.optString(COLUMN_ORDEM_VENDEDOR2, "0")));//  Ordem_Vendedor2


            setTemConta(Boolean.valueOf(json.optString(COLUMN_TEM_CONTA, "false")));//  Tem_Conta
            // The literal key repeats the text of COLUMN_LIMITE_CREDITO; with a missing key
            // parseDecimal receives "0", and what it does with other text is up to Table_Sync.
            setLimiteCredito(parseDecimal(json.optString("Limite_Credito", "0")));//  Limite_Credito
            setLimiteCreditoDisponivel(parseDecimal(json.optString("Limite_Credito_Disponivel", "0")));//  Limite_Credito_Disponivel
            setOrdemTabelaPreco(Integer.parseInt(json.optString("Ordem_Tabela_Preco", "0")));//  Ordem_Tabela_Preco
            setNomeTabelaPreco(json.optString("Nome_Tabela_Preco",""));//  Nome_Tabela_Preco
            // Each date has its own try so that text the parser cannot read, including the ""
            // returned for a missing key, turns into a null date instead of reaching the outer
            // catch and aborting the whole load.
            try {
                setEmprDataFundacao(dateFormatJustDate.parse(json.optString("Empr_Data_Fundacao")));
            }catch (Exception e){
                setEmprDataFundacao(null);
            }
            try {
                setDataAniversario(dateFormatJustDate.parse(json.optString("DataAniversario")));
            }catch (Exception e){
                setDataAniversario(null);
            }

            setEmprCapitalSocial(parseDecimal(json.optString("Empr_Capital_Social", "0")));
            setEmprQuadroSocietario(json.optString("Empr_Quadro_Societario"));
            setEmprClientesFornec(json.optString("Empr_Clientes_Fornec"));
            setEmprConsultaCredito(json.optString("Empr_Consulta_Credito"));
            setEmprOutrasInformacoes(json.optString("Empr_Outras_Informacoes"));
            setEmail(json.optString(COLUMN_EMAIL));
            // Boolean.parseBoolean reads the same way as Boolean.valueOf above: only "true" in any
            // letter case gives true.
            setContemV2(Boolean.parseBoolean(json.optString(COLUMN_CONTEMV2, "false")));


            setCep_Entr(json.optString(COLUMN_CEP_ENTR));
            setEndereco_Entr(json.optString(COLUMN_ENDERECO_ENTR));
            setNumero_Entr(json.optString(COLUMN_NUMERO_ENTR));
            setComplemento_Entr(json.optString(COLUMN_COMPLEMENTO_ENTR));
            setBairro_Entr(json.optString(COLUMN_BAIRRO_ENTR));
            setCidade_Entr(json.optString(COLUMN_CIDADE_ENTR));
            setEstado_Entr(json.optString(COLUMN_ESTADO_ENTR));
            setRua_Proxima_1(json.optString(COLUMN_RUA_PROXIMA_1));

            setContemV3(Boolean.parseBoolean(json.optString(COLUMN_CONTEMV3, "false")));

            setTextoVenda(json.optString(COLUMN_TEXTO_VENDA));
            // optInt, unlike Integer.parseInt above, does not throw: it accepts both 7 and "7",
            // and returns 0 when the key is missing or the value cannot be read as a number.
            setOrdemContaCobranca(json.optInt(COLUMN_ORDEM_CONTA_COBRANCA));
            setOrdemFilialAlteracao(json.optInt(COLUMN_ORDEM_FILIAL_ALTERACAO));
            setDesconto(parseDecimal(json.optString(COLUMN_DESCONTO, "0")));
            setTipo_Padrao_Plano_Pagamento(json.optString(COLUMN_TIPO_PADRAO_PLANO_PAGAMENTO));
            setPlanos_Pagamento(json.optString(COLUMN_PLANOS_PAGAMENTO));

            // Assigned last so the flag becomes true only when every step before it has succeeded;
            // a load that throws leaves it unchanged.
            isSynced = true;
        } catch (Exception e) {
            // Any failure, checked or not, leaves as a RuntimeException, so callers need not
            // declare exceptions but still see the load fail; the original exception is kept as
            // the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the outgoing name/value pairs in a fixed order: Table_Sync's pairs first, then the
     * ones appended here. Text fields that are null go out as pairs with a null value, while a
     * date that fails to format is left out entirely, so the list size can vary by two.
     */
    @Override
    public List<Pair<String, String>> getRowData() {
        // Starts from the list supplied by Table_Sync and stores it in rowData, so whatever pairs
        // the base class adds precede the client's own.
        rowData = super.getRowData();
        rowData.add(new Pair<String, String>(COLUMN_CLIENT_ID, String.valueOf(clientsId)));
        rowData.add(new Pair<String, String>(COLUMN_CLIENT_TYPE, type));

        // Always sends the same value "1058" whatever the object holds; the literal key has the
        // same text as COLUMN_PAIS.
        rowData.add(new Pair<String, String>("Pais", "1058"));
        // String concatenation turns the long into decimal text, the same form that getCode
        // returns.
        rowData.add(new Pair<String, String>("Codigo", clientsCode + ""));

        rowData.add(new Pair<String, String>(COLUMN_POSTAL_ID, postalId));
        rowData.add(new Pair<String, String>(COLUMN_CITY, city));
        rowData.add(new Pair<String, String>(COLUMN_ADDRESS, address));
        rowData.add(new Pair<String, String>(COLUMN_NUMBER, number));
        rowData.add(new Pair<String, String>(COLUMN_COMPLEMENT, complement));
        rowData.add(new Pair<String, String>(COLUMN_NEIGHBORHOOD, neighborhood));
        rowData.add(new Pair<String, String>(COLUMN_STATE_PROVINCE, stateProvince));
        rowData.add(new Pair<String, String>(COLUMN_PHONE_1, phone1));
        rowData.add(new Pair<String, String>(COLUMN_PHONE_2, phone2));
        rowData.add(new Pair<String, String>(COLUMN_FAX, fax));
        rowData.add(new Pair<String, String>("Nome", name));

        rowData.add(new Pair<String, String>(COLUMN_FANTASY_NAME, fantasyName));
        rowData.add(new Pair<String, String>(COLUMN_FISICA_JURIDICA, fisicaJuridica));
        rowData.add(new Pair<String, String>(COLUMN_CNPJ, cnpj));
        rowData.add(new Pair<String, String>(COLUMN_RG_IE, rg_ie));
        rowData.add(new Pair<String, String>(COLUMN_INSCRICAO_ESTADUAL_PF, inscricaoEstadualPf));
        rowData.add(new Pair<String, String>(COLUMN_INSCRICAO_MUNICIPAL, inscricaoMunicipal));
        rowData.add(new Pair<String, String>(COLUMN_CPF, cPF));
        // Booleans go out as "true" or "false" through concatenation, the exact text that
        // Boolean.valueOf in setRowData reads back as the same value.
        rowData.add(new Pair<String, String>(COLUMN_INACTIVE, inActive + ""));
        rowData.add(new Pair<String, String>(COLUMN_COMPANY_DEVICES_ID, companyDevicesId + ""));
        rowData.add(new Pair<String, String>(COLUMN_STATE, state));
        rowData.add(new Pair<String, String>(COLUMN_ORDEM_VENDEDOR, ordemVendedor + ""));
        rowData.add(new Pair<String, String>(COLUMN_ORDEM_VENDEDOR2, ordemVendedor2 + ""));
        rowData.add(new Pair<String, String>(COLUMN_TEM_CONTA, temConta + ""));
        // Written through parseString from Table_Sync, while setRowData reads these columns
        // through parseDecimal.
        rowData.add(new Pair<String, String>(COLUMN_LIMITE_CREDITO, parseString(limiteCredito)));
        rowData.add(new Pair<String, String>(COLUMN_LIMITE_CREDITO_DISPONIVEL, parseString(limiteCreditoDisponivel)));
        rowData.add(new Pair<String, String>(COLUMN_ORDEM_TABELA_PRECO, parseString(ordemTabelaPreco)));
        rowData.add(new Pair<String, String>(COLUMN_NOME_TABELA_PRECO, nomeTabelaPreco));
        // If formatting throws, nothing is added for this column, so the list lacks the pair
        // instead of carrying a broken value; the empty catch discards the cause, and the same
        // holds for the birthday date below.
        try {
            rowData.add(new Pair<String, String>(COLUMN_EMPR_DATA_FUNDACAO, Table_Sync.dateFormatJustDate.format(emprDataFundacao)));
        }catch (Exception e){}

        try {
            rowData.add(new Pair<String, String>(COLUMN_DATA_ANIVERSARIO, Table_Sync.dateFormatJustDate.format(dataAniversario)));
        }catch (Exception e){}

        rowData.add(new Pair<String, String>(COLUMN_EMPR_CAPITAL_SOCIAL, parseString(emprCapitalSocial)));
        rowData.add(new Pair<String, String>(COLUMN_EMPR_QUADRO_SOCIETARIO, emprQuadroSocietario));
        rowData.add(new Pair<String, String>(COLUMN_EMPR_CLIENTES_FORNEC, emprClientesFornec));
        rowData.add(new Pair<String, String>(COLUMN_EMPR_CONSULTA_CREDITO, emprConsultaCredito));
        rowData.add(new Pair<String, String>(COLUMN_EMPR_OUTRAS_INFORMACOES, emprOutrasInformacoes));
        rowData.add(new Pair<String, String>(COLUMN_EMAIL, email));
        rowData.add(new Pair<String, String>(COLUMN_CONTEMV2, String.valueOf(contemV2)));
        // Sent although the field has no column, so the value is whatever
        // setOrdemFuncionarioSincronizacao last set on this object, or 0 if it was never set.
        rowData.add(new Pair<String, String>(COLUMN_ORDEM_FUNCIONARIO_SINCRONIZACAO, String.valueOf(ordemFuncionarioSincronizacao)));
        rowData.add(new Pair<String, String>(COLUMN_CEP_ENTR, cep_Entr));
        rowData.add(new Pair<String, String>(COLUMN_ENDERECO_ENTR, endereco_Entr));
        rowData.add(new Pair<String, String>(COLUMN_NUMERO_ENTR, numero_Entr));
        rowData.add(new Pair<String, String>(COLUMN_COMPLEMENTO_ENTR, complemento_Entr));
        rowData.add(new Pair<String, String>(COLUMN_BAIRRO_ENTR, bairro_Entr));
        rowData.add(new Pair<String, String>(COLUMN_CIDADE_ENTR, cidade_Entr));
        rowData.add(new Pair<String, String>(COLUMN_ESTADO_ENTR, estado_Entr));
        rowData.add(new Pair<String, String>(COLUMN_RUA_PROXIMA_1, rua_Proxima_1));
        rowData.add(new Pair<String, String>(COLUMN_CONTEMV3, String.valueOf(contemV3)));
        rowData.add(new Pair<String, String>(COLUMN_TEXTO_VENDA, textoVenda));
        rowData.add(new Pair<String, String>(COLUMN_ORDEM_CONTA_COBRANCA, String.valueOf(ordemContaCobranca)));
        rowData.add(new Pair<String, String>(COLUMN_ORDEM_FILIAL_ALTERACAO, String.valueOf(ordemFilialAlteracao)));
        rowData.add(new Pair<String, String>(COLUMN_DESCONTO, parseString(desconto)));
        rowData.add(new Pair<String, String>(COLUMN_TIPO_PADRAO_PLANO_PAGAMENTO, tipo_Padrao_Plano_Pagamento));




        // Returns the same list that rowData now holds, so changes the caller makes to it also
        // show through the field until the next call replaces it.
        return rowData;
    }


}

/*
 * Reads app settings from the Configuracoes table, where each setting is a row keyed by its Funcao
 * text. Every getter runs a fresh query through findByFunction and reads one typed column: a
 * boolean, a money value cast to int, or one of two text columns. When no row exists, the getter
 * returns the default it passes. A row that does exist returns its stored value even if the
 * default differs. An SQLException from the DAO is rethrown as a RuntimeException.
 */
package app.sales;

import android.content.Context;

import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.j256.ormlite.dao.Dao;

import app.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class SettingsRepository {
    private final Dao<Configuracoes, String> dao;

    /**
     * Gets the DAO from the shared DatabaseHelper for this context. Failing to open it is rethrown
     * at construction time, so a repository is never built without a DAO.
     */
    public SettingsRepository(Context context) {
        try {
            dao = DatabaseHelper.getInstance(context).getConfiguracoesDao();
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Lets a caller supply the DAO directly, without going through DatabaseHelper.
     */
    public SettingsRepository(Dao<Configuracoes, String> dao) {
        this.dao = dao;
    }

    /**
     * If several rows share a Funcao, the first one returned is used. An empty result means the
     * setting is absent and gives null.
     */
    private Configuracoes findByFunction(String functionName) {
        try {
            List<Configuracoes> configsList = dao.queryForEq("Funcao", functionName);

            if (configsList.size() == 0) {
                return null;
            }

            return configsList.get(0);
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Example: no NAO_PERMITIR_LANCAMENTO_DUPLICADO row gives false. A row with Bool1 set gives
     * true.
     */
    private boolean getBooleanSetting(String functionName, boolean defaultValue) {
        Configuracoes config = findByFunction(functionName);

        if (config == null) {
            return defaultValue;
        }

        return config.isConfiguracaoBool1();
    }

    /**
     * The cast drops the fraction toward zero. Example: 2.9 gives 2 and -1.5 gives -1.
     */
    private int getIntSetting(String functionName, int defaultValue) {
        Configuracoes config = findByFunction(functionName);

        if (config == null) {
            return defaultValue;
        }

        return (int) config.getConfiguracaoMoney1();
    }

    /**
     * Reads the Configuracao1 column. getTextSetting reads ConfiguracaoTexto1 instead, so the
     * getter chosen decides which column is read.
     */
    private String getStringSetting(String functionName, String defaultValue) {
        Configuracoes config = findByFunction(functionName);

        if (config == null) {
            return defaultValue;
        }

        return config.getConfiguracao1();
    }

    private String getTextSetting(String functionName, String defaultValue) {
        Configuracoes config = findByFunction(functionName);

        if (config == null) {
            return defaultValue;
        }

        return config.getConfiguracaoTexto1();
    }

    /**
     * Same result as getBooleanSetting with a false default, written out inline.
     * isValidateCreditLimit, isBlockSaleWithOpenReceivables and isCustomersByRegion follow the
     * same pattern.
     */
    public boolean isBlockSaleWithoutStock() {
        Configuracoes config = findByFunction("NAO_LANCAR_PRODUTOS_SEM_ESTOQUE");

        if (config == null) {
            return false;
        }

        return config.isConfiguracaoBool1();
    }

    public boolean isBlockDuplicateLaunch() {
        return getBooleanSetting("NAO_PERMITIR_LANCAMENTO_DUPLICADO", false);
    }

    public boolean isBlockZeroPriceProduct() {
        return getBooleanSetting("NAO_PERMITIR_LANCAR_PRODUTO_COM_PRECO_ZERO", false);
    }

    public boolean isRequiredNeighborhood() {
        return getBooleanSetting("OBRIGATORIO_BAIRRO", false);
    }

    public boolean isRequiredZip() {
        return getBooleanSetting("OBRIGATORIO_CEP", false);
    }

    public boolean isRequiredCityState() {
        return getBooleanSetting("OBRIGATORIO_CIDADE_ESTADO", false);
    }

    public boolean isRequiredComplement() {
        return getBooleanSetting("OBRIGATORIO_COMPLEMENTO", false);
    }

    public boolean isRequiredAddress() {
        return getBooleanSetting("OBRIGATORIO_ENDERECO", false);
    }

    public boolean isRequiredDeliveryAddress() {
        return getBooleanSetting("OBRIGATORIO_ENDERECO_ENTREGA", false);
    }

    public boolean isRequiredTradeName() {
        return getBooleanSetting("OBRIGATORIO_FANTASIA", false);
    }

    public boolean isRequiredFax() {
        return getBooleanSetting("OBRIGATORIO_FAX", false);
    }

    public boolean isRequiredNumber() {
        return getBooleanSetting("OBRIGATORIO_NUMERO", false);
    }

    public boolean isRequiredRg() {
        return getBooleanSetting("OBRIGATORIO_RG", false);
    }

    public boolean isRequiredPhones() {
        return getBooleanSetting("OBRIGATORIO_TELEFONES", false);
    }

    /**
     * A missing row gives order 0. A present row gives its money value truncated to int.
     */
    public int getDefaultBankAccountOrder() {
        return getIntSetting("ORDEM_CONTAS_BANCARIAS_PADRAO", 0);
    }

    public boolean isAllowLaunchFromSearch() {
        return getBooleanSetting("PERMITE_LANCAR_A_PARTIR_TELA_DE_BUSCA", false);
    }

    public boolean isAllowPendingSales() {
        return getBooleanSetting("PERMITIR_QUE_VENDAS_FIQUEM_PENDENTES", false);
    }

    public boolean isBoletoUseCustomerRegistration() {
        return getBooleanSetting("RECEBIMENTO_BOLETO_USAR_CADASTRO_CLIENTE", false);
    }

    public boolean isBoletoUseConfiguredAccount() {
        return getBooleanSetting("RECEBIMENTO_BOLETO_USAR_CONTA_CONFIGURADA", false);
    }

    public boolean isAutoCheckin() {
        return getBooleanSetting("UTILIZAR_CHECKIN_AUTOMATICO", false);
    }

    public boolean isValidateBlankCpfCnpj() {
        return  getBooleanSetting("VALIDAR_CPF_CNPJ_EM_BRANCO", false);
    }

    public boolean isValidateRepeatedCpfCnpj() {
        return getBooleanSetting("VALIDAR_CPF_CNPJ_REPETIDO", false);
    }

    public boolean isValidateCreditLimit() {
        Configuracoes config = findByFunction("VALIDAR_LIMITE_CREDITO_VENDA");

        if (config == null) {
            return false;
        }

        return config.isConfiguracaoBool1();
    }

    public boolean isShowProductPriceTable() {
        return getBooleanSetting("VISUALIZAR_PROD_SERV_TABELA_PRECO", false);
    }

    public boolean isBlockSaleWithOpenReceivables() {
        Configuracoes config = findByFunction("BLOQUEAR_VENDA_RECEBIVEIS_ABERTO");

        if (config == null) {
            return false;
        }

        return config.isConfiguracaoBool1();
    }

    /**
     * The three extra-field getters each read a separate row, and each defaults to 0.
     */
    public int getProductSearchExtraField1() {
        return getIntSetting("BUSCA_PRODUTOS_CAMPO_EXTRA_1", 0);
    }

    public int getProductSearchExtraField2() {
        return getIntSetting("BUSCA_PRODUTOS_CAMPO_EXTRA_2", 0);
    }

    public int getProductSearchExtraField3() {
        return getIntSetting("BUSCA_PRODUTOS_CAMPO_EXTRA_3", 0);
    }

    public boolean isCustomersByRegion() {
        Configuracoes config = findByFunction("CLIENTES_POR_REGIAO");

        if (config == null) {
            return false;
        }

        return config.isConfiguracaoBool1();
    }

    /**
     * Default labels apply only when the row is absent. A present row returns its text as stored,
     * whatever it holds.
     */
    public String getProductExtraLabel1() {
        return getStringSetting("CONF_PRODUTOS_EXTRA_1", "Extra 1");
    }

    public String getProductExtraLabel2() {
        return getStringSetting("CONF_PRODUTOS_EXTRA_2", "Extra 2");
    }

    public String getProductExtraLabel3() {
        return getStringSetting("CONF_PRODUTOS_EXTRA_3", "Extra 3");
    }

    public String getProductSearchLabel1() {
        return getStringSetting("CONF_PRODUTOS_PESQUISA_1", "Pesquisa 1");
    }

    public String getProductSearchLabel2() {
        return getStringSetting("CONF_PRODUTOS_PESQUISA_2", "Pesquisa 2");
    }

    public String getProductSearchLabel3() {
        return getStringSetting("CONF_PRODUTOS_PESQUISA_3", "Pesquisa 3");
    }

    /**
     * Same as getIntSetting with a default of 0: a missing row counts as zero days.
     */
    public int getDaysToConsiderOverdue() {
        Configuracoes config = findByFunction("DIAS_PARA_CONSIDERAR_CONTAS_ATRASOS");

        if (config == null) {
            return 0;
        }

        return (int) config.getConfiguracaoMoney1();
    }

    public boolean isShowProductSearchExtraFields() {
        return getBooleanSetting("EXIBIR_CAMPOS_EXTRAS_BUSCA_PRODUTOS", false);
    }

    public boolean isShowProductUnit() {
        return getBooleanSetting("EXIBIR_UNIDADE_PRODUTO", false);
    }

    public boolean isRequirePaymentPlan() {
        return getBooleanSetting("EXIGIR_PLANO_PAGAMENTO_CLIENTE", false);
    }

    public boolean isExportQuantityRange() {
        return getBooleanSetting("EXPORTA_FAIXA_QUANTIDADE", false);
    }

    public boolean isPdfPrintObservation() {
        return getBooleanSetting("IMPRESSAO_PDF_OBSERVACAO", false);
    }

    /**
     * The footer is read from the long text column, and an absent row gives an empty footer.
     */
    public String getPdfPrintFooter() {
        return getTextSetting("IMPRESSAO_PDF_RODAPE", "");
    }

    /**
     * An absent row gives the title "Pedido".
     */
    public String getPdfPrintTitle() {
        return getStringSetting("IMPRESSAO_PDF_TITULO", "Pedido");
    }

    public boolean isIncludeManufacturerFamilyA4() {
        return getBooleanSetting("INCLUIR_COLUNA_FABRICANTE_FAMILIA_LAYOUT_A4", false);
    }

    /**
     * The default comes from the combined manufacturer-and-family setting, so the specific row
     * overrides it only when present. Example: no specific row and the combined flag true gives
     * true. The combined flag is queried before the specific lookup, so each call runs two
     * queries.
     */
    public boolean isIncludeManufacturerColumnA4() {
        return getBooleanSetting("INCLUIR_COLUNA_FABRICANTE_LAYOUT_A4", this.isIncludeManufacturerFamilyA4());
    }

    /**
     * Uses the same fallback to the combined flag as isIncludeManufacturerColumnA4.
     */
    public boolean isIncludeFamilyColumnA4() {
        return getBooleanSetting("INCLUIR_COLUNA_FAMILIA_LAYOUT_A4", this.isIncludeManufacturerFamilyA4());
    }

    public boolean isIncludeIcmsStColumnA4() {
        return getBooleanSetting("INCLUIR_COLUNA_ICMS_ST_LAYOUT_A4", false);
    }

    public boolean isReportOverdueAccounts() {
        return getBooleanSetting("INFORMAR_SE_CLIENTE_TEM_CONTAS_ATRASO", false);
    }

    public boolean isKeepLastSearch() {
        return getBooleanSetting("MANTER_ULTIMA_BUSCA_CONSULTA_PRODUTOS", false);
    }

    public boolean isKeepSyncedSalesOnTablet() {
        return getBooleanSetting("MANTER_VENDAS_SINCRONIZADAS_NO_TABLET", false);
    }
}

/*
 * Checks that SettingsRepository returns fixed defaults while the Configuracoes table is empty,
 * and that it reads each setting from its own column once rows for its function are stored. Each
 * row is built the way a download stores it: text properties are parsed by readEntity and then
 * created in the shared test database. The same repository instance is queried before and after
 * the rows are stored, so its getters must read the table on each call and not keep what they
 * returned before.
 */
package app.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.microsoft.azure.storage.table.EntityProperty;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Configuracoes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SettingsRepositoryTest {

    @Before
    public void setUp() {
        // Deletes the database file so that rows stored by another test cannot replace the
        // defaults checked first.
        TestSupport.resetDatabase();
    }

    /** Stores one Configuracoes row as a download page does: properties as text, readEntity, create. */
    private static void download(String funcao, String bool, String money, String configuracao1, String texto1) throws Exception {
        HashMap<String, EntityProperty> row = new HashMap<>();
        // RowKey reuses the function name, so each row stored by one test gets a distinct key.
        row.put("RowKey", new EntityProperty(funcao));
        row.put("Ordem", new EntityProperty("1"));
        row.put("Ordem_Filial", new EntityProperty("1"));
        row.put("Funcao", new EntityProperty(funcao));
        row.put("Configuracao1", new EntityProperty(configuracao1));
        row.put("Configuracao_Bool1", new EntityProperty(bool));
        row.put("Configuracao_Money1", new EntityProperty(money));
        row.put("Configuracao_Texto1", new EntityProperty(texto1));
        Configuracoes config = new Configuracoes();
        // Every property is given as text, as a sync delivers it, so readEntity itself must turn
        // "true" and "5.9" into the bean's values.
        config.readEntity(row, null);
        TestSupport.db().getConfiguracoesDao().create(config);
    }

    @Test
    public void settingsUseDefaultsUntilTheirRowsAreDownloaded() throws Exception {
        SettingsRepository settings = new SettingsRepository(RuntimeEnvironment.getApplication());
        assertFalse(settings.isBlockSaleWithoutStock());
        assertEquals(0, settings.getDaysToConsiderOverdue());
        assertEquals("Pedido", settings.getPdfPrintTitle());
        assertEquals("", settings.getPdfPrintFooter());
        assertEquals("Extra 1", settings.getProductExtraLabel1());

        download("NAO_LANCAR_PRODUTOS_SEM_ESTOQUE", "true", "0", "", "");
        // The money column "5.9" yields 5 days, so the getter truncates toward zero rather than
        // rounding.
        download("DIAS_PARA_CONSIDERAR_CONTAS_ATRASOS", "false", "5.9", "", "");
        download("IMPRESSAO_PDF_TITULO", "false", "0", "Orçamento", "");
        // The title is read from Configuracao1, but the footer is read from Configuracao_Texto1,
        // so the "ignorado" in Configuracao1 must not appear.
        download("IMPRESSAO_PDF_RODAPE", "false", "0", "ignorado", "Obrigado pela preferência");
        download("INCLUIR_COLUNA_FABRICANTE_FAMILIA_LAYOUT_A4", "true", "0", "", "");
        download("INCLUIR_COLUNA_FAMILIA_LAYOUT_A4", "false", "0", "", "");

        assertTrue(settings.isBlockSaleWithoutStock());
        assertEquals(5, settings.getDaysToConsiderOverdue());
        assertEquals("Orçamento", settings.getPdfPrintTitle());
        assertEquals("Obrigado pela preferência", settings.getPdfPrintFooter());
        // Without its own row the manufacturer column follows the combined switch; the family row wins.
        assertTrue(settings.isIncludeManufacturerColumnA4());
        assertFalse(settings.isIncludeFamilyColumnA4());
    }
}

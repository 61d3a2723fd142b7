/*
 * Keeps the payment list of a SaleManager, which lives in sale.salesPayments and is read and
 * changed directly. Checks and installments are added in batches built by createInstallments,
 * which splits a total into rounded parcels with dates moved off weekends. Cash and ledger are
 * each kept as a single entry, which setCash and setLedger replace. The totals, getBalance and
 * validateDiscounts all read the same list. validateDiscounts also checks the sale's discount
 * against price-table limits loaded from the database for each form of payment in use.
 */
package app.sales;

import android.app.Activity;

import com.ralvazo.s9_mobile.bean.Accounts;
import com.ralvazo.s9_mobile.bean.Banks;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.SalesPayments;
import com.ralvazo.s9_mobile.bean.TabelasPreco;
import com.ralvazo.s9_mobile.bean.Tipo_Parcelamento;

import app.database.DatabaseHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Manages the payment list of a SaleManager. The type codes used here are C for check, P for
 * installment, D for cash (dinheiro) and R for the client's ledger (conta caderno).
 */
public class PaymentManager {
    /**
     * Shared with the SaleManager, so each change made here is seen at once by the sale and by
     * every later total.
     */
    private final SaleManager sale;

    public PaymentManager(SaleManager sale) {
        this.sale = sale;
    }

    /**
     * Matches are collected first and removed afterwards. Removing inside the for-each loop would
     * throw ConcurrentModificationException.
     */
    private void removePaymentsOfType(String type) {
        List<SalesPayments> filteredList = new ArrayList<SalesPayments>();

        // Remove os pagamentos que já existem
        for (SalesPayments payment : this.sale.salesPayments) {

            if (payment.getPaymentType().equals(type)) {
                filteredList.add(payment);
            }
        }

        this.sale.salesPayments.removeAll(filteredList);
    }

    /**
     * Builds unattached SalesPayments that have only value, parcel count and due date set. Callers
     * fill in the type and the other fields, then append them to the sale.
     */
    private List<SalesPayments> createInstallments(double totalValue, int parcels, Date startDate, String periodType, int period) {
        List<SalesPayments> salesPaymentsList = new ArrayList<SalesPayments>(parcels);

        // Garante que exista uma iteração
        parcels = Math.max(parcels, 1);

        // Going through String.valueOf keeps the decimal the double prints as. Example: 0.1
        // becomes 0.1 and not the long binary expansion.
        BigDecimal totalValueBD = new BigDecimal(String.valueOf(totalValue));
        BigDecimal parcelsBD = new BigDecimal(String.valueOf(parcels));

        // Calcula o valor base da parcela
        BigDecimal baseValue = totalValueBD.divide(parcelsBD, 2, RoundingMode.HALF_UP);

        // Parcel i falls (i - 1) periods after startDate, so the first parcel is due on startDate
        // itself, unless that day is a weekend.
        for (int i = 1; i <= parcels; i++) {
            SalesPayments salesPayment = new SalesPayments();
            // Starts each parcel at the base value and copies it, so that the first-parcel
            // adjustment leaves baseValue unchanged.
            BigDecimal value = new BigDecimal("0").add(baseValue);

            // A primeira parcela recebe a diferença de arredondamento
            if (i == 1) {
                // Example: 100.00 in 3 parcels gives a base of 33.33. Three bases sum to 99.99, so
                // the first parcel gets the 0.01 difference and becomes 33.34, and the parcels add
                // up to exactly 100.00. The difference can be negative: 100.00 in 6 parcels gives
                // 16.67 times 6 = 100.02, so the first parcel is 16.65.
                BigDecimal sum = baseValue.multiply(parcelsBD);
                BigDecimal subtract = totalValueBD.subtract(sum);

                value = value.add(subtract);
            }

            salesPayment.setValue(value.doubleValue());
            salesPayment.setParcelas(parcels);

            // A fresh Calendar is built from startDate for each parcel. Offsets are never added on
            // top of a date that was already moved off a weekend.
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(startDate);

            if ("M".equals(periodType)) {
                calendar.add(Calendar.MONTH, (i - 1) * period);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, (i - 1) * period);
            }

            // Vencimentos no fim de semana passam para a segunda-feira
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                calendar.add(Calendar.DAY_OF_MONTH, 2);
            // Saturday plus 2 lands on Monday, so this check only fires for dates that started on
            // Sunday, which move 1 day to Monday.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                calendar.add(Calendar.DAY_OF_MONTH, 1);

            salesPayment.setDate(calendar.getTime());

            salesPaymentsList.add(salesPayment);
        }

        return salesPaymentsList;
    }

    /**
     * Only installment (P) entries are counted. Check and cash entries never add to the boleto,
     * carne or wallet totals.
     */
    private double sumPaymentsOfParcelType(String parcelType) {
        BigDecimal sum = new BigDecimal("0");

        for (SalesPayments payment : this.sale.salesPayments) {

            if (payment.getPaymentType().equals("P") &&
                    payment.getParcelType().equals(parcelType)) {
                BigDecimal value = new BigDecimal(String.valueOf(payment.getValue()));

                sum = sum.add(value);
            }
        }

        return sum.doubleValue();
    }

    /**
     * Always monthly from startDate, one month per parcel. Entries are appended, so any existing
     * check entries stay; call removeCheckPayments first to replace them. The same bank and
     * account data is copied onto every parcel.
     */
    public void addCheckPayments(double totalValue, int parcels, Date startDate, Banks bank, String ag, String c1, String c2, String c3, String cc, int numero, String praca, String terceiro) {
        List<SalesPayments> payments = this.createInstallments(totalValue, parcels, startDate, "M", 1);

        for (SalesPayments payment : payments) {
            payment.setPaymentType("C");
            payment.setBanksId(bank.getBanksId());
            payment.setAg(ag);
            payment.setC1(c1);
            payment.setC2(c2);
            payment.setC3(c3);
            payment.setCc(cc);
            payment.setNumero(numero);
            payment.setPraca(praca);
            payment.setTerceiro(terceiro);
        }

        this.sale.salesPayments.addAll(payments);
    }

    /**
     * With no start date, the first installment is due one period from today. The default is
     * computed before period is clamped, so a period of 0 or less puts the first due date today or
     * earlier, while later parcels are still spaced by at least 1.
     */
    public void addInstallmentPayments(double totalValue, int parcels, Calendar startDate, String periodType, int period, Tipo_Parcelamento paymentType, Accounts account) {
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.add("M".equals(periodType) ? Calendar.MONTH : Calendar.DAY_OF_MONTH, period);
        }

        // Clamping the period keeps parcels from sharing a due date. Example: period 0 with "D"
        // becomes 1 day apart.
        period = Math.max(1, period);

        List<SalesPayments> payments = this.createInstallments(totalValue, parcels, startDate.getTime(), periodType, period);

        for (SalesPayments payment : payments) {
            payment.setPaymentType("P");
            // This code is what sumPaymentsOfParcelType later matches for the boleto, carne and
            // wallet totals.
            payment.setParcelType(paymentType.getCodigo());
            // Account id 0 stands for no account.
            payment.setAccountId(account == null ? 0 : account.getAccountsId());
        }

        this.sale.salesPayments.addAll(payments);
    }

    public void removeCheckPayments() {
        this.removePaymentsOfType("C");
    }

    public void removeInstallmentPayments() {
        this.removePaymentsOfType("P");
    }

    /**
     * Boleto, carne and wallet totals each sum the installment entries whose parcel code matches.
     */
    public double getBoletoTotal() {
        return sumPaymentsOfParcelType(Tipo_Parcelamento.BOLETO.getCodigo());
    }

    public double getCarneTotal() {
        return sumPaymentsOfParcelType(Tipo_Parcelamento.CARNE.getCodigo());
    }

    public double getWalletTotal() {
        return sumPaymentsOfParcelType(Tipo_Parcelamento.CARTEIRA.getCodigo());
    }

    /**
     * Sums every check parcel through BigDecimal, as getInstallmentTotal does for installments.
     */
    public double getCheckTotal() {
        BigDecimal sum = new BigDecimal("0");

        for (SalesPayments payment : this.sale.salesPayments) {

            if (payment.getPaymentType().equals("C")) {
                BigDecimal value = new BigDecimal(String.valueOf(payment.getValue()));

                sum = sum.add(value);
            }
        }

        return sum.doubleValue();
    }

    /**
     * Only the first R entry counts; setLedger keeps at most one.
     */
    public Double getLedgerTotal() {
        // The return type is Double, but the value is never null: it is 0 when no R entry exists.
        double value = 0;

        for (SalesPayments payment : this.sale.salesPayments) {
            if (!payment.getPaymentType().equals("R")) {
                continue;
            }

            value = payment.getValue();

            return value;
        }

        return value;
    }

    /**
     * A positive result is still owed and a negative one is overpaid. Example: a sale of 150.00
     * with 100.00 cash and 60.00 in checks gives -10.0.
     */
    public double getBalance() {
        double saleTotal = this.sale.getTotal();
        double totalPaid = this.getTotalPaid();
        BigDecimal saleTotalBD = new BigDecimal(String.valueOf(saleTotal));
        BigDecimal totalPaidBD = new BigDecimal(String.valueOf(totalPaid));

        return saleTotalBD.subtract(totalPaidBD).doubleValue();
    }

    /**
     * Only the first D entry counts; setCash keeps at most one.
     */
    public double getCashTotal() {
        for (SalesPayments salesPayment : this.sale.salesPayments) {

            if (salesPayment.getPaymentType().equals("D")) {
                return salesPayment.getValue();
            }
        }

        return 0;
    }

    public double getInstallmentTotal() {
        BigDecimal sum = new BigDecimal("0");

        for (SalesPayments salesPayment : this.sale.salesPayments) {

            if (salesPayment.getPaymentType().equals("P")) {
                BigDecimal value = new BigDecimal(String.valueOf(salesPayment.getValue()));

                sum = sum.add(value);
            }
        }

        return sum.doubleValue();
    }

    /**
     * Starts at 100 and keeps the smallest limit among the items whose price table is found and
     * has per-payment discounts turned on. Example: tables allowing 10 and 5 give 5. With no such
     * items the result stays 100. Each item queries the database once.
     */
    public double getMaxDiscountPercent(Activity activity, String paymentType) {
        double maxPercent = 100;

        for (SaleItems saleItem : this.sale.saleItems) {
            TabelasPreco tabelasPrecoDAO = null;

            try {
                tabelasPrecoDAO = DatabaseHelper.getInstance(activity).getTabelasPrecoDao().queryForId(String.valueOf(saleItem.getTabela()));
            } catch (SQLException exception) {
                throw new RuntimeException(exception);
            }

            if (tabelasPrecoDAO == null || !tabelasPrecoDAO.getutilizar_Desconto_Formas_Recebi()) {
                continue;
            }

            // Pega o menor percentual de desconto de todos os itens
            maxPercent = Math.min(maxPercent, tabelasPrecoDAO.getPerc_Max_Desconto_Tipo(paymentType));
        }

        return maxPercent;
    }

    /**
     * Counts parcels, not batches. Three checks added in one call count as 3.
     */
    public int countCheckPayments() {
        int count = 0;

        for (SalesPayments payment : this.sale.salesPayments) {
            if (payment.getPaymentType().equals("C")) {
                count++;
            }
        }

        return count;
    }

    /**
     * Cash and ledger count toward the paid amount along with checks and installments.
     * Summing through BigDecimal avoids double drift, so 0.1 plus 0.2 gives 0.3 instead of
     * 0.30000000000000004.
     */
    public double getTotalPaid() {
        // Each part is converted through its String form before adding, so the parts are summed as
        // decimals.
        double checkTotal = this.getCheckTotal();
        double installmentsTotal = this.getInstallmentTotal();
        double cashTotal = this.getCashTotal();
        double ledgerTotal = this.getLedgerTotal();
        BigDecimal checkTotalDB = new BigDecimal(String.valueOf(checkTotal));
        BigDecimal installmentsTotalDB = new BigDecimal(String.valueOf(installmentsTotal));
        BigDecimal cashTotalDB = new BigDecimal(String.valueOf(cashTotal));
        BigDecimal ledgerTotalDB = new BigDecimal(String.valueOf(ledgerTotal));

        return checkTotalDB.add(installmentsTotalDB).add(cashTotalDB).add(ledgerTotalDB).doubleValue();
    }

    public double getSaleTotal() {
        return this.sale.getTotal();
    }

    /**
     * Unlike the per-type totals, this sum includes cash and ledger entries.
     */
    public double getTotalExcludingType(String paymentType) {
        BigDecimal sum = new BigDecimal("0");

        for (SalesPayments payment : this.sale.salesPayments) {
            if (!payment.getPaymentType().equals(paymentType)) {
                BigDecimal paymentValue = new BigDecimal(String.valueOf(payment.getValue()));

                sum = sum.add(paymentValue);
            }
        }

        return sum.doubleValue();
    }

    /**
     * Same replace-or-remove rule as setCash, applied to the single ledger entry.
     */
    public void setLedger(Double value) {
        // Reading the current ledger first lets an unchanged amount return early without touching
        // the list.
        double currentLedger = this.getLedgerTotal();

        // Comparing a Double with a double unboxes value, so this is a numeric comparison and not
        // an identity check.
        if (value == currentLedger) {
            return;
        }

        this.removePaymentsOfType("R");

        if (value > 0) {
            SalesPayments salesPayments = new SalesPayments();

            salesPayments.setPaymentType("R");
            salesPayments.setValue(value);

            this.sale.salesPayments.add(salesPayments);
        }
    }

    /**
     * Replaces any existing cash entry, and zero or a negative value only removes it. An
     * unchanged value leaves the list untouched.
     */
    public void setCash(double value) {
        // An unchanged amount returns here before any entry is removed or added.
        if (value == this.getCashTotal()) {
            return;
        }

        this.removePaymentsOfType("D");

        if (value > 0) {
            SalesPayments salesPayments = new SalesPayments();

            salesPayments.setPaymentType("D");
            salesPayments.setValue(value);

            this.sale.salesPayments.add(salesPayments);
        }
    }

    /**
     * One sale-wide discount percent is checked against every payment form in use. The first form
     * whose limit is exceeded throws, so the order of checks decides which message appears. The
     * ledger total is checked against the conta_caderno limit.
     */
    public void validateDiscounts(Activity activity) throws Exception {
        // The sale computes the percent once, and every form of payment below is tested against
        // that same number.
        double discountPercent = this.sale.discountPercent();
        double paymentTotal = 0;
        double maxPercent = 0;

        // Order of checks: cash, check, ledger, boleto, carne, wallet. A form of payment with a
        // zero total is skipped, so its limit is never looked up.
        paymentTotal = this.getCashTotal();

        if (paymentTotal > 0) {
            // These key strings are passed to the price table to pick the column for each form of
            // payment.
            maxPercent = this.getMaxDiscountPercent(activity, "dinheiro");

            if (discountPercent > maxPercent)
                throw new Exception("A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Dinheiro: " + maxPercent + "% desconto.");
        }

        paymentTotal = this.getCheckTotal();

        if (paymentTotal > 0) {
            maxPercent = this.getMaxDiscountPercent(activity, "cheque");

            if (discountPercent > maxPercent)
                throw new Exception("A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Cheque: " + maxPercent + "% desconto.");
        }

        paymentTotal = this.getLedgerTotal();

        if (paymentTotal > 0) {
            maxPercent = this.getMaxDiscountPercent(activity, "conta_caderno");

            if (discountPercent > maxPercent)
                throw new Exception("A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Conta caderno: " + maxPercent + "% desconto.");
        }

        // Boleto, carne and wallet limits apply only to installment entries with the matching
        // parcel code.
        paymentTotal = this.getBoletoTotal();

        if (paymentTotal > 0) {
            maxPercent = this.getMaxDiscountPercent(activity, "boleto");

            if (discountPercent > maxPercent)
                throw new Exception("A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Boleto: " + maxPercent + "% desconto.");
        }

        paymentTotal = this.getCarneTotal();

        if (paymentTotal > 0) {
            maxPercent = this.getMaxDiscountPercent(activity, "carne");

            if (discountPercent > maxPercent)
                throw new Exception("A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Carne: " + maxPercent + "% desconto.");
        }

        paymentTotal = this.getWalletTotal();

        if (paymentTotal > 0) {
            maxPercent = this.getMaxDiscountPercent(activity, "carteira");

            if (discountPercent > maxPercent)
                throw new Exception("A tabela de preços está configurada para um % máximo de desconto por forma de pagamento. Carteira: " + maxPercent + "% desconto.");
        }
    }
}

package app.dialogs;

import com.ralvazo.s9_mobile.activities.MovimentoActivity;

import app.sales.PaymentManager;
import app.sales.SaleManager;

public class ServiceFragment extends fragments.BaseFragment {

    protected SaleManager getSaleManager() {
        return getMovimentoActivity().getVenda();
    }

    protected PaymentManager getPaymentManager() {

        return getMovimentoActivity().getPagamentoController();
    }


    /**
     * Casts getActivity()'s result. Any other type throws ClassCastException, and both getters above go
     * through this cast.
     */
    protected MovimentoActivity getMovimentoActivity() {
        return (MovimentoActivity)getActivity();
    }

}

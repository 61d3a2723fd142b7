/*
 * Lists bank accounts from the Accounts table, optionally narrowed to those linked to a given
 * employee, a given branch, or both, and shows each as name over code. The constructor builds the
 * SQL text and its bound arguments once. createQuery hands that SQL and the four column types to
 * the base class, and getView reads the resulting Object[] rows by column position.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.ralvazo.s9_mobile.bean.Accounts;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.ContasFiliais;
import com.ralvazo.s9_mobile.bean.ContasFuncionarios;
import com.ralvazo.s9_mobile.bean.Employees;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts linked to the employee (ContasFuncionarios) and to the branch
 * (ContasFiliais); a null employee or branch leaves its link out. Rows are Ordem, Codigo, Nome.
 */
public class AccountAdapter extends QueryAdapter {
    private final String sql;

    public AccountAdapter(Context context, Dao<Accounts, String> dao, Employees employee, Branches branch) {
        super(context, dao);
        // Starting the clause with 1=1 lets each optional filter be appended as a plain AND; with
        // neither an employee nor a branch, every account is selected.
        String where = " WHERE 1=1";
        List<String> arguments = new ArrayList<>();
        // Arguments are added in the same order as their ? placeholders, so with both filters the
        // array is [employee id, branch id], and with only a branch it is [branch id].
        if (employee != null) {
            where += " AND Ordem IN (SELECT Ordem_Conta_Bancaria FROM " + ContasFuncionarios.class.getSimpleName() + " WHERE Ordem_Funcionario = ?)";
            arguments.add(String.valueOf(employee.getEmployeesId()));
        }
        if (branch != null) {
            where += " AND Ordem IN (SELECT Ordem_Conta_Bancaria FROM " + ContasFiliais.class.getSimpleName() + " WHERE Ordem_Filial = ?)";
            arguments.add(String.valueOf(branch.getBranchId()));
        }
        sql = "SELECT * FROM (SELECT Ordem, Codigo, Nome, Nome_Sem_Acento FROM " + Accounts.class.getSimpleName() + where + ") T";
        setQueryArguments(arguments.toArray(new String[0]));
    }

    @Override
    protected ColumnDefinition createQuery() {
        // The types follow the selected column order Ordem, Codigo, Nome, Nome_Sem_Acento, so in
        // each row index 0 is an integer, index 1 is the code and index 2 is the name.
        return new ColumnDefinition(sql).setDataTypes(new DataType[]{DataType.INTEGER, DataType.STRING, DataType.STRING, DataType.STRING});
    }

    public void setMaxRows(long maxRows) {
        setLimit(maxRows);
    }

    public void loadAccounts() {
        loadAll();
    }

    public void filterAccounts(String text) {
        search(text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(getContext(), android.R.layout.simple_list_item_2, null);
        // A recycled convertView is reused as is, and a new two-line row is inflated otherwise.
        // text1 gets Nome (row[2]) and text2 gets Codigo (row[1]).
        Object[] row = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText((String) row[2]);
        ((TextView) view.findViewById(android.R.id.text2)).setText((String) row[1]);
        return view;
    }
}

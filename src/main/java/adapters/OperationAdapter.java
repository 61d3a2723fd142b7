/*
 * Binds Operacoes entities, supplied through an ORMLite QueryBuilder, to row_operacoes rows that
 * show a code and a name. Each row keeps its holder in its tag, so a recycled view skips the
 * findViewById lookups.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.j256.ormlite.stmt.QueryBuilder;

public class OperationAdapter extends EntityAdapter<Operacoes> {

    public OperationAdapter(Context context, QueryBuilder<Operacoes, String> builder) {
        super(context, builder);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {

        OperationRowHolder rowHolder;
        View view;

        // A row is inflated and its holder built only when no recycled view is offered.
        if (convertView == null) {

            rowHolder = new OperationRowHolder();

            view = LayoutInflater.from(getContext()).inflate(R.layout.row_operacoes, viewGroup, false);
            rowHolder.code = (TextView) view.findViewById(R.id.txtCodigo);
            rowHolder.name = (TextView) view.findViewById(R.id.txtNome);

            view.setTag(rowHolder);

        } else {
            view = convertView;
            rowHolder = (OperationRowHolder) view.getTag();
        }

        Operacoes item = getItem(index);

        // The code is turned into a String so setText gets text, because TextView.setText(int)
        // takes a string resource id instead.
        rowHolder.code.setText(String.valueOf(item.getCodigo()));
        rowHolder.name.setText(item.getNome());

        return view;
    }

    class OperationRowHolder {
        TextView
                code,
                name;
    }

}

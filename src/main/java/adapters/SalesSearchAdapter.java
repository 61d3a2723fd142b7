/*
 * Searchable list of sales for the branch found first in the Branches table, newest first.
 * createQuery supplies a raw select of sales joined to their clients, with a type for each of the
 * eight columns. buildWhereClause restricts that select to the branch and optionally to one sale
 * id, and getView binds each result row. The branch is loaded in the constructor and read by every
 * where clause, and getTotal sums the price column over the loaded rows.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Sales;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;

import app.database.DatabaseHelper;
import app.util.FormatUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SalesSearchAdapter extends QueryAdapter{
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSS");

    private Dao<Branches, String> mBranchesDao = null;
    private Branches mBranch = null;

    public SalesSearchAdapter(Context context, Dao<Sales, String> model){
        super(context, model);
        loadBranch();
    }




    private DatabaseHelper getDatabaseHelper(){
        return DatabaseHelper.getInstance(getContext());
    }

    private void loadBranch(){
        try{
            mBranchesDao = getDatabaseHelper().getBranchesDao();
            QueryBuilder qb = mBranchesDao.queryBuilder();
            // ORMLite's queryForFirst takes whichever branch row comes first, and gives null when
            // the table is empty.
            mBranch = (Branches)qb.queryForFirst();
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String buildWhereClause(String condition, String search, boolean startsWith){
        // Every clause is limited to the loaded branch; a non-empty search adds an exact match on
        // Sales.id.
        String where = " WHERE Sales.Ordem_Filial = " + mBranch.getBranchId() + " ";
        if(!TextUtils.isEmpty(search)){
            // Single quotes are stripped before the text goes inside the quoted literal, so 12'3
            // becomes 123.
            search = search.replace("'", "");
            where += "AND Sales.id = '" + search + "' ";
        }

        return where;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent){
        SalesRowHolder holder = null;

        if(row == null){
            row = LayoutInflater.from(getContext())
                    .inflate(R.layout.row_sales_search, parent, false);
            holder = new SalesRowHolder();
            holder.code = (TextView)row.findViewById(R.id.lblClientCode);
            holder.name = (TextView)row.findViewById(R.id.lblClientName);
            holder.date = (TextView)row.findViewById(R.id.lblData);
            holder.finalPrice = (TextView)row.findViewById(R.id.lblPrecoFinal);
            holder.sequence = (TextView)row.findViewById(R.id.lblSequencia);
            holder.synced = row.findViewById(R.id.lblSynced);
            row.setTag(holder);
        }else{
            holder = (SalesRowHolder)row.getTag();
        }

        // Indexes follow the select order of createQuery: 0 is the creation date, 1 the client
        // code, 2 the client name, 3 the final price, 5 the pending flag and 7 the synced flag.
        Object[] sales = getItem(position);
        holder.date.setText(FormatUtils.formatDate((Date)sales[0]));
        holder.sequence.setText(String.valueOf((Integer)sales[6]));
        holder.code.setText(String.valueOf((Long)sales[1]));
        holder.name.setText((String)sales[2]);
        holder.finalPrice.setText(FormatUtils.formatDecimalPlaces((Double)sales[3], 2));
        
        // GONE instead of INVISIBLE means a false flag leaves no empty space in the row.
        holder.synced.setVisibility((Boolean)sales[7] ? View.VISIBLE : View.GONE);
        // The pending image is looked up on each bind instead of being cached in the holder.
        View vendaPendente = row.findViewById(R.id.imgVendaPendente);
        vendaPendente.setVisibility((Boolean)sales[5] ? View.VISIBLE : View.GONE);

        return row;
    }

    @Override
    protected ProductQuery createQuery(){
        // Rows are ordered by creation date, newest first.
        ProductQuery query = new ProductQuery("SELECT Sales.Data_Criacao, Clients.Codigo, Clients.Nome, Sales.Preco_Final, " +
                "Sales.Sequencia, Sales.Venda_Pendente, Sales.id, Sales.isSynced " +
                "FROM Sales " +
                "JOIN Clients ON Sales.Ordem_Cli_For = Clients.RowKey")
                .orderBy("Sales.Data_Criacao DESC ");
        // One type per selected column, in order; getView's casts rely on these, such as
        // DATE_STRING giving the Date in column 0 and BOOLEAN the flags in columns 5 and 7.
        return query.withColumnTypes(new DataType[]{DataType.DATE_STRING, DataType.LONG, DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.BOOLEAN, DataType.INTEGER, DataType.BOOLEAN});
    }

    /**
     * Adds column 3, each sale's final price, over every loaded row; an empty list gives 0.0.
     */
    public double getTotal(){
        double total = 0.0;
        for(Object[] each : getItems()){
            total += (Double)each[3];
        }

        return total;
    }

    private class SalesRowHolder{
        TextView date, sequence, code, name, finalPrice;
        View synced;
    }
}
